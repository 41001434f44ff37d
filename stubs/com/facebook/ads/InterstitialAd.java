// Stand-in for the Audience Network interstitial ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    /**
     * Both arguments are ignored here; the SDK loads ads for the placement ID.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    @Override
    protected void play() {
        mListener.onInterstitialDisplayed(this);
        mListener.onLoggingImpression(this);
        mListener.onInterstitialDismissed(this);
    }
}
