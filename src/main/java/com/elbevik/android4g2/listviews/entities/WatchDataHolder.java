/*
 * Wraps one value of any type with a one-shot animation flag: hasAnim reports true once, then
 * false until setAnim(true) re-arms it.
 */
package com.elbevik.android4g2.listviews.entities;

public class WatchDataHolder<T> {
    private T data;
    private boolean hasAnim = true;

    public void setAnim(boolean animed) {
        hasAnim = animed;
    }

    public boolean hasAnim() {
        if (hasAnim) {
            hasAnim = false;
            return true;
        } else {
            return hasAnim;
        }
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return this.data;
    }
}
