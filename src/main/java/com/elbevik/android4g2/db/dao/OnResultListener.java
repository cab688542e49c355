package com.elbevik.android4g2.db.dao;

/**
 * Receives the result of a DAO query that runs off the caller's thread.
 */
public interface OnResultListener<T> {
    void onResult(T result);
}
