// Stand-in for the ad SDK's Ad type: the ad service is not rebuilt here. See README "Stand-ins".
package com.facebook.ads;

public interface Ad {
}
