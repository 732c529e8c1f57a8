// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A banner view of one ad unit; each load fills it and displays the ad.
 */
public class MaxAdView extends View {

    private static final long REFRESH_INTERVAL = 30 * 1000L;

    private final StandInAd mAd;
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            mAd.load();
            mAd.mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        mAd = new StandInAd(adUnitId, true);
    }

    public void setListener(MaxAdViewAdListener listener) {
        mAd.mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mAd.mRevenueListener = listener;
    }

    /**
     * Loads once and stops here; in MAX a banner refreshes on its own after loadAd until
     * auto-refresh is stopped.
     */
    public void loadAd() {
        mAd.load();
    }

    public void startAutoRefresh() {
        stopAutoRefresh();
        mAd.mHandler.postDelayed(mRefresh, REFRESH_INTERVAL);
    }

    public void stopAutoRefresh() {
        mAd.mHandler.removeCallbacks(mRefresh);
    }

    public void destroy() {
        mAd.destroy();
    }
}
