package com.zalvelio.sportwatch.http.online;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named daemon threads for the app's background pools, so they never keep the process alive.
 */
public class CustomThreadFactory implements ThreadFactory {

	private static final AtomicInteger COUNT = new AtomicInteger();

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, "sportwatch-" + COUNT.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
