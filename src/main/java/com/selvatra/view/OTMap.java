/*
 * Shows a tiled map as an Android view group. Tile layers come from an embedded JSON description,
 * and the visible extent is a map envelope plus a meters-per-pixel scale. Tiles are laid into one
 * large square offscreen bitmap that onDraw copies to the screen. onSizeChanged must run before
 * drawing, since it sizes that bitmap and the frame buffer; until then setMapCenter only records a
 * centre. Pans and pinch or animated zooms move a preview envelope while commandMode tells onDraw
 * how to crop the bitmap. The finished gesture calls setMapCenter, which rebuilds the extent,
 * tells boundary listeners, lays out tiles and queues downloads that return through drawTile(Tile,
 * boolean).
 */
package com.selvatra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvatra.data.Tile;
import com.selvatra.data.TileStorage;
import com.selvatra.data.TilesImage;
import com.selvatra.event.LongTouchEventListener;
import com.selvatra.event.MapBoundaryListener;
import com.selvatra.event.TouchEventListener;
import com.selvatra.layer.OverlayLayer;
import com.selvatra.layer.TileLayer;
import com.selvatra.overlay.Overlay;
import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.overlay.geo.Envelope;
import com.selvatra.overlay.geo.Geometry;
import com.selvatra.overlay.geo.Polygon;
import com.selvatra.overlay.view.InfoWindow;
import com.selvatra.overlay.view.OtTooltip;
import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.thread.ThreadPoolManager;
import com.selvatra.thread.TileDownThread;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.LanguageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTMap extends ViewGroup {


    /**
     * Corner slots of the logs array, in the order relocationLog lays them out: 0 top-left, 1
     * top-right, 2 bottom-left, 3 bottom-right.
     */
    private static final int LOGO_TOP_LEFT = 0;
    private static final int LOGO_TOP_RIGHT = 1;
    private static final int LOGO_BOTTOM_LEFT = 2;
    private static final int LOGO_BOTTOM_RIGHT = 3;
    /**
     * These two values serve twice. As drawCommand they pick distance or area measuring. As
     * commandMode they mark the pinch or animated zoom preview, 1 while zooming in and 2 while
     * zooming out, which onDraw renders by cropping the tile bitmap.
     */
    public static final int DRAWMODE_DISTANCE = 1;
    public static final int DRAWMODE_AREA = 2;
    private static final int DRAWMODE_NONE = 0;
    /**
     * nowEnv is the map extent of the settled view and drives tile layout. zoomEnv is the extent
     * previewed while a pan or zoom is in progress. limitEnv is the active layer's bounding box,
     * and a pan whose new centre falls outside it is rolled back.
     */
    private Envelope nowEnv = null;
    private Envelope zoomEnv = null;
    private Envelope limitEnv = null;
    /**
     * nowRect is the view in pixels from (0,0), filled in by onSizeChanged; every centre and
     * extent calculation uses its width and height.
     */
    private Rect nowRect = new Rect();
    private Rect layoutRect = new Rect();
    private Rect zoomRect = new Rect();
    /**
     * scu converts between nowRect and nowEnv, and zoomScu between nowRect and zoomEnv.
     * getScreenCoordUtil hands out zoomScu during previews, so overlays and long-press coordinates
     * follow the preview. Both are created together on the first changeViewSize call.
     */
    private ScreenCoordUtil scu = null;
    private ScreenCoordUtil zoomScu = null;
    private Scale nowScale = null;
    /**
     * Tile magnification accepted by setForceRatio, between 1 and 2 inclusive; it multiplies
     * originIMG_SIZE to give IMG_SIZE.
     */
    private double ratio = 1;
    /**
     * Tile edge in pixels on screen; initMap replaces it with the layer's image width when that is
     * nonzero. originIMG_SIZE takes its value when the field is initialised, so it stays 256 even
     * after initMap changes IMG_SIZE, and setForceRatio scales from it.
     */
    private int IMG_SIZE = 256;
    private int originIMG_SIZE = IMG_SIZE;
    /**
     * Untouched copy of the level scales built in initMap, kept so setForceRatio rescales from the
     * original values rather than compounding earlier ratios.
     */
    private Scale originNowScale = null;
    private Rect imgSize = null;
    /**
     * Side of the square tile bitmap relative to the longer view side. A 480×800 view gives
     * DEFAULT_WIDTH and DEFAULT_HEIGHT of 1200, so the view sits 360 px in from the left and 200
     * px from the top. That leaves room to pan or zoom out before new tiles are drawn.
     */
    private double mapCanvasRatio = 1.5d;
    /**
     * Static, so every map instance shares them; onSizeChanged overwrites them on a view's first
     * layout.
     */
    private static int DEFAULT_WIDTH = 480;
    private static int DEFAULT_HEIGHT = 800;
    /**
     * saveCanvasBitmap is a view-sized frame that onDraw composes pan and zoom previews into.
     * backMap is the large tile bitmap, and backMapCanvas draws onto it. backGroundImg is one
     * tile-sized square that clearBackMap repeats across the tile bitmap before tiles are painted.
     */
    private Bitmap saveCanvasBitmap = null;
    private Canvas saveCanvas = null;
    private Bitmap backMap = null;
    private Canvas backMapCanvas = null;
    private Bitmap backGroundImg = null;
    private Context context = null;
    private Vector downLoaders = new Vector();
    private ThreadPoolManager stp = null;
    /**
     * Position of the view's top-left corner inside backMap, half the difference between the two
     * sizes; onDraw draws backMap at minus these values.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Gesture state read by onDraw and getScreenCoordUtil. 0 is idle, 1 and 2 are the zoom-in and
     * zoom-out previews, and 3 is a pan. onDraw also skips drawing the tile bitmap when it is 4.
     */
    private int commandMode = 0;
    private PanCoord panCoord = new PanCoord();
    /**
     * Lock object that onDraw holds while it starts the first drawMap, notifying any thread
     * waiting on it afterwards.
     */
    private Object initCanvas = new Object();
    private Vector<MapBoundaryListener> mapBoundaryListeners = new Vector<MapBoundaryListener>();
    private Vector<TouchEventListener> touchEventListeners = new Vector<TouchEventListener>();
    private Vector<LongTouchEventListener> longTouchEventListeners = new Vector<LongTouchEventListener>();
    /**
     * Fill colour for empty areas of the tile bitmap, the frame buffer and the background tile;
     * setMapBackGroundColor keeps all three in step.
     */
    private int backGroundColor = Color.WHITE;
    private int gridCnt = 5;
    /**
     * Active tile layer, chosen by getTileInfos or setTileLayer; its origin, bounding box and
     * scales drive every tile index and extent.
     */
    public TileLayer tileLayer = null;
    /**
     * TilesImage from the latest drawMap. drawTile(Tile, boolean) paints arriving tiles into it,
     * and drawMap stops it before building the next one.
     */
    private TilesImage nowTilesImage = null;
    /**
     * Becomes true on the first onDraw, which also runs the first drawMap; drawTile(Tile, boolean)
     * only paints into the tile bitmap once it is set.
     */
    private boolean initDraw = false;
    private boolean initServiceInfo = false;
    private int panXOffset = 0;
    private int panYOffset = 0;
    /**
     * Views pinned to the four corners by relocationLog, indexed as the LOGO_ constants; removeLog
     * refuses to clear the slot held in privateLogIdx.
     */
    private View[] logs = new View[4];
    /**
     * Static, so the key passed to the latest constructor or initMNTMAp call is shared by all
     * instances.
     */
    private static String key = "";
    /**
     * When set (e.g. "http://127.0.0.1:8080"), replaces the scheme and host of every layer's tile URL.
     */
    public static String tileServer = null;
    /**
     * Tile cache keyed by tile name in the form level_x_y.png. drawMap reuses entries from it,
     * drawTile(Tile) borrows other levels' images from it, and setTileLayer clears it.
     */
    private TileStorage tileStorage = new TileStorage(30);
    /**
     * Name of the layer getTileInfos activates; an empty name matches none.
     */
    String serviceName = "";
    Object zoom = new Object();

    /*
     * touchpan function
     * */
    private static int ACTION_MASK = 0xff;
    private static int ACTION_POINTER_DOWN = 5;
    private static int ACTION_POINTER_UP = 6;
    /**
     * MULTI_ACTIVE from the second finger going down until that finger lifts or a pinch commits a
     * zoom; only in that window are two-finger moves read as a pinch.
     */
    private int mMultiMode = MULTI_NONE;
    private static final int MULTI_NONE = 0;
    private static final int MULTI_ACTIVE = 1;
    private static final int MULTI_HANDLED = 2;
    /**
     * Finger spread when the second finger went down. Each move compares the current spread
     * against it: smaller means zoom out, larger means zoom in.
     */
    private float mPointerDownDistance;
    /**
     * True from a single-finger press until the finger lifts or a pinch commits. A pan only
     * starts, and a measuring tap only adds a point, while it is set.
     */
    private boolean oneTouchDownMode = false;
    /**
     * Down event kept for LongPressHandler, which reads its position when the delayed message
     * arrives.
     */
    private MotionEvent currentEvent = null;
    /**
     * Reflective handles to the pointer-indexed getX and getY; if a lookup failed they stay null
     * and spreading falls back to 1.
     */
    private static Method MotionEvent_getX;
    private static Method MotionEvent_getY;

    // Resolve multi-touch constants and methods by reflection
    static {
        // The obtained event only serves as the receiver for Field.getInt, which ignores it for
        // static fields. Each lookup has its own try, so one failure keeps the others.
        MotionEvent me = MotionEvent.obtain(0L, 0L, 0, 0.0f, 0.0f, 0);
        try {
            ACTION_MASK = MotionEvent.class.getField("ACTION_MASK").getInt(me);
        } catch (Exception e) {
            // Ignore
        }
        try {
            ACTION_POINTER_DOWN = MotionEvent.class.getField("ACTION_POINTER_DOWN").getInt(me);
        } catch (Exception e) {
            // Ignore
        }
        try {
            ACTION_POINTER_UP = MotionEvent.class.getField("ACTION_POINTER_UP").getInt(me);
        } catch (Exception e) {
            // Ignore
        }
        try {
            MotionEvent_getX = MotionEvent.class.getMethod("getX", Integer.TYPE);
        } catch (Exception e) {
            // Ignore
        }
        try {
            MotionEvent_getY = MotionEvent.class.getMethod("getY", Integer.TYPE);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * A long press fires at the down time plus the tap timeout plus the long-press timeout, both
     * read from ViewConfiguration when the class loads.
     */
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    /**
     * LongPressHandler only accepts LONG_PRESS; any other what value makes it throw a
     * RuntimeException.
     */
    private static final int SHOW_PRESS = 1;
    private static final int LONG_PRESS = 2;
    private static final int TAP = 3;

    /**
     * Created by each of the three set-up paths; it schedules and delivers the long press.
     */
    private Handler mHandler;

    //zoomAnimation Task
    ZoomAnimation zoomTask;


    /**
     * Inflation constructor: it only calls the superclass, so the handler, thread pool and tile
     * layers stay unset until initMNTMAp is called.
     */
    public OTMap(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * With no service name, getTileInfos matches no layer by name, and addTileLayer makes the
     * first parsed layer active before initMap reads it.
     */
    public OTMap(Context context) {
        super(context);
        mHandler = new LongPressHandler();
        this.context = context;
        // If the pool cannot be obtained, stp stays null and the error is only printed.
        try {
            stp = ThreadPoolManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getTileInfos();
        initMap();
        DebugMgr.println(
                "Heap maxMemory Size = " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB,total Memory=" + Runtime.getRuntime().totalMemory() / (1024 * 1024) + " MB");
    }

    /**
     * getTileInfos activates the layer whose name equals serviceName, overriding the first layer
     * that addTileLayer set; with no match the first layer stays active.
     */
    public OTMap(Context context, String key, String serviceName) {
        super(context);
        mHandler = new LongPressHandler();
        this.context = context;
        try {
            stp = ThreadPoolManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OTMap.key = key;
        this.serviceName = serviceName;
        getTileInfos();
        initMap();
        DebugMgr.println(
                "Heap maxMemory Size = " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB,total Memory=" + Runtime.getRuntime().totalMemory() / (1024 * 1024) + " MB");
    }

    /*
     * Loads the tile service list and initializes the map with the given key and service name.
     * */

    public void initMNTMAp(String key, String serviceName) {
        // Set-up for a view built by the inflation constructor. getTileInfos runs on every call,
        // but addTileLayer rejects names already present. Repeat calls therefore add no layers,
        // while a matching name still switches the active layer. initMap runs only when at least
        // one layer exists.
        mHandler = new LongPressHandler();
        this.context = getContext();
        try {
            stp = ThreadPoolManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OTMap.key = key;
        this.serviceName = serviceName;
        getTileInfos();
        if (tileLayers != null && tileLayers.size() != 0) {
           initMap();
            DebugMgr.println(
                    "Heap maxMemory Size = " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB,total Memory=" + Runtime.getRuntime().totalMemory() / (1024 * 1024) + " MB");
        }

    }

    /**
     * Returns the tile magnification last accepted by setForceRatio, 1 until then.
     */
    public double getMapViewRatio() {
        return this.ratio;
    }

    /**
     * Builds tile size, background, bounding box and scales from the active layer. When nowScale
     * exists, as after setTileLayer, its level carries over to the new scale. Each level's layer
     * scale goes in as its reciprocal to both the working scale and originNowScale. setScales then
     * reads the working level's value into metersPerPixel.
     */
    private void initMap() {
        if (tileLayer.getImageWidth() != 0) {
            IMG_SIZE = tileLayer.getImageWidth();
        }
        imgSize = new Rect(0, 0, IMG_SIZE, IMG_SIZE);
        setMapBackGroundColor(Color.rgb(200, 200, 200));
        createBackGroundImg(null);
        setLimitMBR(tileLayer.getMBR());
        Scale scale = new Scale();
        if (nowScale != null) scale.level = nowScale.level;
        originNowScale = new Scale();
        HashMap<Integer, Double> levelinfos = tileLayer.getScales();
        Set<Integer> set = levelinfos.keySet();
        Iterator<Integer> it = set.iterator();
        while (it.hasNext()) {
            Integer id = it.next();
            Double scaleValue = levelinfos.get(id);
            //screen MetersPerPixel Create
            scale.addScale(id, 1 / scaleValue);
            originNowScale.addScale(id, 1 / scaleValue);
        }
        setScales(scale);

    }

    private double getForceRatio() {
        return this.ratio;
    }

    /**
     * Rejects ratios outside 1 to 2 and returns false without change. Otherwise IMG_SIZE becomes
     * originIMG_SIZE times the ratio, 384 for 1.5. The scale is cloned from the untouched copy at
     * the current level and passed through adjustRatio. The fill is reset to the grey initMap
     * uses, the background tile rebuilt at the new size, and the map redrawn around the same
     * centre.
     */
    public boolean setForceRatio(double v) {
        boolean result = false;
        if (v < 1 || (v > 2)) return result;
        this.ratio = v;
        IMG_SIZE = (int) (originIMG_SIZE * v);
        Scale changeScale = originNowScale.clone();
        changeScale.level = nowScale.level;
        changeScale.metersPerPixel = originNowScale.getScaleRatio(nowScale.level);
        changeScale.adjustRatio(v);
        nowScale = changeScale;
        imgSize = new Rect(0, 0, IMG_SIZE, IMG_SIZE);
        setMapBackGroundColor(Color.rgb(200, 200, 200));
        createBackGroundImg(null);
        // The composition bitmap is only rebuilt when drawTile(Tile) has already made one;
        // otherwise that method creates it at the new size on first use.
        if (zoomBitmap != null) {
            zoomBitmap.recycle();
            zoomBitmap = Bitmap.createBitmap(imgSize.right, imgSize.bottom, Bitmap.Config.RGB_565);
            zoomBitmapCanvas = new Canvas(zoomBitmap);
        }
        setMapCenter(nowEnv.centre(), nowScale.level);
        result = true;
        return result;
    }

    private Canvas getSaveCanvas() {
        return this.saveCanvas;
    }

    private Bitmap getBackGroundImg() {
        return this.backGroundImg;
    }

    /**
     * Replaces the background tile with an IMG_SIZE square. The given bitmap is drawn unscaled at
     * its top-left; without one, the square is filled with backGroundColor over imgSize, so
     * imgSize must already be set. The previous tile is recycled first.
     */
    public void createBackGroundImg(Bitmap bitmap) {
        int w = IMG_SIZE;
        int h = IMG_SIZE;
        if (backGroundImg != null) {
            backGroundImg.recycle();
            backGroundImg = null;
        }
        backGroundImg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas backGroundImgCanvas = new Canvas(backGroundImg);
        if (bitmap != null) {
            backGroundImgCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        } else {
            Paint fillPt = new Paint();
            fillPt.setColor(backGroundColor);
            backGroundImgCanvas.drawRect(imgSize, fillPt);
        }
    }

    public boolean isInitDraw() {
        return this.initDraw;
    }

    private void setLimitMBR(Envelope env) {
        this.limitEnv = env;
    }

    public Envelope getLimitMBR() {
        return this.limitEnv;
    }

    public Envelope getNowMBR() {
        return this.nowEnv;
    }

    public int getNowLevel() {
        return this.nowScale.level;
    }

    /*
     * 확대축소 애니매이션 정의
     * */

    public void zoomIn() {
        // Starts an animated one-level zoom on a new thread, unless the scale is at its top level
        // or an earlier animation still reports isRun; mode 1 makes ZoomAnimation shrink the
        // preview extent.
        if (!nowScale.isMaxLevel() && !(zoomTask != null && zoomTask.isRun())) {
            zoomTask = new ZoomAnimation(this, 1);
            Thread thread = new Thread(zoomTask);
            thread.start();
        }
    }

    public void zoomOut() {
        // Same as zoomIn, but mode 2 widens the preview extent, and it is blocked at the lowest
        // level.
        if (!nowScale.isMinLevel() && !(zoomTask != null && zoomTask.isRun())) {
            zoomTask = new ZoomAnimation(this, 2);
            Thread thread = new Thread(zoomTask);
            thread.start();
        }
    }

    /**
     * Commits one level in and recentres on the given map coordinates; resetting commandMode makes
     * onDraw leave the preview crop and draw the tile bitmap again.
     */
    private void setZoomIn(int cx, int cy) {
        if (!nowScale.isMaxLevel()) {
            nowScale.zoomIn();
            commandMode = 0;
            setMapCenter(cx, cy, nowScale.level);
        }
    }

    private void setZoomOut(int cx, int cy) {
        if (!nowScale.isMinLevel()) {
            nowScale.zoomOut();
            commandMode = 0;
            setMapCenter(cx, cy, nowScale.level);
        }
    }

    /**
     * One frame of the button zoom. After a 5 ms pause it sets zoomEnv to nowEnv shrunk (negative
     * interval) or widened (positive) by |interval| pixels' worth of map units, then asks for a
     * redraw. Each frame is measured from nowEnv, not from the last frame. It returns false once
     * zoomScu's scale has passed the next level's value, ending ZoomAnimation's loop; the check
     * reads the scale set by the previous frame.
     */
    private boolean zoomAnimation(int interval) {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean result = false;
        if (interval < 0) {
            commandMode = 1;
            double tempx, tempy;
            interval = Math.abs(interval);
            double nowPFM = nowScale.metersPerPixel;
            double nextPFM = nowScale.getScaleRatio(nowScale.level + 1);
            if (zoomScu.getScale() > nextPFM) {
                // The x inset follows the view's aspect ratio so the preview keeps its shape.
                // Interval 11 at metersPerPixel 2 on a 480×800 view gives tempy 22 and tempx 13.2
                // map units per side.
                tempx = interval / 1d * nowScale.metersPerPixel * ((double) nowRect.width() / (double) nowRect.height());
                tempy = interval / 1d * nowScale.metersPerPixel;
                zoomEnv.init(nowEnv.getMinX() + tempx, nowEnv.getMaxX() - tempx, nowEnv.getMinY() + tempy, nowEnv.getMaxY() - tempy);
                zoomScu.setData(nowRect, zoomEnv);
                postInvalidate();
                result = true;
            }
        } else {
            commandMode = 2;
            double tempx, tempy;
            double metersPerPixel = nowScale.metersPerPixel;
            double nextScale = nowScale.getScaleRatio(nowScale.level - 1);
            if (zoomScu.getScale() < nextScale) {
                tempx = interval / 1d * nowScale.metersPerPixel * ((double) nowRect.width() / (double) nowRect.height());
                tempy = interval / 1d * nowScale.metersPerPixel;
                zoomEnv.init(nowEnv.getMinX() - tempx, nowEnv.getMaxX() + tempx, nowEnv.getMinY() - tempy, nowEnv.getMaxY() + tempy);
                zoomScu.setData(nowRect, zoomEnv);
                postInvalidate();
                result = true;
            }
        }
        return result;
    }


    /**
     * Installs the scale and copies the meters per pixel stored for its level, so the level must
     * be a key in scale.scales.
     */
    private void setScales(Scale scale) {
        nowScale = scale;
        nowScale.setNowLevel(scale.level);
        nowScale.metersPerPixel = scale.scales.get(nowScale.level);
    }

    public double getMetersPerPixel() {
        return this.nowScale.metersPerPixel;
    }

    /**
     * Steps the scale one level at a time toward the target without recentring or redrawing;
     * setMapCenter calls it before rebuilding the extent. The target must be a level the scale can
     * reach, since each loop only ends when the level equals it.
     */
    public void setScaleLevel(int level) {
        if (nowScale.level != level) {
            if (nowScale.level < level)
                do {
                    nowScale.zoomIn();
                } while (nowScale.level != level);
            else
                do {
                    nowScale.zoomOut();
                } while (nowScale.level != level);
        }
    }


    /**
     * Distance in pixels between the first two pointers: pointers at (100,200) and (400,600)
     * differ by 300 and 400, giving a spread of 500. The reflective results are read back through
     * their strings. Any failure is printed and the spread reported as 1.
     */
    private float spreading(MotionEvent event) {
        float x = 0.0f;
        float y = 0.0f;
        float fX = 1.0f;
        try {
            x = Float.valueOf(MotionEvent_getX.invoke(event, 0).toString()) - Float.valueOf(MotionEvent_getX.invoke(event, 1).toString());
            y = Float.valueOf(MotionEvent_getY.invoke(event, 0).toString()) - Float.valueOf(MotionEvent_getY.invoke(event, 1).toString());
            fX = (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pointer-down and pointer-up codes are compared after masking, since the unmasked action
        // also carries the pointer index.
        final int action = event.getAction();
        // Second finger down: record the spread and start reading two-finger moves as a pinch.
        if ((action & ACTION_MASK) == ACTION_POINTER_DOWN) {
            mPointerDownDistance = spreading(event);
            mMultiMode = MULTI_ACTIVE;
        } else if ((action & ACTION_MASK) == ACTION_POINTER_UP) {
            if (commandMode != DRAWMODE_NONE) {
                float pointerUpDistance = spreading(event);
                float intervalLimit = nowRect.width() / 2;
                float interval = Math.abs(this.mPointerDownDistance - pointerUpDistance);
                if (interval * 3 > intervalLimit) {

                    // The new centre is the view centre shifted back by the pan offset and read
                    // through scu, which still holds the settled extent.
                    double centerX = scu.getScrXToMapX(nowRect.right / 2 - panCoord.getOffsetX());
                    double centerY = scu.getScrYToMapY(nowRect.bottom / 2 - panCoord.getOffsetY());

                     // commandMode 2 is set while fingers close, so a closing pinch zooms out and
                     // any other preview zooms in.
                     if (commandMode == 2) {

                        setZoomOut((int) centerX, (int) (centerY));
                      } else {
                        setZoomIn((int) (centerX), (int) (centerY));
                    }
                    commandMode = 0;
                } else {

                    double centerX = scu.getScrXToMapX(nowRect.right / 2 - panCoord.getOffsetX());
                    double centerY = scu.getScrYToMapY(nowRect.bottom / 2 - panCoord.getOffsetY());
                    setMapCenter(centerX, centerY, nowScale.level);
                    commandMode = 0;
                }
                oneTouchDownMode = false;
            }
            mMultiMode = MULTI_NONE;
        } else if (mMultiMode != MULTI_NONE) {
            if (mMultiMode == MULTI_ACTIVE) {
                if ((action & ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    float pointerUpDistance = spreading(event);
                    float intervalLimit = nowRect.width() / 2;
                    if (mPointerDownDistance > pointerUpDistance) {
                        if (nowScale.isMinLevel()) {
                            commandMode = 0;
                            return true;
                        }
                        commandMode = DRAWMODE_AREA;
                        float interval = Math.abs(this.mPointerDownDistance - pointerUpDistance);

                        double nowMetersPerPixel = nowScale.metersPerPixel;

                        double nextMetersPerPixel = nowScale
                                .getScaleRatio(nowScale.level - 1);


                        // While the preview's scale is still below the next lower level's value,
                        // the preview extent grows and shifts by the pan offset. Each vertical
                        // side grows by the spread change in pixels times metersPerPixel, and each
                        // horizontal side by that amount scaled by the aspect ratio. A change of
                        // 20 px at metersPerPixel 2 on 480×800 adds 40 vertically and 24
                        // horizontally. X subtracts the offset and y adds it because screen y
                        // grows downward.
                        if (zoomScu.getScale() < nextMetersPerPixel) {

                            double tempx = interval / 1d
                                    * nowScale.metersPerPixel
                                    * ((double) nowRect.width() / (double) nowRect
                                    .height());
                            double tempy = interval / 1d
                                    * nowScale.metersPerPixel;
                            zoomEnv.init(nowEnv);
                            zoomEnv.init(nowEnv.getMinX() - tempx - panCoord.getOffsetX() * nowMetersPerPixel,
                                    nowEnv.getMaxX() + tempx - panCoord.getOffsetX() * nowMetersPerPixel,
                                    nowEnv.getMinY() - tempy + panCoord.getOffsetY() * nowMetersPerPixel,
                                    nowEnv.getMaxY() + tempy + panCoord.getOffsetY() * nowMetersPerPixel);
                            zoomScu.setData(nowRect, zoomEnv);
                            postInvalidate();
                        } else {
                            DebugMgr.println("zoomout inteval=" + interval);
                            double centerX = scu.getScrXToMapX(nowRect.right / 2 - panCoord.getOffsetX());
                            double centerY = scu.getScrYToMapY(nowRect.bottom / 2 - panCoord.getOffsetY());
                            setZoomOut((int) centerX, (int) (centerY));
                            mMultiMode = MULTI_NONE;
                            commandMode = 0;
                            oneTouchDownMode = false;
                        }
                    } else if (mPointerDownDistance < pointerUpDistance) {
                        if (nowScale.isMaxLevel()) {
                            commandMode = 0;
                            return true;
                        }
                        commandMode = DRAWMODE_DISTANCE;
                        float interval = Math.abs(this.mPointerDownDistance - pointerUpDistance);
                        double nowMetersPerPixel = this.nowScale.metersPerPixel;
                        double nextScale = this.nowScale.getScaleRatio(this.nowScale.level + 1);
                        if (zoomScu.getScale() > nextScale) {
                            double tempx = interval / 1 * this.nowScale.metersPerPixel * ((double) nowRect.width() / (double) nowRect.height());
                            double tempy = interval / 1 * this.nowScale.metersPerPixel;
                            zoomEnv.init(nowEnv.getMinX() + tempx - panCoord.getOffsetX() * nowMetersPerPixel, nowEnv.getMaxX() - tempx - panCoord.getOffsetX() * nowMetersPerPixel, nowEnv.getMinY() + tempy + panCoord.getOffsetY() * nowMetersPerPixel, nowEnv.getMaxY() - tempy + panCoord.getOffsetY() * nowMetersPerPixel);
                            zoomScu.setData(nowRect, zoomEnv);
                            postInvalidate();

                        } else {
                                double centerX = scu.getScrXToMapX(nowRect.right / 2 - panCoord.getOffsetX());
                                double centerY = scu.getScrYToMapY(nowRect.bottom / 2 - panCoord.getOffsetY());
                                setZoomIn((int) centerX, (int) (centerY));
                                mMultiMode = MULTI_NONE;
                                commandMode = 0;
                                oneTouchDownMode = false;
                        }
                    }
                }
            }
        }


        // Single-finger handling, which also runs after the two-finger block whenever one pointer
        // is down. The raw action is switched on, which equals the masked code for these
        // single-pointer actions.
        int m_eventCnt = event.getPointerCount();
        if (m_eventCnt == 1) {
            switch (event.getAction()) {
                // Press: the pan start and current point both move to the finger, and any pending
                // long press is replaced by one timed from this event's down time.
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();
                    if (panCoord == null) {
                        panCoord = new PanCoord();
                        panCoord.setStart((int) x, (int) y);
                    } else {
                        panCoord.setStart((int) x, (int) y);
                    }
                    oneTouchDownMode = true;
                    mHandler.removeMessages(LONG_PRESS);
                    mHandler.sendEmptyMessageAtTime(LONG_PRESS, event.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT);
                    currentEvent = event;
                }
                break;
                // Release. A finger that moved under 10 px on both axes counts as a tap. While
                // measuring, its map point is added to the polygon, except that in area mode a tap
                // inside the current polygon adds nothing. Each touch listener then gets the
                // event, its map coordinate and overlayLayer.containsView's result for the touch
                // point.
                case MotionEvent.ACTION_UP: {
                    mHandler.removeMessages(LONG_PRESS);
                    int offsetXTmp = panCoord.getOffsetX();
                    int offsetYTmp = panCoord.getOffsetY();
                    if (Math.abs(offsetXTmp) < 10 && Math.abs(offsetYTmp) < 10) {
                        if (drawCommand != DRAWMODE_NONE && oneTouchDownMode) {
                            double xcoord = scu.getScrXToMapX((int) event.getX());
                            double ycoord = scu.getScrYToMapY((int) event.getY());
                            if (drawCommand == DRAWMODE_AREA && line.Contains(new Coordinate(xcoord, ycoord))) {
                            } else {
                                line.addCoordinate(new Coordinate(xcoord, ycoord));
                                postInvalidate();
                            }
                        }
                        for (int i = 0; i < touchEventListeners.size(); i++) {
                            TouchEventListener tel = touchEventListeners.get(i);
                            double xcoord = scu.getScrXToMapX((int) event.getX());
                            double ycoord = scu.getScrYToMapY((int) event.getY());
                            tel.onTouchEvent(event, new Coordinate(xcoord, ycoord), overlayLayer.containsView(event.getX(), event.getY()));
                        }
                        commandMode = 0;
                    }
                    // End of a pan: the centre moves against the drag, so dragging 100 px right at
                    // metersPerPixel 2 moves it 200 map units toward smaller x. The coordinates
                    // are cut to whole map units before the recentre.
                    if (commandMode == 3) {
                        double centerX = scu.getScrXToMapX(nowRect.right / 2 - offsetXTmp);
                        double centerY = scu.getScrYToMapY(nowRect.bottom / 2 - offsetYTmp);
                        setMapCenter((int) centerX, (int) (centerY), nowScale.level);
                        commandMode = 0;
                    }
                    oneTouchDownMode = false;
                }
                break;
                // previousX and previousY let a move that would take the centre outside limitEnv
                // be undone.
                case MotionEvent.ACTION_MOVE: {
                    float previousX = panCoord.nowX;
                    float previousY = panCoord.nowY;
                    float xCoord = event.getX();
                    float yCoord = event.getY();
                    panCoord.setNow((int) xCoord, (int) yCoord);

                    // A pan starts once the finger is 10 px from its start on either axis while
                    // the press is live; starting one also clears rotateMode.
                    if (panCoord.getPanMode() && commandMode != 3 && oneTouchDownMode) {
                        if (rotateMode) {
                            rotateMode = false;
                        }
                        commandMode = 3;
                    }
                    // While panning, the new centre from the drag offset must lie inside limitEnv;
                    // otherwise the current point goes back to the last accepted one, so the view
                    // stops at the edge. An accepted centre moves zoomEnv while keeping nowEnv's
                    // size, so zoomScu and the overlays follow the finger.
                    if (commandMode == 3) {
                        int offsetXTmp = panCoord.getOffsetX();
                        int offsetYTmp = panCoord.getOffsetY();
                        double centerX = scu.getScrXToMapX(nowRect.right / 2 - offsetXTmp);
                        double centerY = scu.getScrYToMapY(nowRect.bottom / 2 - offsetYTmp);
                        if (limitEnv != null && !limitEnv.intersects(centerX, centerY)) {
                            panCoord.setNow((int) previousX, (int) previousY);
                        } else {
                            zoomEnv.init(nowEnv);
                            zoomEnv.init(centerX - nowEnv.getWidth() / 2, nowEnv.getWidth() / 2 + centerX,
                                    centerY - nowEnv.getHeight() / 2, nowEnv.getHeight() / 2 + centerY);
                            zoomScu.setData(nowRect, zoomEnv);
                        }
                        postInvalidate();
                    }
                    // Any move, however small, cancels the pending long press.
                    mHandler.removeMessages(LONG_PRESS);
                }
                break;
            }
        }
        // Always reports the event consumed, so the view keeps getting the rest of the gesture.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Keeps the map centre and rebuilds the extent from the new pixel size. A 480×800 view at
     * metersPerPixel 2 around (200000, 450000) spans x 199520 to 200480 and y 449200 to 450800.
     */
    private void changeViewSize(Rect rect) {
        // The centre is read first, so nowEnv must already exist; setMapCenter creates a point
        // envelope for this before the first layout.
        double centerX = nowEnv.centre().getX();
        double centerY = nowEnv.centre().getY();
        nowRect.set(rect);
        if (nowEnv == null)
            nowEnv = new Envelope();
        if (zoomEnv == null)
            zoomEnv = new Envelope();
        if (nowScale == null)
            nowScale = new Scale();
        nowEnv.init(centerX - nowRect.width() / 2 * nowScale.metersPerPixel, nowRect.width() / 2 * nowScale.metersPerPixel + centerX, centerY - nowRect.height() / 2 * nowScale.metersPerPixel, nowRect.height() / 2 * nowScale.metersPerPixel + centerY);
        // The first call builds both converters on nowRect and nowEnv; later calls refresh only
        // scu, leaving zoomScu to the gesture code.
        if (scu == null) {
            this.scu = new ScreenCoordUtil(nowRect, nowEnv);
            this.zoomScu = new ScreenCoordUtil(nowRect, nowEnv);
        } else
            this.scu.setData(nowRect, nowEnv);
        DebugMgr.println("this.scu ratio = " + scu.getScale());
    }

    public void setMapCenter(Coordinate coord, int level) {
        setMapCenter(coord.getX(), coord.getY(), level);
    }

    /**
     * Moves the view to the given map centre at the given level. Once drawing has begun or the
     * frame buffer exists, it steps to the level and hands the pool the outgoing extent to cancel
     * downloads. It then sets nowEnv to the centre plus and minus half the view in map units,
     * passes nowEnv itself to every boundary listener, and runs drawMap. Listeners get the live
     * envelope, which later calls reinitialise in place.
     */
    public void setMapCenter(final double centerX, final double centerY, int level) {
        if (initDraw || saveCanvasBitmap != null) {
            setScaleLevel(level);
            stp.cancelTileDownLoad(nowEnv, nowScale.level);
            (this).getWidth();
            (this).getBottom();
            // Half the view in map units: 480 px wide at metersPerPixel 2 gives xInterval 480, so
            // the extent is centre ± 480.
            double xInterval = nowRect.width() / 2d * nowScale.metersPerPixel;
            double yInterval = nowRect.height() / 2d * nowScale.metersPerPixel;
            nowEnv.init(centerX - xInterval, centerX + xInterval, centerY - yInterval, centerY + yInterval);
            if (mapBoundaryListeners != null && mapBoundaryListeners.size() > 0) {
                for (int i = 0; i < mapBoundaryListeners.size(); i++) {
                    MapBoundaryListener ml = mapBoundaryListeners.elementAt(i);
                    Envelope el = new Envelope();
                    el.init(nowEnv.getMinX(), nowEnv.getMaxX(), nowEnv.getMinY(), nowEnv.getMaxY());
                    ml.changeBoundary(nowEnv, nowScale.level);
                }
            }
            drawMap();
        } else {
            // 화면상 그려진 지도의 넓이를 처음 지정된 화면으로 설정한다.
            nowEnv = new Envelope();
            nowEnv.init(centerX, centerX, centerY, centerY);
        }
    }

    /**
     * Names of the tiles covering env at level, counting whole tiles from limitEnv's lower-left
     * corner rather than the layer origin. Indices are truncated toward zero and both ends are
     * included, so an extent spanning 2.3 to 4.9 tiles gives columns 2, 3 and 4. Names come row by
     * row from the lowest y.
     */
    private Vector<String> getTileNames(Envelope env, int level) {
        Vector<String> tileNames = new Vector<String>();
        int minxTileId = (int) ((env.getMinX() - limitEnv.getMinX()) / nowScale.getScaleRatio(level) / (imgSize.width()));
        int minyTileId = (int) ((env.getMinY() - limitEnv.getMinY()) / nowScale.getScaleRatio(level) / (imgSize.height()));
        int maxxTileId = (int) ((env.getMaxX() - limitEnv.getMinX()) / nowScale.getScaleRatio(level) / (imgSize.width()));
        int maxyTileId = (int) ((env.getMaxY() - limitEnv.getMinY()) / nowScale.getScaleRatio(level) / (imgSize.height()));

        int xCnt = maxxTileId - minxTileId + 1;
        int yCnt = maxyTileId - minyTileId + 1;

        for (int y = minyTileId; y < minyTileId + yCnt; y++)
            for (int x = minxTileId; x < minxTileId + xCnt; x++) {
                String tileName = (level) + "_" + x + "_" + y + ".png";
                tileNames.add(tileName);
            }
        return tileNames;
    }

    /**
     * Stops the current TilesImage, then calls DrawMapThread.run directly, so tile layout and
     * download queuing happen on the calling thread before drawMap returns.
     */
    private void drawMap() {
        if (nowTilesImage != null) {
            nowTilesImage.setStop();
        }
        DrawMapThread dmt = new DrawMapThread(this);
        dmt.run();
    }

    /**
     * Lays out the tile grid for nowEnv, paints what is cached into the tile bitmap and queues
     * downloads for the rest.
     */
    private class DrawMapThread extends Thread {
        private int i = 0;
        private boolean isPlay = true;
        OTMap map = null;

        public DrawMapThread(OTMap map) {
            this.map = map;
        }

        /**
         * Flips isPlay rather than clearing it.
         */
        public void stopThread() {
            isPlay = !isPlay;
        }

        @Override
        public void run() {
            super.run();
            // A pass that completes sets isPlay false. A pass that throws is printed and the loop
            // tries again, while a stopped TilesImage breaks out.
            while (isPlay) {
                try {
                    DebugMgr.println("drawMap()");
                    // The bitmap is cleared and scu synced to nowEnv before indices and screen
                    // positions are worked out from them.
                    clearBackMap();
                    scu.setData(nowRect, nowEnv);
                    // Map units covered by one tile edge at this level.
                    double scaleValue = nowScale.metersPerPixel * IMG_SIZE;
                    double originX = tileLayer.getOriginX();
                    double originY = tileLayer.getOriginY();
                    // Tile indices count whole tiles of metersPerPixel × IMG_SIZE map units from
                    // the layer origin, and the cast truncates toward zero. Example: origin
                    // 100000, metersPerPixel 2 and IMG_SIZE 256 give a span of 512. Then minX
                    // 101300 gives 1300 / 512 = 2.54 → 2, maxX 102260 gives 4.41 → 4, and xCnt is
                    // 3.
                    int minxTileId = (int) ((nowEnv.getMinX() - originX) / nowScale.metersPerPixel / IMG_SIZE);
                    int minyTileId = (int) ((nowEnv.getMinY() - originY) / nowScale.metersPerPixel / IMG_SIZE);
                    int maxxTileId = (int) ((nowEnv.getMaxX() - originX) / nowScale.metersPerPixel / IMG_SIZE);
                    int maxyTileId = (int) ((nowEnv.getMaxY() - originY) / nowScale.metersPerPixel / IMG_SIZE);

                    int xCnt = maxxTileId - minxTileId + 1;
                    int yCnt = maxyTileId - minyTileId + 1;

                    // Grid of xCnt by yCnt tiles, with columns and rows counted from minxTileId
                    // and minyTileId.
                    TilesImage tilesImage = new TilesImage(xCnt, yCnt, IMG_SIZE, map);

                    // Screen position of the grid's lower-left corner: the left edge of the first
                    // column and the bottom edge of the lowest row. Later rows stack upward on
                    // screen from there.
                    double startScreenX = scu.getMapXToScrX(minxTileId * scaleValue + originX);
                    double startScreenY = scu.getMapYToScrY(minyTileId * scaleValue + originY);

                    tilesImage.setStartX((int) startScreenX);
                    tilesImage.setStartY((int) startScreenY);

                    Vector<Tile> newDownTiles = new Vector<Tile>();

                    for (int y = minyTileId; y < minyTileId + yCnt; y++)
                        for (int x = minxTileId; x < minxTileId + xCnt; x++) {
                            float tileLeft = (float) (IMG_SIZE * (x - minxTileId) + startScreenX);
                            float tileTop = (float) (startScreenY - IMG_SIZE * (y - minyTileId + 1));
                            String tileName = (nowScale.level) + "_" + x + "_" + y + ".png";
                            // A cached tile is reused. With overlays shown it is queued only when
                            // its base or overlay image is missing; otherwise it is always queued,
                            // and the queue loop then skips tiles whose base image is present.
                            Tile tile = tileStorage.get(tileName);
                            if (tile != null) {

                                if(tileLayer.isOverlayVisible()) {
                                    if (tile.getImg() == null || tile.getOverlayImg() == null)
                                        newDownTiles.add(tile);
                                }else{
                                    newDownTiles.add(tile);
                                }
                                tilesImage.put(x - minxTileId, y - minyTileId, tile);
                            } else {
                                // An uncached tile gets its map envelope from its index: column x
                                // spans originX plus x times the span, to one span more.
                                Tile newTile = new Tile();
                                newTile.setxIdx(x);
                                newTile.setyIdx(y);
                                newTile.setEnv(new Envelope());
                                newTile.getEnv().init(x * scaleValue + originX, x * scaleValue + originX + scaleValue, y * scaleValue + originY, y * scaleValue + originY + scaleValue);
                                newTile.setLevel(nowScale.level);
                                newTile.setTileName(nowScale.level + "_" + x + "_" + y + ".png");
                                newDownTiles.add(newTile);
                                tilesImage.put(x - minxTileId, y - minyTileId, newTile);
                            }
                        }
                    // Published to the storage before drawing, so tiles arriving from downloads
                    // land in the current grid.
                    nowTilesImage = tilesImage;
                    tileStorage.setNowTilesImage(nowTilesImage);
                    nowTilesImage.draw(backMapCanvas, offsetX, offsetY);
                    // getRunMode is checked before queuing and before each tile, so a TilesImage
                    // that reports false ends the queuing early.
                    if (nowTilesImage.getRunMode()) {
                        postInvalidate();
                        for (int i = 0; i < newDownTiles.size(); i++) {
                            if (!nowTilesImage.getRunMode())
                                break;

                            Tile tile = newDownTiles.get(i);
                            try {
                                if (!tileLayer.isOverlayVisible()) {
                                    // Without overlays, one base download is queued per tile
                                    // lacking an image, unless the pool already has that name in
                                    // progress. With overlays, base and overlay images are tracked
                                    // and queued separately by the boolean passed to setTile.
                                    if (tile.getImg() == null && !stp.isTileDownLoad(tile.getTileName())) {
                                        TileDownThread st = (TileDownThread) stp.getThreadObject();
                                        st.setMode(TileDownThread.NETWORK);
                                        st.setTile(tile, map, tileLayer, false);
                                        st.notifyThread();
                                    }
                                } else {
                                    if (tile.getImg() == null && !stp.isTileDownLoad(tile.getTileName(), false)) {
                                        TileDownThread st = (TileDownThread) stp.getThreadObject();
                                        st.setMode(TileDownThread.NETWORK);
                                        st.setTile(tile, map, tileLayer, false);
                                        st.notifyThread();
                                    }
                                    if (tile.getOverlayImg() == null && !stp.isTileDownLoad(tile.getTileName(), true)) {
                                        TileDownThread st = (TileDownThread) stp.getThreadObject();
                                        st.setMode(TileDownThread.NETWORK);
                                        st.setTile(tile, map, tileLayer, true);
                                        st.notifyThread();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // One full pass is enough; the loop ends here.
                        isPlay = false;
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converter reused by drawTile(Tile) to map each requested tile's envelope onto the tile
     * rectangle.
     */
    ScreenCoordUtil tileScu = new ScreenCoordUtil();
    /**
     * One RGB_565 tile-sized buffer shared by every drawTile(Tile) call, created on first use.
     */
    Bitmap zoomBitmap = null;
    Canvas zoomBitmapCanvas = null;

    /**
     * Composes a preview for tile from cached tiles of other levels and returns the shared
     * zoomBitmap, which the next call overwrites. Levels are tried nearest first, alternating
     * below and above: at level 5 of 0 to 10 the order is 4, 6, 3, 7, 2, 8, 1, 9, 0, 10. A cached
     * tile is skipped when its envelope, shrunk by 10 units, meets one already used. Nearer levels
     * therefore win, and tiles that only touch edges still count as free.
     */
    public Bitmap drawTile(Tile tile) {

        if (zoomBitmap == null) {
            zoomBitmap = Bitmap.createBitmap(imgSize.right, imgSize.bottom, Bitmap.Config.RGB_565);
            zoomBitmapCanvas = new Canvas(zoomBitmap);
        }

        Paint pt = new Paint();
        pt.setStyle(Paint.Style.FILL);
        pt.setColor(backGroundColor);
        zoomBitmapCanvas.drawRect(imgSize, pt);
        Vector<Integer> otherLevels = new Vector<Integer>();
        int pLevel = nowScale.level;
        int mLevel = nowScale.level;
        for (int i = nowScale.minLevel; i < nowScale.maxLevel; i++) {
            pLevel++;
            mLevel--;
            if (mLevel >= nowScale.minLevel)
                otherLevels.add(mLevel);
            if (pLevel <= nowScale.maxLevel)
                otherLevels.add(pLevel);
        }

        Vector<Envelope> envs = new Vector<Envelope>();
        for (int i = 0; i < otherLevels.size(); i++) {
            Vector<Tile> levelTiles = this.tileStorage.getTile(otherLevels.get(i), tile.getEnv());
            for (int j = 0; j < levelTiles.size(); j++) {
                Tile saveTile = levelTiles.get(j);
                if (saveTile != null) {
                    Boolean drawMode = true;
                    for (int k = 0; k < envs.size(); k++) {
                        Envelope drawedEnv = envs.get(k);
                        saveTile.getEnv().expandBy(-10);
                        if (saveTile.getEnv().intersects(drawedEnv)) {
                            drawMode = false;
                        }
                        saveTile.getEnv().expandBy(10);
                    }
                    if (drawMode) {
                        // tileScu maps the requested tile's envelope onto imgSize; the destination
                        // top comes from maxY because screen y grows downward.
                        tileScu.setData(imgSize, tile.getEnv());
                        Rect dst = new Rect();
                        dst.left = (int) tileScu.getMapXToScrX(saveTile.getEnv().getMinX());
                        dst.right = (int) tileScu.getMapXToScrX(saveTile.getEnv().getMaxX());

                        dst.top = (int) tileScu.getMapYToScrY(saveTile.getEnv().getMaxY());
                        dst.bottom = (int) tileScu.getMapYToScrY(saveTile.getEnv().getMinY());

                        // A tile without a live bitmap paints nothing, but its envelope is still
                        // recorded, so it still hides overlapping tiles from later levels.
                        if (saveTile.getImg() == null || saveTile.getImg().isRecycled()) {
                        } else {
                            int width = saveTile.getImg().getWidth();
                            int height = saveTile.getImg().getHeight();
                            zoomBitmapCanvas.drawBitmap(saveTile.getImg(), new Rect(0, 0, width, height), dst, null);
                        }
                        envs.add(saveTile.getEnv());
                    }
                }
            }
        }
        return zoomBitmap;
    }

    private void setTileSize(int width, int height) {
        this.IMG_SIZE = width;

        imgSize = new Rect(0, 0, width, height);
    }

    private Rect getTileSize() {
        return this.imgSize;
    }

    /**
     * Takes a downloaded tile. Without overlays it goes straight into the cache. With overlays, a
     * cached tile of that name takes over only the base or overlay image, chosen by overlayMode,
     * so the other image it already holds is kept. After the first onDraw, the tile is painted
     * into the current grid and a redraw requested when the grid reports it drew.
     */
    public void drawTile(final Tile dlTile, boolean overlayMode) throws Exception {
        Tile tile = dlTile;
        if (!tileLayer.isOverlayVisible()) {
            tileStorage.put(tile);
        } else {
            Tile saveTile = tileStorage.get(dlTile.getTileName());
            if (saveTile != null) {
                if (overlayMode)
                    saveTile.setOverLayImg(dlTile.getOverlayImg());
                else
                    saveTile.setImg(dlTile.getImg());
                tile = saveTile;
            } else {
                tileStorage.put(tile);
            }
        }
        if (initDraw) {
            boolean draw = nowTilesImage.draw(backMapCanvas, offsetX, offsetY, tile);
            if (draw)
                postInvalidate();
        }
    }

    private void drawOverlay(Overlay overlay, Paint pt) throws Exception {

        if (overlay instanceof Geometry) {

        }

    }


    public int addOverlay(Overlay geo) {
        return overlayLayer.addOverlay(geo);
    }

    public boolean removeOverlay(Overlay geo) {
        return overlayLayer.removeOverlay(geo);
    }

    public boolean removeOverlayAll() {
        return overlayLayer.removeAll();
    }

    /*
     * option data map service
     * */

    public boolean setMapService(String serviceNm) {
        boolean result = false;
        for (TileLayer tl : tileLayers) {
            if (tl.getName().equals(serviceNm)) {
                setTileLayer(tl);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Layer names in the order getTileInfos added them.
     */
    public String[] getMapServiceNames() {
        String[] names = new String[tileLayers.size()];
        for (int i = 0; i < tileLayers.size(); i++) {
            names[i] = tileLayers.get(i).getName();
        }
        return names;
    }


    private int getActiveTileLayer() {
        return this.tileLayer.getId();
    }

    /**
     * Adds a layer unless one with an equal name, null included, is present; the first layer added
     * becomes active when none is.
     */
    private boolean addTileLayer(TileLayer tileLayer) {
        boolean result = false;
        for (int i = 0; i < tileLayers.size(); i++) {
            TileLayer tl = tileLayers.get(i);
            if (tl.getName() == tileLayer.getName()
                    || (tl.getName() != null && tl.getName().equals(tileLayer.getName()))) {
                return result;
            }
        }
        tileLayers.add(tileLayer);
        if (this.tileLayer == null)
            this.tileLayer = tileLayer;
        result = true;
        return result;
    }

    /**
     * Switches layers. Pending downloads are cancelled and the cache cleared first, because tile
     * names hold only level and indices and the old layer's tiles would otherwise be reused.
     * initMap then rebuilds the scales at the current level, and the map is redrawn around the
     * current centre.
     */
    private void setTileLayer(TileLayer tileLayer) {
        stp.cancelTileDownLoad();
        tileStorage.clear();
        this.tileLayer = tileLayer;
        initMap();
        this.setMapCenter(getNowMBR().centre().getX(), getNowMBR().centre().getY(), getNowLevel());
    }

    private TileLayer getTileLayer() {
        return this.tileLayer;
    }

    /**
     * Without a background tile, the whole bitmap is filled with backGroundColor. Otherwise the
     * tile is repeated from the top-left corner. The counts round up and the loops are inclusive,
     * so a 1200 px side with 256 px tiles gives columns 0 to 5, reaching 1536 px.
     */
    private void clearBackMap() {
        if (backGroundImg == null) {
            Paint centerRP = new Paint();
            centerRP.setStyle(Paint.Style.FILL);
            centerRP.setColor(backGroundColor);
            Rect clearRect = new Rect();
            clearRect.left = 0;
            clearRect.right = backMapCanvas.getWidth();
            clearRect.top = 0;
            clearRect.bottom = backMapCanvas.getHeight();
            backMapCanvas.drawRect(clearRect, centerRP);
        } else {
            int interval = IMG_SIZE;
            int wcnt = backMapCanvas.getWidth() / interval + 1;
            int hcnt = backMapCanvas.getHeight() / interval + 1;
            for (int i = 0; i <= wcnt; i++) {
                for (int j = 0; j <= hcnt; j++) {
                    Rect rect = new Rect();
                    rect.left = interval * i;
                    rect.top = interval * j;
                    rect.right = interval * i + interval;
                    rect.bottom = interval * j + interval;
                    backMapCanvas.drawBitmap(backGroundImg, rect.left, rect.top, null);
                }
            }
        }
    }

    /**
     * Keeps the view background, the fill colour and the background tile in step. The tile is
     * rebuilt, which discards any image passed earlier to createBackGroundImg.
     */
    private void setMapBackGroundColor(int color) {
        backGroundColor = color;
        setBackgroundColor(color);
        createBackGroundImg(null);
    }

    /**
     * Returns false while the view has no size. The tile bitmap is made only once, at
     * DEFAULT_WIDTH by DEFAULT_HEIGHT, and cleared at once; later size changes keep it.
     */
    private boolean createBackImage() {
        boolean result = true;
        if (nowRect.width() == 0 || nowRect.height() == 0)
            result = false;
        else {
            if (backMap == null) {
                DebugMgr.println("createBackImage, width=" + DEFAULT_WIDTH + ", height=" + DEFAULT_HEIGHT);
                this.backMap = Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT, Bitmap.Config.RGB_565);
                this.backMapCanvas = new Canvas(backMap);
                clearBackMap();
            }
        }
        return result;
    }

    /**
     * Every parsed layer in parse order; names are unique here because addTileLayer refuses
     * duplicates.
     */
    private Vector<TileLayer> tileLayers = new Vector<TileLayer>();
    private Vector<OverlayLayer> overlayLayers = new Vector<OverlayLayer>();
    /**
     * The overlay layer that the add and remove methods use and that onDraw paints over the map.
     */
    private OverlayLayer overlayLayer = new OverlayLayer(1);
    /**
     * Measurement decorations built lazily in onDraw while measuring and dropped by endDistance,
     * so each measurement rebuilds them.
     */
    OtTooltip drawStartTooltip = null;
    InfoWindow drawEndInfoWindow = null;
    TextView endText = null;
    Bitmap xbox = null;
    /**
     * logoResource names the asset last requested; logoBitmap stays null until that load
     * completes.
     */
    private Bitmap logoBitmap = null;
    private String logoResource = null;

    @Override
    public void onDraw(final Canvas mc) {
        super.onDraw(mc);

        // saveCanvas and backMap come from onSizeChanged, which must run before the first draw.
        // The frame is rebound and cleared on each call.
        if (saveCanvasBitmap != null)
            saveCanvas.setBitmap(saveCanvasBitmap);
        Canvas onDrawCV = saveCanvas;
        Paint centerRP = new Paint();
        centerRP.setStyle(Paint.Style.FILL);
        centerRP.setColor(backGroundColor);
        Rect clearRect = new Rect();
        clearRect.left = 0;
        clearRect.right = saveCanvas.getWidth();
        clearRect.top = 0;
        clearRect.bottom = saveCanvas.getHeight();
        saveCanvas.drawRect(clearRect, centerRP);

        // The first draw triggers the first drawMap while holding initCanvas, then notifies anyone
        // waiting on it.
        synchronized (initCanvas) {
            if (!initDraw) {
                initDraw = true;
                drawMap();
            }
            initCanvas.notify();
        }

        // Pan: the tile bitmap is drawn into the frame, moved by the drag, and the frame is then
        // copied to the screen. With offsetX 360 and a 50 px drag right it lands at x −310.
        if (commandMode == 3) {
            float panOffsetXTemp = panCoord.getOffsetX();
            float panOffsetYTemp = panCoord.getOffsetY();

            panXOffset = (int) (-offsetX + panOffsetXTemp);
            panYOffset = (int) (-offsetY + panOffsetYTemp);
            onDrawCV.drawBitmap(backMap, panXOffset, panYOffset, null);

            mc.drawBitmap(saveCanvasBitmap, 0.0f, 0.0f, null);
        } else if (commandMode == DRAWMODE_DISTANCE || commandMode == DRAWMODE_AREA) {
            if (commandMode == DRAWMODE_DISTANCE) {
                int panOffsetX = panCoord.getOffsetX();
                int panOffsetY = panCoord.getOffsetY();
                Rect canvasR = new Rect();
                double zoomRatio = nowEnv.getHeight() / zoomEnv.getHeight();
                int width = (int) (nowRect.width() / zoomRatio);
                int height = (int) (nowRect.height() / zoomRatio);
                canvasR.left = backMap.getWidth() / 2 - width / 2 - panOffsetX;
                canvasR.right = backMap.getWidth() / 2 + width / 2 - panOffsetX;
                canvasR.top = backMap.getHeight() / 2 - height / 2 - panOffsetY;
                canvasR.bottom = backMap.getHeight() / 2 + height / 2 - panOffsetY;
                onDrawCV.drawBitmap(backMap, canvasR, nowRect, null);

            } else {
                int zoomRectInset = Math.abs(DEFAULT_WIDTH - zoomRect.width()) / 2;
                int panOffsetX = panCoord.getOffsetX();
                int panOffsetY = panCoord.getOffsetY();
                Rect canvasR = new Rect();
                double zoomRatio = nowEnv.getHeight() / zoomEnv.getHeight();
                int width = (int) (nowRect.width() / zoomRatio);
                int height = (int) (nowRect.height() / zoomRatio);
                canvasR.left = backMap.getWidth() / 2 - width / 2 - panOffsetX;
                canvasR.right = backMap.getWidth() / 2 + width / 2 - panOffsetX;
                canvasR.top = backMap.getHeight() / 2 - height / 2 - panOffsetY;
                canvasR.bottom = backMap.getHeight() / 2 + height / 2 - panOffsetY;
                onDrawCV.drawBitmap(backMap, canvasR, nowRect, null);
            }
            mc.drawBitmap(saveCanvasBitmap, 0.0f, 0.0f, null);
        } else {
            // Idle: the tile bitmap goes straight to the screen at minus the offsets, so its
            // centred part fills the view.
            if (commandMode != 4) {
                int w = backMap.getWidth();
                int h = backMap.getHeight();

                mc.drawBitmap(backMap, -offsetX, -offsetY, null);
            }
        }
        // Overlays and measurement graphics are painted after the map, so they sit on top.
        if (overlayLayer != null)
            overlayLayer.draw(this, mc);

       // While measuring, a start tooltip with a fixed label is made once at the first point and
       // redrawn there each frame.
       if (drawCommand != DRAWMODE_NONE && line != null) {
            if (line.getCoordinateCnt() > 0) {
                Coordinate coord = line.getCoordinate(0);
                if (drawStartTooltip == null) {
                    drawStartTooltip = new OtTooltip(coord, "시작점");
                    drawStartTooltip.setTextSize(20);
                }
                drawStartTooltip.draw(this, mc);
            }
            // From the second point on, an info window with the result text and a close box
            // follows the last point. It is built once and reused until endDistance clears it, and
            // tapping the box ends the measurement.
            if (line.getCoordinateCnt() > 1) {
                Coordinate coord = line.getCoordinate(line.getCoordinateCnt() - 1);
                if (drawEndInfoWindow == null) {
                    LinearLayout innerlayout = new LinearLayout(context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    innerlayout.setOrientation(LinearLayout.HORIZONTAL);
                    int txtSize = 25;
                    // The close box is a 25 px white square with a gray border and a diagonal
                    // cross, drawn once and kept for later measurements.
                    if (xbox == null) {
                        xbox = Bitmap.createBitmap(txtSize, txtSize, Bitmap.Config.RGB_565);
                        Canvas xboxCanvas = new Canvas(xbox);
                        Paint xboxP = new Paint();
                        xboxP.setStyle(Paint.Style.STROKE);
                        xboxP.setStrokeWidth(2);
                        xboxP.setColor(Color.GRAY);
                        Paint xboxPF = new Paint();
                        xboxPF.setStyle(Paint.Style.FILL);
                        xboxPF.setColor(Color.WHITE);
                        xboxCanvas.drawRect(0, 0, txtSize, txtSize, xboxPF);
                        xboxCanvas.drawRect(0, 0, txtSize, txtSize, xboxP);
                        xboxCanvas.drawLine(0, 0, txtSize, txtSize, xboxP);
                        xboxCanvas.drawLine(txtSize, 0, 0, txtSize, xboxP);
                    }
                    ImageView xboxView = new ImageView(context);
                    xboxView.setImageBitmap(xbox);
                    xboxView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            endDistance();
                        }
                    });
                    if (endText == null) {
                        endText = new TextView(context);
                        endText.setText(" km");
                        endText.setTextSize(20);
                        endText.setTextColor(Color.BLACK);
                    }
                    innerlayout.addView(endText);
                    innerlayout.addView(xboxView);
                    drawEndInfoWindow = new InfoWindow(coord, null, innerlayout, param);
                }
                // A distance above 999 is shown in km, and both units are truncated to two
                // decimals. 1234.567 becomes 1.234567; the integer part is 1 and the decimals are
                // (int)123.4567 % 100 = 23, giving 1.23 km.
                if (drawCommand == DRAWMODE_DISTANCE) {
                    String end = " m";
                    double r = line.distance();
                    int intI = (int) r;
                    if (intI > 999) {
                        r = r / 1000;
                        end = " km";
                    }
                    intI = (int) r;
                    int decI = (int) (r * 100) % 100;
                    r = intI + decI / 100d;
                    endText.setText(r + end);
                } else if (drawCommand == DRAWMODE_AREA) {
                    String end = " ㎡";
                    double r = line.getArea();
                    int intI = (int) r;
                    if (intI > 999999) {
                        r = r / 1000000;
                        end = " km²";
                    }
                    intI = (int) r;
                    int decI = (int) (r * 100) % 100;
                    r = intI + decI / 100d;
                    endText.setText(r + end);
                }
                drawEndInfoWindow.setCoord(coord);
                drawEndInfoWindow.draw(this, mc);
            }
            // With three or more area points, the first point is appended only for drawing,
            // closing the ring. It is removed afterwards so the stored points stay open for the
            // next tap.
            if (line.getCoordinateCnt() > 2 && drawCommand == DRAWMODE_AREA) {
                line.addCoordinate(line.getCoordinate(0));
            }
            line.draw(this, mc);
            if (line.getCoordinateCnt() > 2 && drawCommand == DRAWMODE_AREA) {
                line.removeCoordinate(line.getCoordinateCnt() - 1);
            }
        }

        if (privateLog != null) {
            String end = " m";
            // Scale label: map units covered by the label's own pixel width. Example: 120 px at
            // metersPerPixel 10 gives 1200, shown as "1 km" because the km value is cut to an
            // integer.
            double r = nowScale.metersPerPixel * privateLog.getWidth();
            int intI = (int) r;
            if (intI > 999) {
                r = r / 1000;
                end = " km";
            }
            intI = (int) r;
            privateLog.setText(intI + end);
        }
        Paint tpt = new Paint();
        tpt.setColor(Color.RED);
        // The current level number is drawn in red near the top-right corner.
        if (nowScale != null && nowRect != null)
            mc.drawText("" + nowScale.level, nowRect.width() - 20, 20, tpt);
        // The logo asset depends on the language setting. A change of asset clears the bitmap and
        // starts an asynchronous load through the image loader, and the view redraws when the
        // image arrives. A result is kept only if it matches the asset still wanted, so a slower
        // earlier load cannot replace it.
        String resource = null;
        if (LanguageUtil.LocationSetting().equals("kr"))
            resource = "img/staticlogo140_kr.png";
        else
            resource = "img/staticlogo140_en.png";
        if (!resource.equals(logoResource)) {
            logoResource = resource;
            logoBitmap = null;
            ImageLoader.getInstance().loadImage("assets://" + resource, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals("assets://" + logoResource)) {
                        logoBitmap = loadedImage;
                        postInvalidate();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        if (logoBitmap != null)
            mc.drawBitmap(logoBitmap, 130, 10, null);
    }

    /**
     * Zero sizes are ignored. On the first size, the tile bitmap side is set from the longer side,
     * the extent rebuilt around the stored centre, offsets worked out, the tile bitmap made and an
     * RGB_565 frame buffer created. Setting initDraw false makes the next onDraw run the first
     * drawMap. A later width change keeps the tile bitmap and its size, recomputes offsets and
     * extent, and makes an ARGB_8888 frame. Every accepted call then redraws around the current
     * centre and places the corner views.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w < 1 || h < 1)
            return;
        int tp = getTop();
        int l = getLeft();
        if (saveCanvasBitmap == null) {
            initDraw = false;
            if (w > h) {
                DEFAULT_WIDTH = (int) (w * mapCanvasRatio);
                DEFAULT_HEIGHT = (int) (w * mapCanvasRatio);
            } else {
                DEFAULT_WIDTH = (int) (h * mapCanvasRatio);
                DEFAULT_HEIGHT = (int) (h * mapCanvasRatio);
            }
            nowRect.right = w;
            nowRect.bottom = h;
            changeViewSize(nowRect);
            offsetX = (DEFAULT_WIDTH - getWidth()) / 2;
            offsetY = (DEFAULT_HEIGHT - getHeight()) / 2;
            createBackImage();
            if (saveCanvasBitmap != null) {
                saveCanvasBitmap.recycle();
            }
            saveCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            saveCanvas = new Canvas(saveCanvasBitmap);
        } else if (saveCanvasBitmap.getWidth() != w) {
            offsetX = (DEFAULT_WIDTH - getWidth()) / 2;
            offsetY = (DEFAULT_HEIGHT - getHeight()) / 2;
            nowRect.right = w;
            nowRect.bottom = h;
            changeViewSize(nowRect);
            if (saveCanvasBitmap != null) {
                saveCanvasBitmap.recycle();
            }
            saveCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            saveCanvas = new Canvas(saveCanvasBitmap);
        }
        setMapCenter(nowEnv.centre(), nowScale.level);
        relocationLog();
        super.onSizeChanged(w, h, oldw, oldh);
        DebugMgr.println("onSizeChanged= w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);

    }

    /**
     * Each listener is added once, judged by equals; removal drops its first match.
     */
    public void addMapBoundaryListener(MapBoundaryListener oel) {
        if (mapBoundaryListeners.indexOf(oel) < 0)
            mapBoundaryListeners.addElement(oel);
    }

    public void removeMapBoundaryListener(MapBoundaryListener oel) {
        mapBoundaryListeners.removeElement(oel);
    }

    public void addTouchEventListener(TouchEventListener oel) {
        if (touchEventListeners.indexOf(oel) < 0)
            touchEventListeners.addElement(oel);
    }

    public void removeTouchEventListener(TouchEventListener oel) {
        touchEventListeners.removeElement(oel);
    }

    public void addLongTouchEventListener(LongTouchEventListener oel) {
        if (longTouchEventListeners.indexOf(oel) < 0)
            longTouchEventListeners.addElement(oel);
    }

    public void removeLongTouchEventListener(LongTouchEventListener oel) {
        longTouchEventListeners.removeElement(oel);
    }

    /**
     * rotateMode is only ever cleared in onTouchEvent, when a pan starts.
     */
    private boolean rotateMode = false;

    private void setRotateMode(boolean value) {
        this.rotateMode = value;
    }

    private float angle = 0;

    /**
     * Redraws only when the angle actually changes.
     */
    private void setAngle(float _angle) {
        if (angle != _angle) {
            angle = _angle;
            postInvalidate();
        }
    }

    /**
     * Recycles the two bitmaps the view owns once it is finalised; the superclass call comes first
     * and its errors are only printed.
     */
    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (backMap != null) {
            backMap.recycle();
            backMap = null;
        }
        if (backGroundImg != null) {
            backGroundImg.recycle();
            backGroundImg = null;
        }
        if (backMapCanvas != null) {
            backMapCanvas = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Places the corner views: top-left, top-right, bottom-left, bottom-right
    private void relocationLog() {
        // Nothing is placed until the view has a size, and null or non-visible slots are skipped.
        // measure(0, 0) passes unspecified specs, so each view takes the size it asks for before
        // being pinned flush to its corner.
        if (nowRect.width() != 0 && nowRect.height() != 0) {
            if (logs[0] != null && logs[0].getVisibility() == View.VISIBLE) {
                logs[0].measure(0, 0);
                int viewWidth = logs[0].getMeasuredWidth();
                int viewHeight = logs[0].getMeasuredHeight();
                logs[0].layout(0, 0, viewWidth, viewHeight);
            }
            if (logs[1] != null && logs[1].getVisibility() == View.VISIBLE) {
                logs[1].measure(0, 0);
                int viewWidth = logs[1].getMeasuredWidth();
                int viewHeight = logs[1].getMeasuredHeight();
                logs[1].layout(nowRect.width() - viewWidth, 0, nowRect.width(), viewHeight);
            }
            if (logs[2] != null && logs[2].getVisibility() == View.VISIBLE) {
                logs[2].measure(0, 0);
                int viewWidth = logs[2].getMeasuredWidth();
                int viewHeight = logs[2].getMeasuredHeight();
                logs[2].layout(0, nowRect.height() - viewHeight, viewWidth, nowRect.height());
            }
            if (logs[3] != null && logs[3].getVisibility() == View.VISIBLE) {
                logs[3].measure(0, 0);
                int viewWidth = logs[3].getMeasuredWidth();
                int viewHeight = logs[3].getMeasuredHeight();
                logs[3].layout(nowRect.width() - viewWidth, nowRect.height() - viewHeight, nowRect.width(),
                        nowRect.height());
            }
        }
    }

    /**
     * Lays every child view out as a 150 px square with its top-left at (x, y).
     */
    private void layerMove(int x, int y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + 150, y + 150);
        }
    }

    /**
     * privateLogIdx is -1 when no slot is protected. privateLog, when set, is the scale label that
     * onDraw rewrites each frame.
     */
    private int privateLogIdx = -1;
    private TextView privateLog = null;

    /**
     * The slot named by privateLogIdx cannot be removed. Otherwise each child equal to the slot's
     * view is removed and the slot cleared; the result is true even when no child matched.
     */
    private boolean removeLog(int location) {
        boolean result;
        if (privateLogIdx > -1 && privateLogIdx == location) {
            result = false;
        } else {
            int viewCnt = getChildCount();
            for (int i = 0; i < viewCnt; i++) {
                View view = getChildAt(i);
                if (view.equals(logs[location])) {
                    removeViewAt(i);
                }
            }
            logs[location] = null;
            result = true;
        }
        return result;
    }

    /**
     * During zoom previews and pans (modes 1, 2 and 3) callers get zoomScu, so positions follow
     * the preview; otherwise they get scu for the settled view.
     */
    public ScreenCoordUtil getScreenCoordUtil() {
        return commandMode != 1 && commandMode != 3 && commandMode != 2 ? scu : zoomScu;
    }

    /**
     * Children are not placed here; relocationLog and layerMove lay them out directly.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * drawCommand is DRAWMODE_NONE, DRAWMODE_DISTANCE or DRAWMODE_AREA. line holds the measured
     * points in map coordinates and is null after endDistance, which onDraw checks.
     */
    private int drawCommand = DRAWMODE_NONE;
    private Polygon line = new Polygon();
    private Paint linePt = null;

    /**
     * Ends any previous measurement, then picks the paint. A given paint replaces the stored one
     * unchanged. Without one, the stored paint is created or restyled with width 4, anti-aliasing
     * and one colour for both modes: stroke only for distance, filled for area. A fresh polygon
     * then takes the paint.
     */
    public void startDistance(int mode, Paint pt) {
        endDistance();
        if (pt != null) {
            linePt = pt;
        } else if (linePt == null) {
            linePt = new Paint();
            if (mode == DRAWMODE_DISTANCE) {
                linePt.setStyle(Paint.Style.STROKE);
                linePt.setStrokeWidth(4);
                linePt.setColor(0x76FF0000);
                linePt.setAntiAlias(true);
            } else {
                linePt.setStyle(Paint.Style.FILL_AND_STROKE);
                linePt.setStrokeWidth(4);
                linePt.setColor(0x76FF0000);
                linePt.setAntiAlias(true);
            }
        } else if (mode == DRAWMODE_DISTANCE) {
            linePt.setStyle(Paint.Style.STROKE);
            linePt.setStrokeWidth(4);
            linePt.setColor(0x76FF0000);
            linePt.setAntiAlias(true);
        } else {
            linePt.setStyle(Paint.Style.FILL_AND_STROKE);
            linePt.setStrokeWidth(4);
            linePt.setColor(0x76FF0000);
            linePt.setAntiAlias(true);
        }
        line = new Polygon();
        line.setPaint(linePt);
        drawCommand = mode;
    }

    /**
     * Clears the measurement: removes the tooltip and info-window views when they exist, drops
     * them and the result text so the next measurement rebuilds them, and redraws.
     */
    public void endDistance() {
        drawCommand = DRAWMODE_NONE;
        line = null;
        if (drawStartTooltip != null && drawStartTooltip.getView() != null) {
            removeView(drawStartTooltip.getView());
        }
        if (drawEndInfoWindow != null && drawEndInfoWindow.getView() != null) {
            removeView(drawEndInfoWindow.getView());
        }
        drawStartTooltip = null;
        drawEndInfoWindow = null;
        endText = null;
        postInvalidate();
    }

    /**
     * Decodes a class-path resource, returning null when it is missing; the stream is closed
     * whatever happens.
     */
    private Bitmap getBitmap(String name) {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream(name);
            if (is == null)
                return null;
            return BitmapFactory.decodeStream(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    // Builds the tile layers from the built-in service description
    private void getTileInfos() {
        // Each tileMapInfo entry becomes a TileLayer built from its name, bounding box, URL,
        // origin and level-to-scale map. A parse error is printed and stops the remaining entries,
        // leaving layers already added. initServiceInfo is set either way.
        try {
            String bufferString = "{ \"header\":{ \"code\":100,\"serviceName\":\"TileMapInfos\",\"format\":\"JSON\"},\"tileMapInfos\":{ \"tileMapInfo\":[ { \"name\":\"kor_web_normal\",\"url\":\"http://203.0.113.10:7000/mapimage/kor_normal/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"kor_normal\",\"url\":\"http://203.0.113.10:7000/mapimage/kor_normal/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"eng_normal\",\"url\":\"http://203.0.113.10:7000/mapimage/eng_normal/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"jan_normal\",\"url\":\"http://203.0.113.10:7000/mapimage/jan_normal/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"chinag_normal\",\"url\":\"http://203.0.113.10:7000/mapimage/chinag_normal/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"chinab_normal\",\"url\":\"http://203.0.113.10:7000/mapimage/chinab_normal/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"kor_air\",\"url\":\"http://203.0.113.20:7000/MapAppServer/Service?timg=kor_air/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"eng_air\",\"url\":\"http://203.0.113.20:7000/MapAppServer/Service?timg=eng_air/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"jan_air\",\"url\":\"http://203.0.113.20:7000/MapAppServer/Service?timg=jan_air/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"chinag_air\",\"url\":\"http://203.0.113.20:7000/MapAppServer/Service?timg=chinag_air/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]},{ \"name\":\"chinab_air\",\"url\":\"http://203.0.113.20:7000/MapAppServer/Service?timg=chinab_air/\",\"mbr\":{ \"minx\":155467.0,\"miny\":418809.0,\"maxx\":241430.0,\"maxy\":477468.0},\"imageSize\":256,\"originX\":95646.1421300001,\"originY\":354131.618785,\"levelInfos\":[ { \"levelId\":10,\"scale\":0.264583862501058},{ \"levelId\":9,\"scale\":0.661459656252646},{ \"levelId\":8,\"scale\":1.32291931250529},{ \"levelId\":7,\"scale\":2.64583862501058},{ \"levelId\":6,\"scale\":3.96875793751588},{ \"levelId\":5,\"scale\":7.93751587503175},{ \"levelId\":4,\"scale\":13.2291931250529},{ \"levelId\":3,\"scale\":26.4583862501058},{ \"levelId\":2,\"scale\":39.6875793751588},{ \"levelId\":1,\"scale\":79.3751587503175},{ \"levelId\":0,\"scale\":198.437896875794}]}]}}";
            JSONObject job = new JSONObject(bufferString);
            JSONObject tmis = job.getJSONObject("tileMapInfos");
            JSONArray tmiss = tmis.getJSONArray("tileMapInfo");
            for (int i = 0; i < tmiss.length(); i++) {
                JSONObject tmif = tmiss.getJSONObject(i);
                JSONObject mbrj = tmif.getJSONObject("mbr");
                mbrj.getDouble("minx");
                Envelope mbr = new Envelope(mbrj.getDouble("minx"), mbrj.getDouble("maxx"), mbrj.getDouble("miny"),
                        mbrj.getDouble("maxy"));
                String tileUrl = tmif.getString("url");
                if (tileServer != null) tileUrl = tileUrl.replaceFirst("^http://[^/]+", tileServer);
                JSONArray levelInfos = tmif.getJSONArray("levelInfos");
                HashMap<Integer, Double> scales = new HashMap<Integer, Double>();
                for (int j = 0; j < levelInfos.length(); j++) {
                    JSONObject levelInfo = levelInfos.getJSONObject(j);
                    int id = levelInfo.getInt("levelId");
                    double scale = levelInfo.getDouble("scale");
                    scales.put(id, scale);
                }
                TileLayer tileLayer = new TileLayer(tmif.getString("name"), mbr, tileUrl, tmif.getDouble("originX"),
                        tmif.getDouble("originY"), scales);
                if (tmif.getString("name").equals(serviceName)) {
                    this.tileLayer = tileLayer;
                }
                addTileLayer(tileLayer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initServiceInfo = true;
    }

    /**
     * Runs on its own thread. isRun stays true until one full zoom finishes, which keeps zoomIn
     * and zoomOut from starting another. An exception is printed and the whole zoom retried.
     */
    protected class ZoomAnimation implements Runnable {
        boolean runMode = true;
        OTMap map;
        int mode;

        public ZoomAnimation(OTMap map, int mode) {
            this.map = map;
            this.mode = mode;
        }

        public boolean isRun() {
            return runMode;
        }

        @Override
        public void run() {
            while (runMode) {
                try {
                    // Pan offsets are zeroed so onDraw's preview crop, which subtracts them, stays
                    // centred.
                    panCoord.setNow(0, 0);
                    panCoord.setStart(0, 0);
                    if (mode == 1) {
                        // Frame intervals run −1, −6, −11 and so on, tightening the preview until
                        // zoomAnimation reports the next level reached.
                        for (int interval = -1; zoomAnimation(interval); interval -= 5) {
                        }
                        final double centerX = scu.getScrXToMapX(nowRect.right / 2);
                        final double centerY = scu.getScrYToMapY(nowRect.bottom / 2);
                        // scu still holds the extent from before the animation, so the zoom keeps
                        // the view centre. The new level is set on the UI thread, which draws and
                        // tells the boundary listeners.
                        post(new Runnable() {
                            public void run() {
                                setZoomIn((int) centerX, (int) centerY);
                            }
                        });
                    } else if (mode == 2) {
                        // commandMode 2 is set before the first frame, so onDraw already uses the
                        // preview crop.
                        commandMode = 2;
                        for (int interval = 1; zoomAnimation(interval); interval += 5) {
                        }
                        final double centerX = scu.getScrXToMapX(nowRect.right / 2);
                        final double centerY = scu.getScrYToMapY(nowRect.bottom / 2);
                        post(new Runnable() {
                            public void run() {
                                setZoomOut((int) centerX, (int) centerY);
                            }
                        });
                    }
                    runMode = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pan 좌표
     */
    private class PanCoord {
        public int centerX = 0;
        public int centerY = 0;
        /**
         * -1 marks that no press has been recorded yet.
         */
        public int startX = -1;
        public int startY = -1;
        public int nowX = -1;
        public int nowY = -1;
        public boolean panMode = false;

        /**
         * Moves both start and current point, so offsets read zero until the next move. panMode is
         * left as it was, and getPanMode still needs a 10 px offset.
         */
        public void setStart(int x, int y) {
            this.startX = x;
            this.startY = y;
            nowX = x;
            nowY = y;
        }

        /**
         * Marks that movement has been seen; getPanMode also needs the offset to reach 10 px.
         */
        public void setNow(int x, int y) {
            this.panMode = true;
            this.nowX = x;
            this.nowY = y;
        }

        public int getOffsetX() {
            return nowX - startX;
        }

        public int getOffsetY() {
            return nowY - startY;
        }

        /**
         * True once moved and at least 10 px off on either axis: offsets of 7 and 12 qualify, 7
         * and 9 do not.
         */
        public boolean getPanMode() {
            return this.panMode && (Math.abs(getOffsetX()) >= 10 || Math.abs(getOffsetY()) >= 10);
        }

        /**
         * Puts start and current point at the origin, leaving panMode unchanged.
         */
        public void initPanMode() {
            this.startX = 0;
            this.startY = 0;
            this.nowX = 0;
            this.nowY = 0;
        }

    }

    // Delivers long-press events to the registered listeners
    private class LongPressHandler extends Handler {
        /**
         * Runs on the thread whose looper the handler was bound to when created. Each long-touch
         * listener gets the stored down event and its map coordinate through getScreenCoordUtil,
         * so a press during a preview is measured against the preview extent.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    if (longTouchEventListeners != null && longTouchEventListeners.size() > 0) {
                        for (int i = 0; i < longTouchEventListeners.size(); i++) {
                            LongTouchEventListener ml = longTouchEventListeners.elementAt(i);
                            float x = currentEvent.getX();
                            float y = currentEvent.getY();
                            ScreenCoordUtil scu = getScreenCoordUtil();
                            ml.onLongTouchEvent(currentEvent,
                                    new Coordinate(scu.getScrXToMapX((int) x), scu.getScrYToMapY((int) y)));
                        }
                    }
                    return;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

}
