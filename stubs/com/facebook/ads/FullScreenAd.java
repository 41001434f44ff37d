// Stand-in for what the Audience Network's full-screen ads share: no ad server is reachable here, so a load
// succeeds at once, and an ad is loaded until it is shown or destroyed.
package com.facebook.ads;

import android.util.Log;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    protected L mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public void setAdListener(L listener) {
        mListener = listener;
    }

    public void loadAd() {
        mLoaded = !mDestroyed;
        if (mLoaded) {
            mListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean isAdInvalidated() {
        return mDestroyed;
    }

    /**
     * Plays a loaded ad through its listener as a person who watches it to the end sees it.
     */
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        Log.i("AudienceNetwork", getClass().getSimpleName() + " show");
        play();
        return true;
    }

    protected abstract void play();

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }
}
