/*
 * onAdShowError covers both a failed display and a show with nothing ready.
 */
package com.cytenia.ads.core.listener;

/**
 * Rewarded video callbacks, handed in by the app's ad framework.
 */
public interface IRewardAdListener {

    void onAdShow();

    void onAdShowError(int code, String message);

    void onAdReward();

    void onAdClose();
}
