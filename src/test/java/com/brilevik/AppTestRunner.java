package com.brilevik;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runner of the project's tests. Keep one sandbox configuration for every test (no
 * per-test @Config that changes the sandbox): the Opus codec class com.brilevik.voice.C binds its
 * native library to the first class loader that loads it, so a second sandbox cannot load C. C
 * must stay inside the sandbox all the same: the voice classes reach its package-private members,
 * which the JVM allows only from classes of the same class loader (left to the parent loader, C
 * fails with IllegalAccessError).
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}
}
