/*
 * Drives all three adapters in the host's call order within one Robolectric test and prints what
 * happens instead of asserting anything. Each phase builds an adapter, sets its listener, loads or
 * shows, then destroys it. step drains the main looper between phases, so the answers to one phase
 * print before the next heading.
 */
package com.cytenia.adapter.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cytenia.adapter.max.ad.MaxBannerAd;
import com.cytenia.adapter.max.ad.MaxInterstitialAd;
import com.cytenia.adapter.max.ad.MaxRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host app's part for the three adapters, under Robolectric: run it with
 * mvn -B test -Dtest=MaxAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdsExample {

    @Test
    public void run() {
        // Sends Log output, event and revenue lines included, to the console beside the listener
        // prints.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Attaching the container puts the banner added to it in the activity's view tree.
        activity.setContentView(container);

        step("banner: showAd");
        MaxBannerAd banner = new MaxBannerAd(activity, "banner-unit");
        banner.setAdListener(new AdCallbacks("banner"));
        banner.showAd(activity, container, "home");
        step("banner: hideAd, destroyAd");
        banner.hideAd();
        banner.destroyAd();

        step("interstitial: loadAd");
        MaxInterstitialAd interstitial = new MaxInterstitialAd(activity, "interstitial-unit");
        AdCallbacks interstitialCallbacks = new AdCallbacks("interstitial");
        interstitial.setAdListener(interstitialCallbacks);
        // The same instance serves as show and load listener, so all its callbacks print under one
        // name.
        interstitial.loadAd(interstitialCallbacks);
        step("interstitial: showAd");
        // Read after step has run the load answer, so it shows whether the load filled.
        System.out.println("interstitial isAdReady: " + interstitial.isAdReady());
        interstitial.showAd(activity, "level_end");
        step("interstitial: destroyAd");
        interstitial.destroyAd();

        step("rewarded: loadAd");
        // One string holding two comma-separated unit ids.
        MaxRewardVideoAd rewarded = new MaxRewardVideoAd(activity, "reward-a, reward-b");
        AdCallbacks rewardedCallbacks = new AdCallbacks("rewarded");
        rewarded.setAdListener(rewardedCallbacks);
        rewarded.loadAd(rewardedCallbacks);
        step("rewarded: showAd");
        System.out.println("rewarded isAdReady: " + rewarded.isAdReady());
        rewarded.showAd(activity, "double_coins");
        step("rewarded: destroyAd");
        rewarded.destroyAd();
        step("done");
    }

    /** Lets the stand-in's answers to the last step arrive, then names the next one. */
    private static void step(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
    }
}
