/*
 * Logs every paid-revenue callback from MAX as one debug line under this class's full name. The
 * line carries the ad type fixed at construction plus the ad's network, unit id and revenue, so
 * one listener instance serves one ad format.
 */
package com.cytenia.adapter.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.cytenia.ads.core.AdType;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Reports the revenue that the SDK pays for each shown ad of one ad type.
 */
public class MaxRevenueCallback implements MaxAdRevenueListener {

    private static final String TAG = MaxRevenueCallback.class.getName();
    private final AdType mAdType;

    public MaxRevenueCallback(AdType adType) {
        this.mAdType = adType;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        LogUtils.d(TAG, "revenue paid: adType=" + mAdType + " network=" + ad.getNetworkName()
                + " adUnitId=" + ad.getAdUnitId() + " revenue=" + ad.getRevenue());
    }
}
