/*
 * Checks that the help screen loads its page on start, keeps in-page links in its own WebView, and
 * that back steps through the WebView history before finishing.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActHelpTest {

	@Test
	public void loadsTheHelpPageAndBackGoesBackInIt() {
		ActHelp help = Robolectric.setupActivity(ActHelp.class);
		WebView web = help.findViewById(R.id.wv_help);
		ShadowWebView shadow = shadowOf(web);
		String page = "http://dev.app-help.example/app/help/help.jsp";
		assertEquals(page, shadow.getLastLoadedUrl());
		// The shadow WebView keeps its history only through these pushes, so back navigation needs
		// them to have an entry to return to.
		shadow.pushEntryToHistory(page);
		// a link in the page opens in the WebView itself
		String link = "http://dev.app-help.example/app/help/pair.jsp";
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);
		help.onBackPressed();
		assertEquals(page, web.getUrl());
		assertFalse(help.isFinishing());
		// With only the first page left in the history, back finishes the screen.
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}
}
