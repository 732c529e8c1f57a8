// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * A full-screen interstitial of one ad unit.
 */
public class MaxInterstitialAd {

    private final StandInAd mAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        mAd = new StandInAd(adUnitId, false);
    }

    public void setListener(MaxAdListener listener) {
        mAd.mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mAd.mRevenueListener = listener;
    }

    public void loadAd() {
        mAd.load();
    }

    public boolean isReady() {
        return mAd.isReady();
    }

    /**
     * The placement is ignored here; MAX reports the shown ad under it.
     */
    public void showAd(String placement) {
        mAd.show();
    }

    public void destroy() {
        mAd.destroy();
    }
}
