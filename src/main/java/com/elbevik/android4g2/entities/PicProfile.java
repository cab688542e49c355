package com.elbevik.android4g2.entities;

import android.graphics.Bitmap;

/**
 * A picture downloaded from the server (avatar, group icon, background) and the id of its file.
 */
public class PicProfile {

    private String fileId;
    private Bitmap bitmap;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
