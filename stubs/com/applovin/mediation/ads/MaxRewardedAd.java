// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The rewarded ad of one ad unit; there is one instance per unit id.
 */
public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();

    private final StandInAd mAd;

    private MaxRewardedAd(String adUnitId) {
        mAd = new StandInAd(adUnitId, false);
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return sInstances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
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
     * Placement and activity are ignored here; MAX presents the ad from that activity under that
     * placement.
     */
    public void showAd(String placement, Activity activity) {
        mAd.show();
    }
}
