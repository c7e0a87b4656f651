// Stand-in for the ad SDK's banner listener: the ad service is not rebuilt here. See README "Stand-ins".
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
