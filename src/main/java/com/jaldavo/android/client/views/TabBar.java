package com.jaldavo.android.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;

/*
 * Tab bar with a left, a center and a right group of tabs.
 */
public class TabBar extends View {
    // =================================================================
    // Constants
    // =================================================================
    public static final int LEFT = 0;

    public static final int CENTER = 1;

    public static final int RIGHT = 2;

    /**
     * These sizes are computed once, when the class loads, from the application instance, so that
     * instance must exist by then.
     */
    private static final int ITEMWIDTH = DisplayUtil.PixelFromDP(iTourSeoulApplication
                                                                   .sharedApplication(),
                                                                 30);

    private static final int BORDER = DisplayUtil.PixelFromDP(iTourSeoulApplication
                                                                .sharedApplication(),
                                                              2);

    // =================================================================
    // Data Objects
    // =================================================================

    /*
     * Callback so the code is generic and user interface is seperate from the
     * tab bar
     */
    public interface Callback {
        public void tabBarSelect(int group, int item);
    }

    // =================================================================
    // Variables
    // =================================================================

    /* Flag for whether the code initialized the graphics */
    private boolean fInitialized;

    /* Arrays for each group of tabs */
    private int[] fLeftIcons;

    private int[] fRightIcons;

    private int[] fCenterIcons;

    private String[] fLeftList;

    private String[] fRightList;

    private String[] fCenterList;

    /* Length of each group of tabs */
    private int fLeftLength;

    private int fRightLength;

    private int fCenterLength;

    /* Flag whether each group is highlighted */
    private boolean fLeftPushed;

    private boolean fRightPushed;

    private boolean fCenterPushed;

    /* The bounds of each group of tabs */
    private RectF fLeftRect;

    private RectF fRightRect;

    private RectF fCenterRect;

    /* The selected item of the center group */
    private int fSelect = 0;

    /* The callback interface object data */
    private Callback fCallback;

    // =================================================================
    // Constructor
    // =================================================================

    /**
     * TabBar Constructors
     */
    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBar(Context context) {
        super(context);
    }

    // =================================================================
    // Methods
    // =================================================================

    /**
     * Sets the callback that is notified on tab selection.
     * 
     * @param callback
     *            Callback object data
     */
    public void setCallback(final Callback callback) {
        fCallback = callback;
    }

    /**
     * Initializes the three view groups for bottom bar
     * 
     * @param leftList
     *            String array for the left tab bar group
     * @param leftIcons
     *            Integer array that holds the left column icon image ids
     * @param centerList
     *            String array for the tab bar center group
     * @param centerIcons
     *            Integer array used to store the center bar icon images
     * @param rightList
     *            String array for the tab bar right group
     * @param rightIcons
     *            Integer array used to store the right bar icon images
     */
    public void initViewList(final String[] leftList, final int[] leftIcons,
            final String[] centerList, final int[] centerIcons,
            final String[] rightList, final int[] rightIcons) {
        fLeftList = leftList;
        fLeftIcons = leftIcons;
        fCenterList = centerList;
        fCenterIcons = centerIcons;
        fRightList = rightList;
        fRightIcons = rightIcons;

        // The length comes from the label array if present, otherwise from the icons. When both
        // are null, the previous length stays.
        if (fLeftList != null || fLeftIcons != null) {
            fLeftLength = (fLeftList != null ? fLeftList.length
                    : fLeftIcons.length);
        }

        if (fRightList != null || fRightIcons != null) {
            fRightLength = (fRightList != null ? fRightList.length
                    : fRightIcons.length);
        }

        if (fCenterList != null || fCenterIcons != null) {
            fCenterLength = (fCenterList != null ? fCenterList.length
                    : fCenterIcons.length);
        }

        fLeftPushed = false;
        fCenterPushed = false;
        fRightPushed = false;
        // Clearing the flag makes the next draw recompute the group bounds. The bounds are not
        // recomputed on later size changes.
        fInitialized = false;

        invalidate();
    }

    /**
     * Sets the highlight state of a tab group
     * 
     * @param group
     *            The tab group, which are placed on the left, right and center
     * @param pushed
     *            Whether the group is highlighted
     */
    public void setHighlightGroup(final int group, final boolean pushed) {
        switch (group) {
            case LEFT :
                fLeftPushed = pushed;
                break;
            case CENTER :
                fCenterPushed = pushed;
                break;
            case RIGHT :
                fRightPushed = pushed;
                break;
        }

        // Before the first draw, invalidating is skipped; onDraw picks up the flag anyway.
        if (fInitialized)
            invalidate();
    }

    /**
     * Determinates the instance variables, which hold the view groups for left,
     * right and center.
     */
    public void initVariables() {
        // Initialize the variables to their initial positions
        float centerLeft = BORDER;
        float centerRight = getWidth() - BORDER;

        // Calculate and set the bounds of each group
        if (fLeftLength > 0) {
            // Items are ITEMWIDTH wide with an ITEMWIDTH gap between them, giving (2n - 1) *
            // ITEMWIDTH. For example, 2 items give 3 * ITEMWIDTH.
            final float width = ITEMWIDTH * fLeftLength + ITEMWIDTH
                    * (fLeftLength - 1);

            fLeftRect = new RectF(BORDER, BORDER, BORDER + width, getHeight()
                    - BORDER);
            // The center group begins two BORDERs past the left group.
            centerLeft = BORDER + width + BORDER * 2;
        }

        if (fRightLength > 0) {
            final float width = ITEMWIDTH * fRightLength + ITEMWIDTH
                    * (fRightLength - 1);

            fRightRect = new RectF(getWidth() - BORDER - width, BORDER,
                    getWidth() - BORDER, getHeight() - BORDER);
            // Likewise, the center group ends two BORDERs before the right group.
            centerRight = getWidth() - BORDER - width - BORDER * 2;
        }

        if (fCenterLength > 0) {
            // The center group takes all width left between the side groups.
            fCenterRect = new RectF(centerLeft, BORDER, centerRight, getHeight()
                    - BORDER);
        }

        // Now totally initialized
        fInitialized = true;
    }

    /**
     * Drawables are loaded again on each draw. Null ids yield null.
     */
    private Drawable[] getDrawable(final int[] ids) {
        final Drawable[] ret;

        if (ids == null) {
            ret = null;
        } else {
            ret = new Drawable[ids.length];

            for (int i = 0; i < ret.length; i++) {
                ret[i] = getResources().getDrawable(ids[i]);
            }
        }

        return ret;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (!fInitialized) {
            initVariables();
        }

        final int y = getHeight();
        final Paint paint = new Paint();

        paint.setAntiAlias(true);

        // Fill background
        paint.setColor(0xFF7F8E99);
        paint.setStyle(Paint.Style.FILL);
        // The background is two-toned: the lower half is filled here and the upper half next.
        canvas.drawRect(0, y / 2, getWidth(), y, paint);

        paint.setColor(0xFF94A6B3);
        canvas.drawRect(0, 0, getWidth(), y / 2, paint);

        // Center view icon buttons
        if (fCenterList != null || fCenterIcons != null)
            DrawingSupport.drawToolbarIcon(canvas, paint, fCenterList,
                                           getDrawable(fCenterIcons),
                                           fCenterRect, fSelect, fCenterPushed
                                                   ? 0xFF4F7FD9
                                                   : 0xFF525252);

        // Side groups pass -1 so that no item is shown selected.
        if (fLeftList != null || fLeftIcons != null)
            DrawingSupport.drawToolbarIcon(canvas, paint, fLeftList,
                                           getDrawable(fLeftIcons), fLeftRect,
                                           -1, fLeftPushed ? 0xFF4F7FD9
                                                   : 0xFF525252);

        if (fRightList != null || fRightIcons != null)
            DrawingSupport.drawToolbarIcon(canvas, paint, fRightList,
                                           getDrawable(fRightIcons),
                                           fRightRect, -1, fRightPushed ? 0xFF4F7FD9
                                                   : 0xFF525252);
    }

    // ==================================================================
    // Touch
    // ==================================================================

    /**
     * Sets the selected item of the center group and redraws the view
     * @param group The view group that handles the selection change
     * @param item The item tab text
     */
    public void setSelect(final int group, final int item) {
        // Only the center group keeps a selection. Other groups are ignored.
        if (group == CENTER) {
            fSelect = item;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP : {
                final int group;
                final RectF rect;
                final int len;
                int index = -1;
                final float x = event.getX();

                if (fInitialized) {
                    // Groups are tested left, center, right, and the first containing the touch
                    // wins. Touches outside all groups are dropped.
                    if (fLeftRect != null && fLeftRect.contains(event.getX(), event.getY())) {
                                group = LEFT;
                                rect = fLeftRect;
                                len = fLeftLength;
                            } else if (fCenterRect != null && fCenterRect.contains(event.getX(), event.getY())) {
                                group = CENTER;
                                rect = fCenterRect;
                                len = fCenterLength;
                            } else if (fRightRect != null && fRightRect.contains(event.getX(), event.getY())) {
                                group = RIGHT;
                                rect = fRightRect;
                                len = fRightLength;
                            } else {
                                break;
                            }

                    // Calculate the position on the rect that was poked
                    float xpos = rect.left;

                    // Each slot is rect.width() / len wide. For example, 300 pixels and 3 items
                    // put the boundaries at 100, 200 and 300. If no boundary beyond x is found
                    // before the right edge, the loop ends without notifying the callback.
                    while (true) {
                        index++;
                        xpos += rect.width() / len;

                        if (x < xpos) {
                            // Notify the caller on tab view selection
                            fCallback.tabBarSelect(group, index);
                        } else if (xpos < rect.right) {
                            continue;
                        }

                        // The center selection is updated here as well as reported, so the
                        // highlight moves without a setSelect call.
                        if (group == CENTER && index >= 0) {
                            fSelect = index;
                            invalidate();
                        }
                        break;
                    }
                }
            }

                break;
        }

        return true;
    }
}
