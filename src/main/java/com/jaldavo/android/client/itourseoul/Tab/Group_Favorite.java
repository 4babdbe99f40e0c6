/*
 * Root of the favorite tab. onCreate starts Favorite_Activity in the group's LocalActivityManager
 * under the id GlovalValue.TAB_FAVORITE with FLAG_ACTIVITY_CLEAR_TOP, and passes its decor view to
 * the inherited replaceView.
 */
package com.jaldavo.android.client.itourseoul.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Favorite_Activity;

public class Group_Favorite extends OurGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 탭의 첫 화면을 띄우고 히스토리의 처음에 둔다.
		View view = getLocalActivityManager().startActivity(GlovalValue.TAB_FAVORITE,
				new Intent(this, Favorite_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		replaceView(view);
	}
}
