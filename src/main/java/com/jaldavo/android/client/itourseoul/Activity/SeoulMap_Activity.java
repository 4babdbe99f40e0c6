/*
 * Hosts SeoulMapImageView and its tip bar. Both the on-screen back button and the device Back key
 * go through OurActivity.goBack instead of closing the activity.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.myViews.SeoulMapImageView;

/**
 * 서울 지역 지도 이미지. 지역을 누르면 팁바가 뜨고, 팁바를 누르면 그 지역의 목록으로 간다.
 */
public class SeoulMap_Activity extends OurActivity {
	private SeoulMapImageView seoulMap;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sto_seoul_map);

		seoulMap = (SeoulMapImageView) findViewById(R.id.seoulMap);
		// 터치 전에 팁바를 넘겨야 한다.
		seoulMap.setTipBarView(this, findViewById(R.id.tipBar));

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default finish never runs here.
		goBack();
	}
}
