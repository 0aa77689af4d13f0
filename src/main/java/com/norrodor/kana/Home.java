package com.norrodor.kana;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher activity. Its layout holds only container_body, where the sections and drawer
 * screens replace one another; Tday goes there first. It also keeps the one interstitial ad that
 * every list shows and requests through showInterstitial and loadInterstitial.
 */
public class Home extends AppCompatActivity {

    private static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        loadInterstitial();

        // On a restore the FragmentManager brings back the section that was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body, new Tday())
                    .commit();
        }
    }

    /**
     * Shows the interstitial if one has finished loading.
     */
    public static void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Requests the next interstitial.
     */
    public static void loadInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
