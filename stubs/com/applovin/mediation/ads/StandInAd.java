// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad work that MaxAdView, MaxInterstitialAd and MaxRewardedAd share: each load and show of
 * one ad unit is answered on the main looper, as the SDK answers.
 */
public final class StandInAd {

    /** The network name of every ad that the stand-in fills. */
    public static final String NETWORK = "MAX stand-in";

    private static final Map<String, StandInAd> sAnswers = new HashMap<>();

    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private final boolean mShowOnLoad;
    MaxAdListener mListener;
    MaxAdRevenueListener mRevenueListener;
    private MaxAd mAd;
    private boolean mDestroyed;

    // What this unit answers
    private double mRevenue = 0.01;
    private boolean mAnswers = true;
    private MaxError mLoadError;
    private MaxError mDisplayError;

    StandInAd(String adUnitId, boolean showOnLoad) {
        this.mAdUnitId = adUnitId;
        this.mShowOnLoad = showOnLoad;
    }

    /**
     * For tests alone: how the stand-in answers the ad unit from now on. Its ads earn revenue; a
     * load gets no answer at all unless answers is set; a non-null loadError fails each load, a
     * non-null displayError each display.
     */
    public static void answer(String adUnitId, double revenue, boolean answers, MaxError loadError,
                              MaxError displayError) {
        StandInAd answer = new StandInAd(adUnitId, false);
        answer.mRevenue = revenue;
        answer.mAnswers = answers;
        answer.mLoadError = loadError;
        answer.mDisplayError = displayError;
        sAnswers.put(adUnitId, answer);
    }

    private StandInAd answer() {
        return sAnswers.getOrDefault(mAdUnitId, this);
    }

    boolean isReady() {
        return mAd != null;
    }

    void load() {
        StandInAd answer = answer();
        if (mDestroyed || !answer.mAnswers) {
            return;
        }
        mHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            if (answer.mLoadError != null) {
                mAd = null;
                mListener.onAdLoadFailed(mAdUnitId, answer.mLoadError);
                return;
            }
            // Each load fills at once with a new ad and makes no network request, unlike the SDK,
            // which fetches an ad from its networks and can report no fill.
            mAd = new MaxAd(mAdUnitId, NETWORK, answer.mRevenue);
            mListener.onAdLoaded(mAd);
            if (mShowOnLoad) {
                display(mAd);
            }
        });
    }

    /**
     * Shows a ready ad, which the user closes at once; the ad is used up.
     */
    void show() {
        MaxAd ad = mAd;
        if (mDestroyed || ad == null) {
            return;
        }
        mHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            mAd = null;
            if (!display(ad)) {
                return;
            }
            // Every rewarded display rewards the user here, unlike the SDK, which calls
            // onUserRewarded only once the user has earned the reward.
            if (mListener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) mListener).onUserRewarded(ad, new MaxReward());
            }
            mListener.onAdHidden(ad);
        });
    }

    private boolean display(MaxAd ad) {
        MaxError error = answer().mDisplayError;
        if (error != null) {
            mListener.onAdDisplayFailed(ad, error);
            return false;
        }
        mListener.onAdDisplayed(ad);
        mRevenueListener.onAdRevenuePaid(ad);
        return true;
    }

    void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
