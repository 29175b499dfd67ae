/*
 * After each test, stops every live thread whose stack holds a TaskWatcherRunnable or
 * PeriodicRefreshRunnable frame.
 */
package com.fennoto.testing;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test stands for one run of the app: when it ends, the endless threads its screens started
 * (task watcher, ticker refresh) end with it, as they would with the app's process. Robolectric clears
 * the running-task list between tests, so a task watcher left running would otherwise spin.
 * Registered as a surefire listener in the pom.
 */
public class EndAppThreads extends RunListener {
	@Override
	@SuppressWarnings("removal")
	public void testFinished(Description description) {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement f : e.getValue())
				if (f.getClassName().endsWith(".TaskWatcherRunnable") || f.getClassName().endsWith(".PeriodicRefreshRunnable")) {
					// Thread.stop is marked for removal, hence the suppression. The break moves on
					// to the next thread after the first matching frame.
					e.getKey().stop();
					break;
				}
	}
}
