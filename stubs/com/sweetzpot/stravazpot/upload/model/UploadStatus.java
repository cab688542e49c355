/*
 * Stand-in for the Strava client com.sweetzpot.stravazpot (no registry serves it): the
 * members the app calls. Uploads go to the address of the setting ServiceConstant.SERVER (path api/v3/uploads),
 * never to Strava itself.
 */
package com.sweetzpot.stravazpot.upload.model;

/** The server's answer to an upload. */
public class UploadStatus {
    private final String json;

    public UploadStatus(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "UploadStatus" + json;
    }
}
