/*
 * Photo capture screen with a live preview and a confirm step. The SurfaceHolder callbacks own the
 * camera: surfaceCreated opens it and starts the preview, and surfaceDestroyed stops and releases
 * it. The shutter hands the JPEG bytes to jpegCallback, which keeps them in picture and switches
 * the buttons through showTaken. After that, retake returns to the preview, use writes the bytes
 * to a fixed file and finishes, and cancel finishes with no result set.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.itourseoul.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 신고용 사진 촬영. The shot is saved as JPEG where Report_Activity reads it, then the screen
 * finishes.
 */
public class StoCamera extends Activity implements SurfaceHolder.Callback {

	/**
	 * Null until the surface exists, and null again once it is destroyed or the preview could not
	 * start; the shutter checks it for that reason.
	 */
	private Camera camera;
	/**
	 * JPEG bytes of the last shot, set only by jpegCallback; the use button writes them out
	 * unchanged.
	 */
	private byte[] picture;
	private Button cancel, retake, shutter, use;
	private ImageView confirmPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
		cancel = (Button) findViewById(R.id.cancel);
		retake = (Button) findViewById(R.id.retake);
		shutter = (Button) findViewById(R.id.shutter);
		use = (Button) findViewById(R.id.use);
		confirmPic = (ImageView) findViewById(R.id.confirmPic);

		cancel.setOnClickListener(menuListener);
		retake.setOnClickListener(menuListener);
		shutter.setOnClickListener(menuListener);
		use.setOnClickListener(menuListener);
	}

	private View.OnClickListener menuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// No shutter or raw callback is given, and the picture arrives later in jpegCallback.
			case R.id.shutter:
				if (camera != null)
					camera.takePicture(null, null, jpegCallback);
				break;
			case R.id.retake:
				// The camera stops its preview after takePicture, so the preview has to be
				// restarted here before another shot.
				showTaken(false);
				camera.startPreview();
				break;
			case R.id.use:
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iTourSeoul/img/camera/iTourSeoul_takeImage.jpg");
				// The missing directories are created first because FileOutputStream fails on a
				// missing parent; an earlier shot at the same path is overwritten.
				file.getParentFile().mkdirs();
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(picture);
					out.close();
					// Reached only when the write succeeded. On an IOException no result is set,
					// so the caller gets the default canceled result.
					setResult(RESULT_OK);
				} catch (IOException e) {
					DebugMgr.log_e("camera", e.toString());
				}
				finish();
				break;
			case R.id.cancel:
				finish();
				break;
			}
		}
	};

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			picture = data;
			confirmPic.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			showTaken(true);
		}
	};

	// 찍은 사진 확인 중이면 다시찍기/사용 버튼을, 아니면 촬영/취소 버튼을 보인다
	private void showTaken(boolean taken) {
		confirmPic.setVisibility(taken ? View.VISIBLE : View.GONE);
		retake.setVisibility(taken ? View.VISIBLE : View.GONE);
		use.setVisibility(taken ? View.VISIBLE : View.GONE);
		shutter.setVisibility(taken ? View.GONE : View.VISIBLE);
		cancel.setVisibility(taken ? View.GONE : View.VISIBLE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			DebugMgr.log_e("camera", e.toString());
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
