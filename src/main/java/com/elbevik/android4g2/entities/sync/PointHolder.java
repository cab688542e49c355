package com.elbevik.android4g2.entities.sync;

/**
 * A stretch of a track's points, from startOffset to endOffset.
 */
public class PointHolder {
    public int startOffset;
    public int endOffset;
}
