package com.elbevik.android4g2.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's memory cache of pictures (avatars, group icons) by key, and the loader of pictures by
 * address, which keeps what it loaded under the address.
 */
public class BitmapManager {

    private static BitmapManager mInstance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BitmapManager() {
        // An eighth of the heap, counted in KiB.
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapManager getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapManager();
        }
        return mInstance;
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void removeBitmap(String key) {
        cache.remove(key);
    }

    /**
     * The picture at url, from the cache or else downloaded; the callback runs on the main thread.
     */
    public void getBitmap(Context context, final String url, final IBitmapLoadCallBack callBack) {
        Bitmap cached = cache.get(url);
        if (cached != null && !cached.isRecycled()) {
            callBack.onLoadSuccess(url, cached);
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    if (bitmap == null) {
                        error = "not a picture";
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final Bitmap result = bitmap;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            putBitmap(url, result);
                            callBack.onLoadSuccess(url, result);
                        } else {
                            callBack.onLoadFail(url, errorMsg);
                        }
                    }
                });
            }
        });
    }
}
