/*
 * Wraps an AppLovin MAX interstitial behind the app's IInterstitialAd interface. The constructor
 * creates the SDK ad with this object as its listener and a revenue callback tagged as
 * interstitial. loadAd records a request event and starts a load, whose result goes to the
 * OnAdLoadListener passed in and to analytics. showAd displays the ad only when the SDK reports it
 * ready. Display, click and close events then reach the IInterstitialAdListener.
 */
package com.cytenia.adapter.max.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.cytenia.adapter.max.MaxRevenueCallback;
import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.core.AdType;
import com.cytenia.ads.core.listener.IInterstitialAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;
import com.cytenia.ads.plugins.IInterstitialAd;
import com.cytenia.base.common.utils.LogUtils;

public class MaxInterstitialAd implements IInterstitialAd, MaxAdListener {

    private static final String TAG = MaxInterstitialAd.class.getName();
    private com.applovin.mediation.ads.MaxInterstitialAd mInterstitialAd;
    private IInterstitialAdListener mInterstitialListener;
    /**
     * Placement from the latest showAd call; it is attached to the show analytics event and is
     * null before the first call.
     */
    private String mLocation;
    /**
     * Only the latest loader is kept, so a second loadAd before a result arrives takes over that
     * result.
     */
    private OnAdLoadListener mLoadAdListener;
    private String mAdUnitId;
    private Activity mActivity;

    public MaxInterstitialAd(Activity activity, String adUnitId) {
        this.mAdUnitId = adUnitId;
        this.mActivity = activity;
        mInterstitialAd = new com.applovin.mediation.ads.MaxInterstitialAd(adUnitId, activity);
        mInterstitialAd.setListener(this);
        mInterstitialAd.setRevenueListener(new MaxRevenueCallback(AdType.INTERSTITIAL));
    }

    @Override
    public void destroyAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        return mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    public void loadAd(OnAdLoadListener listener) {
        this.mLoadAdListener = listener;
        if (mInterstitialAd != null) {
            // Logged before the load starts, so each loadAd call counts as one request whatever
            // its outcome.
            AdsEventManager.onAdsEventNoParams("ads_interstitial_request");
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LogUtils.d(TAG, "interstitial ad onAdClicked ");
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClick();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // The listener has no failure callback, so a display failure is reported as a close.
        LogUtils.e(TAG, "interstitial ad onAdDisplayFailed: " + error.getCode());
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClose();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogUtils.d(TAG, "interstitial ad onAdImpression :" + ad.getNetworkName());
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdShow();
        }
        // Sent after the listener's onAdShow, with the stored placement and the network that
        // served the ad.
        AdsEventManager.onAdsEventWithParams("ads_interstitial_show", mLocation, ad.getNetworkName());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogUtils.d(TAG, "interstitial ad onAdHidden ");
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClose();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtils.e(TAG, "interstitial ad onAdLoadFailed: " + error.getCode());
        if (mLoadAdListener != null) {
            // Reports the unit id given to the constructor, not the adUnitId argument of this
            // callback.
            mLoadAdListener.onAdError(mAdUnitId, error.getCode(), error.getMessage());
        }
        AdsEventManager.onAdsEventNoParams("ads_interstitial_loadFailed");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogUtils.d(TAG, "interstitial ad onAdLoaded:" + ad.getNetworkName());
        AdsEventManager.onAdsEventNoParams("ads_interstitial_loaded");
        if (mLoadAdListener != null) {
            mLoadAdListener.onAdLoaded();
        }
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        this.mInterstitialListener = listener;
    }

    @Override
    public void showAd(Activity activity, String location) {
        // Stored even when the ad is not shown.
        this.mLocation = location;
        // When the ad is not ready this returns without any callback, so the caller gets no show
        // or close event.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.showAd(location);
        }
    }
}
