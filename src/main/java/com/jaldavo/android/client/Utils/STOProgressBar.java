/*
 * Shows a full-screen progress overlay through static methods. Constructing an instance adds the
 * hidden overlay to that activity and stores the view and activity in static fields. The latest
 * construction wins, and open, close and onProgressBar fail until one exists. open and close post
 * to the UI thread, so any thread may call them.
 */
package com.jaldavo.android.client.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.itourseoul.R;

public class STOProgressBar {
	private final static int PROGRESS = 0;
	
	private static View view;
	private static Activity activity;

	public STOProgressBar(Activity activity) {
		view = progress(activity);
	}
	
	private static View progress(final Activity activity) {
		STOProgressBar.activity = activity;
		
		View layout = View.inflate(activity, R.layout.progresslayout, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 아래 화면으로 터치가 전달되지 않도록 클릭을 소비한다.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// A disabled but clickable view still consumes touches, so taps never reach the screen
		// beneath.
		layout.setEnabled(false);
		layout.setVisibility(ViewGroup.GONE);
		activity.addContentView(layout, new ViewGroup.LayoutParams(params));
		return layout;
	}

	public static void open() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 프로그래스 바를 표시 즉 진행됨을 출력한다.
				view.setVisibility(ViewGroup.VISIBLE);
				
			}
		});
	}

	public static void close() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(ViewGroup.GONE);
			}
		});
	}

	// 프로그래스 바가 진행되고 있는지?
	public static boolean onProgressBar() {
		return view.getVisibility() == ViewGroup.VISIBLE;
	}

	// 프로그레스 딜레이 함수
	public static void delayProgress(int delay) {
		open(); // 프로그래스 바 표시
		mHandler.sendEmptyMessageDelayed(PROGRESS, delay);
	}
	
	/**
	 * Created when the class is first initialized, so it runs on that thread's Looper.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				close();
				break;
			}
		}
	};
}
