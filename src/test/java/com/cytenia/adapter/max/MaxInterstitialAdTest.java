/*
 * Checks the interstitial adapter end to end: load then show, with the callbacks and logged events
 * in order, and revenue logged with its ad type. It also covers the quiet cases of a show before
 * loading, a failed display and a failed load. Each test uses its own unit id, and the listener
 * doubles as load listener.
 */
package com.cytenia.adapter.max;

import static com.cytenia.adapter.max.Host.events;
import static com.cytenia.adapter.max.Host.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.StandInAd;
import com.cytenia.adapter.max.ad.MaxInterstitialAd;
import com.cytenia.ads.analytics.AdsEventManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaxInterstitialAdTest {

    private Activity mActivity;
    private final AdCallbacks mCallbacks = new AdCallbacks("interstitial");

    @Before
    public void setUp() {
        mActivity = Host.activity();
    }

    private MaxInterstitialAd interstitial(String adUnitId) {
        MaxInterstitialAd ad = new MaxInterstitialAd(mActivity, adUnitId);
        ad.setAdListener(mCallbacks);
        return ad;
    }

    @Test
    public void loadAndShowAtALocation() {
        MaxInterstitialAd ad = interstitial("interstitial");
        ad.loadAd(mCallbacks);
        // Runs the due load answer so isAdReady can turn true.
        idleFor(0);
        assertTrue(ad.isAdReady());

        ad.showAd(mActivity, "level_end");
        idleFor(0);

        // Display and close both arrive within one idle, so onAdClose follows onAdShow directly.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClose"), mCallbacks.calls);
        // Only request, loaded and show are logged, in that order; closing logs no event.
        assertEquals(Arrays.asList("ads_interstitial_request", "ads_interstitial_loaded",
                        "ads_interstitial_show location=level_end network=" + StandInAd.NETWORK),
                Host.logs(AdsEventManager.TAG));
    }

    @Test
    public void paidRevenueIsReportedWithItsAdType() {
        // Revenue 0.25 for this unit must appear in the log line as exactly 0.25.
        StandInAd.answer("interstitial-revenue", 0.25, true, null, null);
        MaxInterstitialAd ad = interstitial("interstitial-revenue");
        ad.loadAd(mCallbacks);
        idleFor(0);
        ad.showAd(mActivity, "level_end");
        idleFor(0);

        // One revenue line at show, tagged INTERSTITIAL by the adapter.
        assertEquals(Arrays.asList("revenue paid: adType=INTERSTITIAL network=" + StandInAd.NETWORK
                        + " adUnitId=interstitial-revenue revenue=0.25"),
                Host.logs(MaxRevenueCallback.class.getName()));
    }

    @Test
    public void showWhileNotReadyDoesNothing() {
        interstitial("interstitial-unready").showAd(mActivity, "level_end");
        idleFor(0);
        // Never loaded, so not even a show error or close is reported.
        assertEquals(Arrays.asList(), mCallbacks.calls);
    }

    @Test
    public void displayFailureClosesTheAd() {
        // This unit loads but fails to display with -23.
        StandInAd.answer("interstitial-display", 0.1, true, null, new MaxError(-23, "display failed"));
        MaxInterstitialAd ad = interstitial("interstitial-display");
        ad.loadAd(mCallbacks);
        idleFor(0);
        ad.showAd(mActivity, "level_end");
        idleFor(0);
        // No onAdShow: a failed display is reported only as a close.
        assertEquals(Arrays.asList("onAdLoaded", "onAdClose"), mCallbacks.calls);
    }

    @Test
    public void loadFailureReachesOnAdErrorWithTheUnitId() {
        StandInAd.answer("interstitial-fail", 0.1, true, new MaxError(204, "no fill"), null);
        interstitial("interstitial-fail").loadAd(mCallbacks);
        idleFor(0);
        assertEquals(Arrays.asList("onAdError(interstitial-fail, 204, no fill)"), mCallbacks.calls);
        // Counted by prefix, so the event's params do not matter.
        assertEquals(1, events("ads_interstitial_loadFailed"));
    }
}
