// Stand-in for the ad SDK's banner sizes: the ad service is not rebuilt here. See README "Stand-ins".
package com.facebook.ads;

public enum AdSize {
    /** The standard 50 dp high banner. */
    BANNER_HEIGHT_50
}
