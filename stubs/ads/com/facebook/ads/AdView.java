// Stand-in for the ad SDK's banner view: an ad service that never has an ad, so the app's
// no-ad paths run. Nothing is fetched; a load reports "No fill" to the listener. See README "Stand-ins".
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }
}
