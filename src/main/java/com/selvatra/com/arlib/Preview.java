/*
 * Ties the camera to the surface's life. surfaceCreated opens it, sets the display rotation to
 * angle degrees and binds the holder; surfaceChanged starts the preview; surfaceDestroyed stops
 * and releases it. If opening or binding fails, the camera is released and left null, and the
 * other callbacks skip it.
 */
package com.selvatra.com.arlib;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview under the AR view. The camera is held only while the surface exists.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String LOG_TAG = Preview.class.getSimpleName();

	private Camera mCamera;
	private int angle;

	public Preview(Context context, int _angle) {
		super(context);
		angle = _angle;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(angle);
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.w(LOG_TAG, "camera : " + e);
			if (mCamera != null) mCamera.release();
			mCamera = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// surfaceChanged follows surfaceCreated at least once, so the preview starts only after
		// the holder is bound.
		if (mCamera != null) mCamera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
