/*
 * Writes each ad event as one debug line under one tag, event name first and key=value params
 * after, so lines can be matched by prefix.
 */
package com.cytenia.ads.analytics;

import com.cytenia.base.common.utils.LogUtils;

/**
 * Reports ad events. No analytics service is named, so each event is one log line with its
 * params under {@link #TAG}.
 */
public final class AdsEventManager {

    public static final String TAG = "AdsEvent";

    private AdsEventManager() {
    }

    public static void onAdsEventNoParams(String event) {
        LogUtils.d(TAG, event);
    }

    public static void onAdsEventWithParams(String event, String location, String network) {
        // A null param prints as the text null.
        LogUtils.d(TAG, event + " location=" + location + " network=" + network);
    }

    public static void onAdsEventLoadedWithParams(String event, String adUnitId, int value) {
        LogUtils.d(TAG, event + " adUnitId=" + adUnitId + " value=" + value);
    }
}
