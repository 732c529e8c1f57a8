/*
 * One rewarded request may report onAdLoaded once for each unit.
 */
package com.cytenia.ads.core.listener;

/**
 * Load results, handed in by the app's ad framework with each load request.
 */
public interface OnAdLoadListener {

    void onAdLoaded();

    void onAdError(String adUnitId, int code, String message);
}
