/*
 * Hands out notification ids from one shared instance, starting at 1 and going up by one with each
 * call.
 */
package com.zalvelio.sportwatch.ble.encslib;

import java.util.concurrent.atomic.AtomicInteger;

public class Counter {
	private static Counter mInstance;
	
	private AtomicInteger mInteger = new AtomicInteger(1);
	private Counter(){}
	public static Counter getInstance() {
		if(mInstance == null) {
			mInstance = new Counter();
		}
		return mInstance;
	}
	
	public int getCounterNum() {
		return mInteger.getAndIncrement();
	}
}
