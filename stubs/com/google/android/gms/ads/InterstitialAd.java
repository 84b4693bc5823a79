// Stand-in for Google Mobile Ads' InterstitialAd: no ad network is reached and nothing is shown.
// loadAd and show write a log line of what they were given, and a loaded ad stays loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        String npa = request.networkExtras == null ? "none" : request.networkExtras.getString("npa");
        Log.i(TAG, "load " + adUnitId + " npa=" + npa);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i(TAG, "show " + adUnitId);
    }
}
