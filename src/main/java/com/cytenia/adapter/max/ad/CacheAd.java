/*
 * Keeps one ad unit's load state in package-private fields with no methods or checks.
 */
package com.cytenia.adapter.max.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * The cache state of one rewarded ad unit in MaxRewardVideoAd.
 */
class CacheAd {
    // The SDK's ad of this unit
    MaxRewardedAd ad;
    // The loaded ad, null until a load succeeds
    MaxAd maxAd;
    /**
     * Starts false until set, as the two numbers start at zero.
     */
    boolean isReady;
    // When the last request started or succeeded, in ms
    long lastLoadTime;
    // The revenue of the loaded ad
    double price;
}
