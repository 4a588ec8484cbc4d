package com.brilevik.lite.test;

import static org.junit.Assert.assertTrue;

import com.brilevik.stub.server.StandInServer;

import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the author's server API checks (IMTestLite, JUnit 3) under Robolectric against the
 * stand-in server. Alone: mvn -B test -Dtest=IMTestLiteTest
 */
@RunWith(RobolectricTestRunner.class)
public class IMTestLiteTest {

	@Test
	public void everyServerApiCheckPasses() {
		StandInServer.start();
		TestSuite suite = new TestSuite(IMTestLite.class);
		for (int i = 0; i < suite.testCount(); i++) {
			((IMTestLite) suite.testAt(i)).setContext(RuntimeEnvironment.getApplication());
		}
		TestResult result = TestRunner.run(suite);
		assertTrue(result.failureCount() + " failures, " + result.errorCount() + " errors", result.wasSuccessful());
	}
}
