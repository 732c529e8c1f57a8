/*
 * Pins the rewarded adapter's cache of several units built from a comma-separated id list, where
 * show picks the ready unit with the highest revenue. On Wi-Fi with enough memory every unit is
 * requested; otherwise only the first is. Silent units are retried after 20 s, a check every 2
 * minutes reloads units that are not ready, and ten failures park a unit until a check more than
 * 30 minutes later.
 */
package com.cytenia.adapter.max;

import static com.cytenia.adapter.max.Host.events;
import static com.cytenia.adapter.max.Host.idleFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.StandInAd;
import com.cytenia.adapter.max.ad.MaxRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MaxRewardVideoAdTest {

    private static final long MINUTE = 60 * 1000L;

    private Activity mActivity;
    private final AdCallbacks mCallbacks = new AdCallbacks("rewarded");

    @Before
    public void setUp() {
        mActivity = Host.activity();
        // Wi-Fi by default so every listed unit is requested; one test switches to mobile to see
        // only the first.
        Host.network(mActivity, ConnectivityManager.TYPE_WIFI);
    }

    private MaxRewardVideoAd load(String unitIds) {
        MaxRewardVideoAd ad = new MaxRewardVideoAd(mActivity, unitIds);
        ad.setAdListener(mCallbacks);
        ad.loadAd(mCallbacks);
        // idleFor(0) runs only tasks already due, so load answers arrive but no retry or cache
        // check fires.
        idleFor(0);
        return ad;
    }

    @Test
    public void loadsTwoUnitsShowsOneAndLoadsItAgainAfterTheClose() {
        MaxRewardVideoAd ad = load("job-a, job-b");
        assertEquals(Arrays.asList("onAdLoaded", "onAdLoaded"), mCallbacks.calls);
        mCallbacks.calls.clear();

        ad.showAd(mActivity, "double_coins");
        idleFor(0);

        // The trailing onAdLoaded is the shown unit loaded again after the close.
        assertEquals(Arrays.asList("onAdShow", "onAdReward", "onAdClose", "onAdLoaded"),
                mCallbacks.calls);
        // Two requests for job-a, the first load and the reload after close, show that job-a was
        // the unit shown.
        assertEquals(2, events("ads_RV_request adUnitId=job-a"));
        assertEquals(1, events("ads_RV_show location=double_coins network=" + StandInAd.NETWORK));
    }

    @Test
    public void loadsEveryUnitInTurnOnlyOnWifiWithEnoughMemory() {
        load("wifi-a, wifi-b");
        assertEquals(1, events("ads_RV_request adUnitId=wifi-b"));

        Host.network(mActivity, ConnectivityManager.TYPE_MOBILE);
        load("mobile-a, mobile-b");
        assertEquals(1, events("ads_RV_request adUnitId=mobile-a"));
        assertEquals(0, events("ads_RV_request adUnitId=mobile-b"));

        Host.network(mActivity, ConnectivityManager.TYPE_WIFI);
        ActivityManager.MemoryInfo lowMemory = new ActivityManager.MemoryInfo();
        lowMemory.lowMemory = true;
        // lowMemory set in the reported MemoryInfo holds back the other units even on Wi-Fi.
        shadowOf(mActivity.getSystemService(ActivityManager.class)).setMemoryInfo(lowMemory);
        load("low-a, low-b");
        assertEquals(1, events("ads_RV_request adUnitId=low-a"));
        assertEquals(0, events("ads_RV_request adUnitId=low-b"));
    }

    @Test
    public void showsTheReadyUnitWithTheHighestRevenueTheEarlierOnATie() {
        StandInAd.answer("price-a", 0.1, true, null, null);
        StandInAd.answer("price-b", 0.5, true, null, null);
        StandInAd.answer("price-c", 0.5, true, null, null);
        // Revenues 0.1, 0.5 and 0.5: b and c tie at the top and b wins, being earlier in the list.
        MaxRewardVideoAd ad = load("price-a, price-b, price-c");

        ad.showAd(mActivity, "shop");
        idleFor(0);

        assertEquals(Arrays.asList("price-b"), shownUnits());
    }

    @Test
    public void showWithNothingReadyReportsAnErrorAndReloads() {
        StandInAd.answer("empty", 0.1, true, new MaxError(204, "no fill"), null);
        MaxRewardVideoAd ad = load("empty");
        mCallbacks.calls.clear();

        // Asserted before any idle: the error arrives synchronously inside showAd.
        ad.showAd(mActivity, "shop");

        assertEquals(Arrays.asList("onAdShowError(-1, No rewarded ad ready)"), mCallbacks.calls);
        idleFor(0);
        assertEquals(2, events("ads_RV_request adUnitId=empty"));
    }

    @Test
    public void loadWhileAnAdShowsIsRefused() {
        MaxRewardVideoAd ad = load("showing");
        // The replacement listener calls loadAd from inside onAdShow, while mCallbacks still
        // receives the load results.
        ad.setAdListener(new AdCallbacks("rewarded") {
            @Override
            public void onAdShow() {
                ad.loadAd(mCallbacks);
            }
        });

        ad.showAd(mActivity, "shop");
        idleFor(0);

        // The refused load reports -1 with no unit id, between the first load and the reload after
        // close.
        assertEquals(Arrays.asList("onAdLoaded", "onAdError(, -1, max ad is showing)", "onAdLoaded"),
                mCallbacks.calls);
    }

    @Test
    public void unitWithNoAnswerIsRetriedAfterTwentySeconds() {
        // This unit is set never to answer its load, so only the retry timer can request it again.
        StandInAd.answer("silent", 0.1, false, null, null);
        load("silent");

        idleFor(19999);
        assertEquals(1, events("ads_RV_request adUnitId=silent"));
        idleFor(1);
        assertEquals(2, events("ads_RV_request adUnitId=silent"));
    }

    @Test
    public void loadsStopAfterTenFailuresUntilACheckMoreThanThirtyMinutesLater() {
        StandInAd.answer("failing", 0.1, true, new MaxError(204, "no fill"), null);
        load("failing");

        // The 2-minute cache check retries it: the tenth failure comes at 18 minutes.
        idleFor(18 * MINUTE);
        assertEquals(10, events("ads_RV_loadFailed adUnitId=failing"));
        // At 48 minutes the check comes exactly 30 minutes after the tenth failure, not more, so
        // the unit is still skipped.
        idleFor(30 * MINUTE);
        assertEquals(10, events("ads_RV_loadFailed adUnitId=failing"));
        // The check at 50 minutes, 32 after the tenth failure, loads it and it fails an eleventh
        // time.
        idleFor(2 * MINUTE);
        assertEquals(11, events("ads_RV_loadFailed adUnitId=failing"));
    }

    @Test
    public void cacheCheckEveryTwoMinutesReloadsUnitsThatAreNotReady() {
        StandInAd.answer("check-b", 0.1, true, new MaxError(204, "no fill"), null);
        load("check-a, check-b");

        idleFor(2 * MINUTE - 1);
        assertEquals(1, events("ads_RV_request adUnitId=check-b"));
        idleFor(1);
        // The check at exactly 2 minutes reloads check-b and leaves ready check-a alone.
        assertEquals(2, events("ads_RV_request adUnitId=check-b"));
        assertEquals(1, events("ads_RV_request adUnitId=check-a"));
    }

    @Test
    public void displayFailureReportsAShowErrorAndReloads() {
        StandInAd.answer("broken", 0.1, true, null, new MaxError(-23, "cannot show"));
        MaxRewardVideoAd ad = load("broken");
        mCallbacks.calls.clear();

        ad.showAd(mActivity, "shop");
        idleFor(0);

        // No onAdShow; the display error reaches onAdShowError unchanged, then the reload adds
        // onAdLoaded.
        assertEquals(Arrays.asList("onAdShowError(-23, cannot show)", "onAdLoaded"), mCallbacks.calls);
    }

    @Test
    public void nothingRunsAfterDestroy() {
        MaxRewardVideoAd ad = new MaxRewardVideoAd(mActivity, "gone");
        ad.setAdListener(mCallbacks);
        ad.loadAd(mCallbacks);
        // The request is made; the SDK's answer is still on its way.
        shadowOf(Looper.getMainLooper()).runOneTask();

        // Destroyed while the load answer is still queued; over ten minutes nothing may request
        // again or call back.
        ad.destroyAd();
        idleFor(10 * MINUTE);

        assertEquals(Arrays.asList(), mCallbacks.calls);
        assertEquals(1, events("ads_RV_request adUnitId=gone"));
    }

    private static List<String> shownUnits() {
        // Keeps only the adUnitId value of each revenue line, in show order.
        return Host.logs(MaxRevenueCallback.class.getName()).stream()
                .map(log -> log.replaceAll(".*adUnitId=(\\S+).*", "$1")).collect(Collectors.toList());
    }
}
