package com.jaltalor.ad;

import com.StringDecoder;
import com.jaltalor.ad.cache.WideRule;
import com.jaltalor.ad.cache.AdCacheFilter;
import com.jaltalor.ad.cache.DefaultCache;
import com.jaltalor.ad.cache.SimpleRule;
import com.jaltalor.ad.cache.NarrowRule;
import com.jaltalor.ad.cache.SecondaryCache;
import com.jaltalor.ad.cache.MediumRule;
import com.jaltalor.ad.loader.AdChainLoader;
import com.jaltalor.ad.loader.AdLoadQueue;
import com.jaltalor.ad.loader.AdRefreshTask;
import com.jaltalor.ad.loader.AdReloadTask;
import com.jaltalor.ad.loader.RequestScheduler;
import com.jaltalor.ad.config.Item;
import com.jaltalor.ad.config.PageCache;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

/**
 * Coordinates ad loading: hands the configured ID lists to the ad managers
 * and starts the chain loader, the periodic tasks and the fallback queue.
 *
 * @see AdLoadQueue
 * @see AdChainLoader
 */
public class AdController {

    private static final AdController INSTANCE = new AdController();

    /**
     * Runs {@link #loadDelayedAds()} whenever the foreground callback fires.
     */
    private static final AppLifecycle.ForegroundListener lifecycleCallback = new AppLifecycle.ForegroundListener() {
        @Override
        public void onResume() {
            AdController.getInstance().loadDelayedAds();
        }
    };

    /** Queue that receives scheduled and delayed ad items. */
    RequestScheduler adQueue = new RequestScheduler();

    private volatile boolean configLoadFlag = false;

    private AdController() {
    }

    public static AdController getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the configured ID lists to the ad managers and marks the config as loaded.
     */
    public void applyConfig(AdIds config) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        NarrowRule.getInstance().setIds(config.ysIds);
        WideRule.getInstance().setIds(config.jlIds);
        SecondaryCache.getInstance().setIds(config.hfIds);
        DefaultCache.getInstance().setIds(config.kpIds);
        SimpleRule.getInstance().setIds(config.qpIds);
        MediumRule.getInstance().setIds(config.cpIds);
        AdCacheFilter.getInstance().setIds(config.xftbIds);
        configLoadFlag = true;
    }

    /**
     * Applies the config, starts loading and registers the foreground callback.
     *
     * @param config the ad configuration
     */
    public void initialize(AdIds config) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        applyConfig(config);
        loadAllAds();
        AppLifecycle.addListener(lifecycleCallback);
    }

    /**
     * Loads all ad types if a current view exists and the config is loaded.
     */
    public void loadAllAds() {
        if (!AppLifecycle.hasCurrentView() || !configLoadFlag) {
            return;
        }

        loadPrimaryAds();
        loadSecondaryAds();
        loadTertiaryAds();
    }

    /**
     * Starts the chain loader when it is enabled, otherwise the fallback load.
     */
    public void loadPrimaryAds() {
        if (ConfigUpdater.EnabledFlag.isEnabled()) {
            new AdChainLoader(ConfigUpdater.EnabledFlag.state).start();
        } else {
            loadFallbackAds();
        }
    }

    /**
     * Starts the reload task when its state is active.
     */
    public void loadSecondaryAds() {
        if (ConfigUpdater.BannerState.isActive()) {
            new AdReloadTask(15, ConfigUpdater.BannerState.active).start();
        }
    }

    /**
     * Starts the refresh task when its state is active.
     */
    public void loadTertiaryAds() {
        if (ConfigUpdater.InterstitialState.isActive()) {
            new AdRefreshTask(20, ConfigUpdater.InterstitialState.active).start();
        }
    }

    /**
     * Adds a delayed item to the queue when splash is ready.
     *
     * <p>Called by the foreground callback.</p>
     */
    public void loadDelayedAds() {
        LogUtils.d(StringDecoder.decode(new byte[]{},
                ""));
        if (ConfigUpdater.ReadyFlags.isSplashReady()) {
            adQueue.enqueueFirst(Item.of(StringDecoder.decode(new byte[]{}, ""), 1000));
        }
    }

    /**
     * Builds the fallback queue, adds an item delayed by the remaining startup
     * delay when splash is ready, and starts the queue.
     */
    public void loadFallbackAds() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        final int delayMs = getRemainingDelay();
        final boolean splashEnabled = ConfigUpdater.ReadyFlags.isSplashReady();

        AdLoadQueue queue = new AdLoadQueue(ConfigUpdater.Limits.firstTimeoutSec,
                ConfigUpdater.Limits.timeoutSec, ConfigUpdater.Limits.source);
        if (splashEnabled) {
            queue.prependAd(Item.of(StringDecoder.decode(new byte[]{}, ""), delayMs));
        }
        queue.start();
    }

    /**
     * Hands the item to the queue after its delay, unless it is empty.
     */
    public void scheduleLoad(final PageCache queue) {
        if (!queue.isEmpty()) {
            TaskExecutor.postDelayed(() -> runScheduledLoad(queue), queue.getDelayMs());
        }
    }

    private void runScheduledLoad(PageCache queue) {
        adQueue.enqueueAll(queue);
    }

    /**
     * Returns the remaining delay before ad loading should begin.
     *
     * @return delay in milliseconds (0 if delay window has passed)
     */
    public int getRemainingDelay() {
        long elapsed = AppLifecycle.getTimeSinceFirstLaunch();
        return elapsed >= 5000L ? 0 : (int) (5000L - elapsed);
    }

    /**
     * Returns whether the jl list holds any entries.
     */
    public boolean hasJlAds() {
        return WideRule.getInstance().getIdCount() > 0;
    }
}
