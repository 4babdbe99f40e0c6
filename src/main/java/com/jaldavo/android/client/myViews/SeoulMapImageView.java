/*
 * Shows a down-sampled map bitmap from the app's assets in a matrix-scaled ImageView that the user
 * can drag and pinch-zoom, and turns single taps on fixed marker rectangles into a floating tip
 * bar that opens an area list. Touch events flow through onTouch, which rebuilds matrix from the
 * matrix saved at gesture start, clamps it in matrixTurning, then hands the event to a
 * GestureDetector whose single-tap handler calls setAbsoluteLocation once per marker.
 * matrixTurning leaves the current matrix values in the shared value array, which
 * setAbsoluteLocation reads to map a screen tap back to bitmap pixels. setTipBarView must be
 * called before the first touch, because onTouch and the tap handler use the tip bar and activity
 * it stores. Picking a marker writes the selection into static GlovalValue fields, and clicking
 * the bar reads them to build the intent started inside the parent OurGroupActivity.
 */
package com.jaldavo.android.client.myViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Area_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Area_List_Activity;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;

import java.io.IOException;
import java.io.InputStream;

public class SeoulMapImageView extends ImageView implements View.OnTouchListener{
	/**
	 * Marker hit-box size in bitmap pixels, measured from a marker's top-left corner after it has
	 * been divided by img_div.
	 */
	private static int ICON_WIDTH = 46;
	private static int ICON_HEIGHT = 82;
	
	
	/**
	 * Serves both as the decode sample size and as the divisor for the full-size marker
	 * coordinates in onSingleTapUp, so the two must stay equal for taps to line up with the drawn
	 * markers.
	 */
	private int img_div = 2;
	private final int IMG_WIDTH = 1875;
	private final int IMG_HEIGHT = 1575;
	iTourSeoulApplication application= null;
	Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken at ACTION_DOWN or at the start of a pinch; each move rebuilds matrix
	 * from it, so offsets and scales are measured from the gesture start rather than accumulated.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Last matrix accepted by matrixTurning, used to undo a step that would zoom past 4x.
	 */
	Matrix savedMatrix2 = new Matrix();
	// 초기 상태
	private static final int NONE = 0;
	// 드래그
	private static final int DRAG = 1;
	// 줌
	private static final int ZOOM = 2;
	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;
	int mode = NONE;
	// 터치가 될 스타팅포지션
	PointF start = new PointF();
	// 터치 중앙값(미드 포인트)
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; the current spacing divided by this gives the zoom
	 * factor.
	 */
	float oldDist = 1f;
	private boolean isInit = false;
	private boolean isDraw = false;
	boolean flag = false;
	
	boolean zoomFlag = false;
	private Bitmap map_bitmap;
	/**
	 * Nine matrix values from the most recent matrixTurning call; it stays null until the first
	 * touch, which always comes before any tap reaches setAbsoluteLocation.
	 */
	float[] value;
    // 탭, 스크롤 등의 이벤트를 받기
    GestureDetector mGestureDetector;
	private TextView tipMessage;
	private View tipBarView;
	private int tipBarViewWidth;
	private int tipBarViewHeight;
	private Activity activity;
	
	/**
	 * Loads and shows the map before the view is laid out; the fit to the view happens later in
	 * onDraw, once the view has a size.
	 */
	public SeoulMapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		application = iTourSeoulApplication.sharedApplication();
		makeMap();
		init();
		mGestureDetector = new GestureDetector(new FlingGestureDetector());
	}
	
	/**
	 * Stores the activity used for strings and for finding the parent group, and the tip bar with
	 * its tipMessage child, and starts the bar hidden.
	 */
	public void setTipBarView(Activity activity, View tipBarView){
		this.tipBarView = tipBarView;
		this.activity = activity;
		tipMessage = (TextView)tipBarView.findViewById(R.id.tipMessage);
		tipBarView.setVisibility(View.GONE);
	}
	
	public Bitmap getResult(){
		if(map_bitmap!=null) return map_bitmap;
		else return null;
	}
	
	/**
	 * Reads img/map_seoul.png through the application's memory image cache under the key map_seoul
	 * and displays it; on an IOException map_bitmap stays null, and the fitting and clamping code
	 * then leaves the matrix untouched.
	 */
	private void makeMap(){
		String imagePath = "img/";
		String imageName = "map_seoul";
		String imageExtension = ".png";
		AssetManager amgr = getResources().getAssets();
		
		InputStream is;
		try {
			is = amgr.open(imagePath+imageName+imageExtension, AssetManager.ACCESS_BUFFER);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes the image at half width and half height, which is why
			// marker coordinates are divided by img_div.
			options.inSampleSize = img_div;
			application.putMemoryImageCache(imageName, is, options);
			map_bitmap = application.getMemoryImageCache().getBitmap(imageName);
			this.setImageBitmap(map_bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void init() {
		setOnTouchListener(this);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!isInit) {
			isInit = true;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		isInit = false;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		isInit = false;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		isInit = false;
	}

	/**
	 * Scales the bitmap so its height equals the view height, then centres it both ways. For
	 * example, a 900x800 bitmap in a 1200x400 view gets scale 0.5, giving 450x400, x = 600 - 225 =
	 * 375 and y = 200 - 200 = 0.
	 */
	public void setImagePit() {
		float[] value = new float[9];
		matrix.getValues(value);
		int dWidth;
		int dHeight;

		int mWidth = getWidth();
		int mHeight = getHeight();
		if (this.map_bitmap != null) {
			dWidth = this.map_bitmap.getWidth();
			dHeight = this.map_bitmap.getHeight();
			int preDWidth = (int) (dWidth * value[Matrix.MSCALE_X]);
			int preDHeight = (int) (dHeight * value[Matrix.MSCALE_Y]);
			float x = 0;
			float y = 0;
			x = 0;
			value[Matrix.MTRANS_X] = x;

			y = 0;
			value[Matrix.MTRANS_Y] = y;
			int fitTarget = HEIGHT;
			/**
			 * 초기에 화면 높이에 맞도록 설정하고, 그 결과의 높이가 화면의 높이보다 길다면
			 * 다시 높이에 맞춘 뒤 화면 가운데에 배치
			 */
			if (fitTarget == HEIGHT) {
				// fitTarget is always HEIGHT, so the scale is always view height over bitmap
				// height, whatever the widths are.
				value[Matrix.MSCALE_X] = value[Matrix.MSCALE_Y] = (float) mHeight
						/ dHeight;
			}
			if ((int) (dHeight * value[Matrix.MSCALE_Y]) > mHeight) {
				value[Matrix.MSCALE_X] = value[Matrix.MSCALE_Y] = (float) mHeight
						/ dHeight;
			}
			preDWidth = (int) (dWidth * value[Matrix.MSCALE_X]);
			preDHeight = (int) (dHeight * value[Matrix.MSCALE_Y]);

			// Offset that places the scaled image's centre on the view's centre; it is negative
			// when the scaled image is wider than the view.
			x = (float) mWidth / 2 - (float) preDWidth / 2;
			value[Matrix.MTRANS_X] = x;

			y = (float) mHeight / 2 - (float) preDHeight / 2;
			value[Matrix.MTRANS_Y] = y;
			matrix.setValues(value);
			setImageMatrix(matrix);
		}
	}

	// 두 손가락 사이의 거리를 구함
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		 return (float) Math.sqrt(x * x + y * y);
	}

	// 두 손가락 사이의 거리를 구하여 중간 점을 설정한다(중간값(미드포인트))
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Clamps a matrix that a drag or pinch has changed: it keeps image edges from pulling inside
	 * the view, caps zoom at 4x, sets a minimum zoom, and centres any axis where the image is
	 * smaller than the view. The result is written back into mt, into savedMatrix2 and into the
	 * value field.
	 */
	private void matrixTurning(Matrix mt, ImageView view) {
		// Reassigning the field here is what gives setAbsoluteLocation the current scale and
		// translation.
		value = new float[9];
		mt.getValues(value);
		int dWidth;
		int dHeight;
		float[] value2 = new float[9];
		savedMatrix2.getValues(value2);
		int mWidth = view.getWidth();
		int mHeight = view.getHeight();
		if (map_bitmap != null) {
			dWidth = map_bitmap.getWidth();
			dHeight = map_bitmap.getHeight();
			int tempDWidth = (int) (dWidth * value[Matrix.MSCALE_X]);
			int tempDHeight = (int) (dHeight * value[Matrix.MSCALE_Y]);
			
			// 오른쪽
			if (value[Matrix.MTRANS_X] < mWidth - tempDWidth) {
				value[Matrix.MTRANS_X] = mWidth - tempDWidth;
				zoomFlag = false;
			}
			// 위쪽
			if (value[Matrix.MTRANS_Y] < mHeight - tempDHeight) {
				value[Matrix.MTRANS_Y] = mHeight - tempDHeight;
			}
			// 왼쪽
			if (value[Matrix.MTRANS_X] > 0) {
				value[Matrix.MTRANS_X] = 0;
				zoomFlag = false;
			}
			// 아래쪽
			if (value[Matrix.MTRANS_Y] > 0) {
				value[Matrix.MTRANS_Y] = 0;
			}
			//너무 급격한 확대
			if(value[Matrix.MSCALE_X] > 4 || value[Matrix.MSCALE_Y]>4){
				value[Matrix.MSCALE_X] = value2[Matrix.MSCALE_X];
				value[Matrix.MSCALE_Y] = value2[Matrix.MSCALE_Y];
				
				value[Matrix.MTRANS_X] = value2[Matrix.MTRANS_X];
				value[Matrix.MTRANS_Y] = value2[Matrix.MTRANS_Y];
			}
			// 이미지가 뷰보다 높을 때
			if (dHeight > mHeight) {
				//세로에 꽉찬 이미지
				if(tempDHeight<mHeight){
					// Minimum zoom for a bitmap taller than the view: if it has been shrunk below
					// the view height, it is reset to exactly fill the height.
					int fitTarget = HEIGHT;
					if (fitTarget == HEIGHT) {
						value[Matrix.MSCALE_X] = value[Matrix.MSCALE_Y] = (float) mHeight
								/ dHeight;
					}
					tempDWidth = (int) (dWidth * value[Matrix.MSCALE_X]);
					if ((int) (dHeight * value[Matrix.MSCALE_Y]) > mHeight) {
						value[Matrix.MSCALE_X] = value[Matrix.MSCALE_Y] = (float) mHeight
								/ dHeight;
					}
				}
			}
			// 이미지가 뷰보다 높지 않을 때
			else {
				// Minimum zoom for a bitmap no taller than the view is its natural size.
				if(value[Matrix.MSCALE_X]<1)	value[Matrix.MSCALE_X] = 1;
				if(value[Matrix.MSCALE_Y]<1)	value[Matrix.MSCALE_Y] = 1;
			}
			tempDWidth = (int) (dWidth * value[Matrix.MSCALE_X]);
			tempDHeight = (int) (dHeight * value[Matrix.MSCALE_Y]);
			 // Sizes are recomputed after the scale changes above; an axis smaller than the view
			 // is centred, which overrides the edge clamps applied earlier.
			 if (tempDWidth < mWidth){
				 value[Matrix.MTRANS_X] = (float) mWidth / 2 - (float) tempDWidth
							/ 2;
			 }
			 if(tempDHeight<mHeight){
				 value[Matrix.MTRANS_Y] = (float) mHeight / 2 - (float) tempDHeight
							/ 2;
			 }
			 
			 mt.setValues(value);
			 // Recording the clamped result makes it the fallback for the next over-4x step.
			 savedMatrix2.set(mt);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs the initial fit only on the first draw, when getWidth and getHeight already hold
		// the real view size; later draws keep whatever the user has panned or zoomed to.
		if (!isDraw) {
			isDraw = true;
			setImagePit();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Any touch hides a tip bar left showing from an earlier tap; this dereferences
		// tipBarView, so setTipBarView must already have been called.
		if (tipBarView.getVisibility() == View.VISIBLE) {
			tipBarView.setVisibility(View.GONE);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 드래그 시작
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			flag = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is the total distance from the down point applied to the saved
				// matrix, so repeated moves do not compound.
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				zoomFlag = true;
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// For example, fingers that start 200 px apart and move to 300 px apart give a
					// scale of 1.5 around the midpoint fixed when the pinch began.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 두 번째 손가락이 닿으면 줌 시작
			oldDist = spacing(event);
			// Pinches that start with the fingers 10 px or less apart are ignored, which also
			// keeps oldDist from being near zero when it is used as a divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		default:
			break;
		}
		// Clamping runs on every event, including down and up, and runs before the gesture
		// detector, so value already reflects the displayed matrix when a tap is tested.
		matrixTurning(matrix, view);
		view.setImageMatrix(matrix);
		// The detector's result is returned to the view; because onDown returns true, ACTION_DOWN
		// is consumed and the later move and up events keep arriving.
		return mGestureDetector.onTouchEvent(event);
	}

    /**
     * Gesture callbacks: a single tap tests the markers, scrolling hides the tip bar, and the
     * other callbacks do nothing.
     */
    private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
 
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	// Each marker's full-size top-left corner is divided by img_div to get decoded-bitmap
        	// pixels, and the icon size is added to get the bottom-right. Every rectangle is
        	// tested, so where two overlap, the later call's title, selection and click handler
        	// are the ones left.
        	setAbsoluteLocation(e.getX(),e.getY(),745/img_div,599/img_div,745/img_div+ICON_WIDTH,599/img_div+ICON_HEIGHT,"Sinchon");
        	setAbsoluteLocation(e.getX(),e.getY(),683/img_div,779/img_div,683/img_div+ICON_WIDTH,779/img_div+ICON_HEIGHT,"Hongdae");
        	setAbsoluteLocation(e.getX(),e.getY(),618/img_div,930/img_div,618/img_div+ICON_WIDTH,930/img_div+ICON_HEIGHT,"Yeouido");
        	setAbsoluteLocation(e.getX(),e.getY(),895/img_div,556/img_div,895/img_div+ICON_WIDTH,556/img_div+ICON_HEIGHT,"Insadong");
        	setAbsoluteLocation(e.getX(),e.getY(),965/img_div,561/img_div,965/img_div+ICON_WIDTH,561/img_div+ICON_HEIGHT,"Daehangno");
        	setAbsoluteLocation(e.getX(),e.getY(),931/img_div,683/img_div,931/img_div+ICON_WIDTH,683/img_div+ICON_HEIGHT,"Gwanghwamun");
        	setAbsoluteLocation(e.getX(),e.getY(),938/img_div,823/img_div,938/img_div+ICON_WIDTH,823/img_div+ICON_HEIGHT,"Itaewon");
        	setAbsoluteLocation(e.getX(),e.getY(),1031/img_div,655/img_div,1031/img_div+ICON_WIDTH,655/img_div+ICON_HEIGHT,"Cheonggyecheon");
        	setAbsoluteLocation(e.getX(),e.getY(),1026/img_div,739/img_div,1026/img_div+ICON_WIDTH,739/img_div+ICON_HEIGHT,"Myeongdong");
        	setAbsoluteLocation(e.getX(),e.getY(),1252/img_div,651/img_div,1252/img_div+ICON_WIDTH,651/img_div+ICON_HEIGHT,"Dongdaemun");
        	setAbsoluteLocation(e.getX(),e.getY(),1444/img_div,1008/img_div,1444/img_div+ICON_WIDTH,1008/img_div+ICON_HEIGHT,"Jamsil");
        	setAbsoluteLocation(e.getX(),e.getY(),1223/img_div,1038/img_div,1223/img_div+ICON_WIDTH,1038/img_div+ICON_HEIGHT,"Samseongdong");
        	setAbsoluteLocation(e.getX(),e.getY(),1150/img_div,990/img_div,1150/img_div+ICON_WIDTH,990/img_div+ICON_HEIGHT,"Apgujeong");
        	setAbsoluteLocation(e.getX(),e.getY(),1068/img_div,1087/img_div,1068/img_div+ICON_WIDTH,1087/img_div+ICON_HEIGHT,"Gangnam");
        	
            return false;
        }
 
        @Override
        public boolean onDown(MotionEvent event) {
                // Returning true here is what lets the view keep receiving the rest of the
                // gesture.
                return true;
        }
 
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
                return false;
        }            
 
        @Override
        public void onLongPress(MotionEvent e) { }
 
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	// Dragging the map hides the bar, because its position was computed from the tap on
        	// the screen and would no longer match the map.
        	tipBarView.setVisibility(View.GONE);
                return false;
        }
 
        @Override
        public void onShowPress(MotionEvent e) { }
 
}

	/**
	 * Shows the tip bar when the screen point (X, Y) falls strictly inside the given rectangle in
	 * bitmap pixels. It records the region in GlovalValue and sets a click handler that opens the
	 * matching area list.
	 */
	public void setAbsoluteLocation(float X, float Y,int Left, int Top, int Right, int Bottom, String region) {
		// 화면 좌표를 이미지 좌표로 변환
		float X_axis = X/value[Matrix.MSCALE_X]-value[Matrix.MTRANS_X]/value[Matrix.MSCALE_X];
		float Y_axis = Y/value[Matrix.MSCALE_Y]-value[Matrix.MTRANS_Y]/value[Matrix.MSCALE_Y];
		int int_X = (int) X_axis;
        int int_Y = (int) Y_axis;
		
		// Strict comparisons, so a tap exactly on a rectangle's border does not count.
		if( int_X > Left && int_X < Right) {
			if( int_Y > Top && int_Y < Bottom) {
		    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	tipBarViewWidth = tipBarView.getWidth();
		    	tipBarViewHeight = tipBarView.getHeight();
		    	// A bar that has never been shown (it starts GONE) has not been measured and
		    	// reports 0x0, so a 100x62 dp size converted to pixels is used to place it
		    	// instead.
		    	if(tipBarViewWidth ==0 && tipBarViewHeight==0){
		    		tipBarViewWidth = DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 100);
		    		tipBarViewHeight = DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 62);
		    	}
		    	// Top-left margins that centre the bar on the tap point in the RelativeLayout
		    	// parent.
		    	int margins_X = (int) (X-(tipBarViewWidth/2));
		    	int margins_Y = (int) (Y-(tipBarViewHeight/2));
		    	params.setMargins(margins_X, margins_Y, 0, 0);
		    	String title = region;
		    	// Several regions share one area id (2: Daehangno and Dongdaemun; 6: Sinchon and
		    	// Hongdae; 10: Yeouido, Jamsil and Samseongdong), and only those set
		    	// selectAreaCode to tell them apart. The other regions leave any earlier code in
		    	// place, and a region not listed keeps id 0 and the raw region string as its
		    	// title.
		    	GlovalValue.selectAreaId = 0;
		    	if(region.equalsIgnoreCase("Gwanghwamun")) {
		    		GlovalValue.selectAreaId = 1;
		    		title = activity.getString(R.string.Gwanghwamun);
		    	}
		    	else if(region.equalsIgnoreCase("Daehangno")) {
		    		GlovalValue.selectAreaId = 2;
		    		title = activity.getString(R.string.Daehangno);
		    		GlovalValue.selectAreaCode = "04";
		    	}
		    	else if(region.equalsIgnoreCase("Dongdaemun")) {
		    		GlovalValue.selectAreaId = 2;
		    		title = activity.getString(R.string.Dongdaemun);
		    		GlovalValue.selectAreaCode = "05";
		    	}
		    	else if(region.equalsIgnoreCase("Myeongdong")) {
		    		GlovalValue.selectAreaId = 3;
		    		title = activity.getString(R.string.Myeongdong);
		    	}
		    	else if(region.equalsIgnoreCase("Insadong")) {
		    		GlovalValue.selectAreaId = 4;
		    		title = activity.getString(R.string.Insadong);
		    	}
		    	else if(region.equalsIgnoreCase("Apgujeong")) {
		    		GlovalValue.selectAreaId = 5;
		    		title = activity.getString(R.string.Apgujeong);
		    	}
		    	else if(region.equalsIgnoreCase("Sinchon")) {
		    		GlovalValue.selectAreaId = 6;
		    		title = activity.getString(R.string.Sinchon);
		    		GlovalValue.selectAreaCode = "12";
		    	}
		    	else if(region.equalsIgnoreCase("Hongdae")) {
		    		GlovalValue.selectAreaId = 6;
		    		title = activity.getString(R.string.Hongdae);
		    		GlovalValue.selectAreaCode = "20";
		    	}
		    	else if(region.equalsIgnoreCase("Gangnam")) {
		    		GlovalValue.selectAreaId = 7;
		    		title = activity.getString(R.string.Gangnam);
		    	}
		    	else if(region.equalsIgnoreCase("Itaewon")) {
		    		GlovalValue.selectAreaId = 8;
		    		title = activity.getString(R.string.Itaewon);
		    	}
		    	else if(region.equalsIgnoreCase("Cheonggyecheon")) {
		    		GlovalValue.selectAreaId = 9;
		    		title = activity.getString(R.string.Cheonggyecheon);
		    	}
		    	else if(region.equalsIgnoreCase("Yeouido")) {
		    		GlovalValue.selectAreaId = 10;
		    		title = activity.getString(R.string.Yeouido);
		    		GlovalValue.selectAreaCode = "14";
		    	}
		    	else if(region.equalsIgnoreCase("Jamsil")) {
		    		GlovalValue.selectAreaId = 10;
		    		title = activity.getString(R.string.Jamsil);
		    		GlovalValue.selectAreaCode = "17";
		    	}
		    	else if(region.equalsIgnoreCase("Samseongdong")) {
		    		GlovalValue.selectAreaId = 10;
		    		title = activity.getString(R.string.Samseongdong);
		    		GlovalValue.selectAreaCode = "09";
		    	}
		    	tipMessage.setText(title);
		    	tipBarView.setLayoutParams(params);
		    	tipBarView.setVisibility(View.VISIBLE);
		    	// The handler reads the static GlovalValue selection when it is clicked, not
		    	// values captured here.
		    	tipBarView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GlovalValue.selectSeoulMap = true;
						GlovalValue.returnAreaList = true;

						// Assumes the hosting activity's parent is an OurGroupActivity, whose
						// group hosts the embedded activity views.
						OurGroupActivity parentActivity = (OurGroupActivity)activity.getParent();
						int Position=0;
								// Finds the list entry whose id matches the selection; if none
								// matches, Position stays 0 and the first entry is used.
								for(int i=0;i<Area_Activity.AreaList.size();i++){
									if(GlovalValue.selectAreaId == Area_Activity.AreaList.get(i).getAreaId()){
										Position = i;
										break;
									}
								}
						if(GlovalValue.selectSeoulMap){
						GlovalValue.selectSeoulMap = false;
						String AreaID = String.valueOf(Area_Activity.AreaList.get(Position).getAreaId());
						View detailView;
						Intent intent = new Intent().setClass(activity, Area_List_Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// For a shared id, the intent carries the placeholder seoulMap_noSelection
						// as areaID, the stored code as areaCode, and a title chosen from that
						// code; for any other id, the entry's own code and title are used and the
						// placeholder goes in areaCode.
						if(AreaID.equals("2") || AreaID.equals("6") || AreaID.equals("10")){
					 		intent.putExtra("areaID", "seoulMap_noSelection");
					 		intent.putExtra("areaCode", GlovalValue.selectAreaCode);
					 		if(GlovalValue.selectAreaCode.equals("04")){
					 			intent.putExtra("areaTitle", activity.getString(R.string.Daehangno));
					 		}
					 		else if(GlovalValue.selectAreaCode.equals("05")){
					 			intent.putExtra("areaTitle", activity.getString(R.string.Dongdaemun));
					 		}
					 		else if(GlovalValue.selectAreaCode.equals("12")){
					 			intent.putExtra("areaTitle", activity.getString(R.string.Sinchon));
					 		}
					 		else if(GlovalValue.selectAreaCode.equals("20")){
					 			intent.putExtra("areaTitle", activity.getString(R.string.Hongdae));
					 		}
					 		else if(GlovalValue.selectAreaCode.equals("14")){
					 			intent.putExtra("areaTitle", activity.getString(R.string.Yeouido));
					 		}
					 		else if(GlovalValue.selectAreaCode.equals("17")){
					 			intent.putExtra("areaTitle", activity.getString(R.string.Jamsil));
					 		}
					 		else if(GlovalValue.selectAreaCode.equals("09")){
					 			intent.putExtra("areaTitle", activity.getString(R.string.Samseongdong));
					 		}
						}
						else{
								intent.putExtra("areaID", Area_Activity.AreaList.get(Position).getAreaCode());
								intent.putExtra("areaCode", "seoulMap_noSelection");
								intent.putExtra("areaTitle",Area_Activity.AreaList.get(Position).getAreaTitle() );
						}
				 		

						// Starts the list activity inside the group's LocalActivityManager under
						// the id "맵" and takes its decor view; that view is faded in and swapped
						// into the group.
						detailView = parentActivity.group.getLocalActivityManager()
				                .startActivity("맵", intent)
				                .getDecorView();
						
			        	Animation regionInteractionAnimation = AnimationUtils.loadAnimation(activity,R.anim.fade_in);
			        	detailView.setAnimation(regionInteractionAnimation);

				 		parentActivity.group.replaceView(detailView);
						}
					}
				});
			}
		}
	}
	
}
