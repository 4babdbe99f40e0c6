/*
 * Launches Tab_Main with a fade-in and finishes at once, so it shows no screen of its own and does
 * not stay on the back stack.
 */
package com.jaldavo.android.client.itourseoul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;

/**
 * 언어 변경 후 새 언어로 탭 화면을 다시 연다.
 */
public class redirectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, Tab_Main.class));
		overridePendingTransition(R.anim.fade_in, 0);
		finish();
	}
}
