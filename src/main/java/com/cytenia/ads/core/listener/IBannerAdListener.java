/*
 * Banner events sent to the host; onAdFailed passes the load error's code and message.
 */
package com.cytenia.ads.core.listener;

/**
 * Banner callbacks, handed in by the app's ad framework.
 */
public interface IBannerAdListener {

    void onAdShow();

    void onAdHide();

    void onAdClick();

    void onAdFailed(int code, String message);
}
