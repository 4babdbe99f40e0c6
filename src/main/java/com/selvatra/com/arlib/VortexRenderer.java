/*
 * Renderer for a GLSurfaceView that sets up a perspective projection and global GL state, then
 * hands each surface event to a registered onDrawCallback, and each frame to it after clearing the
 * colour and depth buffers. The projection is rebuilt whenever the surface size changes, and the
 * stored x and y angles are only kept for callers to read back.
 */
package com.selvatra.com.arlib;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class VortexRenderer implements GLSurfaceView.Renderer {
    private static final String LOG_TAG = VortexRenderer.class.getSimpleName();
    
    

    public float fov;

    /**
     * Defaults that onSurfaceCreated uses until onSurfaceChanged supplies the real surface size.
     */
    public float _width = 320;
    public float _height = 480;

    public GL11 myGl;
    private float _xAngle;
    private float _yAngle;

	public onDrawCallback myDrawCallback;

	public void setDrawCallback(onDrawCallback _callback){
		myDrawCallback = _callback;
	}
	public void setFOV(float _fov) {
		fov = _fov;
		
	}
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(LOG_TAG, "onSurfaceCreated()");
                
        gl.glMatrixMode(GL10.GL_PROJECTION);
		float mNear = 0.001f;
		float mFar = 10000.0f;
		float mFOV = 60;
		
		// Half-extent of the near plane for a 60 degree field is 0.001 * tan(30°) ≈ 0.000577. The
		// shorter screen side gets this extent and the longer side is scaled by the aspect ratio,
		// e.g. 320 x 480 gives ±0.000577 wide and ±0.000866 high.
		float mFH = mNear * (float) Math.tan(Math.toRadians(mFOV) / 2);
		if(_height>=_width){
			gl.glFrustumf(-mFH, mFH, -mFH/(_width/_height),	mFH/(_width/_height), mNear, mFar);
		}else{
			gl.glFrustumf(-mFH*(_width/_height), mFH*(_width/_height),-mFH, mFH, mNear, mFar);
		}
		gl.glViewport(0, 0, (int)(_width), (int)_height);

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Hint to draw textures
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Turn off lighting so that what we draw isn't colored by the
		// default light
		gl.glDisable(GL10.GL_LIGHTING);

		// Turn on blending
		gl.glEnable(GL10.GL_BLEND);
		gl.glClearColor(0,0,0,0);           

		gl.glDisable(GL10.GL_CULL_FACE);

		// There is no null check here, so setDrawCallback must be called before the surface is
		// created.
		myDrawCallback.onSurfaceCreated(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Log.i(LOG_TAG, "onSurfaceChanged()");
                
        _width = w;
        _height = h;
        
        // Adjust the viewport based on geometry changes
 		gl.glMatrixMode(GL10.GL_PROJECTION);
 		gl.glLoadIdentity();

 		float mNear = 0.001f;
 		float mFar = 10000.0f;
 		float mFOV = 60;
 		  
 		float mFH = mNear * (float) Math.tan(Math.toRadians(mFOV) / 2);
 		if(_height>=_width){
 			gl.glFrustumf(-mFH, mFH, -mFH/(_width/_height),	mFH/(_width/_height), mNear, mFar);
 		}else{
 			gl.glFrustumf(-mFH*(_width/_height), mFH*(_width/_height),-mFH, mFH, mNear, mFar);
 		}
 		gl.glViewport(0, 0, (int)(_width), (int)_height);

 		gl.glMatrixMode(GL10.GL_MODELVIEW);
		myDrawCallback.onSurfaceChanged(gl, w, h);
    }

	public void setXAngle(float __xAngle) {
		_xAngle = __xAngle;
	}
	
	public float getXAngle() {
		return _xAngle;
	}

	public void setYAngle(float __yAngle) {
		_yAngle = __yAngle;
	}
	
	public float getYAngle() {
		return _yAngle;
	}

	@Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        if(myDrawCallback!=null){
        	myDrawCallback.onDraw(gl);
        }
    }
	
	/**
	 * Each hook runs on the GL thread after the renderer's own setup for that event.
	 */
	interface onDrawCallback {
		abstract void onDraw(GL10 gl);
		abstract void onSurfaceCreated(GL10 gl);
		abstract void onSurfaceChanged(GL10 gl, int w, int h);
	}
}
