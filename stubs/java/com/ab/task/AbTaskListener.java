// Stand-in for andbase's AbTaskListener: get() runs on a worker thread, update() after it on
// the main thread; both do nothing unless overridden.
package com.ab.task;

public class AbTaskListener {
	public void get() {
	}

	public void update() {
	}
}
