/*
 * Stand-in for the Strava client com.sweetzpot.stravazpot (no registry serves it): the
 * members the app calls. Uploads go to the address of the setting ServiceConstant.SERVER (path api/v3/uploads),
 * never to Strava itself.
 */
package com.sweetzpot.stravazpot.common.api;

/** The access token the uploads are made with. */
public class StravaConfig {

    private final String token;

    private StravaConfig(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static Builder withToken(String token) {
        return new Builder(token);
    }

    public static class Builder {
        private final String token;

        Builder(String token) {
            this.token = token;
        }

        /** Logging of the requests; this client logs none. */
        public Builder debug() {
            return this;
        }

        public StravaConfig build() {
            return new StravaConfig(token);
        }
    }
}
