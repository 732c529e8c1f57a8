// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
