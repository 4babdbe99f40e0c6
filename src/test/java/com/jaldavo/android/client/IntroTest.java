/*
 * Checks that the package's launch intent names the intro activity, and that starting intro with
 * that intent through Robolectric draws a background on its root view and inflates its progress
 * layout.
 */
package com.jaldavo.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;

import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	@Test
	public void launcherStartsIntroWithItsLayout() {
		Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
		assertEquals(intro.class.getName(), launch.getComponent().getClassName());
		intro a = Robolectric.buildActivity(intro.class, launch).setup().get();
		ViewGroup content = a.findViewById(android.R.id.content);
		// android.R.id.content is the frame the window puts the layout in, so its first child is
		// the root of intro's own layout.
		assertNotNull(content.getChildAt(0).getBackground());
		assertNotNull(a.findViewById(R.id.progressLayout));
	}
}
