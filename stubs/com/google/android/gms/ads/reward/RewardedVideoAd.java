// Stand-in for an AdMob rewarded video: no ad server is reachable here, so a load succeeds at once, and the ad is
// loaded until it is shown.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private RewardedVideoAdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mAdUnitId = adUnitId;
        mLoaded = true;
        mListener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Plays a loaded ad through its listener as a person who watches it to the end sees it.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Log.i(TAG, "show " + mAdUnitId);
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewarded(new RewardItem() {
        });
        mListener.onRewardedVideoCompleted();
        mListener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
        Log.i(TAG, "pause " + mAdUnitId);
    }

    public void resume(Context context) {
        Log.i(TAG, "resume " + mAdUnitId);
    }

    public void destroy(Context context) {
        Log.i(TAG, "destroy " + mAdUnitId);
    }
}
