// Stand-in for andbase's AbTaskQueue: the code only creates the shared instance; tasks go
// through AbTaskPool.
package com.ab.task;

public class AbTaskQueue {
	private static final AbTaskQueue INSTANCE = new AbTaskQueue();

	public static AbTaskQueue getInstance() {
		return INSTANCE;
	}
}
