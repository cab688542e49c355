/*
 * Stand-in for the Strava client com.sweetzpot.stravazpot (no registry serves it): the
 * members the app calls. Uploads go to the address of the setting ServiceConstant.SERVER (path api/v3/uploads),
 * never to Strava itself.
 */
package com.sweetzpot.stravazpot.upload.model;

public enum DataType {
    FIT("fit"), GPX("gpx");

    private final String rawValue;

    DataType(String rawValue) {
        this.rawValue = rawValue;
    }

    @Override
    public String toString() {
        return rawValue;
    }
}
