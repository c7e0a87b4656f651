// Stand-in for the ad SDK's error: the ad service is not rebuilt here. See README "Stand-ins".
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String getErrorMessage() {
        return message;
    }
}
