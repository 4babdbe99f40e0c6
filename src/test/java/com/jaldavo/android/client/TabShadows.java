/*
 * Robolectric shadows for Activity, TabActivity, ActivityGroup, TabHost and TabHost.TabSpec that
 * let the real framework code run. The parent lookup reads the activity's real mParent field, and
 * finish() on a screen that has a parent is handed to that parent's finishFromChild. The
 * TabActivity and ActivityGroup shadows inherit this behaviour. The empty TabHost and TabSpec
 * shadows declare no implementations, so the real methods run.
 */
package com.jaldavo.android.client;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that take the place of Robolectric's own (robolectric.properties) so the tab classes run
 * their real code: TabActivity, TabHost and ActivityGroup start their groups and screens, and a screen
 * inside a group has that group as its parent, which also takes its finish().
 */
public class TabShadows {
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// Read by reflection, so the parent is whatever the framework stored in the activity,
			// not a value kept by the shadow.
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		protected void finish() {
			// A screen inside a group leaves its finishing to the group; only an activity without
			// a parent finishes itself.
			if (getParent() != null) getParent().finishFromChild(real);
			else super.finish();
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParentActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
