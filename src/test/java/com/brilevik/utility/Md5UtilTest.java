/*
 * Checks Md5Util's digest as 32 lowercase hex characters, for an ASCII string and a Chinese
 * string, and that null input gives null rather than an exception.
 */
package com.brilevik.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilTest {

	@Test
	public void md5ToHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.encryptToHex("abc"));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Md5Util.encryptToHex("中文"));
		assertNull(Md5Util.encryptToHex(null));
	}
}
