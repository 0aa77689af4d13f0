/*
 * Stand-in for the ads SDK's InterstitialAd (com.google.android.gms.ads), which is not served
 * here: an ad service is not rebuilt. No ad is ever loaded, so show() never shows one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // There is no ad server: the request is never answered.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
