/*
 * loadAd answers later through its listener, so isAdReady turns true only after that answer; tests
 * expect showAd while not ready to do nothing.
 */
package com.cytenia.ads.plugins;

import android.app.Activity;

import com.cytenia.ads.core.listener.IInterstitialAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;

/**
 * A full-screen interstitial that the app's ad framework loads and shows.
 */
public interface IInterstitialAd {

    void setAdListener(IInterstitialAdListener listener);

    void loadAd(OnAdLoadListener listener);

    boolean isAdReady();

    void showAd(Activity activity, String location);

    void destroyAd();
}
