// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * An ad format; the stand-in has the banner alone.
 */
public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat(50);

    private final int mHeightDp;

    private MaxAdFormat(int heightDp) {
        this.mHeightDp = heightDp;
    }

    /**
     * @return the size of this format on the activity's screen, in px
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        return new AppLovinSdkUtils.Size(AppLovinSdkUtils.dpToPx(activity, mHeightDp));
    }
}
