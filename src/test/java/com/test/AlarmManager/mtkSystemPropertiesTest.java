/*
 * Checks that mtkSystemProperties.get returns a value set through Robolectric's
 * ShadowSystemProperties for the same key.
 */
package com.test.AlarmManager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class mtkSystemPropertiesTest {

	@Test
	public void readsASystemProperty() {
		ShadowSystemProperties.override("ro.sys.brilevik.project", "m302");
		assertEquals("m302", mtkSystemProperties.get("ro.sys.brilevik.project"));
	}
}
