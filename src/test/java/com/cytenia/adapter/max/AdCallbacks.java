/*
 * One object implements every host listener, so a test can hand the same instance in as ad
 * listener and load listener and compare a single ordered record of calls. Each callback goes
 * through call, which prints it with the instance name and appends a short text form, with any
 * arguments inline as onAdError(unit, 204, no fill).
 */
package com.cytenia.adapter.max;

import com.cytenia.ads.core.listener.IBannerAdListener;
import com.cytenia.ads.core.listener.IInterstitialAdListener;
import com.cytenia.ads.core.listener.IRewardAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's listeners for one ad: prints each callback as it arrives and keeps it in
 * {@link #calls}.
 */
public class AdCallbacks implements IBannerAdListener, IInterstitialAdListener, IRewardAdListener,
        OnAdLoadListener {

    /**
     * Public and mutable so a test can read it and clear it between phases.
     */
    public final List<String> calls = new ArrayList<>();
    private final String mName;

    public AdCallbacks(String name) {
        this.mName = name;
    }

    private void call(String call) {
        // The name tells apart the listeners of different ads in the shared console output.
        System.out.println(mName + " listener: " + call);
        calls.add(call);
    }

    @Override
    public void onAdLoaded() {
        call("onAdLoaded");
    }

    @Override
    public void onAdError(String adUnitId, int code, String message) {
        call("onAdError(" + adUnitId + ", " + code + ", " + message + ")");
    }

    @Override
    public void onAdShow() {
        call("onAdShow");
    }

    @Override
    public void onAdShowError(int code, String message) {
        call("onAdShowError(" + code + ", " + message + ")");
    }

    @Override
    public void onAdFailed(int code, String message) {
        call("onAdFailed(" + code + ", " + message + ")");
    }

    @Override
    public void onAdClick() {
        call("onAdClick");
    }

    @Override
    public void onAdReward() {
        call("onAdReward");
    }

    @Override
    public void onAdHide() {
        call("onAdHide");
    }

    @Override
    public void onAdClose() {
        call("onAdClose");
    }
}
