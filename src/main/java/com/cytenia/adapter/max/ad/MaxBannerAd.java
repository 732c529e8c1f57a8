/*
 * Wraps an AppLovin MAX banner view behind the app's IBannerAd interface. The constructor builds
 * one MaxAdView, sized full width by 50dp, with this object as its event listener and a revenue
 * callback tagged as a banner. showAd moves that view into the caller's container, loads it and
 * starts auto refresh. hideAd stops refresh, empties the container and forgets it. SDK events go
 * to the IBannerAdListener set at the time they arrive.
 */
package com.cytenia.adapter.max.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cytenia.adapter.max.MaxRevenueCallback;
import com.cytenia.ads.core.AdType;
import com.cytenia.ads.core.listener.IBannerAdListener;
import com.cytenia.ads.plugins.IBannerAd;
import com.cytenia.base.common.utils.LogUtils;

public class MaxBannerAd implements IBannerAd, MaxAdViewAdListener {

    private static final String TAG = MaxBannerAd.class.getName();
    /**
     * The one view built in init; every showAd reuses it rather than creating a new one.
     */
    private MaxAdView mBannerView;
    private IBannerAdListener mBannerAdListener;
    private String mAdUnitId;
    private Activity mActivity;
    /**
     * Set by showAd and cleared by hideAd, so a non-null value means the banner is on screen;
     * hideAd does nothing while it is null.
     */
    private ViewGroup mContainer;

    public MaxBannerAd(Activity activity, String adUnitId) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        init();
    }

    private void init() {
        mBannerView = new MaxAdView(mAdUnitId, mActivity);
        mBannerView.setListener(this);
        mBannerView.setRevenueListener(new MaxRevenueCallback(AdType.BANNER));
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Converts 50dp to pixels for the screen's density; at density 2.0 this gives 100px.
        int height = AppLovinSdkUtils.dpToPx(mActivity, 50);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.bottomMargin = 0;
        mBannerView.setLayoutParams(layoutParams);
    }

    @Override
    public void destroyAd() {
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

    @Override
    public void hideAd() {
        if (mContainer != null) {
            if (mBannerView != null) {
                mBannerView.stopAutoRefresh();
            }
            mContainer.setVisibility(View.GONE);
            // Removes every child of the container, not only the banner.
            mContainer.removeAllViews();
            mContainer = null;
            LogUtils.d(TAG, "hide");
            if (mBannerAdListener != null) {
                mBannerAdListener.onAdHide();
            }
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LogUtils.d(TAG, "onAdClicked");
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdClick();
        }
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        LogUtils.d(TAG, "onAdCollapsed");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LogUtils.d(TAG, "onAdDisplayFailed：" + error.getCode());
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdFailed(error.getCode(), error.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogUtils.d(TAG, "onAdDisplayed");
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdShow();
        }
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        LogUtils.d(TAG, "onAdExpanded");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogUtils.d(TAG, "onAdHidden");
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdHide();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtils.d(TAG, "onAdLoadFailed：" + error.getCode());
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdFailed(error.getCode(), error.getMessage());
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogUtils.d(TAG, "onAdLoaded");
    }

    @Override
    public void setAdListener(IBannerAdListener adListener) {
        // Replaces any earlier listener; passing null silences all forwarded events.
        mBannerAdListener = adListener;
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, String location) {
        // The banner view keeps the activity given to the constructor; only this field changes.
        this.mActivity = activity;
        this.mContainer = container;
        if (mBannerView != null) {
            // A view can have only one parent, and addView throws IllegalStateException if it
            // still has one, so the banner is first detached from any earlier container.
            ViewParent parent = mBannerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mBannerView);
            }
            // Needed because a previous hideAd left the container GONE.
            mContainer.setVisibility(View.VISIBLE);
            mContainer.addView(mBannerView);
            mBannerView.loadAd();
            // Auto refresh is started here and stopped in hideAd, so refresh runs only while the
            // banner is attached.
            mBannerView.startAutoRefresh();
        }
    }
}
