package com.jaldavo.android.client;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	@Test
	public void smoke() {
		Application app = RuntimeEnvironment.getApplication();
		assertNotNull(app);
	}
}
