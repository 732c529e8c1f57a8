// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation;

/**
 * One filled ad.
 */
public class MaxAd {

    private final String mAdUnitId;
    private final String mNetworkName;
    private final double mRevenue;

    /**
     * Public constructor here; in the SDK, MaxAd is an interface.
     */
    public MaxAd(String adUnitId, String networkName, double revenue) {
        this.mAdUnitId = adUnitId;
        this.mNetworkName = networkName;
        this.mRevenue = revenue;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public String getNetworkName() {
        return mNetworkName;
    }

    public double getRevenue() {
        return mRevenue;
    }
}
