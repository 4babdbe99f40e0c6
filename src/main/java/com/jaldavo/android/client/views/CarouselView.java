package com.jaldavo.android.client.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.Utils.CacheMap;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.UITimer;
import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.data.Experience;
import com.jaldavo.android.client.data.PointOfInterest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * CarouselView class implements the carousel UI element, used for P&P display.
 */
public class CarouselView extends GLSurfaceView
    implements ImageQueue.Callback {
    
    
    /**
     * These constants define the constants used to size GL textures.
     */
    private static final int LTEXTURE = 512;
    /**
     * Texture sides are powers of two, as OpenGL ES 1.x textures require. LTEXTURE is used for
     * backgrounds and these two for tiles.
     */
    private static final int TEXTUREWIDTH = 256;
    private static final int TEXTUREHEIGHT = 256;
    
    // Define constants for "roll".
    public static final double ROLLDOWN = 0.8;
    /**
     * Values for setRoll. Side tiles rise by fRoll/2 at 90 degrees, so 0.8 gives 0.4 and 1.1 gives
     * 0.55.
     */
    public static final double ROLLUP = 1.1;
    
    // Private. Used to enable large screen background images.
    private boolean is_largeScreen = false;


    /**
     * An instance of this interface must be attached to a carousel, to retrieve POIs
     * and send state events to the parent object.
     *
     */
    public interface DataSource {
        /**
         * Get the number of POIs to use for the carousel.
         * @return The count of POIs
         */
        int getNumPOIs();
        /**
         * Get an individual POI for the carousel to draw.  Normally, the carousel calls this method
         * from the drawing thread.
         * @param p Page index of POI to recover.
         * @return Point of interest for this page.
         */
        PointOfInterest getPOI(int p);
        /**
         * Carousel timer has stopped, animation has completed.
         * @param carousel The carousel instance
         * @param pageNum The page at the front of the carousel
         */
        void carouselDidSelect(CarouselView carousel, int pageNum);
        /**
         * Carousel starts zoom after a selection (carousel has stopped and the front object is zooming)
         * @param carousel The carousel instance
         * @param pageNum The page at the front of the carousel
         */
        void carouselStartZoomOnPage(CarouselView carousel, int pageNum);
        /**
         * Carousel ends zoom after a selection (carousel has stopped and the front object stopped zooming)
         * @param carousel The carousel instance
         * @param pageNum The page at the front of the carousel
         */
        void carouselEndZoomOnPage(CarouselView carousel, int pageNum);
        /**
         * A touch on the carousel has begun.
         * @param carousel The carousel instance
         */
        void carouselDidChange(CarouselView carousel);
    }
    
    /**
     * TileRecord class combines a point of interest with a display angle.
     * compareTo is used to sort the display to ensure that tiles in the back are
     * drawn first.
     *
     */
    private static class TileRecord implements Comparable<TileRecord> {
        private double fAngle;
        private boolean fSel;
        private PointOfInterest fTile;
        
        TileRecord(double angle, boolean sel, PointOfInterest tile) {
            fAngle = angle;
            fSel = sel;
            fTile = tile;
        }
        double getAngle() { return fAngle; }
        boolean getSelect() { return fSel; }
        PointOfInterest getTile() { return fTile; }
        
        @Override
        public int compareTo(TileRecord o) {
            double f = Math.abs(fAngle);
            double g = Math.abs(o.fAngle);
            // A larger absolute angle sorts first, which gives descending order.
            return (f < g) ? 1 : (f > g) ? -1 : 0;
        }
    }
    
    /**
     * CarouselKey is used to enable the use of CacheMap for textures.
     * Objects of this type are used as keys to support caching.
     *
     */
    private static class CarouselKey {
        private PointOfInterest fPOI;
        private String fDist;
        private boolean fEnabled;
        
        /**
         * Distance and selection are part of the key. A tile whose distance text or highlight
         * changes therefore gets a new texture rather than a stale one.
         */
        public CarouselKey(PointOfInterest poi, String dist, boolean enabled) {
            fPOI = poi;
            fDist = dist;
            fEnabled = enabled;
        }
        
        public PointOfInterest getPOI() { return fPOI; }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // 1231 and 1237 are the hash codes Boolean uses for true and false.
            result = prime * result + ((fEnabled) ? 1231 : 1237);
            result = prime * result + ((fPOI == null) ? 0 : fPOI.hashCode());
            result = prime * result + ((fDist != null) ? fDist.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CarouselKey other = (CarouselKey) obj;
            if (fEnabled != other.fEnabled)
                return false;
            if (fPOI == null) {
                if (other.fPOI != null)
                    return false;
            } else if (!fPOI.equals(other.fPOI))
                return false;
            if (fDist == null) {
                if (other.fDist != null)
                    return false;
            } else if (!fDist.equals(other.fDist))
                return false;
            return true;
        }
    }

    /**
     * CarouselTexture class is used to bind textures into the Cache.
     *
     */
    private class CarouselTexture {
        private int fTexture;
        
        CarouselTexture(int texture) {
            fTexture = texture;
        }
        
        int getTexture() { return fTexture; }
        
        void release(GL10 gl) {
            // This only queues the id; onDrawFrame deletes it on the GL thread.
            synchronized(fTextureDeleteQueue) {
                fTextureDeleteQueue.add(Integer.valueOf(fTexture));
            }
        }
    }

    private class Cache extends CacheMap<CarouselKey,CarouselTexture> {
        private GL10 fGL;
        
        public Cache(int capacity,GL10 gl) {
            super(capacity);
            fGL = gl;
        }
        
        /**
         * The GL is dropped first so that the following clear queues nothing, and pending deletes
         * are forgotten. Ids from before the surface change are never passed to glDeleteTextures.
         */
        public void clearGL() {
            fGL = null;
            synchronized(fTextureDeleteQueue) {
                fTextureDeleteQueue.clear();
            }
        }
        
        public void setGL(GL10 gl) {
            fGL = gl;            
        }
        
        @Override
        protected void removing(CarouselTexture c) {
            // With no GL attached, dropped entries release nothing.
            if (fGL != null) c.release(fGL);
        }
    }

    /**
     * The onDrawFrame method of this class is the one which does all the real work.  It draws the
     * individual tiles, and the full screen background image.  During the first frames after a
     * surface change, it tests the elapsed time after each tile.  If the time period has expired, it 
     * posts a {@link GLSurfaceView#requestRender() requestRender} request and stops drawing
     * this frame.
     * <p>
     * In addition to the real rendering work, the renderer also processes the texture deallocation queue
     * {@link com.jaldavo.android.client.views.CarouselView#fTextureDeleteQueue CarouselView.fTextureDeleteQueue}.
     * This is the mechanism used to deallocate textures.  These have the be deleted on the GL thread,
     * and the CarouselView queues them into an array which this renderer deletes each frame until the queue is
     * empty.
     * <p>
     * The onSurfaceChanged method sets up the GL state and releases the cached textures and the background.
     * <p>
     * The onSurfaceCreated method has nothing to do.
     * 
     *
     */
    private class CarouselRenderer implements GLSurfaceView.Renderer {
        private int fNumber;
        private boolean fFirstDisplay;
        
        
        
        public int[] getConfigSpec() {
            // A depth size of 0 is requested, and overlap is handled by drawing order instead.
            int[] configSpec = {
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_NONE
                };
            return configSpec;
      }


        
        @Override
        public void onDrawFrame(GL10 gl) {
            try {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                
                // Process any texture deletes
                synchronized(fTextureDeleteQueue) {
                if (!fTextureDeleteQueue.isEmpty()) {
                    int len = fTextureDeleteQueue.size();
                    int[] list = new int[len];
                    for (int i=0;i<len;++i) {
                        list[i] = fTextureDeleteQueue.get(i).intValue();
                    }
                    // Textures dropped from the cache are only queued. They are deleted here
                    // because this runs on the GL thread.
                    gl.glDeleteTextures(len,list,0);
                    int err = gl.glGetError();
                    if (err != GL10.GL_NO_ERROR) DebugMgr.log_d("Geodelic","Error code " + err + " returned");
                    fTextureDeleteQueue.clear();
                }
                }

                final int ct = getNumTiles();
                // One 32 degree tab per tile.
                final double maxAngle = TABANGLE*ct;
                final int split = ct/2;
                final ArrayList<TileRecord> gTiles = new ArrayList<TileRecord>();
                
                for (int i=0;i<ct;++i) {
                    int n = i;
                    // Positions above half the count go to the left of the front as negatives.
                    // With 5 tiles, positions 3 and 4 draw at -2 and -1 tabs.
                    if (n > split) n -= ct;
                    double drawAngle = n*TABANGLE-fAngle;
                    // Angles wrap only when the tiles cover a full turn. At 32 degrees each that
                    // needs 12 tiles (11 give 352), which matches the 11 tile threshold in
                    // unscramble and setAngle.
                    if (maxAngle >= 360) {
                        if (drawAngle < -maxAngle/2.0) drawAngle += maxAngle;
                        if (drawAngle > maxAngle/2.0) drawAngle -= maxAngle;
                    }
                    // Tiles more than 170 degrees round are skipped. Their fade in drawTileAtAngle
                    // is already 0 once cos drops below -0.9, about 154 degrees.
                    if (drawAngle < -170 || drawAngle > 170) continue;
                    gTiles.add(new TileRecord(drawAngle,false,getTileAtIndex(i)));
                }
                
                final TileRecord[] gSortList = gTiles.toArray(new TileRecord[gTiles.size()]);
                // compareTo puts the farthest tiles first. Depth testing is off, so draw order
                // alone decides which tile covers which.
                Arrays.sort(gSortList);

                // getNeedSwapBackground clears its flag when read. Because of short-circuiting,
                // swapExperienceBackground only runs when no image load is pending. Deleting the
                // texture makes the next line load it again.
                if (getNeedSwapBackground() || swapExperienceBackground()) {
                    if (fBackgroundTexture != 0) {
                        int[] textures = new int[1];
                        textures[0] = fBackgroundTexture;
                        gl.glDeleteTextures(1, textures, 0);
                        fBackgroundTexture = 0;
                    }
                }
                // initBackground also records the URL it used, so swapExperienceBackground reports
                // no change on the next frame. If no image is available the texture stays 0, and
                // loading is tried again each frame.
                if (fBackgroundTexture == 0) initBackground(gl);
                if (fBackgroundTexture != 0) {
                    // One third maps the ±3 quad to ±1, the full viewport width.
                    final float bscale = 0.33333f;
                    gl.glBindTexture(GL10.GL_TEXTURE_2D,fBackgroundTexture);
                    gl.glPushMatrix();
                    if(is_largeScreen && (GeodelicModel.sharedInstance().getCurExperience() == null))
                    {
                        gl.glTranslatef(0, -0.65f, 1.0f);
                        gl.glScalef(bscale, 0.33645f, 1.0f);
                    }
                    else if (is_largeScreen &&(GeodelicModel.sharedInstance().getCurExperience() != null))
                    {
                        gl.glTranslatef(0, 0.07f, 1.0f);
                        gl.glScalef(bscale, 0.51645005f, 1.0f);
                    }
                    else
                    {
                        gl.glTranslatef(0, -0.07f, 1.0f);
                        gl.glScalef(bscale, 0.33645f, 1.0f);
                    }
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    gl.glPopMatrix();
                }

                // For the first frames after a surface change, every tile texture must be rebuilt.
                // Frame n gets n*250 ms. Once over budget it requests another frame and returns,
                // and the textures made so far stay cached for the next pass. After the fifth
                // frame the budget is dropped. Back tiles are drawn first, so a frame cut short is
                // missing the front tiles.
                long stopTime = 0;
                synchronized(fCache) {
                    if (fFirstDisplay) {
                        fNumber++;
                        stopTime = System.currentTimeMillis()+(fNumber*250);
                        if (fNumber > 4) fFirstDisplay = false;
                        for (TileRecord t: gSortList) {
                            drawTileAtAngle(gl,t.getTile(),t.getAngle(),t.getTile().getDistance(),t.getSelect());
                            if (stopTime < System.currentTimeMillis()) {
                                requestRender();
                                return;
                            }
                        }
                        fFirstDisplay = false;
                    }
                    else {
                        for (TileRecord t: gSortList) {
                            drawTileAtAngle(gl,t.getTile(),t.getAngle(),t.getTile().getDistance(),t.getSelect());
                        }
                    }
                }
            }
            catch (OutOfMemoryError err) {
                // Ignore the error
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            final float aspect = (float)width/(float)height;
 
            gl.glViewport(0, 0, width, height);
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glClearColor(.85f,.90f,1.0f,1.0f);
            // Every draw uses this one quad of ±3 units; glTranslatef and glScalef place each tile
            // and the background.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gCubeVerticesBuffer);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            
            gl.glTexCoordPointer(2, GL10.GL_SHORT, 0, gCubeTexturesBuffer);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            
            gl.glEnable(GL10.GL_TEXTURE_2D);
            
            gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_BLEND);
            
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // Scaling y by width/height makes a unit cover the same number of pixels on both axes.
            // On 320x480 the aspect is 0.667, and y = 1 reaches 160 px above centre, the same as x
            // = 1.
            gl.glScalef(1.0f,aspect,1.0f);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            fFirstDisplay = true;
            fNumber = 0;
            resetBitmapMemory();
            if (fCache != null) {
                synchronized(fCache) {
                    // The order matters: clearGL, then clear, then setGL. This way the evicted
                    // textures are not queued for deletion against the new surface.
                    fCache.clearGL();
                    fCache.clear();
                    fCache.setGL(gl);
                }
            } else {
                // The cache is created with capacity 24 on the first surface and reused after
                // that.
                fCache = new Cache(24,gl);
            }
            if (fBackgroundTexture != 0) {
                int[] textures = {fBackgroundTexture};
                gl.glDeleteTextures(1, textures, 0);
                fBackgroundTexture = 0;
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

    }



    // Private data associated with this view
    //
    //
    static private final double TABANGLE = 32.0;
    static private final double FRONTBUMP = 1.31;
    static private final double FRONTANGLE = 20.0;
    static private final double ZDEPTH = 2.1;
    /**
     * Fling settle time in ms; the zoom lasts 4/10 of it.
     */
    static private final long PAGESTOPTIME = 1000;
    /**
     * Degrees of rotation per pixel dragged.
     */
    static private final float PAGESPEED = 0.50f;
    
    private DataSource fDataSource;

    private ArrayList<Integer> fTextureDeleteQueue = new ArrayList<Integer>();
    
    
    private int fBackgroundTexture;
    private String fBackgroundURL;
    private boolean fNeedSwap;
    
    // Internal buffers for pixel data
    private Bitmap fInternalBitmap;
    private IntBuffer fInternalIntBuffer;
    
    // System Data for the Carousel.
    private Experience fExperience;
    private Cache fCache;
    private UITimer.Task fTimer;
    private double fAngle;
    private double fSpeed;
    private long fTime;
    private long fStartTime;
    private double fStartAngle;

    // Tracking variables for non-UI touch processing.
    private boolean fZoomFlag;
    private double fZoom;
    private boolean fIsDragging;
    private float fStartXPos;
    private float fLastXPos;
    private long fLastTime;
    private boolean fTapFlag;
    private double fRoll;
    
    /*
     * Four vertices used for the corners of the carousel tile, 3 coordinates each.
     */
    private float gCubeVertices[] = {
            -3.0f, -3.0f, 0.0f,
            3.0f,  -3.0f, 0.0f,
            -3.0f, 3.0f, 0.0f,
            3.0f, 3.0f, 0.0f,
        };
    
    /**
     * v is 1 at the bottom vertices and 0 at the top, so the first bitmap row is drawn at the top.
     */
    private short gCubeTextures[] = {
            0,1,
            1,1,
            0,0,
            1,0,
        };
    
    private FloatBuffer gCubeVerticesBuffer = FloatBuffer.wrap(gCubeVertices);
    private ShortBuffer gCubeTexturesBuffer = ShortBuffer.wrap(gCubeTextures);

    /**
     * Constructor, called from the layout creation code.
     * @param context The view context.
     * @param attrs Attributes from the layout XML.
     */
    public CarouselView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initialize();
    }

    /**
     * Constructor, called from other Java code.
     * @param context The view context.
     */
    public CarouselView(Context context) {
        super(context);
        initialize();
    }
    
    /**
     * initialize the instance
     */
    private void initialize() {
        // Shared initializer.
        setRenderer(new CarouselRenderer());
        // Render only when requested.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        fAngle = 0;
        fZoom = 0;
        fZoomFlag = false;
        fRoll = ROLLDOWN; // Default sits low.
        // Screens 800 px or more tall use the large background, its texture offset and the wider
        // touch band.
        is_largeScreen = (GeodelicSettings.HEIGHT_PIXELS >= 800) ? true : false;

    }
    
    /**
     * Get the number of tiles we will display.  This obviously needs the data source.
     * More than 11 tiles are scrambled so that the carousel wraps around.
     * @return Number of actual tiles used for display.
     */
    private int getNumTiles() {
        return (fDataSource != null) ? fDataSource.getNumPOIs() : 0;
    }
    
    /**
     * Get the Point of Interest at the supplied index.  This obviously needs the data source.
     * @param i Tile index
     * @return Point of interest object.
     */
    private PointOfInterest getTileAtIndex(int i) {
        return (fDataSource != null) ? fDataSource.getPOI(unscramble(i)) : null;
    }
    
    /**
     * Unscramble a page index, typically done before sending it to the data source.
     * @param i Index to unscramble
     * @return Unscrambled index for the data source.
     */
    private int unscramble(int i) {
        final int num = getNumTiles();
        if (num > 11) {
            // Past 11 tiles, data indexes alternate around the front: even ones run rightward from
            // position 0 and odd ones fill in from the far end. With 12 tiles, positions 0..5 show
            // data 0,2,4,6,8,10 and positions 11..6 show 1,3,5,7,9,11, so data 1 sits just left of
            // the front.
            i = (i*2 < num) ? i*2 : ((num-i-1)*2+1);
        }
        return(i);
    }

    /**
     * Re-scramble a data source index, typically done when receiving from the data source
     * @param i Index to scramble.
     * @return Scrambled index for internal use.
     */
    private int rescramble(int i) {
        final int num = getNumTiles();
        if (num > 11) {
            // Inverse of unscramble. With 12 tiles, data 11 is odd and gives 12-1-5 = 6, and
            // unscramble(6) gives (12-6-1)*2+1 = 11.
            i = ((i&1) != 0) ? (num-1-i/2) : i/2;
        }
        return(i);
    }

    /**
     * User interaction has ended, and the front tile is now animating.
     * @param pageNum The page at the front of the carousel.
     */
    private void fireStartZoomOnPage(final int pageNum) {
        if (fDataSource != null) {
            fDataSource.carouselStartZoomOnPage(this,unscramble(pageNum));
        }
    }

    /**
     * The carousel has stopped zooming, and the animation has also stopped.
     * @param pageNum The page at the front of the carousel.
     */
    private void fireEndZoomOnPage(final int pageNum) {
        if (fDataSource != null) {
            fDataSource.carouselEndZoomOnPage(this,unscramble(pageNum));
        }
    }

    /**
     * The carousel rotation animation has stopped.
     * @param pageNum The page at the front of the carousel.
     */
    private void fireDidSelect(final int pageNum) {
        if (fDataSource != null) {
            fDataSource.carouselDidSelect(this,unscramble(pageNum));
        }
    }

    /**
     * A touch on the carousel has begun.
     */
    private void fireDidChange() {
        if (fDataSource != null) {
            fDataSource.carouselDidChange(this);
        }
    }

    /**
     * Convert a {@link android.graphics.Bitmap Bitmap} to a GL object.  The bitmap is drawn
     * into an internal render canvas, which is recycled after upload.
     * @param gl The GL10 object associated with the GL surface view thread.
     * @param bm The bitmap to convert
     * @param cx Left x coordinate for the image on the internal render canvas
     * @param cy Top y coordinate for the image on the internal render canvas
     * @param cw Width for the image on the internal render canvas
     * @param ch Height for the image on the internal render canvas
     * @return Integer id corresponding to an Android textID
     */
    private int bitmapToTexture(GL10 gl,Bitmap bm,int cx,int cy,int cw,int ch) {
         Bitmap bmap = Bitmap.createBitmap(LTEXTURE, LTEXTURE, Bitmap.Config.ARGB_8888);
         Canvas c = new Canvas(bmap);
         
         // The canvas is scaled so the cw by ch region fills the 512 square. On large screens, cy
         // = -340 and ch = 514 place rows 340 to 854 of the image into the texture. On small
         // screens the top 421 rows of a 320 wide image are used.
         final float xratio = (float)LTEXTURE/(float)cw;
         final float yratio = (float)LTEXTURE/(float)ch;
         c.scale(xratio, yratio);
         c.drawColor(0);
         c.drawBitmap(bm, cx, cy, new Paint());

         IntBuffer pixels = IntBuffer.allocate(LTEXTURE*LTEXTURE);
         bmap.copyPixelsToBuffer(pixels);
         bmap.recycle();

         int textures[] = new int[1];
         gl.glGenTextures(1, textures, 0);
         final int textureID = textures[0];
         gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

         gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,LTEXTURE, LTEXTURE, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
         // With the default mipmap minification filter, a texture that has only level 0 is
         // incomplete and is not applied. LINEAR avoids that.
         gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

         return textureID;
    }

    /**
     * Initialize the background image after the surface has been recreated.
     * Note that the image is freed
     * in {@link com.jaldavo.android.client.views.CarouselView.CarouselRenderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int) onSurfaceChanged} which will cause
     * it to be reloaded here.
     * @param gl GL10 instance for this surface.
     */
    private void initBackground(GL10 gl) {
        Bitmap bmap = null;
        String bkgndResName = null;
        String url = getExperienceUrl();
        // When imageFromURL returns null, the brand fallback is used. imageQueueLoad later matches
        // fBackgroundURL and swaps the image in.
        if (url != null) bmap = ImageQueue.sharedQueue().imageFromURL(url);
        if (bmap == null)
        {
            switch (GeodelicSettings.sharedInstance().getBrandID()) {
                case GeodelicSettings.I_TOUR_SEOUL:
                    if (is_largeScreen)
                        bkgndResName = "itourseoul_480x854.png";
                    else
                        bkgndResName = "itourseoul_320x480.png";
                    break;

                default: break;
            }
            
            DebugMgr.log_v("Geodelic",String.format("Carousel background: %s, %s", bkgndResName, (is_largeScreen) ? "true" : "false"));
            
            if (bkgndResName != null) {
                try {
                    InputStream is = CarouselView.class.getResourceAsStream(bkgndResName);
                    bmap = BitmapFactory.decodeStream(is);
                    if (is != null) is.close();
                }
                catch (IOException e) { }
                catch (OutOfMemoryError err) { }
            }
            
            
        }

        if (bmap != null) {
            // Large screens draw the image 340 px up, so the texture shows its lower rows.
            int shifter = 340;
            if (is_largeScreen) fBackgroundTexture = bitmapToTexture(gl,bmap,0,-shifter,480,514);
            else fBackgroundTexture = bitmapToTexture(gl,bmap,0,0,320,421);
            if (bmap != null) bmap.recycle();
        }
    }
    
    /**
     * Draw a tile.  All interesting work here is done by {@link com.jaldavo.android.client.Map.DrawingSupport}.
     * @param c Canvas on which to draw the image (usually part of a bitmap)
     * @param tile Point of interest to draw
     * @param sel Indicate the selection state of the tile.
     */
    private void drawTileInternal(Canvas c,PointOfInterest tile,boolean sel) {
        // The 16 unit margin must match the canvas scale in getTileImage.
        RectF area = new RectF(0,0,DrawingSupport.TILEXSIZE+16,DrawingSupport.TILEYSIZE+16);
        DrawingSupport.drawPOI(c,area,sel,tile);
    }
    
    /**
     * Recycle the internal memory to reduce the memory footprint.  Used when the surface size changes
     */
    private void resetBitmapMemory() {
        if (fInternalBitmap != null) fInternalBitmap.recycle();
        fInternalBitmap = null;
        fInternalIntBuffer = null;        
    }
    
    /**
     * Allocate the internal bitmap and pixel buffer on first use.
     */
    private void allocBitmapMemory() {
        // This is allocated lazily. resetBitmapMemory frees it on every surface change, and the
        // next new tile allocates it again.
        if (fInternalBitmap == null) {
            try {
                fInternalBitmap = Bitmap.createBitmap(TEXTUREWIDTH,TEXTUREHEIGHT,Bitmap.Config.ARGB_8888);
                fInternalIntBuffer = IntBuffer.allocate(TEXTUREWIDTH*TEXTUREHEIGHT);
            }
            catch (Exception err) {
                DebugMgr.log_d("Geodelic","Error : " + err.toString());
            }
        }       
    }
    
    /**
     * Get the internal texture for the Point of interest being displayed.  All GL operations
     * must be on the GL thread.
     * 
     * <b>Note</b> : This has to be synchronized on the cache.
     * 
     * @param gl This is necessary for GL texture methods.
     * @param tile The point of interest being displayed.
     * @param dist Distance string
     * @param sel This is used for highlight the tile
     * @return The Texture to be drawn.
     */
    private CarouselTexture getTileImage(GL10 gl,PointOfInterest tile,String dist,boolean sel) {
        synchronized(fCache) {
            CarouselKey key = new CarouselKey(tile,dist,sel);
            CarouselTexture image = fCache.get(key);
            if (image == null) {
                allocBitmapMemory();
                Canvas c = new Canvas(fInternalBitmap);
                // The tile plus its 16 unit margin is stretched onto the 256 square.
                // drawTileAtAngle restores the tile's proportions with its aspect factor.
                float xratio = (float)TEXTUREWIDTH/(float)(DrawingSupport.TILEXSIZE+16);
                float yratio = (float)TEXTUREHEIGHT/(float)(DrawingSupport.TILEYSIZE+16);
                c.scale(xratio, yratio);
                c.drawColor(0);
                drawTileInternal(c,tile,sel);
                ((Buffer) fInternalIntBuffer).clear();
                // copyPixelsToBuffer writes from the buffer's position, which is why the reused
                // buffer is rewound just above. The cast to Buffer keeps that call bound to
                // Buffer.clear() when built against newer JDKs, where IntBuffer overrides it.
                fInternalBitmap.copyPixelsToBuffer(fInternalIntBuffer);
                
                int textures[] = new int[1];
                gl.glGenTextures(1, textures, 0);
                final int textureID = textures[0];
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
             
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                                TEXTUREWIDTH, TEXTUREHEIGHT, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, fInternalIntBuffer);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                image = new CarouselTexture(textureID);
                fCache.put(key,image);
            }

            return image;
        }
        
    }
    
    /**
     * Draw at a specified angle. Called inside surface view, so we can't have error traps here.
     * 
     * <b>Note</b> - The semantics of the glDrawArrays are different.  The top is now +1,
     * the bottom -1
     * @param gl GL10 object for this surface
     * @param tile Point of interest containing the tile we need to draw
     * @param drawAngle Angle at which the tile should be drawn
     * @param dist Distance string
     * @param sel Tile is potentially selected.
     */
    private void drawTileAtAngle(GL10 gl,
                                 PointOfInterest tile,
                                 double drawAngle,
                                 String dist,
                                 boolean sel)
    {
        // Height over width of a tile. It is applied to the y scale so the square texture shows in
        // the tile's proportions.
        final double aspect = (double)DrawingSupport.TILEYSIZE/(double)DrawingSupport.TILEXSIZE;
        final double s = Math.sin(Math.PI*drawAngle/180.0);
        final double c = Math.cos(Math.PI*drawAngle/180.0);
        
        // Tiles sit on a circle: x = sin/1.5 gives ±0.667 at the sides. y climbs with fRoll as
        // tiles move back, from 0.05 at the front to 0.05 + fRoll/2 at 90 degrees. z runs from 1.0
        // at the front to 2.1 at the back.
        final double x = s/1.5;
        double y = 0.05 + (fRoll*(1.0-c)/2.0);
        final double z = 1.0+1.1*(1.0-c)/2.0;
        // Brightness is full while cos is above -0.7 (about 134 degrees) and falls to 0 at cos
        // -0.9.
        float fade = (float)(5.0*(0.9+c));
        if (fade > 1.0f) fade = 1.0f;
        if (fade < 0.0f) fade = 0.0f;
        // Size falls with depth, from 1.2 at the front to about 0.57 at the back.
        double frontZoom = 1.2/z;
        
        // Expand the tile if the front is centered.  Zoom makes it bigger.
        //
        final double a = Math.abs(drawAngle);
        if (a < FRONTANGLE) {
            // Within 20 degrees of the front, the tile is enlarged up to 1.31 times at 0 degrees,
            // falling linearly to 1 at 20 degrees. Full zoom multiplies it by a further 2.3 and
            // lowers it by 0.3.
            frontZoom = frontZoom*(1.0+1.3*fZoom)*(1+((FRONTBUMP-1)*(1.0-a/FRONTANGLE)));
            y -= fZoom*0.3;
        }
        
        // Bend to the left or right
        //
        double delta = drawAngle/FRONTANGLE;
        // Tiles are shifted outward by up to 0.12, reaching the full shift at 20 degrees either
        // side.
        if (delta < -1) delta = -1;
        if (delta > 1) delta = 1;
        double corr = 0.12;
        double final_x = x + (delta * corr);
        final CarouselTexture t = getTileImage(gl,tile,dist,sel);


        // Note that instead of coloring the background with a value, the alpha in the
        // color can also be combined with the texture's alpha through multiplication
        // to trip and/or highlight a tile.
        gl.glColor4f(fade, fade, fade,fade);
        // The colour set above multiplies the texel under texture modulation. The same fade in
        // alpha makes the tile blend out.
        if(t != null) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D,t.getTexture());
            gl.glPushMatrix();
            gl.glTranslatef((float)final_x,(float)y,1.0f);
            // Dividing by 9 maps the ±3 quad to ±frontZoom/3, so a front tile at rest spans about
            // ±0.52 in x.
            gl.glScalef((float)(frontZoom/9),(float)(aspect*frontZoom/9),1.0f);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glPopMatrix();
        }
    }
    
    /**
     * Set the data source for this carousel.  A redraw is also requested.
     * @param dataSource
     */
    public void setDataSource(DataSource dataSource) {
        fDataSource = dataSource;
        requestRender();
    }
    
    /**
     * Set the value of the internal angle and update the screen.
     * Up to 11 tiles the angle is clamped to the tile range; with more tiles
     * it wraps around the full carousel.
     * @param a Angle in degrees.
     */
    void setAngle(double a) {
        int ct = getNumTiles();
        fAngle = a;
        if (ct <= 1) fAngle = 0.0;
        else if (ct <= 11) {
            // Up to 11 tiles, the angle is clamped to the drawn positions. 5 tiles give -64..64; 4
            // tiles give -32..64, because the extra position is on the positive side.
            final int min = (ct-1)/2;
            final int max = ct-1-min;
            if (fAngle < -min*TABANGLE) fAngle = -min*TABANGLE;
            if (fAngle > max*TABANGLE) fAngle = max*TABANGLE;
        }
        else {
            // The angle wraps into [0, ct*32). IEEEremainder returns a value within half the
            // period either side of zero, so with 12 tiles -40 becomes 344.
            fAngle = Math.IEEEremainder(a,ct*TABANGLE);
            if (fAngle < 0) fAngle += ct*TABANGLE;
        }
        requestRender();
    }

    /**
     * Set the value of the internal zoom and update the screen.
     * This initializes a value used by the animator to animate the front tile
     * and the surrounding background.  The value supplied is a "0-1" setting,
     * 0 for no zoom, 1 for full zoom.
     * @param z The current animator state
     */
    void setZoom(double z) {
        fZoom = z;
        if (fZoom < 0) fZoom = 0;
        if (fZoom > 1) fZoom = 1;
        requestRender();
    }

    /**
     * Reset the tiles to their resting state.
     */
    public void resetTiles() {
        fZoom = 0;
        fZoomFlag = false;
        if (fAngle != 0) {
            final double max = getNumTiles()*TABANGLE;
            double s = fAngle;
            // On a wrapping carousel this takes the short way round. With 12 tiles, 350 of 384
            // becomes -34, so the animation moves forward to 384, which setAngle wraps to 0.
            if (s > max/2 && max >= 360) s -= max;
            // This speed makes the projected stop in startAnimationWithSpeed exactly 0, since
            // fAngle + s*500/2000 = fAngle - fAngle.
            s = (-s*2)/PAGESPEED;
            startAnimationWithSpeed(s,500,false);
        }
        requestRender();
    }

    /**
     * Flush the tile cache, which forces tile textures to be redrawn.
     * Note - the cache is locked while this is done.
     */
    public void resetTilesAndCache() {
        if (fCache != null) {
            synchronized(fCache) {
                fCache.clear();
            }
        }
        requestRender();
    }

    @Override
    public void imageQueueLoad(ImageQueue queue, String url) {
        // Swap the background or drop cached tiles that use the loaded image.
        if (url.equalsIgnoreCase(fBackgroundURL)) {
            // The image that finished loading is the background, so it is flagged and the next
            // frame replaces the texture.
            setNeedBackgroundSwap();
            requestRender();
        }
        else if (fCache != null) {
            boolean redraw = false;
            synchronized(fCache) {
                Set<CarouselKey> klist = fCache.getKeys();
                // The keys are copied first because entries are removed while iterating.
                ArrayList<CarouselKey> keys = new ArrayList<CarouselKey>(klist);
                for (CarouselKey k:keys) {
                    // A POI with a v2 image is matched on that alone; its icon is only checked
                    // when there is no image.
                    if (k.getPOI().getV2image() != null) {
                        if (url.compareTo(k.getPOI().getV2image())==0) {
                            // While a GL is attached, removal queues the texture for deletion, and
                            // the tile is rebuilt from the new image on the next frame.
                            fCache.remove(k);
                            redraw = true;
                        }
                    } else if (k.getPOI().getV2icon() != null) {
                        if (url.compareTo(k.getPOI().getV2icon())==0) {
                            fCache.remove(k);
                            redraw = true;
                        }
                    }
                }
            }
            if (redraw) requestRender();
        }        
    }
    
    /**
     * Indicate at the experience background needs to be swapped out.
     * This is used to release the existing background when a new image comes in.
     */
    synchronized private void setNeedBackgroundSwap() {
        fNeedSwap = true;
    }
    
    /**
     * Get the state of the swap indicator.  Clear it because it's used up.
     * @return true if the background textures need to be swapped.
     */
    synchronized private boolean getNeedSwapBackground() {
        // The read consumes the flag, so each swap request triggers one reload.
        boolean tmp = fNeedSwap;
        fNeedSwap = false;
        return tmp;
    }
    
    /**
     * Check the background, see if it needs to be swapped out.  It's called from
     * the render routine.  It compares the experience we're using with the
     * background URL in use.
     * 
     * @return True if the background needs replaced.
     */
    synchronized private boolean swapExperienceBackground() {
        if (fExperience == null) {
            // With no experience, a swap is needed only while a URL background is still shown.
            return ((fBackgroundURL == null) ? false : true);
        }
        else return !fExperience.getBackgroundURL().equalsIgnoreCase(fBackgroundURL);
    }
    
    /**
     * Get the current experience background URL.  This must be synchronized
     * since it's used outside the GL thread.
     * @return The URL for the current background image, may be null.
     */
    synchronized private String getExperienceUrl() {
        if (fExperience == null) {
            fBackgroundURL = null;
        }
        else {
            // This records the URL being loaded, which swapExperienceBackground compares against.
            fBackgroundURL = fExperience.getBackgroundURL();
        }
        return fBackgroundURL;
    }
    
    /**
     * Set the current experience.  This must be synchronized.
     * @param e The experience to set, null for none.
     */
    synchronized public void setExperience(Experience e) {
        fExperience = e;
    }
    
    
    /**
     * Get the current front page, the page nearest the front of the carousel.
     * @return Page at carousel front.
     */
    public int frontPage()
    {
        double near = 0;
        int nval = 0;
        final int ct = getNumTiles();
        final double maxAngle = TABANGLE*ct;
        for (int i=0;i<ct;++i) {
            double drawAngle = i*TABANGLE - fAngle;
            if (drawAngle < -maxAngle/2.0) drawAngle += maxAngle;
            if (drawAngle > maxAngle/2.0) drawAngle -= maxAngle;
            drawAngle = Math.abs(drawAngle);
            // Ties keep the lower index. The result is a drawing position; the fire methods
            // unscramble it before the data source sees it.
            if (i==0 || near > drawAngle) {
                nval = i;
                near = drawAngle;
            }
        }
        return nval;
    }
    
    
    /**
     * Set the new front page by moving the carousel to its angle.
     * @param page The page to use for the front.
     */
    public void setFrontPage(int page) {
        final int ct = getNumTiles();
        // This uses the same position mapping as onDrawFrame, so with 5 tiles page 4 goes to -32
        // degrees.
        page = rescramble(page);
        final int split = ct/2;
        double drawAngle = page;
        if (page > split) drawAngle -= ct;
        drawAngle *= TABANGLE;
        setAngle(drawAngle);
    }

    /**
     * Update the zoom animation using the elapsed time and full animation time.
     */
    void updateZoom() {
        long elapsed = System.currentTimeMillis()-fStartTime;
        if (elapsed > fTime) elapsed = fTime;
        // Zoom grows linearly from 0 to 1 over fTime.
        setZoom((double)elapsed/(double)fTime);
    }
    
    /**
     * Update the tile rotation animation.  Optionally "snap" it into place
     * if we have finished the animation.
     */
    void updateAnimationAngle() {
        long elapsed = System.currentTimeMillis()-fStartTime;
        if (elapsed > fTime) elapsed = fTime;
        final double esec = elapsed/1000.0;
        final double tsec = fTime/1000.0;
        // Speed decays linearly to zero at tsec, so the angle eases out: a = start + v*(t -
        // t*t/(2T)), and at t = T the travel is v*T/2.
        double a = fStartAngle+fSpeed*(esec-esec*esec/(2.0*tsec));
        if (elapsed > fTime) a = TABANGLE*Math.floor(0.5+a/TABANGLE);
        setAngle(a);
    }
    
    /**
     * Stop the animation, optionally including tile rotation and zoom.
     */
    void stopAnimation() {
        if (fTimer != null) {
            if (fZoomFlag) {
                fireEndZoomOnPage(frontPage());
                fZoomFlag = false;
                fZoom = 0;
            }
            else {
                // The final angle is applied before the front page is reported.
                updateAnimationAngle();
                fireDidSelect(frontPage());
            }
            fTimer.cancel();
            fTimer = null;
        }
    }
    
    /**
     * Animate the carousel using the timer.  The state must be set BEFORE calling this
     * method for the first time.
     */
    void driveAnimation() {
        long elapsed = System.currentTimeMillis()-fStartTime;
        // Past fTime, stopAnimation does the last update and reports the result.
        if (elapsed >= fTime) {
            stopAnimation();
        }
        else if (fZoomFlag) {
            updateZoom();
        }
        else {
            updateAnimationAngle();
        }
    }

    /**
     * Start the animation using a speed in degrees/sec and total time.
     * Squish the speed if needed.  Note that the end should be a degree value which is a multiple of
     * TABANGLE.  This guarantees nice settling.
     * @param s Speed in degrees per second.
     * @param t Duration in milliseconds
     * @param limitSpeed true to clamp the speed (touch flings), false for resets
     */
    void startAnimationWithSpeed(double s,long t,boolean limitSpeed) {
        fTime = t;
        fSpeed = s;
        fStartAngle = fAngle;
        fStartTime = System.currentTimeMillis();
        // resetTiles also calls this, with limitSpeed false.
        fZoomFlag = false;
        
        // Squish the speed down to a reasonable value if requested.
        if (limitSpeed) {
            // Touch flings are capped at 300 degrees per second before the target tab is chosen.
            if (fSpeed > 300.0) fSpeed = 300.0;
            if (fSpeed < -300.0) fSpeed = -300.0;
        }
        
        // Compute the nearest angle from our current position
        double nearest = TABANGLE*Math.floor(0.5+(fAngle+fSpeed*fTime/2000.0)/TABANGLE);
        // The speed is recomputed so the eased curve in updateAnimationAngle ends exactly on the
        // tab. That curve covers speed*T/2 in total, so speed = 2*distance/T. From 10 degrees at
        // 100 deg/s over 500 ms the projected stop is 35 and the nearest tab is 32, so the speed
        // becomes 2000*22/500 = 88.
        fSpeed = 2000.0*(nearest-fAngle)/fTime;
        
        // The timer ticks every 50 ms, and driveAnimation stops it once fTime has passed.
        fTimer = UITimer.sharedInstance().startRepeating(50,new Runnable() {
            @Override
            public void run() {
                driveAnimation();
            }
        });
        
    }
    
    /**
     * Start the animation to zoom the tile at the front.  The time here is fixed.
     */
    void startZoomAnimation() {
        fStartTime = System.currentTimeMillis();
        fZoomFlag = true;
        fTime = PAGESTOPTIME*4/10;
        // The angle snaps to the nearest tab so the zooming tile is exactly at the front. fTime
        // here is 400 ms.
        fAngle = Math.floor(0.5+fAngle/TABANGLE)*TABANGLE;

        setZoom(0.0);
        fTimer = UITimer.sharedInstance().startRepeating(50,new Runnable() {
            @Override
            public void run() {
                driveAnimation();
            }
        });
        
    }
    
    /**
     * Set the roll parameter, which controls the vertical offset of the side tiles.
     * @param value Set the front tile roll value.
     */
    public void setRoll(double value) {
        fRoll = value;
        requestRender();        
    }
    
    /**
     * Center the carousel without disrupting animations which might be running.
     */
    public void centerAndRefresh() {
        fZoom = 0;
        fZoomFlag = false;
        fAngle = Math.floor(0.5+fAngle/TABANGLE)*TABANGLE;
        requestRender();
    }
    
    /**
     * Recenter the carousel using state variables.
     * This forces the front image to the center.
     */
    public void recenterCarousel() {
        fZoom = 0;
        fAngle = 0;
        fZoomFlag = false;
        requestRender();
    }

    public void clearAllTextures() {
    }

    /**
     * We got a pause.  Stop receiving image load callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Image load callbacks are only taken while the view is resumed; onResume adds the
        // callback again.
        ImageQueue.sharedQueue().removeCallback(this);
    }
    
    /**
     * We're resuming again.  Try to reconnect.
     */
    @Override
    public void onResume() {
        super.onResume();
        ImageQueue.sharedQueue().addCallback(this);
    }
    
    void touchBegan(float x,float y) {
        fIsDragging = false;
        fireDidChange();
        
        // Only touches within the tile band start a drag.
        if (is_largeScreen) {
            // These are the pixel bands of the tile row for each screen size. Touches outside them
            // still report carouselDidChange but start no drag.
            if (y < 80 || y > 430) return;
        } else {
            if (y < 60 || y > 260) return;
        }

        // Ignore the touches if we're in the process of zooming in.
        if (fZoomFlag) return;
        
        final int ct = getNumTiles();
        if (ct != 0) {
            fIsDragging = true;
            // Grabbing a moving carousel stops it, which reports the tile at the front at that
            // moment.
            if (fTimer != null) stopAnimation();
            fStartAngle = fAngle;
            fStartXPos = x;
            fLastXPos = x;
            fLastTime = System.currentTimeMillis();
            // This stays set until the finger moves 10 px, so a touch that does not move becomes a
            // tap that zooms the front tile.
            fTapFlag = true;
        }
    }
    
    void touchEnd(float x,float y) {
        if (fIsDragging) {
            final float delta = PAGESPEED*(fStartXPos-x);
            setAngle(fStartAngle+delta);
            if (fTapFlag) {
                // startZoomAnimation snaps the angle before the front page is reported.
                startZoomAnimation();
                fireStartZoomOnPage(frontPage());
            }
            else {
                long runTime = PAGESTOPTIME;
                final long curTime = System.currentTimeMillis();
                final long deltaTime = curTime-fLastTime;
                double runSpeed = PAGESPEED*(fLastXPos-x)/(deltaTime/1000.0);
                if (deltaTime > 0.300 || Math.abs(runSpeed) < 20) {
                    runTime = PAGESTOPTIME/2;
                }
                // A release in the same millisecond as the last sample divides by zero. The speed
                // then falls back to 0, and the carousel settles on the nearest tab.
                if (Double.isNaN(runSpeed) || Double.isInfinite(runSpeed)) runSpeed = 0;
                startAnimationWithSpeed(runSpeed,runTime,true);
            }
        }
    }
    
    void touchMoved(float x,float y) {
        if (fIsDragging) {
            if (fTapFlag) {
                // Movements under 10 px keep the touch a tap and do not turn the carousel.
                if(Math.abs(x-fStartXPos) < 10) return;
                else fTapFlag = false;
            }
            // Half a degree per pixel; moving the finger left increases the angle.
            final float delta = PAGESPEED*(fStartXPos-x);
            setAngle(fStartAngle+delta);
            long ct = System.currentTimeMillis();
            // The position is sampled at most every 200 ms, and touchEnd measures the fling speed
            // from this sample.
            if(ct-fLastTime > 200) {
                fLastXPos = x;
                fLastTime = ct;
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchBegan(event.getX(),event.getY());
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchMoved(event.getX(),event.getY());
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchEnd(event.getX(),event.getY());
        }
        // Consuming ACTION_DOWN is what makes the view receive the following move and up events.
        return true;
    }
}
