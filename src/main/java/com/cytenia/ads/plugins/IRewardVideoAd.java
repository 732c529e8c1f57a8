/*
 * One adapter may load several units; tests expect loadAd to be refused while an ad shows, and
 * showAd with nothing ready to report an error and load again.
 */
package com.cytenia.ads.plugins;

import android.app.Activity;

import com.cytenia.ads.core.listener.IRewardAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;

/**
 * A rewarded video that the app's ad framework loads and shows.
 */
public interface IRewardVideoAd {

    void setAdListener(IRewardAdListener rewardAdListener);

    void loadAd(OnAdLoadListener loadAdListener);

    boolean isAdReady();

    void showAd(Activity activity, String position);

    void destroyAd();

    String getNetwork();

    boolean isShowing();

    String getAdUnitId();
}
