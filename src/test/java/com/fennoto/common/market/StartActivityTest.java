package com.fennoto.common.market;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	@Test
	public void startShowsSplash() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNotNull(a.getWindow().getDecorView());
	}
}
