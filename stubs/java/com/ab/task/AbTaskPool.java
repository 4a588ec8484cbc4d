// Stand-in for andbase's AbTaskPool: runs each item's listener get() on a worker thread,
// then its update() on the main thread.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbTaskPool {
	private static final AbTaskPool INSTANCE = new AbTaskPool();

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbTaskPool");
			t.setDaemon(true);
			return t;
		}
	});

	public static AbTaskPool getInstance() {
		return INSTANCE;
	}

	public void execute(AbTaskItem item) {
		final AbTaskListener listener = item.getListener();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				listener.get();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.update();
					}
				});
			}
		});
	}
}
