/*
 * Checks the banner adapter against a real container: the MaxAdView goes in as first child, hiding
 * empties the container and sets it GONE, showing again makes it visible, and nothing is reported
 * after destroy. The show callback comes only once the main looper runs, so the tests idle where
 * they expect onAdShow.
 */
package com.cytenia.adapter.max;

import static com.cytenia.adapter.max.Host.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StandInAd;
import com.cytenia.adapter.max.ad.MaxBannerAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaxBannerAdTest {

    private Activity mActivity;
    private FrameLayout mContainer;
    /**
     * A new list per test, as JUnit creates a new test object for each method.
     */
    private final AdCallbacks mCallbacks = new AdCallbacks("banner");

    @Before
    public void setUp() {
        mActivity = Host.activity();
        mContainer = new FrameLayout(mActivity);
    }

    private MaxBannerAd banner(String adUnitId) {
        MaxBannerAd banner = new MaxBannerAd(mActivity, adUnitId);
        banner.setAdListener(mCallbacks);
        return banner;
    }

    @Test
    public void showHideAndDestroy() {
        MaxBannerAd banner = banner("banner");
        banner.showAd(mActivity, mContainer, "home");
        // Runs tasks already due, such as the load answer, without moving the clock.
        idleFor(0);
        assertTrue(mContainer.getChildAt(0) instanceof MaxAdView);
        assertEquals(Arrays.asList("onAdShow"), mCallbacks.calls);

        banner.hideAd();
        assertEquals(View.GONE, mContainer.getVisibility());
        assertEquals(0, mContainer.getChildCount());
        assertEquals(Arrays.asList("onAdShow", "onAdHide"), mCallbacks.calls);

        banner.showAd(mActivity, mContainer, "home");
        assertEquals(View.VISIBLE, mContainer.getVisibility());
        banner.destroyAd();
        // A minute spans two 30-second refresh ticks; the second show's queued answer must not
        // arrive as onAdShow after destroy.
        idleFor(60 * 1000L);
        assertEquals(Arrays.asList("onAdShow", "onAdHide"), mCallbacks.calls);
    }

    @Test
    public void hideReportsOnlyOnceAndOnlyAfterAShow() {
        MaxBannerAd banner = banner("banner-hide");
        banner.hideAd();
        banner.showAd(mActivity, mContainer, "home");
        banner.hideAd();
        banner.hideAd();
        // No onAdShow, because the looper never runs here; of three hides only the one after
        // showAd reports.
        assertEquals(Arrays.asList("onAdHide"), mCallbacks.calls);
    }

    @Test
    public void showInASecondContainerMovesTheBanner() {
        MaxBannerAd banner = banner("banner-move");
        FrameLayout second = new FrameLayout(mActivity);
        banner.showAd(mActivity, mContainer, "home");
        banner.showAd(mActivity, second, "shop");
        assertEquals(0, mContainer.getChildCount());
        assertTrue(second.getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void loadFailureReachesOnAdFailed() {
        // Unit banner-fail is set to fail its load with 204 no fill, which must reach onAdFailed
        // unchanged.
        StandInAd.answer("banner-fail", 0.1, true, new MaxError(204, "no fill"), null);
        banner("banner-fail").showAd(mActivity, mContainer, "home");
        idleFor(0);
        assertEquals(Arrays.asList("onAdFailed(204, no fill)"), mCallbacks.calls);
    }
}
