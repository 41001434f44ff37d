// Stand-in for the AdMob banner: a plain view, no ad server being reachable here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Only logs here; the SDK's loadAd fetches an ad from the network.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + mAdUnitId + " " + mAdSize);
    }
}
