// Stand-in for the AppLovin MAX SDK (an ad service), not the SDK: only what the adapters call.
package com.applovin.mediation;

/**
 * The reward that a user earned by watching a rewarded ad.
 */
public class MaxReward {
}
