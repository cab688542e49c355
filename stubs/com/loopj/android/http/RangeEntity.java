/*
 * Stand-in for the changed loopj android-async-http client the app was built with:
 * the members the app calls, over HttpURLConnection. Requests run on the client's own threads; results
 * reach the handler on the looper of the thread that made it (or on the request thread when it has none).
 */
package com.loopj.android.http;

/** A byte range to ask for: from rangeStart to rangeEnd, or to the end when rangeEnd is negative. */
public class RangeEntity {

    private final long rangeStart;
    private final long rangeEnd;

    public RangeEntity(long rangeStart, long rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    /** The Range header's value, or null for the whole file. */
    String header() {
        if (rangeStart <= 0 && rangeEnd < 0) {
            return null;
        }
        return "bytes=" + Math.max(0, rangeStart) + "-" + (rangeEnd < 0 ? "" : String.valueOf(rangeEnd));
    }
}
