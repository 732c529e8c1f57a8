/*
 * Tests set the listener before showAd and expect a second showAd with another container to move
 * the banner there.
 */
package com.cytenia.ads.plugins;

import android.app.Activity;
import android.view.ViewGroup;

import com.cytenia.ads.core.listener.IBannerAdListener;

/**
 * A banner that the app's ad framework shows in a container of its own.
 */
public interface IBannerAd {

    void setAdListener(IBannerAdListener adListener);

    void showAd(Activity activity, ViewGroup container, String location);

    void hideAd();

    void destroyAd();
}
