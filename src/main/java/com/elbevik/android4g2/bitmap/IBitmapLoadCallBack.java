package com.elbevik.android4g2.bitmap;

import android.graphics.Bitmap;

/**
 * Result of BitmapManager loading a picture from an address; url is the very string passed in.
 */
public interface IBitmapLoadCallBack {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFail(String url, String errorMsg);
}
