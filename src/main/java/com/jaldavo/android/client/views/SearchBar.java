package com.jaldavo.android.client.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.Utils.UITimer;
import com.jaldavo.android.client.color.HSVColor;
import com.jaldavo.android.client.color.RGBColor;
import com.jaldavo.android.client.itourseoul.R;

/*
 * The SearchBar implements a horizontally scrolling bar of buttons
 */
public class SearchBar extends View {
    // ==================================================================
    // Constants
    // ==================================================================

    /* The width of a button */
    private final static int BUTTONWIDTH = 44;

    /* The height of a button */
    private final static int BUTTONHEIGHT = 44;

    /* The space between buttons */
    private final static int BUTTONSPACE = 9;

    /* The space from the top to the icon */
    private final static int BUTTONTOPSPACE = 3;

    /* The width of the selected */
    private final static int SELBORDERWIDTH = 5;

    /* The heith of the selected */
    private final static int SELBORDERBOTTOM = 2;

    /* The curve of the selected */
    private final static int SELBORDERCURVE = 6;

    // ==================================================================
    // Data Objects
    // ==================================================================

    /*
     * Callback so the code is generic and user interface is seperate from the
     * search bar
     */
    public interface Callback {
        public int getNumberButtons();

        public ButtonData getButtonData(int buttonNum);

        public void selectButton(int buttonNum);
    }

    /* Callback */
    private Callback fCallback;

    /**
     * ButtonData holds the data for a specific button
     */
    public static class ButtonData {
        private Drawable icon;
        private String label;
        private int color;

        /**
         * Constructor with drawable to present the icon
         * 
         * @param icon
         *            Drawable that presents the icon
         * @param label
         *            String that store the button text
         * @param color
         *            Color of the search bar button
         */
        public ButtonData(final Drawable icon, final String label,
                final int color) {
            this.icon = icon;
            this.label = label;
            this.color = color;
        }

        /**
         * Constructor with bitmap to present the icon
         * 
         * @param bmap
         *            Bitmap that presents the icon
         * @param label
         *            String that store the button text.
         * @param color
         *            Color of the search bar button
         */
        public ButtonData(final Bitmap bmap, final String label,
                final int color) {
            this.icon = new BitmapDrawable(bmap);
            this.label = label;
            this.color = color;
        }

        /**
         * Method to return the icon
         * 
         * @return Returns the icon that created from the Bitmap
         */
        public Drawable getIcon() {
            return icon;
        }

        /**
         * 
         * @return Returns the label for the button.
         */
        public String getLabel() {
            return label;
        }

        /**
         * 
         * @return Returns the color of the button
         */
        public int getColor() {
            return color;
        }
    }

    // ==================================================================
    // Variables
    // ==================================================================

    /* The scroll position in pixel */
    private int fScroll;

    /* The total length of the control in pixels */
    private int fMaxWidth;

    /* The selected item */
    private int fSelect;

    /* The scroll position when a drag starts */
    private int fStartScroll;

    /* The mouse down mouse position */
    private float fTouchStart;

    /* Flag so we know to ignore the up or not */
    private boolean fIsDragging;

    /* Variables for doing the slipery feel */
    private float fLastTouch;

    private long fLastTime;

    private double fLastDelta;

    /* Variables for animation and velocity */
    private double fSpeed;

    private long fStartTime;

    private long fEndTime;

    /* Task for animating the scroll */
    private UITimer.Task fAnimationTask;

    // ==================================================================
    // Constructor
    // ==================================================================

    /**
     * SearchBar Constructor
     */
    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize
        initView();
    }

    public SearchBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        fScroll = 0;
        fMaxWidth = 0;
        fSelect = 0;
        rebuildScrollBar();
    }

    // ==================================================================
    // Callback
    // ==================================================================
    /**
     * Set the callback so the code is generic and user interface is seperate
     * from the search bar
     * 
     * @param callback
     *            Callback object
     */
    public void setCallback(final Callback callback) {
        fCallback = callback;
        rebuildScrollBar();
    }

    /**
     * Sets the selection button.
     * 
     * @param buttonNum
     *            Set the selection on the search bar. The selection is
     *            presented by highlite background
     */
    public void setSelect(final int buttonNum) {
        // No range check is made. Values outside 0..count-1 draw the highlight off the buttons.
        fSelect = buttonNum;

        invalidate();
    }

    /**
     * Indicate that some of the underlying data has changed
     */
    public void rebuildScrollBar() {
        resizeScroll();
    }

    /**
     * Set the scroll bar view. If the scroll value is bigger than maximum width
     * or lower than zero, then the scroll bar postion will be set to the
     * relevat maximum or zero scroll bar positon
     * 
     * @param scroll
     *            The scroll bar position
     */
    public void setScrollPos(final int scroll) {
        fScroll = scroll;

        // Same clamp order as resizeScroll: first the right end, then zero, so a bar shorter than
        // the view always ends at scroll 0.
        if (fScroll > fMaxWidth - getWidth()) {
            fScroll = fMaxWidth - getWidth();
        }

        if (fScroll < 0) {
            fScroll = 0;
        }

        invalidate();
    }

    /**
     * Set the maximal length of the search bar
     */
    private void resizeScroll() {
        // Content width is one leading space plus a button and a trailing space per button. For
        // example, 12 buttons give 12 * (44 + 9) + 9 = 645 pixels.
        fMaxWidth = getNumberButtons() * (BUTTONWIDTH + BUTTONSPACE) + BUTTONSPACE;

        // The clamp to the right end must come before the clamp to zero. When the content is
        // narrower than the view, the right limit is negative and the zero check pulls it back to
        // 0.
        if (fScroll > fMaxWidth - getWidth()) {
            fScroll = fMaxWidth - getWidth();
        }

        if (fScroll < 0) {
            fScroll = 0;
        }

        invalidate();
    }

    private int getNumberButtons() {
        // Without a callback the bar shows 12 placeholder buttons, matching the 12 hues in
        // getButtonData.
        return fCallback != null ? fCallback.getNumberButtons() : 12;
    }

    private ButtonData getButtonData(final int buttonNum) {
        final ButtonData bdata;

        /*
         * If no callback use the default values, otherwise get the values from
         * the callback
         */
        if (fCallback != null) {
            bdata = fCallback.getButtonData(buttonNum);
        } else {
            /*
             * Construct the default icons, one for each color of the hue
             * spectrum
             */
            final RGBColor c = new RGBColor(new HSVColor(360f * buttonNum / 12, 0.75f, 0.75f));

            // Placeholder buttons step around the hue circle in 30 degree steps. For example,
            // button 3 gets hue 90.
            bdata = new ButtonData(getResources().getDrawable(R.drawable.geodelic_search),
                    "test " + buttonNum, c.getAndroidColor());
        }

        return bdata;
    }

    private void selectButton(final int buttonNum) {
        if (fCallback != null) {
            fCallback.selectButton(buttonNum);
        }
    }

    // ==================================================================
    // Drawing
    // ==================================================================

    @Override
    protected void onDraw(final Canvas canvas) {
        final int width = getWidth();
        final Paint paint = new Paint();

        paint.setAntiAlias(true);

        final TextPaint tpaint = new TextPaint();

        tpaint.setAntiAlias(true);

        // Fill the backgound
        canvas.drawColor(0xFF3D5266);

        // Calculate the buttons start position
        final int xpos = BUTTONSPACE - fScroll;
        // Calculate the selected lines start positon
        final int selPos = fSelect * (BUTTONWIDTH + BUTTONSPACE) + xpos;

        // Prepare the background around the selected icon
        final RectF pos = new RectF(selPos - SELBORDERWIDTH - SELBORDERCURVE,
                0, selPos + BUTTONWIDTH + SELBORDERWIDTH + SELBORDERCURVE,
                getHeight() - SELBORDERBOTTOM);

        // The selection outline flares outward at both top corners with a SELBORDERCURVE radius
        // and has rounded bottom corners. The rectangle reaches SELBORDERWIDTH + SELBORDERCURVE
        // past the button on each side.
        final Path path = new Path();

        path.moveTo(pos.left, pos.top);
        path.quadTo(pos.left + SELBORDERCURVE, pos.top, pos.left
                + SELBORDERCURVE, pos.top + SELBORDERCURVE);

        path.lineTo(pos.left + SELBORDERCURVE, pos.bottom - SELBORDERCURVE);
        path.quadTo(pos.left + SELBORDERCURVE, pos.bottom, pos.left
                + SELBORDERCURVE * 2, pos.bottom);

        path.lineTo(pos.right - SELBORDERCURVE * 2, pos.bottom);
        path.quadTo(pos.right - SELBORDERCURVE, pos.bottom, pos.right
                - SELBORDERCURVE, pos.bottom - SELBORDERCURVE);

        path.lineTo(pos.right - SELBORDERCURVE, pos.top + SELBORDERCURVE);
        path.quadTo(pos.right - SELBORDERCURVE, pos.top, pos.right, pos.top);
        path.lineTo(pos.left, pos.top);

        // Fill the background of the selected icon
        final int[] selColors = { 0xFFd9d9d9, 0xFFcdcdcd, 0xFFb4b4b4, 0xFF858585 };
        // The two stops at 0.45 give a hard edge at 45% of the height between the light upper pair
        // and the darker lower pair, rather than a smooth blend.
        final float[] breaks = { 0f, 0.45f, 0.45f, 1f };
        final LinearGradient ln = new LinearGradient(pos.left, pos.top,

                pos.left, pos.bottom, selColors, breaks, Shader.TileMode.CLAMP);
        paint.setShader(ln);
        canvas.drawPath(path, paint);
        // The shader is cleared so that the same paint does not fill the icons with the gradient.
        paint.setShader(null);

        // Remember the number of buttons locally
        final int len = getNumberButtons();

        for (int i = 0; i < len; i++) {
            final int x = i * (BUTTONSPACE + BUTTONWIDTH) + xpos;
            // Check the icon, text and background of the icon does not out
            // visible area
            final RectF pos1 = new RectF(x, BUTTONTOPSPACE, x + BUTTONWIDTH,
                    BUTTONTOPSPACE + BUTTONHEIGHT);
            // Buttons wholly outside the view are skipped before getButtonData, so the callback is
            // asked only for visible buttons.
            if (pos1.left > width || pos1.right < 0) {
                // Skip buttons outside the visible area
                continue;
            }

            // Load the button data
            final ButtonData bdata = getButtonData(i);

            DrawingSupport.drawToolbarIcon(canvas, paint, null, bdata.getIcon(),
                                           pos1, fSelect == i, bdata
                                                   .getColor());

            // Sets the paramters for thet text
            String str = bdata.getLabel();

            // Clip the view so that the text does not agree outside of scroll
            // bar
            canvas.save();
            // The label area runs from the icon bottom to one pixel above the view bottom and 2
            // pixels wider on each side, which matches clipwidth below.
            canvas.clipRect(pos1.left - 2, pos1.bottom, pos1.right + 2,
                    getHeight() - 1);

            tpaint.setTypeface(Typeface.DEFAULT_BOLD);
            tpaint.setTextSize(9);
            tpaint.setStyle(Paint.Style.FILL);

            // Set the clip of the view to present only text, that ends on
            // ellipsis
            // points
            final float clipwidth = pos1.right - pos1.left + 4;
            final Paint.FontMetrics fm = tpaint.getFontMetrics();

            float w = tpaint.measureText(str);

            // Truncation keeps at most 10 characters and never fewer than 4 before the ellipsis,
            // even if 4 still do not fit. After the loop, w holds the width of the shortened text
            // and is used for centering.
            if (w > clipwidth) {
                int count = str.length();

                // No more then 10 characters
                if (count > 10) {
                    count = 10;
                }

                final float ellipsisWidth = tpaint.measureText("...");

                // Shorten the text until it fits together with the ellipsis
                for (; count > 4; count--) {
                    w = ellipsisWidth + tpaint.measureText(str, 0, count);
                    if (!(clipwidth < w)) {
                        break;
                    }
                }

                str = str.substring(0, count) + "...";
            }

            // Any label containing "Experience" is shown as the full word, whatever its width. The
            // clip cuts off whatever overflows.
            if (str.contains("Experience"))
                str = "Experience";

            // This catches the 8-character truncation of "Experience" and restores the whole word.
            if (str.equals("Experien..."))
                str = "Experience";
            tpaint.setColor(0xFFFFFFFF);

            // Calvulate the text position and draw the clipped text
            float strxpos = (pos1.right + pos1.left - w) / 2;
            // The baseline centers the text vertically between the icon bottom and the view
            // bottom. Ascent is negative, so subtracting ascent + descent shifts the baseline down
            // by half the text height.
            final float strypos = (pos1.bottom + getHeight() - fm.ascent - fm.descent) / 2;

            // Text wider than the button starts at the button's left edge instead of centering.
            // The clip trims the right side.
            if (strxpos < pos1.left) {
                strxpos = pos1.left;
            }

            canvas.drawText(str, strxpos, strypos, tpaint);
            canvas.restore();
        }

        // Display the scroll symbols
        if (fScroll > 0) {
            final Drawable icon = getResources().getDrawable(R.drawable.left_scroll_icon);
            final int y = (getHeight() - icon.getIntrinsicHeight()) / 2;

            icon.setBounds(0, y, icon.getIntrinsicWidth(),
                           icon.getIntrinsicHeight() + y);
            icon.draw(canvas);
        }

        // The right arrow shows only while more content lies beyond the right edge. The left arrow
        // above shows only when scrolled away from 0.
        if (fScroll < fMaxWidth - width) {
            final Drawable icon = getResources().getDrawable(R.drawable.right_scroll_icon);
            final int y = (getHeight() - icon.getIntrinsicHeight()) / 2;

            icon.setBounds(width - icon.getIntrinsicWidth(), y, width,
                           icon.getIntrinsicHeight() + y);
            icon.draw(canvas);
        }
    }

    // ==================================================================
    // Animations
    // ==================================================================

    /**
     * Stops the timer if the program stops the animation task
     */
    private void animationStop() {
        if (fAnimationTask != null) {
            fAnimationTask.cancel();
            fAnimationTask = null;
        }
    }

    /**
     * Updates the tick on animation
     */
    private void updateTick() {
        long now = System.currentTimeMillis();

        // Stop the task if the find a total time passed
        if (now >= fEndTime) {
            // Pinning time to the end makes the last tick land exactly on the curve's end point,
            // where speed has fallen to zero.
            now = fEndTime;
            animationStop();
        }

        // Convert the time to seconds from start and calculate the new
        // position based on speed and decelerate rate
        final double t = (now - fStartTime) / 1000D;
        // Speed decays linearly: the derivative speed * (1 - t) reaches 0 at t = 1 s, so the total
        // travel is speed / 2. For example, 400 px/s moves 200 pixels. Positive speed lowers the
        // scroll.
        final double pos = fStartScroll - (fSpeed * (t - t * t / 2));

        // set the new scroll bar pos
        setScrollPos((int) pos);
    }

    /**
     * Starts the animation based on set speed
     * 
     * @param speed
     *            The movement direction and speed
     */
    private void animationStart(final double speed) {
        if (fAnimationTask != null) {
            animationStop();
        }

        fStartScroll = fScroll;
        fSpeed = speed;
        fStartTime = System.currentTimeMillis();
        // The 1000 ms duration must match t = 1 in updateTick, where the velocity reaches zero.
        fEndTime = fStartTime + 1000;
        // The animation ticks every 30 ms until animationStop cancels it.
        fAnimationTask = UITimer.sharedInstance().startRepeating(30,
                                                                 new Runnable() {
                                                                     public void run() {
                                                                         updateTick();
                                                                     }
                                                                 });
    }

    /**
     * Roll the scroll bar to its starting position
     */
    public void rollToStart() {
        // A speed of twice the scroll gives travel of speed / 2 = fScroll, so the roll stops
        // exactly at 0.
        animationStart(fScroll * 2);
    }

    // ==================================================================
    // Touch
    // ==================================================================

    /**
     * Store the initial values on mouse/touch event
     * 
     * @param touchX
     *            The X coordinate in pixels
     */
    private void mouseDown(final float touchX) {
        fTouchStart = touchX;
        fIsDragging = false;
        fStartScroll = fScroll;
        fLastTouch = touchX;
        fLastTime = System.currentTimeMillis();
        fLastDelta = 0D;
    }

    /**
     * On up event, remember that it was down but up in same position or did a
     * drag doing slide to place the scroll bar
     * 
     * @param touchX
     *            The X coordinate in pixels
     */
    private void mouseUp(final float touchX) {
        // The final finger position is applied first so the drag state and velocity are current
        // before deciding between fling and tap.
        mouseMove(touchX);

        // If we were dragging keep the scroll moving, otherwise select the icon
        if (fIsDragging) {
            // fLastDelta is finger speed in px/s. Finger movement to the right gives positive
            // speed, which keeps scrolling toward the start.
            animationStart(fLastDelta);
        } else {
            final int len = getNumberButtons();
            // The touch maps to a slot of 53 pixels. For example, scroll 0 and touch 60 give (60 -
            // 4) / 53 = 1. Taps in the gap between buttons go to a neighbor.
            int pos = (int) ((fScroll + touchX - 4)
                    / (BUTTONWIDTH + BUTTONSPACE));

            if (pos < 0)
                pos = 0;
            // With zero buttons, pos ends up -1 here.
            if (pos >= len)
                pos = len - 1;
            // Only the callback is notified. fSelect changes only when the callback calls
            // setSelect.
            selectButton(pos);
            invalidate();
        }
    }

    /**
     * Cancel and stops the animation task
     */
    private void mouseCancel() {
        animationStop();
        invalidate();
    }

    /**
     * Catch the drag event and update the scroll bar to current drag position
     * 
     * @param touchX
     *            The X coordinate in pixels
     */
    private void mouseMove(final float touchX) {
        // Check the need for drag
        if (!fIsDragging) {
            // Movement under 10 pixels still counts as a tap, so a small jitter does not block
            // selection.
            if (Math.abs(fTouchStart - touchX) < 10) {
                return;
            }

            fIsDragging = true;
        }

        final long time = System.currentTimeMillis();

        // Velocity is sampled at most every 100 ms. For example, 50 pixels over 0.2 s gives 250
        // px/s.
        if (time > fLastTime + 100) {
            fLastDelta = (touchX - fLastTouch) / ((time - fLastTime) / 1000D);
            fLastTouch = touchX;
            fLastTime = time;
        }

        // Scroll moves opposite to the finger: dragging left raises the scroll, measured from
        // where the drag began.
        setScrollPos((int) (fStartScroll + fTouchStart - touchX));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // A new touch stops any fling so the finger takes hold of the bar at once.
                animationStop();
                mouseDown(event.getX());
                break;
            case MotionEvent.ACTION_UP :
                mouseUp(event.getX());
                break;
            case MotionEvent.ACTION_MOVE :
                mouseMove(event.getX());
                break;
            case MotionEvent.ACTION_CANCEL :
                mouseCancel();
                break;
        }

        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }
}
