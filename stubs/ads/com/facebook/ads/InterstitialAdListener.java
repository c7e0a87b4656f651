// Stand-in for the ad SDK's interstitial listener: the ad service is not rebuilt here. See README "Stand-ins".
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
