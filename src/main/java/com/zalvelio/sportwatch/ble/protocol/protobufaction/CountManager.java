/*
 * Process-wide source of increasing numbers; BaseE2Action takes each outgoing packet's sequence
 * number from it, modulo 255.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import java.util.concurrent.atomic.AtomicInteger;

public class CountManager {

    private static CountManager mInstance;

    private static Object syncObj = new Object();

    private CountManager() {

    }

    public static synchronized CountManager getInstance() {
        synchronized (syncObj) {
            if (mInstance == null) {
                synchronized (syncObj) {
                    if (mInstance == null) {
                        mInstance = new CountManager();
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns 0, 1, 2 and so on across all callers; after Integer.MAX_VALUE the AtomicInteger
     * wraps to Integer.MIN_VALUE.
     */
    public synchronized int getNumber() {
        synchronized (syncObj) {
            return counter.getAndIncrement();
        }
    }

    /**
     * Static, so the sequence is shared by every caller of the single instance.
     */
    private static AtomicInteger counter = new AtomicInteger();

}
