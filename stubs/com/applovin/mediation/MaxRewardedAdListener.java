// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
