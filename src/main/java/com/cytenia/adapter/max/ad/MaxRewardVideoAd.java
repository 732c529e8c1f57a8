/*
 * Manages a set of AppLovin MAX rewarded ads, one per comma-separated unit id, caching each loaded
 * ad with its revenue and showing the highest-priced ready one. Loads go through enqueueLoadTask,
 * which posts to a main-thread Handler; loadWithTimeout then starts each request with a 20-second
 * per-unit timeout and a request version. loadNextAdInQueue, called from the SDK callbacks, chains
 * the units one after another. Per-unit state lives in the concurrent maps keyed by unit id and in
 * the CacheAd captured by each listener, while a recurring two-minute check reloads expired or
 * unready units and lifts the failure cap. destroyAd stops this by setting the destroyed flag and
 * removing every pending Handler task.
 */
package com.cytenia.adapter.max.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cytenia.adapter.max.MaxRevenueCallback;
import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.core.AdType;
import com.cytenia.ads.core.listener.IRewardAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;
import com.cytenia.ads.plugins.IRewardVideoAd;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.base.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Max 激励视频广告实现
 */
public class MaxRewardVideoAd implements IRewardVideoAd {

    private static final String TAG = MaxRewardVideoAd.class.getName();

    // 每 2 分钟检查一次缓存
    private static final long CHECK_INTERVAL = 1000 * 60 * 2L;
    // 加载失败次数达到上限 30 分钟后重置
    private static final long LOAD_ADS_FAILED_CHECK_INTERVAL = 1000 * 60 * 30L;
    // 广告缓存清除时间
    private static final long AD_CACHE_TIMEOUT = 90 * 60 * 1000L;
    // 广告加载超时时间
    private static final long AD_LOAD_TIMEOUT = 20 * 1000L;
    // 广告加载失败次数
    private static final int LOAD_ADS_FAILED_COUNT = 10;

    // 广告加载/展示监听器
    private OnAdLoadListener mLoadAdListener;
    private IRewardAdListener mRewardAdListener;

    // 是否正在展示广告
    private boolean mIsShowing = false;
    /**
     * Replaced on each showAd call and also used as the Context for the memory and network checks,
     * so before any show those checks use the constructor's activity.
     */
    private Activity mActivity;
    // 激励视频广告标志，限制激励视频唯一场景
    private String mLocation;
    // 当前使用的网络名称
    private String mCurrentNetwork = "";


    /**
     * Bound to the main looper, so load starts, timeouts and the cache check all run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 存储所有广告位ID
    private final List<String> mAdUnitIds = new ArrayList<>();
    // 广告缓存信息
    private final Map<String, CacheAd> cachedAds = new ConcurrentHashMap<>();
    // 广告位超时任务
    private final Map<String, Runnable> timeoutTasks = new ConcurrentHashMap<>();
    // 请求版本控制
    private final Map<String, Long> requestVersions = new ConcurrentHashMap<>();
    // 广告位锁（防止并发加载）
    private final Map<String, Boolean> loadingStates = new ConcurrentHashMap<>();

    // 当前是否已销毁
    private volatile boolean destroyed = false;
    // 广告加载失败次数
    private int loadFailedCount = 0;
    // 广告加载失败时刻
    private long loadFailedTime = 0;

    // 当前加载位置（用于串行调度）
    private int currentLoadIndex = 0;

    /**
     * 构造方法
     *
     * @param activity  上下文
     * @param unitIds   广告位ID，多个用逗号分隔
     */
    public MaxRewardVideoAd(Activity activity, String unitIds) {
        this.mActivity = activity;

        // 解析广告位ID
        if (unitIds.contains(",")) {
            // Each piece is trimmed, so "a, b" yields units a and b; list order is the load order
            // used by loadNextAdInQueue and the tie-break order in showBestAd.
            for (String id : unitIds.split(",")) {
                mAdUnitIds.add(id.trim());
            }
        } else {
            mAdUnitIds.add(unitIds.trim());
        }

        // 初始化广告、缓存、状态
        for (String unitId : mAdUnitIds) {
            // Each unit gets its own CacheAd and listener, and the listener closes over this
            // cacheAd, so its callbacks write only to this unit's cache entry.
            MaxRewardedAd ad = MaxRewardedAd.getInstance(unitId);
            CacheAd cacheAd = new CacheAd();
            cacheAd.ad = ad;
            cacheAd.isReady = false;
            cacheAd.lastLoadTime = 0L;
            cacheAd.price = 0.0;
            cachedAds.put(unitId, cacheAd);
            // Seeding version 0 and loading false means the first loadWithTimeout for a unit
            // issues version 1.
            requestVersions.put(unitId, 0L);
            loadingStates.put(unitId, false);

            // 注册收入回调
            ad.setRevenueListener(new MaxRevenueCallback(AdType.REWARD_VIDEO));

            // 注册广告回调监听器
            ad.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    LogUtils.d(TAG, "reward video ad onUserEarnedReward");
                    if (mRewardAdListener != null) {
                        mRewardAdListener.onAdReward();
                    }

                    // 记录广告奖励完成数
                    AdsEventManager.onAdsEventWithParams("ads_RV_complete", mLocation, maxAd.getNetworkName());
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // 广告加载成功
                    if (destroyed) return;
                    String unitId = maxAd.getAdUnitId();
                    cancelTimeout(unitId);
                    loadingStates.put(unitId, false);
                    // Any success clears the failure cap shared by all units. This callback does
                    // not compare request versions, so a response arriving after its timeout
                    // already fired still marks the unit ready.
                    loadFailedCount = 0; // 重置加载失败次数
                    loadFailedTime = 0;

                    cacheAd.maxAd = maxAd;
                    cacheAd.isReady = true;
                    cacheAd.lastLoadTime = System.currentTimeMillis();
                    cacheAd.price = maxAd.getRevenue();
                    LogUtils.d(TAG, unitId + " loaded, revenue: " + maxAd.getRevenue());

                    if (mLoadAdListener != null) {
                        mLoadAdListener.onAdLoaded();
                    }

                    // 记录广告加载成功数
                    AdsEventManager.onAdsEventLoadedWithParams("ads_RV_loaded", unitId, 0);

                    // Advances the serial queue: with units A, B, C and index 0 set by loadAd, A's
                    // load or failure starts B, B's starts C, and after C the index equals the
                    // size and the chain stops.
                    loadNextAdInQueue(); // 继续加载下一个广告位
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // 广告展示成功
                    if (destroyed) return;
                    // Kept only while the ad is on screen, so getNetwork reports the serving
                    // network during display and an empty string otherwise.
                    mCurrentNetwork = maxAd.getNetworkName();
                    mIsShowing = true;
                    LogUtils.d(TAG, "onAdDisplayed");
                    if (mRewardAdListener != null) {
                        mRewardAdListener.onAdShow();
                    }

                    // 记录广告展示数
                    AdsEventManager.onAdsEventWithParams("ads_RV_show", mLocation, maxAd.getNetworkName());
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // 广告关闭
                    LogUtils.d(TAG, "onAdHidden");
                    mIsShowing = false;
                    // Clearing isReady keeps showBestAd from picking the consumed ad, and the
                    // enqueueLoadTask call below fetches a replacement for the same unit.
                    cacheAd.isReady = false;
                    loadingStates.put(maxAd.getAdUnitId(), false);
                    cancelTimeout(maxAd.getAdUnitId());
                    if (mRewardAdListener != null) {
                        mRewardAdListener.onAdClose();
                    }
                    mCurrentNetwork = "";

                    // 广告关闭后需要重新加载广告
                    enqueueLoadTask(maxAd.getAdUnitId());
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    // 广告点击
                    LogUtils.d(TAG, "onAdClicked");
                }

                @Override
                public void onAdLoadFailed(String unitId, MaxError maxError) {
                    // 广告加载失败
                    if (destroyed) return;
                    LogUtils.d(TAG, "onAdLoadFailed:" + maxError.getCode());
                    cancelTimeout(unitId);
                    loadingStates.put(unitId, false);
                    cacheAd.isReady = false;
                    cacheAd.maxAd = null;
                    cacheAd.price = 0;

                    // The count is shared across units. Only the tenth failure stamps the time, so
                    // failures from requests already in flight afterwards don't push back the
                    // 30-minute reset in scheduleCacheCheck.
                    loadFailedCount++;
                    if (loadFailedCount == LOAD_ADS_FAILED_COUNT) {
                        loadFailedTime = System.currentTimeMillis();
                    }

                    if (mLoadAdListener != null) {
                        mLoadAdListener.onAdError(unitId, maxError.getCode(), maxError.getMessage());
                    }

                    // 记录广告加载失败
                    AdsEventManager.onAdsEventLoadedWithParams("ads_RV_loadFailed", unitId, 0);

                    loadNextAdInQueue(); // 继续加载下一个广告位
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // 广告展示失败
                    LogUtils.d(TAG, "onAdDisplayFailed:" + maxError.getCode());
                    // A display failure clears the cache entry like a load failure but does not
                    // count toward the failure cap, and it requests a new ad for the same unit.
                    mIsShowing = false;
                    cacheAd.isReady = false;
                    cacheAd.maxAd = null;
                    cacheAd.price = 0;
                    loadingStates.put(maxAd.getAdUnitId(), false);
                    cancelTimeout(maxAd.getAdUnitId());
                    if (mRewardAdListener != null) {
                        mRewardAdListener.onAdShowError(maxError.getCode(), maxError.getMessage());
                    }
                    enqueueLoadTask(maxAd.getAdUnitId());
                }
            });
        }

        // 每隔一段时间检查缓存是否过期，然后重新加载广告
        scheduleCacheCheck();
    }

    /**
     * 设置激励广告监听器
     *
     * @param rewardAdListener 广告回调
     */
    @Override
    public void setAdListener(IRewardAdListener rewardAdListener) {
        this.mRewardAdListener = rewardAdListener;
    }

    /**
     * 广告是否已准备好
     *
     * @return boolean true:已加载完成;false:未准备好
     */
    @Override
    public boolean isAdReady() {
        // True as soon as any single unit passes both the cached and the SDK readiness checks.
        for (String unitId : mAdUnitIds) {
            if (isAdReadyInternal(unitId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载广告
     *
     * @param loadAdListener 广告加载监听器
     */
    @Override
    public void loadAd(OnAdLoadListener loadAdListener) {
        mLoadAdListener = loadAdListener;
        // A load request during display is refused with code -1 and an empty unit id, and the
        // queue index is left as it was.
        if (mIsShowing) {
            LogUtils.d(TAG, "max ad is showing");
            if (mLoadAdListener != null) {
                mLoadAdListener.onAdError("", -1, "max ad is showing");
            }
            return;
        }
        // Restarting at index 0 lets preloadAds walk the units from the first one again.
        currentLoadIndex = 0;
        preloadAds();
    }

    /**
     * 展示广告
     *
     * @param activity 当前上下文
     * @param position 激励视频广告展示场景
     */
    @Override
    public void showAd(Activity activity, String position) {
        // Stored before showing because showBestAd passes both to the SDK, and the display and
        // reward callbacks report mLocation in their events.
        mActivity = activity;
        mLocation = position;
        showBestAd();
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroyAd() {
        // Setting the flag first makes later SDK callbacks return early. Removing all Handler
        // tasks drops queued loads, pending timeouts and the recurring cache check, which
        // therefore never reposts itself.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        timeoutTasks.clear();
        loadingStates.clear();
        requestVersions.clear();
        mLoadAdListener = null;
        mRewardAdListener = null;
        mCurrentNetwork = "";
        mIsShowing = false;
    }

    /**
     * 广告使用网络
     *
     * @return String 广告网络名称
     */
    @Override
    public String getNetwork() {
        return mCurrentNetwork;
    }

    /**
     * 是否正在展示广告
     *
     * @return boolean true:正在展示;false:未展示
     */
    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public String getAdUnitId() {
        // Returns an empty string regardless of how many units are configured.
        return "";
    }


    // =================== 请求调度与缓存控制 ===================

    /**
     * 将广告位加入加载队列
     */
    private void enqueueLoadTask(String unitId) {
        // Once ten failures are counted, nothing is queued until a successful load or
        // scheduleCacheCheck resets the count.
        if (destroyed || loadFailedCount >= LOAD_ADS_FAILED_COUNT) {
            return;
        }
        if (Boolean.TRUE.equals(loadingStates.get(unitId))) {
            LogUtils.d(TAG, unitId + " is already loading, skip duplicate request.");
            return;
        }
        // Posting defers the start, so two calls can both pass the loading check before either
        // runs; loadWithTimeout repeats the check to drop the second.
        handler.post(() -> loadWithTimeout(unitId));
    }

    /**
     * 根据内存使用情况预加载广告
     */
    private void preloadAds() {
        if (destroyed || mAdUnitIds.isEmpty()) {
            return;
        }

        // With low memory or no Wi-Fi only the first unit is requested. Setting the index to the
        // size makes the callbacks' loadNextAdInQueue calls stop instead of continuing to the
        // other units.
        if (isLowMemory() || !isWifiConnected()) {
            // 如果内存不足或未连接 WiFi，只加载第一个广告位
            LogUtils.d(TAG, "Low memory or no Wi-Fi, loading single ad unit.");
            currentLoadIndex = mAdUnitIds.size();
            enqueueLoadTask(mAdUnitIds.get(0));
        } else {
            // 如果内存充足且连接 WiFi，按顺序加载所有广告位
            LogUtils.d(TAG, "Good environment, loading all ad units.");
            loadNextAdInQueue();
        }
    }

    /**
     * 加载队列中的下一个广告位
     */
    private void loadNextAdInQueue() {
        if (destroyed) return;
        if (currentLoadIndex >= mAdUnitIds.size()) return;
        String unitId = mAdUnitIds.get(currentLoadIndex++);
        // Busy units are skipped by recursion, which ends after at most one call per remaining
        // unit.
        if (Boolean.TRUE.equals(loadingStates.get(unitId))) {
            // 如果该广告位正在加载，直接跳过
            loadNextAdInQueue();
        } else {
            enqueueLoadTask(unitId);
        }
    }

    /**
     * 实际发起加载，并带超时控制
     */
    private void loadWithTimeout(String unitId) {
        if (destroyed) return;

        CacheAd cacheAd = cachedAds.get(unitId);
        if (cacheAd == null || Boolean.TRUE.equals(loadingStates.get(unitId))) return;

        // Each new request raises the unit's version, and the timeout runnable below compares it
        // to tell its own request from a later one.
        long version = requestVersions.getOrDefault(unitId, 0L) + 1;
        requestVersions.put(unitId, version);
        loadingStates.put(unitId, true);
        cacheAd.isReady = false;
        cacheAd.maxAd = null;
        // Stamped at request time, so the 90-minute expiry counts from the latest request even
        // before any response.
        cacheAd.lastLoadTime = System.currentTimeMillis();

        cancelTimeout(unitId);
        // 上报广告请求数
        AdsEventManager.onAdsEventLoadedWithParams("ads_RV_request", unitId, 0);
        LogUtils.d(TAG, "load ad with adunitId =" + unitId + ", requestVersion=" + version);

        Runnable timeoutRunnable = () -> {
            if (destroyed) return;
            Long latestVersion = requestVersions.get(unitId);
            // Acts only if no newer request has started and nothing loaded; e.g. if version 3
            // times out after a retry already made it 4, the old runnable does nothing.
            if (latestVersion != null && latestVersion == version && !cacheAd.isReady) {
                loadingStates.put(unitId, false);
                LogUtils.w(TAG, unitId + " load timeout, retrying. requestVersion=" + version);
                // A timeout retries the same unit and does not advance the queue index, and the
                // failure cap can still block the retry.
                enqueueLoadTask(unitId); // 重试
            }
        };

        // Stored by unit id so cancelTimeout can remove it when a load, failure, hide or
        // display-failure callback arrives.
        timeoutTasks.put(unitId, timeoutRunnable);
        handler.postDelayed(timeoutRunnable, AD_LOAD_TIMEOUT);

        cacheAd.ad.loadAd(); // 实际触发 SDK 加载
    }

    /**
     * 展示当前最优缓存广告
     */
    private void showBestAd() {
        CacheAd bestAd = null;

        for (String id : mAdUnitIds) {
            CacheAd ad = cachedAds.get(id);
            if (ad != null && isAdReadyInternal(id)) {
                // Strict greater-than keeps the earlier unit on ties: prices A 0.01, B 0.03, C
                // 0.03 pick B.
                if (bestAd == null || ad.price > bestAd.price) {
                    bestAd = ad;
                }
            }
        }

        // Rechecks readiness through the cached MaxAd's own unit id, and also requires that MaxAd
        // to be present, before handing the ad to the SDK.
        if (bestAd != null && bestAd.maxAd != null && isAdReadyInternal(bestAd.maxAd.getAdUnitId())) {
            LogUtils.d(TAG, "Showing best ad: " + bestAd.maxAd.getAdUnitId() + ", price: " + bestAd.price);
            bestAd.ad.showAd(mLocation, mActivity);
        } else {
            LogUtils.w(TAG, "No valid ads ready to show, refreshing ads.");
            currentLoadIndex = 0; // 重置加载索引
            // The fallback reloads from the first unit and reports code -1 to the reward listener
            // at once, without waiting for the new load.
            preloadAds();         // 尝试重新加载广告位

            // 通知调用方当前无可用视频
            if (mRewardAdListener != null) {
                mRewardAdListener.onAdShowError(-1, "No rewarded ad ready");
            }
        }
    }

    /**
     * 定期检查缓存广告是否过期
     */
    private void scheduleCacheCheck() {
        // Reposts itself at the end of each run, so it repeats every two minutes until destroyAd
        // removes it.
        handler.postDelayed(() -> {
            if (destroyed) return;

            long now = System.currentTimeMillis();

            // 重置加载失败次数
            if (loadFailedTime > 0 && now - loadFailedTime > LOAD_ADS_FAILED_CHECK_INTERVAL) {
                loadFailedCount = 0;
                loadFailedTime = 0;
            }

            for (Map.Entry<String, CacheAd> entry : cachedAds.entrySet()) {
                String unitId = entry.getKey();
                CacheAd cacheAd = entry.getValue();
                // A lastLoadTime of 0, meaning never requested, counts as expired, so the first
                // check queues every unit that is neither ready nor loading, even where preloadAds
                // loaded only one.
                boolean isExpired = now - cacheAd.lastLoadTime > AD_CACHE_TIMEOUT;

                if ((!cacheAd.isReady || isExpired) && !Boolean.TRUE.equals(loadingStates.get(unitId))) {
                    LogUtils.d(TAG, unitId + " cached ad expired or not ready, reloading.");
                    enqueueLoadTask(unitId);
                }
            }

            scheduleCacheCheck();
        }, CHECK_INTERVAL);
    }

    /**
     * 取消对应广告位的加载超时任务
     */
    private void cancelTimeout(String unitId) {
        // Removing from the map and the Handler together ensures a cancelled timeout can neither
        // fire nor be cancelled twice.
        Runnable task = timeoutTasks.remove(unitId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    // =================== 辅助判断 ===================

    /**
     * 判断对应广告位是否准备好
     *
     * @return boolean true:已加载完成;false:未准备好
     */
    private boolean isAdReadyInternal(String unitId) {
        CacheAd cacheAd = cachedAds.get(unitId);
        // Both the cached flag and the SDK's own isReady must hold, so an ad the SDK no longer
        // reports ready is skipped even if the flag is still set.
        return cacheAd != null && cacheAd.isReady && cacheAd.ad != null && cacheAd.ad.isReady();
    }

    /**
     * 判断是否处于低内存状态
     *
     * @return boolean true:低内存状态
     */
    private boolean isLowMemory() {
        // Without an activity the memory check reports not low, leaving the Wi-Fi check to decide
        // how many units to load.
        if (mActivity == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Threshold is in bytes and is logged in MB; e.g. 209715200 bytes logs 200 MB.
        LogUtils.d(TAG, "低内存阈值：" + (memoryInfo.threshold / 1024 / 1024) + " MB");
        return memoryInfo.lowMemory;
    }

    /**
     * 判断是否连接 WiFi
     *
     * @return boolean true:已连接 WiFi
     */
    private boolean isWifiConnected() {
        if (mActivity == null) {
            return false;
        }
        // Only the exact string "WIFI" counts, and a null activity counts as no Wi-Fi, so
        // preloadAds then requests a single unit.
        String netWorkType = NetworkUtils.getNetworkType(mActivity);
        return "WIFI".equals(netWorkType);
    }
}
