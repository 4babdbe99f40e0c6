/*
 * Overlays geolocated markers on a camera view using an OpenGL ES surface. Objects with latitude
 * and longitude are stored by id, and every object gets a label texture when it is added. The
 * renderer's draw callback calls draw once per frame. draw builds a view matrix from the smoothed
 * gravity and magnetic vectors and projects each object to the screen. It then decides visibility
 * from category, range, the view area and count limits, and draws icons with labels, an optional
 * 3D arrow toward the selected object and an optional radar. Texture-building calls use myGl,
 * which is only assigned in onSurfaceCreated, so they must run after it (for example from onInit).
 * Selection changes are reported through AREventCallback, so a callback must be set before any of
 * them.
 */
package com.selvatra.com.arlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class OnionARView extends GLSurfaceView {
	private static final String LOG_TAG = OnionARView.class.getSimpleName();
 
	/**
	 * Static, so every instance shares one user position; setGPSPosition overwrites it, and draw
	 * subtracts it from each object's coordinates.
	 */
	public static float current_latitude = 37.4977f;
	public static float current_longitude = 126.9799f;

	/**
	 * Scene units are raw degree differences, so kilometre settings are multiplied by this factor;
	 * 1 km of grid box becomes 0.01506 units.
	 */
	static final float DEGREES_PER_KM = 0.01506f;

	static int i = 0;
 
	/**
	 * Last touch-down point, stored on the UI thread and read when the queued selection runs on
	 * the GL thread.
	 */
	private float _x = 0;
	private float _y = 0;
	/**
	 * Overwritten by setResolution from onSurfaceChanged; draw builds the frustum aspect and
	 * viewport from these.
	 */
	public float _width = 320; //current surface size
	public float _height = 480;//current surface size
	/**
	 * Zero until onAttachedToWindow sets it to 1; after that each onResume increments it. It is
	 * only logged.
	 */
	private int adhoc = 0;

	private VortexRenderer _renderer;
	/**
	 * Created by attachCamera; moveCameraToFront and moveCameraToBack find it among the parent's
	 * children by identity.
	 */
	public Preview mPreview;

	Context myContext;

	/**
	 * Keyed by ARObject.object_id; adding an object with an existing id replaces it.
	 */
	HashMap<Integer, ARObject> object_list;
	/**
	 * Both image maps are keyed by image_id and filled together by addImage, one texture for the
	 * selected state and one for the normal state.
	 */
	HashMap<Integer, Square>  selected_image_list;
	HashMap<Integer, Square>  normal_image_list;
	/**
	 * An empty set means every category is visible (see isVisibleCategory).
	 */
	HashSet<Integer> category_list;
	/**
	 * Label texture for each object id, built once in addObject.
	 */
	HashMap<Integer,LabelMaker> text_list;

	/**
	 * A Surface.ROTATION_* value, refreshed from the display at the start of every frame.
	 */
	public int rotation;

	/**
	 * Pixel sizes passed to Square.draw; normal_icon_size also sets the touch hit box in
	 * getObjectByPosition.
	 */
	public float normal_icon_size;
	public float selected_icon_size;

	public ARObject selected_object;

	//magnetic heading
	public float eye_x;
	/**
	 * Low-pass filtered sensor vectors; setMagneticHeadingVector and setGravityVector blend each
	 * new reading into these.
	 */
	public float magnetic_heading_x;
	public float eye_y;
	public float magnetic_heading_y;
	public float eye_z;
	public float magnetic_heading_z;
	public float gravity_x;
	public float gravity_y;
	public float gravity_z;
	float cross_x;
	float cross_y;
	float cross_z;
	/**
	 * Weight given to the newest sensor sample; 0.1 keeps 90% of the previous value.
	 */
	public float interpolation_coeff;


	/**
	 * Texture drawn as the radar background; draw uses it whenever is_radar_visible is true, so
	 * setRadarImage must be called first.
	 */
	Square radarImage;

	//grid
	public boolean is_grid_visible;
	/**
	 * Lines are generated from -gridbox_number to +gridbox_number boxes on each axis;
	 * gridbox_length is the box edge in km.
	 */
	public int gridbox_number;
	public float gridbox_length;

	//radar setting
	public float radar_size;
	/**
	 * Portrait values are used for ROTATION_0 and ROTATION_180, and the _land values for the other
	 * rotations. Positions are pixels in the radar's orthographic space, where y grows downward.
	 */
	public float radar_pos_x;
	public float radar_pos_y;
	public float radar_object_size;
	public float radar_size_land;
	public float radar_pos_x_land;
	public float radar_pos_y_land;
	public float radar_object_size_land;

	/**
	 * Overwritten each frame with the distance of the last object kept for the radar, so the radar
	 * scale follows the data.
	 */
	public float radar_visible_range;
	public float radar_object_r,   radar_object_g,   radar_object_b,   radar_object_a;
	public float radar_object_selected_r,   radar_object_selected_g,   radar_object_selected_b,   radar_object_selected_a;

	//text setting
	public float TextR; 
	/**
	 * Text colours are 0 to 1 and are converted to 0 to 255 by setTextColors. They only affect
	 * labels built by later addObject calls.
	 */
	public float TextG; 
	public float TextB; 
	public float TextA; 

	public float TextBackR; 
	public float TextBackG; 
	public float TextBackB; 
	public float TextBackA; 
	public float TextSize; 
	/**
	 * Vertical shift in pixels from icon to label; the default -50 places the label below the
	 * icon.
	 */
	public float TextOffset; 

	//arrow setting
	public float arrow_r;
	/**
	 * Arrow base colour; draw multiplies it by 0.3, 0.5 and 0.7 for side faces and uses it
	 * unscaled for the top.
	 */
	public float arrow_g;
	public float arrow_b;
	public float arrow_size;
	public float arrow_alpha;

	public boolean is_arrow_visible;
	public boolean is_radar_visible;


	/**
	 * altitude is in km and scaled by DEGREES_PER_KM; visible_range is compared directly with
	 * ARObject.distance.
	 */
	public float altitude;
	public float visible_range;
	/**
	 * Degrees; sets the frustum half-angle and the width of the radar's view wedge.
	 */
	public float field_of_view;
	public float grid_scale;


	/**
	 * When false, only the selected object can become visible. maxShowObject caps icons drawn per
	 * frame; maxProcessObject caps objects kept in range for the radar.
	 */
	public boolean showAllObject;
	public int maxShowObject;
	public int maxProcessObject;


	/**
	 * In ortho mode each object is placed at orthoDistance km in its own direction, and icons that
	 * share a bearing are stacked vertically, spaced by icon_line_space times the icon size.
	 */
	public boolean orthoMode;
	public float orthoDistance;
	public float icon_line_space;

	AREventCallback myCallback;

	/**
	 * Assigned in onSurfaceCreated; the texture loaders and the draw helpers all go through it.
	 */
	GL11 myGl;


	private Paint mLabelPaint;
	private Paint mStrokePaint;
	private Paint mBackPaint;


	/**
	 * Thread CPU time in milliseconds, not wall time.
	 */
	private static long GetTickCount() {
		return SystemClock.currentThreadTimeMillis();
	}

	/**
	 * Filled once per construction from vertices and shared by every drawCircle call.
	 */
	static ByteBuffer  radar_byteBuf;
	static FloatBuffer radar_buffer;
	/**
	 * A centre point followed by nine rim points of radius 0.5 (0.35 is about 0.5 times cos 45°).
	 * The last rim point repeats the first, so a 10-vertex triangle fan closes an octagon.
	 */
	private static float vertices[] = {0.0f, 0.0f, 0.0f, -0.5f, 0.0f, 0.0f, -0.35f, -0.35f, 0.0f, 0.0f, -0.5f, 0.0f, 0.35f, -0.35f, 0.0f, 0.5f, 0.0f, 0.0f, 0.35f, 0.35f, 0.0f, 0.0f, 0.5f, 0.0f, -0.35f, 0.35f, 0.0f, -0.5f, 0.0f, 0.0f};


	/**
	 * Draws the shared octagon with the current glColor, because texturing and colour arrays are
	 * turned off. The scale is applied inside a push/pop pair so it does not leak to later
	 * drawing. The drawn radius is 0.5 × size.
	 */
	private void drawCircle(float size, int num)
	{
		myGl.glPushMatrix();

		myGl.glScalef(size,size,size);

		myGl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		myGl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		myGl.glDisableClientState(GL11.GL_COLOR_ARRAY);
		myGl.glDisable(GL11.GL_TEXTURE_2D);


		myGl.glVertexPointer(3, GL11.GL_FLOAT, 0, radar_buffer);
		myGl.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 10);

		myGl.glPopMatrix();
	}

	/**
	 * Builds a new direct native-order buffer on every call and draws one flat triangle in the
	 * current colour.
	 */
	private void drawTriangle(float n00x, float n00y, float n00z, float n01x, float n01y, float n01z, float n02x, float n02y, float n02z)
	{
		float[] vertices = { n00x,n00y,n00z,n01x,n01y,n01z,  n02x,n02y,n02z };
		myGl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		myGl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		myGl.glDisableClientState(GL11.GL_COLOR_ARRAY);
		myGl.glDisable(GL11.GL_TEXTURE_2D);

		ByteBuffer	byteBuf;
		FloatBuffer buffer;
		byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffer = byteBuf.asFloatBuffer();
		buffer.put(vertices);
		buffer.position(0);
		myGl.glVertexPointer(3, GL11.GL_FLOAT, 0, buffer);
		myGl.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

	}

	/**
	 * Vertices go into a triangle strip, so they must zigzag (v0,v1,v2 and v1,v2,v3 form the two
	 * halves) rather than run around the edge.
	 */
	private void drawRectangle(float n00x, float n00y, float n00z, float n01x, float n01y, float n01z, float n02x, float n02y, float n02z, float n03x, float n03y, float n03z)
	{
		float[] vertices = { n00x,n00y,n00z,n01x,n01y,n01z,  n02x,n02y,n02z,  n03x,n03y,n03z };

		myGl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		myGl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		myGl.glDisableClientState(GL11.GL_COLOR_ARRAY);
		myGl.glDisable(GL11.GL_TEXTURE_2D);

		ByteBuffer	byteBuf;
		FloatBuffer buffer;
		byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffer = byteBuf.asFloatBuffer();
		buffer.put(vertices);
		buffer.position(0);
		myGl.glVertexPointer(3, GL11.GL_FLOAT, 0, buffer);
		myGl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);

	}

	/**
	 * Subtracts whole turns from angles outside [-π, π]; values inside are returned unchanged. For
	 * example, 4 rad gives ceil(4/2π) = 1 and 4 − 2π ≈ −2.283, and −4 gives floor = −1 and ≈
	 * 2.283.
	 */
	private static float adjustAngle(float angle1)
	{
		if (angle1 > Math.PI)
		{
			int excessCircles = (int) Math.ceil(angle1 / (2*Math.PI));
			angle1 = (float) (angle1-excessCircles*Math.PI*2);
		} else if (angle1 < -Math.PI)
		{
			int excessCircles = (int) Math.floor(angle1 / (2*Math.PI));
			angle1 = (float) (angle1-excessCircles*Math.PI*2);
		}
		return angle1;
	}

	/**
	 * Draws a filled pie wedge as a triangle fan from (cx, cy). An angle of 0 points toward
	 * decreasing y (x = cx + r·sin, y = cy − r·cos). Alpha runs from 0.5 at the centre to 0 at the
	 * rim. Vertex and colour arrays are left disabled afterwards.
	 */
	private void ccDrawArc(float cx, float cy, float r, float angle1, float angle2, boolean clockwise)
	{
		int i;

		angle1 = adjustAngle(angle1);
		angle2 = adjustAngle(angle2);


		// Clockwise is handled by swapping the ends, so the sweep always runs from angle1 forward
		// to angle2.
		if (clockwise)	{
			float tmp = angle1;
			angle1 = angle2;
			angle2 = tmp;
		}

		float angleDelta = 0.0f;
		// If the start is past the end, the sweep wraps through 2π instead of going negative.
		if (angle1 > angle2)	{
			angleDelta = (float) (2.0f * Math.PI - (angle1 - angle2));
		}	else	{
			angleDelta = angle2 - angle1;
		}

		// About one segment per 20 units of arc length. With a 60° view and radar size 100, the
		// sweep is 1.047 rad and r = 40, so the arc is 41.9 long and gives 3 segments and 5
		// vertices.
		int spirit =  (int)Math.ceil((angleDelta*r)/20.0f);
		float diffRadius = angleDelta/spirit;


		// One extra vertex for the centre and one because the rim loop includes both ends (0 to
		// spirit).
		float[] vertices = new float[(spirit+2)*2];
		float[] colors   = new float[(spirit+2)*4];


		vertices[0] = cx; 
		vertices[1] = cy;
		colors[0] = 0.5f; colors[1] = 1.0f; colors[2] = 0.0f; colors[3] = 0.5f;

		for (i = 0; i <= spirit; i++) {
			float rads = (float) (angle1 + i*diffRadius);
			float x = (float) (cx + r*Math.sin(rads));
			float y = (float) (cy - r*Math.cos(rads));

			vertices[i*2+2] = x;  vertices[i*2+1+2] = y;
			colors[i*4+0+4] = 0.5f; colors[i*4+1+4] = 1.0f; colors[i*4+2+4] = 0; colors[i*4+3+4] = 0;
		}

		myGl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		myGl.glEnableClientState(GL11.GL_COLOR_ARRAY);

		ByteBuffer	byteBuf;
		FloatBuffer buffer;
		byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buffer = byteBuf.asFloatBuffer();
		buffer.put(vertices);
		buffer.position(0);

		ByteBuffer	byteBuf1;
		FloatBuffer buffer1;
		byteBuf1 = ByteBuffer.allocateDirect(colors.length * 4);
		byteBuf1.order(ByteOrder.nativeOrder());
		buffer1 = byteBuf1.asFloatBuffer();
		buffer1.put(colors);
		buffer1.position(0);

		// Two components per vertex, since the wedge is drawn in the flat radar projection.
		myGl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
		myGl.glColorPointer(4, GL10.GL_FLOAT, 0, buffer1);
		myGl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, spirit+2);
		myGl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		myGl.glDisableClientState(GL11.GL_COLOR_ARRAY);
	}


	/**
	 * Called from onSurfaceChanged on the GL thread.
	 */
	void setResolution(float w,float h)
	{
		_width = w;
		_height = h;
	}

	public void setAREventCallback(AREventCallback _callback)
	{
		myCallback = _callback;
	}

	/**
	 * Requires the context to be an Activity. The display rotation is mapped to a preview angle:
	 * ROTATION_0 → 90, ROTATION_90 → 0, ROTATION_180 → 270, ROTATION_270 → 180. The preview is
	 * added as an extra content view of the activity.
	 */
	public void attachCamera()
	{
		WindowManager wm = ((WindowManager) ((Activity)getContext()).getSystemService(Context.WINDOW_SERVICE));
		Display disp = wm.getDefaultDisplay();
		int angle =  90; 

		if (disp.getRotation() == Surface.ROTATION_0) angle = 90;
		if (disp.getRotation() == Surface.ROTATION_180) angle = 270;
		if (disp.getRotation() == Surface.ROTATION_90) angle = 0;
		if (disp.getRotation() == Surface.ROTATION_270) angle = 180;

		mPreview = new Preview( getContext(),angle );
		((Activity)getContext()).addContentView(mPreview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Log.w(LOG_TAG, "attach cam");
	}


	/**
	 * The first pass brings every sibling except this view to the front in order, leaving this
	 * view at the bottom. The second pass re-reads the order and lifts everything except the
	 * preview and this view. Result: this view, then the preview above it, then all other views.
	 */
	public void moveCameraToFront()
	{
		ViewGroup pa = ((ViewGroup)this.getParent());
		if (pa != null) {
			int i,cc = pa.getChildCount();

			View[] viewArray = new View[cc];
			for (i = 0; i < cc; i++) viewArray[i] = pa.getChildAt(i);
			for (i = 0; i < cc; i++) if (viewArray[i] != this) pa.bringChildToFront(viewArray[i]);
			for (i = 0; i < cc; i++) viewArray[i] = pa.getChildAt(i);
			for (i = 0; i < cc; i++)
			{
				if (viewArray[i] != mPreview && viewArray[i]!= this) pa.bringChildToFront(viewArray[i]);
			}
		}
	}

	/**
	 * Same two passes with the roles swapped. The result is the preview at the bottom, this view
	 * above it, then the other views.
	 */
	public void moveCameraToBack()
	{
		ViewGroup pa = ((ViewGroup)this.getParent());
		if (pa != null) {
			int i,cc = pa.getChildCount();

			View[] viewArray = new View[cc];

			for (i = 0; i < cc; i++) viewArray[i] = pa.getChildAt(i);
			for (i = 0; i < cc; i++) if (viewArray[i] != mPreview) pa.bringChildToFront(viewArray[i]);
			for (i = 0; i < cc; i++) viewArray[i] = pa.getChildAt(i);
			for (i = 0; i < cc; i++)
			{
				if (viewArray[i] != mPreview && viewArray[i] != this) pa.bringChildToFront(viewArray[i]);
			}
		}
	}


	/**
	 * Floats are scaled by 255 and truncated; TextBackA 0.8 becomes alpha 204.
	 */
	private void setTextColors()
	{
		mLabelPaint.setTextSize(TextSize);
		mLabelPaint.setAntiAlias(true);
		mLabelPaint.setARGB((int)(TextA*255),(int)(TextR*255), (int)(TextG*255), (int)(TextB*255) );
		mLabelPaint.setStyle(Paint.Style.FILL);

		mBackPaint.setTextSize(TextSize);
		mBackPaint.setAntiAlias(true);
		mBackPaint.setARGB((int)(TextBackA*255),(int)(TextBackR*255), (int)(TextBackG*255), (int)(TextBackB*255) );
		mBackPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Must run on the GL thread after onSurfaceCreated, because the label texture is built with
	 * myGl. Text settings are read now, so later colour or size changes do not restyle this label.
	 */
	public void addObject(ARObject _obj)
	{
		object_list.put(_obj.object_id, _obj);

		//build text label texture
		setTextColors();

		LabelMaker mLabels = new LabelMaker(true, 256, 64);
		mLabels.initialize(myGl);
		mLabels.beginAdding(myGl);

		// Rounded background with corner radius 5, filled with the background paint behind the
		// name text.
		ShapeDrawable d = new ShapeDrawable(new RoundRectShape( new float[] { 5, 5, 5, 5, 5, 5, 5, 5 },null,null));
		d.getPaint().set(mBackPaint);

		mLabels.add(myGl, d, _obj.name, mLabelPaint);
		mLabels.endAdding(myGl);

		text_list.put(_obj.object_id, mLabels);

	}

	/**
	 * Unselecting fires object_has_been_unselected. The text_list entry is kept, and a later
	 * addObject with the same id replaces it.
	 */
	public void removeObjectForKey(int _id)
	{
		object_list.remove(_id);
		if (selected_object != null && selected_object.object_id == _id) unselect();

		object_list.remove(_id);
	}

	/**
	 * unselect is called even when nothing is selected, so the unselected callback always fires.
	 */
	public void removeAllObjects()
	{
		unselect();
		object_list.clear();
	}

	/**
	 * Needs myGl, so call it on the GL thread after the surface exists. Reusing an image_id
	 * replaces both textures.
	 */
	public void addImage(int _image_id, Bitmap selectedImage, Bitmap unselectedImage)
	{
		Square sImg = new Square();
		Square uImg = new Square();

		sImg.loadGLTexture(myGl, myContext, selectedImage);
		uImg.loadGLTexture(myGl, myContext, unselectedImage);

		selected_image_list.put(_image_id, sImg);
		normal_image_list.put(_image_id, uImg);
	}

	public void setIconSize(float _normal_icon_size, float _selected_icon_size)
	{
		normal_icon_size = _normal_icon_size;
		selected_icon_size = _selected_icon_size;
	}


	public ARObject getObject(int _id)
	{
		return object_list.get(_id);
	}

	/**
	 * Only objects marked visible by the last frame can be hit. The hit box is a square of
	 * normal_icon_size around the projected point, even for a selected icon drawn larger.
	 */
	public ARObject getObjectByPosition(float _x, float _y)
	{
		ARObject result = null;

		float touchx = _x;
		// Touch y is measured from the top, while gluProject window coordinates start at the
		// bottom, so y is flipped with the renderer height.
		float touchy = _renderer._height - _y;

		// -1 means no hit yet. Among overlapping hits, the one with the smallest distance wins.
		// With 48-pixel icons, a touch must be within 24 pixels on each axis.
		float min_dist = -1;
		for (Iterator<Integer> iter = object_list.keySet().iterator(); iter.hasNext();) {
			int idx = iter.next();
			ARObject _obj = object_list.get(idx);

			if (_obj.isVisible == false) continue;

			float dx = _obj._2DPositionX - touchx;
			float dy = _obj._2DPositionY - touchy;

			if (Math.abs(dx) <= normal_icon_size/2 && Math.abs(dy) <= normal_icon_size/2)
			{
				if (_obj.distance < min_dist || min_dist < 0)
				{
					result = _obj;
					min_dist = _obj.distance;
				}
			}
		}

		return result;
	}

	public ARObject getSelectedObject()
	{
		return selected_object;
	}

	/**
	 * Walks the sorted list from the end and stops at the selection, returning the eligible object
	 * just after it. For [a,b,c,d] with b selected, the result is c. With d selected it returns
	 * null, and with nothing selected it returns the last eligible object. Eligibility is the
	 * isInVisibleCategory flag from the last frame.
	 */
	public ARObject getNextObjectByDistance()
	{
		ARObject result = null;

		ArrayList<ARObject> obj_by_dist = new ArrayList<ARObject>(object_list.values()); 
		Collections.sort(obj_by_dist, new ARObject.compareByDistance());

		for (int k = obj_by_dist.size()-1; k >= 0; k--) {
			ARObject tmp_obj = obj_by_dist.get(k);

			if(selected_object != null && selected_object.object_id == tmp_obj.object_id) break;

			if(tmp_obj.isInVisibleCategory)
			{
				result = tmp_obj;
				if (selected_object == null) return result;
			}
		}
		return result;
	}

	/**
	 * Mirror of the next-object search: walks from the start and returns the eligible object just
	 * before the selection. For [a,b,c,d] with c selected the result is b, with a selected null,
	 * and with no selection the first eligible object.
	 */
	public ARObject getPrevObjectByDistance()
	{
		ARObject result = null;

		ArrayList<ARObject> obj_by_dist = new ArrayList<ARObject>(object_list.values()); 
		Collections.sort(obj_by_dist, new ARObject.compareByDistance());

		for (int k = 0; k < obj_by_dist.size(); k++) {
			ARObject tmp_obj = obj_by_dist.get(k);
			if(selected_object != null && selected_object.object_id == tmp_obj.object_id) break;
			if(tmp_obj.isInVisibleCategory)
			{
				result = tmp_obj;
				if (selected_object == null) return result;
			}
		}
		return result;
	}


	/**
	 * Same walk as getNextObjectByDistance, but over the list sorted by ARObject.compareByName.
	 */
	public ARObject getNextObjectByName()
	{
		ARObject result = null;

		ArrayList<ARObject> obj_by_name = new ArrayList<ARObject>(object_list.values());
		Collections.sort(obj_by_name, new ARObject.compareByName());

		for (int k = obj_by_name.size()-1; k >= 0; k--) {
			ARObject tmp_obj = obj_by_name.get(k);

			if(selected_object != null && selected_object.object_id == tmp_obj.object_id) break;

			if(tmp_obj.isInVisibleCategory)
			{
				result = tmp_obj;
				if (selected_object == null) return result;
			}

		}
		return result;
	}

	/**
	 * Same walk as getPrevObjectByDistance, over the name-sorted list.
	 */
	public ARObject getPrevObjectByName()
	{
		ARObject result = null;

		ArrayList<ARObject> obj_by_name = new ArrayList<ARObject>(object_list.values()); 
		Collections.sort(obj_by_name, new ARObject.compareByName());

		for (int k = 0; k < obj_by_name.size(); k++) {
			ARObject tmp_obj = obj_by_name.get(k);
			if(selected_object != null && selected_object.object_id == tmp_obj.object_id) break;
			if(tmp_obj.isInVisibleCategory)
			{
				result = tmp_obj;
				if (selected_object == null) return result;
			}
		}
		return result;
	}



	/**
	 * On a hit, object_has_been_selected fires first and then object_has_been_selected_by_touch. A
	 * miss leaves the selection unchanged and fires nothing.
	 */
	public ARObject selectByPosition(float _x, float _y)
	{
		ARObject result = getObjectByPosition(_x,_y);
		if (result != null) {
			select(result);
			myCallback.object_has_been_selected_by_touch(result);
		}

		return selected_object;
	}

	public ARObject selectById(int _id)
	{
		ARObject result = getObject(_id);
		if (result != null) select(result);

		return selected_object;
	}

	/**
	 * Fires the callback on every call, even when the same object is selected again; myCallback
	 * must already be set.
	 */
	public void select(ARObject _object)
	{
		selected_object = _object;
		myCallback.object_has_been_selected(_object);
	}
	public void unselect()
	{
		selected_object = null;
		myCallback.object_has_been_unselected();
	}


	public ARObject selectNextByDistance()
	{
		ARObject result = getNextObjectByDistance();
		if (result != null) select(result);
		return selected_object;
	}


	public ARObject selectPrevByDistance()
	{
		ARObject result = getPrevObjectByDistance();
		if (result != null) select(result);
		return selected_object;
	}


	public ARObject selectNextByName()
	{
		ARObject result = getNextObjectByName();
		if (result != null) select(result);
		return selected_object;
	}

	public ARObject selectPrevByName()
	{
		ARObject result = getPrevObjectByName();
		if (result != null) select(result);
		return selected_object;
	}


	/**
	 * A new list on each call, so callers can reorder it without touching the map.
	 */
	public ArrayList<ARObject> getAllObjects()
	{
		return new ArrayList<ARObject>(object_list.values()); 
	}

	public ArrayList<ARObject> getAllObjectsSortedByComparator(Comparator<ARObject> _comp)
	{
		ArrayList<ARObject> obj_by_dist = new ArrayList<ARObject>(object_list.values()); 
		Collections.sort(obj_by_dist, _comp);
		return obj_by_dist;
	}

	public ArrayList<ARObject> getAllObjectsSortedByDistance()
	{
		ArrayList<ARObject> obj_by_dist = new ArrayList<ARObject>(object_list.values()); 
		Collections.sort(obj_by_dist, new ARObject.compareByDistance());
		return obj_by_dist;
	}

	public ArrayList<ARObject> getAllObjectsSortedByName()
	{
		ArrayList<ARObject> obj_by_name = new ArrayList<ARObject>(object_list.values()); 
		Collections.sort(obj_by_name, new ARObject.compareByName());
		return obj_by_name;
	}



	/**
	 * Makes this the only visible category and drops the selection if it falls outside it.
	 */
	public void setVisibleCategory(int _category)
	{
		category_list.clear();
		category_list.add(_category);
		if (selected_object != null && isVisibleCategory(selected_object.category) == false) unselect();
	}

	/**
	 * Skipped while the set is empty, because empty means all categories are visible. Adding to an
	 * empty set would narrow the view to one category; for example, adding 3 to an empty set still
	 * shows everything.
	 */
	public void addVisibleCategory(int _category)
	{
		if(!category_list.isEmpty()) category_list.add(_category);
	}

	/**
	 * Removing the last category empties the set, which makes all categories visible again.
	 */
	public void removeVisibleCategory(int _category)
	{
		category_list.remove(_category);
		if (selected_object != null && isVisibleCategory(selected_object.category) == false) unselect();
	}

	/**
	 * Clearing means all categories are visible, so no selection can become hidden and none is
	 * dropped.
	 */
	public void removeAllVisibleCategory()
	{
		category_list.clear();
	}

	public boolean isVisibleCategory(int _category)
	{
		return category_list.isEmpty() ? true : category_list.contains(_category);
	}


	public void setTextColor(float _R, float _G, float _B, float _A)
	{
		TextR = _R;
		TextG = _G;
		TextB = _B;
		TextA = _A;
	}

	public void setTextSize(float _size)
	{
		TextSize = _size;
	}

	public void setTextBackgroundColor(float _R, float _G, float _B, float _A)
	{
		TextBackR = _R;
		TextBackG = _G;
		TextBackB = _B;
		TextBackA = _A;
	}

	public void setTextOffset(float _offset)
	{
		TextOffset = _offset;
	}


	public void setRadar(float _RadarSize, float _posx, float _posy, float _ObjectSize)
	{
		radar_size = _RadarSize;
		radar_pos_x = _posx;
		radar_pos_y = _posy;
		radar_object_size = _ObjectSize;
	}

	public void setIconLineSpace(float _space)
	{
		icon_line_space = _space;
	}

	/**
	 * Landscape counterpart, used when the display rotation is 90 or 270.
	 */
	public void setRadarLandscape(float _RadarSize, float _posx, float _posy, float _ObjectSize)
	{
		radar_size_land = _RadarSize;
		radar_pos_x_land = _posx;
		radar_pos_y_land = _posy;
		radar_object_size_land = _ObjectSize;
	}

	/**
	 * Needs myGl, so call it on the GL thread once the surface exists.
	 */
	public void setRadarImage(Bitmap _radarImage)
	{
		Square rImg = new Square();
		rImg.loadGLTexture(myGl, myContext,_radarImage);
		radarImage = rImg;
	}

	public void setRadarObjectColor(float _R, float _G, float _B, float _A)
	{
		radar_object_r = _R;
		radar_object_g = _G;
		radar_object_b = _B;
		radar_object_a = _A;
	}

	public void setRadarObjectSelectedColor(float _R, float _G, float _B, float _A)
	{
		radar_object_selected_r = _R;
		radar_object_selected_g = _G;
		radar_object_selected_b = _B;
		radar_object_selected_a = _A;
	}


	public void setRadarVisible(boolean _visible)
	{
		is_radar_visible = _visible;
	}


	public void setArrowColor(float _R, float _G, float _B, float _A)
	{
		arrow_r = _R;
		arrow_g = _G;
		arrow_b = _B;
		arrow_alpha =_A;
	}

	public void setArrowSize(float _size)
	{
		arrow_size = _size;
	}

	public void setArrowVisible(boolean _visible)
	{
		is_arrow_visible = _visible;
	}

	public void setGridNumber(int _number)
	{
		gridbox_number = _number;
	}

	public void setGridSizeInKiloMeter(float _kilometer)
	{
		gridbox_length = _kilometer;
	}

	public void setGridScale(float _scale)
	{
		grid_scale = _scale;
	}

	public void setGridVisible(boolean _visible)
	{
		is_grid_visible = _visible;
	}


	/**
	 * Exponential smoothing: new = coeff·sample + (1 − coeff)·old. With coeff 0.1, an old value of
	 * 0 and repeated samples of 10, the value becomes 1.0, then 1.9, then 2.71.
	 */
	public void setMagneticHeadingVector(float mhx, float mhy, float mhz)
	{
		magnetic_heading_x = (float) (( interpolation_coeff )*mhx + magnetic_heading_x*(1.0-interpolation_coeff));
		magnetic_heading_y = (float) (( interpolation_coeff )*mhy + magnetic_heading_y*(1.0-interpolation_coeff));
		magnetic_heading_z = (float) (( interpolation_coeff )*mhz + magnetic_heading_z*(1.0-interpolation_coeff));
	}

	/**
	 * Same smoothing as the magnetic vector, applied to gravity.
	 */
	public void setGravityVector(float gx, float gy, float gz)
	{
		gravity_x = (float) (( interpolation_coeff )*gx + gravity_x*(1.0-interpolation_coeff));
		gravity_y = (float) (( interpolation_coeff )*gy + gravity_y*(1.0-interpolation_coeff));
		gravity_z = (float) (( interpolation_coeff )*gz + gravity_z*(1.0-interpolation_coeff));
	}


	private void setRotation(int r)
	{
		rotation = r;
	}

	public void setMaxShowObject(int number)
	{
		maxShowObject = number;
	}

	public void setMaxProcessObject(int number)
	{
		maxProcessObject = number;
	}

	public void setShowAllobject(boolean showAll)
	{
		showAllObject = showAll;
	}


	/**
	 * Overwrites the static position, so every instance moves. Each object's distance is
	 * recomputed before object_distance_has_been_updated fires.
	 */
	public void setGPSPosition( float _latitude , float _longitude)
	{
		current_latitude = _latitude;
		current_longitude = _longitude;

		for (Iterator<Integer> iter = object_list.keySet().iterator(); iter.hasNext();) {
			int idx = iter.next();
			ARObject _obj = object_list.get(idx);
			_obj.calc_distance(_latitude, _longitude);
		}

		myCallback.object_distance_has_been_updated();
	}

	public void setInterpolationCoefficient(float _coeff)
	{
		interpolation_coeff = _coeff;
	}

	public void setAltitude(float _kilometer)
	{
		altitude = _kilometer;
	}

	public void setVisibleRange(float _kilometer)
	{
		visible_range = _kilometer;
	}

	public void setFOV(float _angle)
	{
		field_of_view = _angle;
	}


	public void setOrthoMode(boolean _orthoMode)
	{
		orthoMode = _orthoMode;
	}

	public void setOrthoDistance(float _distance)
	{
		orthoDistance = _distance;
	}


	/**
	 * onInit runs on the GL thread right after the surface is created and is the point where
	 * GL-dependent calls such as addImage can start. Touch selection also reaches these callbacks
	 * on the GL thread through queueEvent.
	 */
	public interface AREventCallback {
		void onInit(GL11 gl, Context context);

		void object_has_been_selected_by_touch(ARObject obj);
		void object_has_been_selected(ARObject obj);
		void object_has_been_unselected();
		void object_distance_has_been_updated();
	}


	/**
	 * The context must be an Activity, because of the window manager casts here and in draw. Asks
	 * for an RGBA8888 EGL config with a 16-bit depth buffer. The second setFormat (TRANSLUCENT)
	 * replaces the first, so the surface carries alpha and views beneath it can show through.
	 */
	public OnionARView(Context context)
	{
		super(context);
		Log.i(LOG_TAG,"ARView Init...\n");



		radar_byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		radar_byteBuf.order(ByteOrder.nativeOrder());
		radar_buffer = radar_byteBuf.asFloatBuffer();
		radar_buffer.put(vertices);
		radar_buffer.position(0);

		setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		getHolder().setFormat(PixelFormat.RGBA_8888);

		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		_renderer = new VortexRenderer();
		this.setRenderer(_renderer);

		myContext = context;
		object_list = new HashMap<Integer, ARObject>();
		selected_image_list = new HashMap<Integer, Square>();
		normal_image_list = new HashMap<Integer, Square>();
		category_list = new HashSet<Integer>();
		text_list =  new HashMap<Integer,LabelMaker>();

		rotation = 0;
		normal_icon_size = 48;
		selected_icon_size = 60;
		selected_object = null;

		//magnetic heading
		eye_x = 0; magnetic_heading_x = 0;
		eye_y = 0; magnetic_heading_y = 0;
		eye_z = 1; magnetic_heading_z = 1;
		gravity_x = 0;
		gravity_y = 1;
		gravity_z = 0; 
		cross_x= 1;
		cross_y= 0;
		cross_z= 0;


		interpolation_coeff = 0.1f;


		is_grid_visible = true;

		gridbox_number = 300;
		gridbox_length = 1;

		WindowManager wm = ((WindowManager) ((Activity)this.getContext()).getSystemService(Context.WINDOW_SERVICE));
		Display disp = wm.getDefaultDisplay();
		disp.getWidth();
		int disp_height = disp.getHeight();


		radar_size = 100;
		radar_pos_x = 10;
		// Default radar positions place the radar 10 pixels above the bottom of the display, using
		// its height at construction time.
		radar_pos_y = disp_height - radar_size*2 - 10;
		radar_object_size = 10;
		radar_size_land = 100;
		radar_pos_x_land = 10;
		radar_pos_y_land = disp_height - radar_size_land*2 - 10;
		radar_object_size_land = 10;
		radar_visible_range = 15;  //kKm 
		radar_object_r = 1.0f;
		radar_object_g = 1.0f;
		radar_object_b = 1.0f;
		radar_object_a = 0.5f;
		radar_object_selected_r = 1.0f;
		radar_object_selected_g = 1.0f;
		radar_object_selected_b = 0.0f;
		radar_object_selected_a = 1.0f;


		TextR = 1;
		TextG = 1;
		TextB = 1;
		TextA = 1;
		TextBackR = 0; 
		TextBackG = 0; 
		TextBackB = 0; 
		TextBackA = 0.8f; 
		TextSize = 15;
		TextOffset = (float) -50;

		arrow_r = 0.5f;
		arrow_g = 0.5f;
		arrow_b = 0.5f;
		arrow_size = 1;
		arrow_alpha = 0.8f; 

		is_arrow_visible = true;
		is_radar_visible = false;

		altitude = 1; //1Km...
		visible_range = 100; //kKm
		field_of_view = 60; 
		grid_scale = 1;
		showAllObject = true;
		maxShowObject = 5;
		maxProcessObject = 100;


		orthoMode = false;
		orthoDistance = 50;
		icon_line_space = 1.4f;


		// Text labels
		mLabelPaint = new Paint();
		// mLabelPaint draws label text and mBackPaint fills the label background; both are styled
		// by setTextColors.
		mStrokePaint = new Paint();
		mBackPaint = new Paint();

		setTextColors();


		// onDraw sets the client state draw expects on entry. onSurfaceCreated stores the GL
		// handle before calling onInit, so code run from onInit can use myGl.
		VortexRenderer.onDrawCallback cb =  new VortexRenderer.onDrawCallback() {
			@Override
			public void onDraw(GL10 gl) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

				draw((GL11)gl);
			}
			@Override
			public void onSurfaceCreated(GL10 gl) {
				Log.w(LOG_TAG, "onSurfaceCreated....");
				gl.glEnable(GL10.GL_TEXTURE_2D);
				myGl = (GL11)gl;
				myCallback.onInit((GL11)gl, myContext);

			}
			@Override
			public void onSurfaceChanged(GL10 gl, int w, int h) {
				setResolution(w, h);
			}
		};

		_renderer.setDrawCallback(cb);

	}



	/**
	 * Per-frame pipeline. Sets up the projection, then builds the view matrix from the sensors and
	 * draws the grid. Next it projects and flags every object, applies the count limits, and draws
	 * icons from the back of the sorted list forward. Last come the arrow and the radar. Projected
	 * positions and flags are written back into the ARObjects for hit testing and navigation.
	 */
	private void draw(GL11 gl)
	{
		GetTickCount();
		float[] proj = new float[16];
		float[] model = new float[16];
		int[] viewport = new int[4];


		// The rotation is re-read every frame, so turning the device changes the view without any
		// other call.
		WindowManager wm = ((WindowManager) ((Activity)this.getContext()).getSystemService(Context.WINDOW_SERVICE));
		Display disp = wm.getDefaultDisplay();
		this.setRotation(disp.getRotation()); 


		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		  
		
		// Half-size of the near plane at distance 0.001 for the field of view; 60° gives 0.001·tan
		// 30° ≈ 0.000577.
		float size = 0.001f * (float)Math.tan(Math.toRadians(field_of_view)/2.0);
		float ratio = _width/_height;

		float ratio2 = 1;
		// The field of view is kept on the shorter side. At 480×800, ratio stays 1 horizontally
		// and ratio2 = 1.667 vertically; in landscape, ratio is w/h and ratio2 stays 1.
		if (_height >= _width)
		{
			ratio  = 1;
			ratio2 = _height/_width;
		}

		gl.glFrustumf(-size*ratio, size*ratio, -size*ratio2, size*ratio2, 0.001f, 10000);

		gl.glViewport(0,0,(int)_width,(int)_height);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// The viewport and projection are read back for the manual projection and gluProject calls
		// below.
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0 );
		gl.glGetFloatv(  GL11.GL_PROJECTION_MATRIX, proj,0 );

		float mWidth = (float) viewport[2];
		float mHeight = (float) viewport[3];

		float mag_len = (float) Math.sqrt(magnetic_heading_x*magnetic_heading_x + magnetic_heading_y*magnetic_heading_y + magnetic_heading_z*magnetic_heading_z);
		float gra_len = (float) Math.sqrt(gravity_x*gravity_x + gravity_y*gravity_y + gravity_z*gravity_z);

		float[] n_accel = { gravity_x/gra_len, gravity_y/gra_len, gravity_z/gra_len };
		float[] n_mag   = { magnetic_heading_x/mag_len, magnetic_heading_y/mag_len, magnetic_heading_z/mag_len };
		// n_cross is gravity × magnetic, an east-west axis. n_eye is cross × gravity, a horizontal
		// heading. Only the radar's heading wedge reads them.
		float[] n_cross=new float[3];
		float[] n_eye  =new float[3];

		float[] m = new float[16];
		float[] tmp_mat = new float[16];
		float[] orientation = new float[3];


		// down vector x north vector .... east - west
		n_cross[0] = n_accel[1]*n_mag[2] - n_accel[2]*n_mag[1];
		n_cross[1] = n_accel[2]*n_mag[0] - n_accel[0]*n_mag[2];
		n_cross[2] = n_accel[0]*n_mag[1] - n_accel[1]*n_mag[0];
		float cross_len = (float) Math.sqrt(n_cross[0]*n_cross[0] + n_cross[1]*n_cross[1] + n_cross[2]*n_cross[2]);
		n_cross[0] /= cross_len;
		n_cross[1] /= cross_len;
		n_cross[2] /= cross_len;

		// (down vector * east vector), camera heading 
		n_eye[0] = n_cross[1]*n_accel[2] - n_cross[2]*n_accel[1]; 
		n_eye[1] = n_cross[2]*n_accel[0] - n_cross[0]*n_accel[2];
		n_eye[2] = n_cross[0]*n_accel[1] - n_cross[1]*n_accel[0];
		float eye_len = (float) Math.sqrt(n_eye[0]*n_eye[0] + n_eye[1]*n_eye[1] + n_eye[2]*n_eye[2]);
		n_eye[0] /= eye_len;
		n_eye[1] /= eye_len;
		n_eye[2] /= eye_len;

		// Builds a 4×4 rotation matrix from the smoothed gravity and magnetic vectors. The
		// orientation angles are only filled when the call succeeds.
		if (SensorManager.getRotationMatrix(tmp_mat, null, new float[]{ gravity_x, gravity_y, gravity_z }, 
				new float[]{ magnetic_heading_x, magnetic_heading_y, magnetic_heading_z } ))
		{
			SensorManager.getOrientation(tmp_mat, orientation);
		}

		// GL reads the row-major sensor matrix as column-major, i.e. transposed, which maps world
		// to device. Display rotation is applied about z first, so screen axes follow the current
		// rotation.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		SensorManager.remapCoordinateSystem(tmp_mat, SensorManager.AXIS_X, SensorManager.AXIS_Y, m);
		if (rotation == Surface.ROTATION_90) gl.glRotatef(90, 0,0,1);
		if (rotation == Surface.ROTATION_180) gl.glRotatef(180, 0,0,1);
		if (rotation == Surface.ROTATION_270) gl.glRotatef(-90, 0,0,1);
		gl.glMultMatrixf(m,0);
		// Turns the sensor world (z up) into scene axes: x is east, y is up, z is south, so
		// objects north of the user get negative z.
		gl.glRotatef(90,1,0,0);
		gl.glGetFloatv(  GL11.GL_MODELVIEW_MATRIX, m, 0 );

		// Transpose of m; its rotational part is the inverse of m.
		float[] sight = new float[16];
		sight[0] = m[0]; sight[1] = m[4]; sight[2] = m[8]; sight[3] = m[12];  
		sight[4] = m[1]; sight[5] = m[5]; sight[6] = m[9]; sight[7] = m[13];
		sight[8] = m[2]; sight[9] = m[6]; sight[10] = m[10]; sight[11] = m[14]; 
		sight[12] = m[3]; sight[13] = m[7]; sight[14] = m[11]; sight[15] = m[15]; 
		gl.glPopMatrix();

		gl.glLoadIdentity();
		gl.glPushMatrix();
		// m·T(0,1,0)·mᵀ places the scene up direction in eye space. Scaling its x and y by the
		// projection factors gives axis_y1 and axis_y2, whose atan2 is the screen roll used to
		// keep icons upright.
		gl.glMultMatrixf(m,0);
		gl.glTranslatef(0,1,0);
		gl.glMultMatrixf(sight,0);
		gl.glGetFloatv(  GL11.GL_MODELVIEW_MATRIX, model, 0 );
		float axis_y1 = model[12]*proj[0] + model[13]*proj[1] + model[14]*proj[2];
		float axis_y2 = model[12]*proj[4] + model[13]*proj[5] + model[14]*proj[6];


		gl.glPopMatrix();
		// After the roll correction, the x and z of the scene's unit z point in eye space are
		// normalised into nx2 and nz2. Their atan2 is used as a heading angle by the arrow code.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glRotatef((float) Math.toDegrees( Math.atan2(axis_y1, axis_y2)), 0,0,1);
		gl.glMultMatrixf(m,0);
		gl.glTranslatef(0,0,1);
		gl.glGetFloatv(  GL11.GL_MODELVIEW_MATRIX, model, 0 );
		float axis_z1 = model[12];
		float axis_z2 = model[13];
		float axis_z3 = model[14];
		float axis_len = (float) Math.sqrt(axis_z1*axis_z1 + axis_z3*axis_z3);
		float nx2 = axis_z1/axis_len;
		float nz2 = axis_z3/axis_len;


		gl.glPopMatrix();

		// Lifts the eye by the altitude; 1 km puts the ground plane 0.01506 units below. The tiny
		// extra z offset keeps the eye off the ground plane when altitude is 0.
		gl.glTranslatef(0,0, (float) (-Math.abs(altitude)*DEGREES_PER_KM-0.0001)); // negative or not
		gl.glMultMatrixf(m,0);
		gl.glTranslatef(0,-altitude*DEGREES_PER_KM,0); // negative or not


		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
		gl.glDisable(GL11.GL_TEXTURE_2D);

		gl.glColor4f(0.5f,0.5f,0.5f,0.5f);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
		gl.glDisable(GL11.GL_TEXTURE_2D);





		// Array size is N·4·2·3: two loops of 2N lines, 2 vertices per line, 3 floats each. With N
		// = 300 that is 1200 lines and 7200 floats, reaching 300 boxes (about 4.5 units) from the
		// user in each direction.
		if (is_grid_visible)
		{
			float[] myVertices = new float[(gridbox_number*4*2*3)];

			gl.glPushMatrix();
			int idx = 0;
			int i;
			float box_size = gridbox_length*DEGREES_PER_KM;
			for (i = -gridbox_number; i < gridbox_number; i++)
			{
				myVertices[idx++] = i*(box_size);			myVertices[idx++] = 0;myVertices[idx++] = -1.0f*box_size*gridbox_number;
				myVertices[idx++] = (i+1)*box_size;			myVertices[idx++] = 0;myVertices[idx++] = 1.0f*box_size*gridbox_number;
			}

			for (i = -gridbox_number; i < gridbox_number; i++)
			{
				myVertices[idx++] = -1.0f*box_size*gridbox_number;myVertices[idx++] = 0;	myVertices[idx++] = i*(box_size);
				myVertices[idx++] = 1.0f*box_size*gridbox_number;myVertices[idx++] = 0;  myVertices[idx++] = (i+1)*box_size;
			}

			gl.glColor4f(1,1,1,0.5f);

			float[] vertices = myVertices;

			GetTickCount();


			// The floats are written as raw int bits and the same bytes are viewed as floats,
			// giving the same data as a direct float put. The new float view starts at position 0.
			ByteBuffer	byteBuf  = ByteBuffer.allocateDirect(myVertices.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			int[] tmp = new int[vertices.length];
			IntBuffer ibuff = byteBuf.asIntBuffer();
			for (i = 0; i < vertices.length; i++) {
				tmp[i] = Float.floatToIntBits(vertices[i]);
			}
			ibuff.put(tmp);
			ibuff.position(0);


			FloatBuffer buffer  = byteBuf.asFloatBuffer();
			gl.glVertexPointer(3, GL11.GL_FLOAT, 0, buffer);
			gl.glDrawArrays(GL11.GL_LINES, 0, gridbox_number*4*2);


			gl.glPopMatrix();

		}

		// grid_scale affects everything after the grid: object placement, projection and the
		// arrow.
		gl.glScalef(grid_scale, grid_scale, grid_scale);

		gl.glColor4f(1f,1f,1f,1.0f);




		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// With depth testing set to always pass, icons overlap in drawing order, which pass 3
		// controls.
		gl.glDepthFunc(GL10.GL_ALWAYS);
		gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
		gl.glEnable(GL11.GL_TEXTURE_2D);

		// Pass 1: every object is re-flagged from scratch, because isVisible starts false each
		// frame.
		ArrayList<ARObject> obj_by_dist = getAllObjectsSortedByDistance();

		for (int k = 0; k < obj_by_dist.size(); k++) {
			ARObject tmp_obj = obj_by_dist.get(k);

			tmp_obj.isVisible = false;

			float dis_x = tmp_obj.longitude - current_longitude;
			float dis_z = -(tmp_obj.latitude - current_latitude);

			// Negative bearings become 180 − a, so the stored angle is never negative. Due south
			// gives 0, east 90, north 180 and west −90 → 270.
			double angle = Math.toDegrees(Math.atan2(dis_x, dis_z));
			if (angle < 0) angle = 180-angle;
			tmp_obj.angle = (float) angle;

			gl.glPushMatrix();

			// Ortho mode ignores real distance and puts every object orthoDistance km away in its
			// own direction. 50 km becomes 0.753 units.
			if (orthoMode)
			{
				float d = (float) Math.sqrt(dis_x*dis_x+dis_z*dis_z);
				float nx = dis_x/d;
				float nz = dis_z/d;

				gl.glTranslatef(orthoDistance*nx*DEGREES_PER_KM,0,orthoDistance*nz*DEGREES_PER_KM);
			} else {
				gl.glTranslatef(dis_x, 0, dis_z);
			}


			// Manual projection: tz is close to the depth in front of the eye (positive ahead),
			// and tx and ty are divided by it.
			gl.glGetFloatv(  GL11.GL_MODELVIEW_MATRIX, model, 0 );
			float tz = model[12]*proj[8] + model[13]*proj[9] + model[14]*proj[10];

			float tx = (model[12]*proj[0] + model[13]*proj[1] + model[14]*proj[2])/tz;
			float ty = (model[12]*proj[4] + model[13]*proj[5] + model[14]*proj[6])/tz;

			float[] wc = new float[3];
			// Window coordinates with origin at bottom-left; these become _2DPositionX/Y for
			// drawing and hit testing.
			GLU.gluProject(0,0,0, model, 0, proj, 0, viewport, 0, wc, 0);

			if (selected_object == tmp_obj) {
				gl.glPushMatrix();
				gl.glTranslatef(-dis_x, 0, -dis_z);
				gl.glRotatef( (float) (-Math.toDegrees(Math.atan2(nx2, nz2))), 0,1,0); 
				gl.glTranslatef(0,0, (float) Math.sqrt(dis_x*dis_x + dis_z*dis_z) );
				gl.glGetFloatv(  GL11.GL_MODELVIEW_MATRIX, model, 0 );

				float[] wc2 = new float[3];
				GLU.gluProject(0,0,0, model, 0, proj, 0, viewport, 0, wc2, 0);
				float wc2_x = wc2[0];
				float wc2_y = wc2[1];

				gl.glPopMatrix();
			}

			tmp_obj._2DPositionX = wc[0];
			tmp_obj._2DPositionY = wc[1];
			tmp_obj._Normalized2DPositionX = tx;
			tmp_obj._Normalized2DPositionY = ty;
			tmp_obj._Normalized2DPositionZ = tz;

			if (selected_object != null && selected_object == tmp_obj) Log.w(LOG_TAG, "coord : " + wc[0] + ", " + wc[1]+", "+wc[2]);

			// The flag combines the category filter with the range limit; the navigation methods
			// read it until the next frame.
			tmp_obj.isInVisibleCategory = isVisibleCategory(tmp_obj.category);
			if (tmp_obj.isInVisibleCategory)
			{
				if (tmp_obj.distance <= visible_range) tmp_obj.isInVisibleCategory = true;
				else tmp_obj.isInVisibleCategory = false;
			}


			// tz >= 0 drops objects behind the viewer. Ortho mode checks only x, because icons are
			// restacked vertically in pass 3.
			if (tmp_obj.isInVisibleCategory && tz >= 0)
			{
				if (orthoMode)
				{
					if (wc[0] >= 0 && wc[0] < viewport[2])
					{
						if (showAllObject) tmp_obj.isVisible = true;
						else if (selected_object != null && selected_object.object_id == tmp_obj.object_id) tmp_obj.isVisible = true;
					}
				} else {
					if (wc[0] >= 0 && wc[0] < viewport[2] && wc[1] >= 0 && wc[1] < viewport[3])
					{
						if (showAllObject) tmp_obj.isVisible = true;
						else if (selected_object != null && selected_object.object_id == tmp_obj.object_id) tmp_obj.isVisible = true;
					}
				}
			}

			gl.glPopMatrix();

		}

		ARObject radarLastObject = null;
		int visibleCount = 0;
		int radarVisibleCount = 0;

		// Pass 2 counts in sorted-list order. Each shown object marks 15 one-degree bins (angle −7
		// to +7, wrapping at 360) and takes the count at its own bin as its stack level. For
		// objects at 100° and then 105°, the first gets level 1 and the second level 2.
		int[] angle_count = new int[360];
		for (int k = 0; k < obj_by_dist.size(); k++) {
			ARObject tmp_obj = obj_by_dist.get(k);

			if (tmp_obj.isVisible)
			{
				if (visibleCount < maxShowObject)
				{
					for (int idx = -7; idx < 8; idx++)
					{
						int idx2 = idx + (int)tmp_obj.angle;
						if (idx2 < 0) idx2 += 360;
						if (idx2 >= 360) idx2 -= 360;

						angle_count[idx2]++;
					}
					tmp_obj.level = angle_count[(int)tmp_obj.angle];
					visibleCount++;
				} else tmp_obj.isVisible = false;
			}

			// Only the first maxProcessObject in-range objects are kept; the rest lose both flags.
			// radarLastObject ends as the last one kept.
			if (tmp_obj.isInVisibleCategory)
			{
				if (radarVisibleCount < maxProcessObject)
				{
					radarLastObject = tmp_obj;
					radarVisibleCount++;
				} else {
					tmp_obj.isInVisibleCategory = false;
					tmp_obj.isVisible = false;
				}
			}

		}


		// Pass 3 draws from the end of the list forward, so earlier objects land on top with depth
		// testing always passing. A pixel projection matching the gluProject coordinates is pushed
		// for each icon.
		for (int k = obj_by_dist.size()-1; k >= 0; k--){
			ARObject tmp_obj = obj_by_dist.get(k);

			if (tmp_obj.isVisible)
			{
				float obj_dis_x = tmp_obj.longitude - current_longitude;
				float obj_dis_z = -(tmp_obj.latitude - current_latitude);

				gl.glPushMatrix();

				gl.glMatrixMode(GL11.GL_PROJECTION);
				gl.glPushMatrix();
				gl.glLoadIdentity();
				gl.glOrthof(viewport[0],viewport[2],viewport[1],viewport[3], -1000.0f, 1000.0f);

				gl.glMatrixMode(GL11.GL_MODELVIEW);
				gl.glPushMatrix();
				gl.glLoadIdentity();

				if (orthoMode)
				{
					// The stack level maps to a vertical shift. With 48-pixel icons and spacing
					// 1.4, level 1 moves down 100.8 pixels, level 2 down 33.6 and level 3 up 33.6.
					// A lone selected object, when not all objects are shown, uses level 0, which
					// gives no shift. The shifted y is written back, so hit tests use it.
					float level = tmp_obj.level-2.5f;
					float py = tmp_obj._2DPositionY; 
					if (selected_object != null && !showAllObject && selected_object.object_id == tmp_obj.object_id) level = 0;
					tmp_obj._2DPositionY = py + normal_icon_size*(level)*icon_line_space;
				}
				gl.glTranslatef( tmp_obj._2DPositionX, tmp_obj._2DPositionY, 0 );
				// Cancels the screen roll so the icon and label stay upright against the horizon.
				gl.glRotatef( (float) (-Math.toDegrees(Math.atan2(axis_y1, axis_y2))), 0,0,1);

				if (selected_object != null)
				{
					if (selected_object.object_id == tmp_obj.object_id )
					{
						// Every image_id used by an object needs an addImage entry; selected_image_list
						// holds the selected icon and normal_image_list the normal one.
						selected_image_list.get(tmp_obj.image_id).draw(gl, selected_icon_size);
						// The label built in addObject is drawn at TextOffset below the icon
						// inside the same pushed matrices.
						LabelMaker mLabels = text_list.get(tmp_obj.object_id);

						mLabels.beginDrawing(gl, mWidth, mHeight );
						int text_id = 0;

						gl.glTranslatef(0, TextOffset , 0 );
						mLabels.draw(gl,0,0,text_id);
						mLabels.endDrawing(gl);
					} else {
						normal_image_list.get(tmp_obj.image_id).draw(gl, normal_icon_size);
						LabelMaker mLabels = text_list.get(tmp_obj.object_id);

						mLabels.beginDrawing(gl, mWidth, mHeight );
						int text_id = 0;
						gl.glTranslatef(0, TextOffset , 0 );
						mLabels.draw(gl,0,0,text_id);
						mLabels.endDrawing(gl);
					}

				} else {
					normal_image_list.get(tmp_obj.image_id).draw(gl, normal_icon_size);

					LabelMaker mLabels = text_list.get(tmp_obj.object_id);

					mLabels.beginDrawing(gl, mWidth, mHeight );
					int text_id = 0;
					gl.glTranslatef(0, TextOffset , 0 );
					mLabels.draw(gl,0,0,text_id);
					mLabels.endDrawing(gl);
				}


				gl.glPopMatrix();
				gl.glMatrixMode(GL11.GL_PROJECTION);
				gl.glPopMatrix();
				gl.glMatrixMode(GL11.GL_MODELVIEW);
				gl.glPopMatrix();
			}

		}		


		// Arrow state: texturing is off. drawRectangle and drawTriangle turn the colour array off
		// again themselves.
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);    
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
		gl.glDisable(GL11.GL_TEXTURE_2D);

		//  Arrow Indicator rendering
		if (selected_object != null && is_arrow_visible)
		{
			// The arrow is built directly from m, ignoring the altitude and grid scale transforms
			// above. It sits 0.7 units down and 1 unit ahead, tilted 20°. The y rotations combine
			// the object's bearing with the nx2/nz2 heading so it points at the selected object.
			float dis_x = selected_object.longitude - current_longitude;
			float dis_z = -(selected_object.latitude - current_latitude);

			gl.glPushMatrix();

			float d = (float) Math.sqrt(dis_x*dis_x+dis_z*dis_z);
			float nx = dis_x/d;
			float nz = dis_z/d;

			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glRotatef((float) Math.toDegrees( Math.atan2(axis_y1, axis_y2)), 0,0,1);
			gl.glMultMatrixf(m,0);
			gl.glTranslatef(0,0,1);
			gl.glGetFloatv(  GL11.GL_MODELVIEW_MATRIX, model, 0 );
			gl.glPopMatrix();

			gl.glLoadIdentity();
			gl.glMultMatrixf(m,0);

			gl.glRotatef((float) (-Math.toDegrees(Math.atan2(dis_x,dis_z))-Math.toDegrees(Math.atan2(nx2,nz2))-180), 0,1,0);
			gl.glTranslatef(0,-0.7f,0);

			gl.glRotatef((float) Math.toDegrees(Math.atan2(nx,nz)), 0,1,0);
			gl.glRotatef(-20, 1,0,0);
			gl.glTranslatef(0,0,1);

			Log.w(LOG_TAG, ""+Math.toDegrees(Math.atan2(nx2,nz2)));
			gl.glRotatef((float) ( Math.toDegrees(-Math.atan2(nx,nz)) ), 0,1,0);
			gl.glRotatef((float) (Math.toDegrees(Math.atan2(dis_x,dis_z))), 0,1,0);

			gl.glRotatef((float) (Math.toDegrees(Math.atan2(dis_x,dis_z))+Math.toDegrees(Math.atan2(nx2,nz2))-180), 0,1,0);

			// Model size: shaft 0.1 wide and 0.2 long, head 0.2 wide and 0.1 deep, 0.1 tall. It is
			// stretched twice as much in x and z as in y.
			gl.glScalef(arrow_size*2,arrow_size*1,arrow_size*2);
			gl.glColor4f(arrow_r*0.5f,arrow_g*0.5f,arrow_b*0.5f,arrow_alpha);
			// Faces get 0.3, 0.5 or 0.7 of the arrow colour to fake shading; the top face is drawn
			// last at full colour.
			drawRectangle(0.05f,0.1f,-0.2f,    0.05f,0,-0.2f,    -0.05f,0.1f,-0.2f,     -0.05f,0,-0.2f);
			drawRectangle(0.05f,0.1f,0,    0.05f,0,0,    0.05f,0.1f,-0.2f,     0.05f,0,-0.2f);
			gl.glColor4f(arrow_r*0.7f,arrow_g*0.7f,arrow_b*0.7f,arrow_alpha);
			drawRectangle(-0.05f,0.1f,0,    -0.05f,0,0,    -0.05f,0.1f,-0.2f,     -0.05f,0,-0.2f);
			drawRectangle(-0.1f,0.1f,0,    -0.1f,0,0,    0.1f,0,0,     0.1f,0.1f,0);

			gl.glColor4f(arrow_r*0.5f,arrow_g*0.5f,arrow_b*0.5f,arrow_alpha);
			drawRectangle(-0.1f,0.1f,0,    -0.1f,0,0,    0,0.1f,0.1f,     0,0,0.1f);
			drawRectangle(0.1f,0.1f,0,    0.1f,0,0,    0,0.1f,0.1f,     0,0,0.1f);


			gl.glColor4f(arrow_r*0.3f,arrow_g*0.3f,arrow_b*0.3f,arrow_alpha);
			drawRectangle(0.05f,0,0,    0.05f,0,-0.2f,    -0.05f,0,0,     -0.05f,0,-0.2f);
			drawTriangle(0.1f,0,0,   -0.1f,0,0,    0.0f,0,0.1f);

			// The top face and top triangle are drawn with a less-or-equal depth test; the test
			// goes back to always passing afterwards.
			gl.glDepthFunc(GL10.GL_LEQUAL);
			gl.glColor4f(arrow_r,arrow_g,arrow_b,arrow_alpha);
			drawRectangle(0.05f,0.1f,0,    0.05f,0.1f,-0.2f,    -0.05f,0.1f,0,     -0.05f,0.1f,-0.2f);

			drawTriangle(0.1f,0.1f,0,   -0.1f,0.1f,0,    0.0f,0.1f,0.1f);

			gl.glPopMatrix();

		}
		gl.glDepthFunc(GL10.GL_ALWAYS);
		gl.glColor4f(1f,1f,1f,1.0f);
		gl.glDepthFunc(GL10.GL_ALWAYS);
		gl.glColor4f(1f,1f,1f,1.0f);

		// The radar draws in a pixel projection with y flipped (top edge = 0), replacing the
		// current projection and modelview.
		if (is_radar_visible)
		{
			gl.glMatrixMode(GL11.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(viewport[0],viewport[2],viewport[3],viewport[1], -1.0f, 1.0f);
			gl.glMatrixMode(GL11.GL_MODELVIEW);
			gl.glLoadIdentity();

			gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
			gl.glEnable(GL11.GL_TEXTURE_2D);

			float my_radar_pos_x = radar_pos_x;
			float my_radar_pos_y = radar_pos_y;
			float my_radar_size  = radar_size;
			float my_radar_object_size = radar_object_size;

			// Any rotation other than 0 or 180 uses the landscape size and position.
			if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 )
			{
				my_radar_pos_x = radar_pos_x_land;
				my_radar_pos_y = radar_pos_y_land;
				my_radar_size  = radar_size_land; 
				my_radar_object_size = radar_object_size_land;
			}

			radarImage.draw(gl, my_radar_pos_x, my_radar_pos_y, my_radar_size,  my_radar_size);

			gl.glPushMatrix();
			// for heading
			gl.glTranslatef(my_radar_size/2+my_radar_pos_x,my_radar_size/2+my_radar_pos_y,0);
			// Rotates the view wedge around the radar centre by the heading from n_cross and
			// n_eye, plus 180°.
			gl.glRotatef((float) -Math.toDegrees(Math.atan2(n_cross[2], n_eye[2]))+180,0,0,1);
			gl.glTranslatef(-(my_radar_size/2+my_radar_pos_x),-(my_radar_size/2+my_radar_pos_y),0);

			gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);    
			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
			gl.glDisable(GL11.GL_TEXTURE_2D);
			// The wedge spans ±field_of_view/2 at 80% of the radar radius.
			ccDrawArc(my_radar_pos_x+my_radar_size/2, my_radar_pos_y+my_radar_size/2, my_radar_size/2*0.8f, (float)-Math.toRadians(field_of_view/2), (float)Math.toRadians(field_of_view/2), false);

			gl.glPopMatrix();


			gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);    
			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
			gl.glDisable(GL11.GL_TEXTURE_2D);
			// for objects
			gl.glColor4f(radar_object_r, radar_object_g, radar_object_b, radar_object_a);
			// Runs one step past the end: the selected object is skipped in the main pass and
			// drawn in that extra step, so its dot is on top.
			for (int k = 0; k <= obj_by_dist.size(); k++) {
				ARObject tmp_obj;
				if (obj_by_dist.size() == k) 
				{
					if (selected_object == null) continue;

					tmp_obj = selected_object;

				} else {
					tmp_obj = obj_by_dist.get(k);
					if (selected_object != null && tmp_obj.object_id == selected_object.object_id) continue; 
				}

				// The radar range follows the last kept object, so that object lands at 80% of the
				// radius. With radar size 100, that is 40 pixels from the centre.
				if (radarLastObject != null) radar_visible_range = radarLastObject.distance;

				// Only objects within the range and in a visible category get a dot.
				if (!(tmp_obj.distance > radar_visible_range) && isVisibleCategory(tmp_obj.category))
				{

					gl.glPushMatrix();

					float dis_x = tmp_obj.longitude - current_longitude;
					float dis_z = -(tmp_obj.latitude - current_latitude);

					float dist = tmp_obj.distance;
					// Only the direction is kept; the distance ratio scales the offset. East goes
					// right, and north goes up because of the flipped y.
					float len = (float) Math.sqrt(dis_x*dis_x + dis_z*dis_z);

					dis_x /= len;
					dis_z /= len;

					dis_x *= 0.8;
					dis_z *= 0.8;

					float draw_x = my_radar_size/2+my_radar_pos_x+(dist/radar_visible_range)*dis_x*(my_radar_size/2);
					float draw_y = my_radar_size/2+my_radar_pos_y+(dist/radar_visible_range)*dis_z*(my_radar_size/2);


					// With no selection, the colour set before the loop is used for every dot.
					if (selected_object != null)
					{
						if (selected_object.object_id == tmp_obj.object_id)
							gl.glColor4f(radar_object_selected_r, radar_object_selected_g, radar_object_selected_b, radar_object_selected_a);
						else
							gl.glColor4f(radar_object_r, radar_object_g, radar_object_b, radar_object_a);
					}
					gl.glTranslatef(draw_x, draw_y,0);
					// Octagon radius is 0.5 × size/2, so a radar_object_size of 10 draws a dot 5
					// pixels across.
					drawCircle(my_radar_object_size/2, 8);

					gl.glPopMatrix();
				}

			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Only touch-down events are handled: the touched object gets selected
		// on the GL thread.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The position is recorded here on the UI thread. selectByPosition runs later on the
			// GL thread, after the last frame has set the projected positions. Every event returns
			// true, so the view keeps getting the gesture.
			_x = event.getX();
			_y = event.getY();

			queueEvent(new Runnable(){
				public void run(){

					selectByPosition(_x,_y);
				}});
		}
		return true;
	}

	@Override
	public void onResume()
	{
		// GLSurfaceView's own resume and pause handling must still run, so both overrides call
		// super first.
		super.onResume();
		Log.w(LOG_TAG, "onResume " + adhoc );

		if (adhoc == 0) return;
		if (adhoc >= 1)
		{
			adhoc++; 
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.w(LOG_TAG, "onPause");


	}

	@Override
	public void onStartTemporaryDetach()
	{
		Log.w(LOG_TAG,"onStartTempo... ");
		super.onStartTemporaryDetach();
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Log.w(LOG_TAG,"onSaveInstanceState... ");

		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		Log.w(LOG_TAG,"onRestore.. ");

		super.onRestoreInstanceState(state);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus){
		super.onWindowFocusChanged(hasWindowFocus);
		Log.w(LOG_TAG,"onWindowFocusChanged... : " + hasWindowFocus);
	}



	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Marks the view as attached; onResume only starts counting after this.
		adhoc = 1;
		Log.w(LOG_TAG,"onAttachedToWindow");

	}


}
