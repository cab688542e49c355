package com.zalvelio.sportwatch.ble.util;

/**
 * What RetryRunner asks of the one who runs a request step by step: wait for and wake the step,
 * report the final failure, note a retry or a new attempt, and say whether to try again.
 */
public interface IRetryCallback {
    void threadWait();

    void threadWakeup();

    void resultFail();

    void retryInterface();

    void callbackInterface();

    boolean canRetry();
}
