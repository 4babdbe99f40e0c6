/*
 * Root of the main tab. onCreate starts Main_Activity in the group's LocalActivityManager under
 * the id GlovalValue.TAB_MAIN with FLAG_ACTIVITY_CLEAR_TOP, and passes that activity's decor view
 * to the inherited replaceView.
 */
package com.jaldavo.android.client.itourseoul.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Main_Activity;

public class Group_Main extends OurGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 탭의 첫 화면을 띄우고 히스토리의 처음에 둔다.
		View view = getLocalActivityManager().startActivity(GlovalValue.TAB_MAIN,
				new Intent(this, Main_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		replaceView(view);
	}
}
