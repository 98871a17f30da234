/*
 * Runs ad load requests one at a time from a shared deque. The enqueue methods add items and start
 * a processing chain only when the busy flag is clear. processNext takes the head item and posts
 * startLoad after that item's delay. The loader listener's success or failure callback then calls
 * processNext again, which forms the loop. A request reached while the app is in the background
 * goes back to the head and waits for a foreground callback. createLoader picks a loader by
 * request name and ready flags, and a static per-name stats map lets shouldLoad throttle repeated
 * loads.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.banner.BaseAd;
import com.jaltalor.ad.banner.InterstitialAdLoader;
import com.jaltalor.ad.banner.NoOpAdLoader;
import com.jaltalor.ad.banner.SequentialAdLoader;
import com.jaltalor.ad.banner.SimpleAdLoader;
import com.jaltalor.ad.cache.MediumRule;
import com.jaltalor.ad.cache.NarrowRule;
import com.jaltalor.ad.cache.WideRule;
import com.jaltalor.ad.callback.AdSource;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.callback.RewardAdListener;
import com.jaltalor.ad.floaticon.InterstitialAd;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.ad.floaticon.RewardVideoAd;
import com.jaltalor.ad.config.Item;
import com.jaltalor.ad.config.PageCache;
import com.jaltalor.ad.config.Stats;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestScheduler {
    /**
     * Static, so every scheduler shares it; it holds the stats of the latest load for each request
     * name, written by loadRequest and read by shouldLoad.
     */
    private static final Map<String, Stats> entryCache = new ConcurrentHashMap<>();

    private final BaseAd.Listener loaderListener = new BaseAd.Listener() {
        @Override
        public void onLoaded(BaseAd baseAd) {
            LogUtils.logInfo(
                    StringDecoder.decode(new byte[]{}, "") + baseAd.type + StringDecoder.decode(new byte[]{}, ""));
            // Stamps the finish time that shouldLoad's 200 ms gap checks; currentRequest is the
            // item last passed to loadRequest.
            if (currentRequest != null) currentRequest.stats.lastFinished = System.currentTimeMillis();
            processNext();
        }

        @Override
        public void onFailed(BaseAd baseAd, BaseAd.LoadError errorInfo) {
            LogUtils.logError(StringDecoder.decode(new byte[]{}, "") + baseAd.type + StringDecoder.decode(new byte[]{}, "") + errorInfo);
            // Busy is still true here, so enqueueFirst only places the fixed item at the head, and
            // the processNext below runs it before anything else.
            if (baseAd.type == AdType.INTERSTITIAL)
                enqueueFirst(Item.of(StringDecoder.decode(new byte[]{}, "")));
            processNext();
        }
    };

    private final Deque<Item> pendingRequests = new ConcurrentLinkedDeque<>();
    /**
     * True from startProcessing until processNext finds the deque empty; this keeps a second chain
     * from starting while a load is in flight.
     */
    private volatile boolean busy = false;

    /**
     * Counts uncached interstitial loads for countAndRetry; it is never reset.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();
    private Item currentRequest;

    /**
     * Allows a load when the name has no stored stats; otherwise all three gaps must pass, e.g.
     * created 10000 vs 13000 (3000 > 2000), now 20000 with lastUsed 17000 (3000 > 2000), but
     * lastFinished 19900 gives 100, not over 200, so it returns false.
     */
    private boolean shouldLoad(Item item) {
        Stats stats = entryCache.get(item.name);
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, "") + stats + StringDecoder.decode(new byte[]{}, "") + item.stats);
        if (stats != null) {
            long now = System.currentTimeMillis();
            if (Math.abs(stats.created - item.stats.created) > 2000 && now - stats.lastUsed > 2000 && now - stats.lastFinished > 200)
                return true;
        } else return true;
        return false;
    }

    private void countAndRetry(final BaseAd loader) {
        // Only uncached interstitial loads count, and only while the reward-ready flag is set;
        // every interstitialReady-th count queues a fixed item at the head, e.g. with 3 the 3rd,
        // 6th and 9th counts do.
        if (loader.type == AdType.INTERSTITIAL && !loader.cached && ConfigUpdater.ReadyFlags.isRewardReady()) {
            requestCounter.incrementAndGet();
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, "") + requestCounter.get() + StringDecoder.decode(new byte[]{}, "") + ConfigUpdater.ReadyFlags.interstitialReady);
            if (requestCounter.get() % ConfigUpdater.ReadyFlags.interstitialReady == 0)
                enqueueFirst(Item.of(StringDecoder.decode(new byte[]{}, "")));
        }
    }

    // ---------- 队列操作 ----------
    public void enqueue(Item item) {
        pendingRequests.offerLast(item);
        startProcessing();
    }

    public void enqueueFirst(Item item) {
        pendingRequests.offerFirst(item);
        startProcessing();
    }

    public void enqueueAll(PageCache cache) {
        // Appends all entries at the tail in the order getEntries returns them.
        pendingRequests.addAll(cache.getEntries());
        startProcessing();
    }

    public void startProcessing() {
        // When a chain is already running, the new item simply waits until processNext reaches it.
        if (!busy) {
            busy = true;
            processNext();
        }
    }

    private final AppLifecycle.ForegroundListener dispatchListener = new AppLifecycle.ForegroundListener() {
        @Override
        public void onResume() {
            // Removes itself first so later resumes do not start extra chains; the task that
            // startLoad pushed back is polled again here.
            AppLifecycle.removeListener(dispatchListener);
            processNext();
        }
    };

    private void processNext() {
        // Polling the head lets items added with enqueueFirst run before older tail items.
        final Item task = pendingRequests.pollFirst();
        if (task == null) {
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, ""));
            busy = false;
            return;
        }
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, "") + task.label);
        // The load is deferred through TaskExecutor by the item's own delayMs.
        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoad(task);
            }
        }, task.delayMs);
    }

    private void startLoad(Item task) {
        // A background task returns to the head, not the tail, so it keeps its place; only the
        // foreground listener resumes the chain.
        if (!AppLifecycle.isInForeground()) {
            pendingRequests.offerFirst(task);
            AppLifecycle.addListener(dispatchListener);
            return;
        }
        loadRequest(task);
    }

    private void loadRequest(final Item item) {
        // The loader is built before this item's stats enter entryCache, so shouldLoad compares
        // against the previous load of the same name.
        BaseAd loader = createLoader(item);
        countAndRetry(loader);
        loader.setListener(loaderListener);
        // This lastUsed is what the next shouldLoad for this name measures its 2000 ms gap
        // against.
        item.stats.lastUsed = System.currentTimeMillis();
        currentRequest = item;
        entryCache.put(item.name, item.stats);
        loader.start();
    }

    public BaseAd createLoader(Item item) {
        String name = item.name;
        int kind;
        // Maps the request name to a loader kind, -1 when it is not known
        switch (name.hashCode()) {
            // The hash cases only preselect a name; equals confirms it, so a colliding name still
            // gets -1.
            case -1509663536:
                kind = name.equals(StringDecoder.decode(new byte[]{}, "")) ? 4 : -1;
                break;
            case -1509663505:
                kind = name.equals(StringDecoder.decode(new byte[]{}, "")) ? 0 : -1;
                break;
            case -1509663292:
                kind = name.equals(StringDecoder.decode(new byte[]{}, "")) ? 3 : -1;
                break;
            case 445071650:
                kind = name.equals(StringDecoder.decode(new byte[]{}, "")) ? 1 : -1;
                break;
            case 912320521:
                kind = name.equals(StringDecoder.decode(new byte[]{}, "")) ? 2 : -1;
                break;
            default:
                kind = -1;
                break;
        }
        // Kinds 0 to 2 need ready flags, kind 3 is throttled by shouldLoad, and kind 4 always
        // builds a loader; each real case takes a stale cached ad from its rule, reports its type
        // or a fallback label when there is none, and wraps it in a loader.
        switch (kind) {
            case 0:
                if (ConfigUpdater.ReadyFlags.isInterstitialReady()) {
                    NativeExpressAd cachedAd = (NativeExpressAd) NarrowRule.getInstance().takeStale();
                    AppLifecycle.onEvent(StringDecoder.decode(new byte[]{}, "") + (cachedAd == null ? StringDecoder.decode(new byte[]{}, "") : cachedAd.getType()));
                    return new SimpleAdLoader(cachedAd, new AdRequest());
                }
                break;

            case 1:
                // Kind 1 additionally needs the banner-ready flag.
                if (ConfigUpdater.ReadyFlags.isInterstitialReady() && ConfigUpdater.ReadyFlags.isBannerReady()) {
                    NativeExpressAd cachedAd = (NativeExpressAd) NarrowRule.getInstance().takeStale();
                    AppLifecycle.onEvent(StringDecoder.decode(new byte[]{}, "") + (cachedAd == null ? StringDecoder.decode(new byte[]{}, "") : cachedAd.getType()));
                    return new SimpleAdLoader(cachedAd, new AdRequest());
                }
                break;

            case 2:
                if (ConfigUpdater.ReadyFlags.isInterstitialReady()) {
                    NativeExpressAd cachedAd = (NativeExpressAd) NarrowRule.getInstance().takeStale();
                    AppLifecycle.onEvent(StringDecoder.decode(new byte[]{}, "") + (cachedAd == null ? StringDecoder.decode(new byte[]{}, "") : cachedAd.getType()));
                    // Differs from kind 0 only by passing true to SimpleAdLoader.
                    return new SimpleAdLoader(cachedAd, new AdRequest(), true);
                }
                break;

            case 3:
                if (shouldLoad(item)) {
                    RewardVideoAd cachedAd = (RewardVideoAd) WideRule.getInstance().takeStale();
                    AppLifecycle.onEvent(StringDecoder.decode(new byte[]{}, "") + (cachedAd == null ? StringDecoder.decode(new byte[]{}, "") : cachedAd.getType()));
                    return new InterstitialAdLoader(cachedAd, new RewardAdListener(), true);
                } else {
                    return new NoOpAdLoader();
                }

            case 4: {
                InterstitialAd cachedAd = (InterstitialAd) MediumRule.getInstance().takeStale();
                AppLifecycle.onEvent(StringDecoder.decode(new byte[]{}, "") + (cachedAd == null ? StringDecoder.decode(new byte[]{}, "") : cachedAd.getType()));
                return new SequentialAdLoader(cachedAd, new AdSource());
            }

            default:
        }
        // Reached for unknown names and for kinds 0 to 2 when their flags are off.
        return new NoOpAdLoader();
    }
}
