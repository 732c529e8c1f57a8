/*
 * Labels the ad format, as printed in each revenue log line.
 */
package com.cytenia.ads.core;

/**
 * The ad formats that the adapters serve.
 */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARD_VIDEO
}
