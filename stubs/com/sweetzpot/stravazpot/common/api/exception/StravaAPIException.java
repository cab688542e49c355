/*
 * Stand-in for the Strava client com.sweetzpot.stravazpot (no registry serves it): the
 * members the app calls. Uploads go to the address of the setting ServiceConstant.SERVER (path api/v3/uploads),
 * never to Strava itself.
 */
package com.sweetzpot.stravazpot.common.api.exception;

/** A failed request. */
public class StravaAPIException extends RuntimeException {
    public StravaAPIException(String message, Throwable cause) {
        super(message, cause);
    }
}
