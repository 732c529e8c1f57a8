/*
 * Has no error callback; tests expect a failed display as onAdClose.
 */
package com.cytenia.ads.core.listener;

/**
 * Interstitial show, click and close callbacks, handed in by the app's ad framework.
 */
public interface IInterstitialAdListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
