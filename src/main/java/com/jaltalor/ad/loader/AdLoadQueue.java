/*
 * Runs ad loads one at a time as a chain of tasks on the task executor, fed by a deque of pending
 * items. start fills the deque from the round-robin source and starts the chain; each step takes
 * the head item, waits its delay, then builds a loader for it, but only while the app is in the
 * foreground. When that loader reports back, loadCallback refills the deque if it is empty and
 * posts the next step, so the chain keeps going by itself. The loading flag, the deque and
 * currentAd are shared by the public entry points, the scheduled tasks and the callbacks.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.banner.AnalyticsAdLoader;
import com.jaltalor.ad.banner.BaseAd;
import com.jaltalor.ad.banner.FullScreenAd;
import com.jaltalor.ad.banner.InterstitialAdLoader;
import com.jaltalor.ad.banner.NoOpAdLoader;
import com.jaltalor.ad.banner.SequentialAdLoader;
import com.jaltalor.ad.banner.SimpleAdLoader;
import com.jaltalor.ad.banner.SplashAd;
import com.jaltalor.ad.cache.MediumRule;
import com.jaltalor.ad.cache.NarrowRule;
import com.jaltalor.ad.cache.SimpleRule;
import com.jaltalor.ad.cache.WideRule;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.callback.AdSlot;
import com.jaltalor.ad.callback.AdSource;
import com.jaltalor.ad.callback.RewardAdListener;
import com.jaltalor.ad.floaticon.InterstitialAd;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.ad.floaticon.VideoInterstitialAd;
import com.jaltalor.ad.config.Item;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class AdLoadQueue {

    /**
     * Delay for every refill after the first, stored in milliseconds.
     */
    private final int timeoutMs;
    /**
     * Delay for the first refill only, stored in milliseconds.
     */
    private final int firstTimeoutMs;
    /**
     * Parsed from the constructor's source string and advanced once per refill, so successive
     * refills can pick different names.
     */
    private final RoundRobinIds adSource;

    /**
     * Items are taken from the head; addAd and prependAd push to the head so they go before
     * refilled items, which fillPending appends at the tail.
     */
    private final Deque<Item> pendingAds = new ConcurrentLinkedDeque<>();

    /**
     * True from drive until loadNext finds the deque empty; while it is true, a chain is already
     * running and drive does nothing.
     */
    private volatile boolean loading = false;

    /**
     * Counts fillPending calls that got past the empty check, even when the source name matches no
     * branch; a value of 1 marks the first refill.
     */
    private final AtomicInteger requestCount = new AtomicInteger();
    /**
     * The item being loaded; loadCurrentAd and the foreground retry read it after the posted
     * delay.
     */
    private Item currentAd;

    /**
     * Seconds become milliseconds through int multiplication. With (3, 10, s), the first refill
     * uses 3000 and later ones use 10000. Inputs above about 2.1 million seconds overflow the int.
     */
    public AdLoadQueue(int timeoutSec, int otherTimeoutSec, String source) {
        this.firstTimeoutMs = timeoutSec * 1000;
        this.timeoutMs = otherTimeoutSec * 1000;
        this.adSource = RoundRobinIds.parse(source);
    }

    /**
     * Puts the item at the head without starting the chain, so it waits until the next loadNext,
     * such as one posted by start or by a callback.
     */
    public void prependAd(Item ad) {
        pendingAds.offerFirst(ad);
    }

    /**
     * Refilling before drive means the first loadNext normally finds an item. If the source name
     * matches no branch, the chain stops at once.
     */
    public void start() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adSource);
        fillPending();
        drive();
    }

    public void addAd(Item ad) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + ad.label);
        // If a chain is running, drive returns early and this item is still loaded next, because
        // loadNext polls the head.
        pendingAds.offerFirst(ad);
        drive();
    }

    private void drive() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, "") + loading);
        if (loading) return;
        loading = true;
        // Loading runs on a posted task, not on the calling thread.
        scheduleLoad();
    }

    private void scheduleLoad() {
        TaskExecutor.post(this::loadNext);
    }

    private void loadNext() {
        // An item's delayMs sets how long it waits before its loader is built.
        Item item = pendingAds.pollFirst();
        if (item != null) {
            currentAd = item;
            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + item.label);
            TaskExecutor.postDelayed(this::loadCurrentAd, item.delayMs);
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            // Ends the chain. The emptiness check below restarts it if an item arrived after
            // pollFirst returned null.
            loading = false;
            if (!pendingAds.isEmpty()) drive();
        }
    }

    /**
     * Registered only when a load finds the app in the background. It removes itself first so it
     * runs once per wait, then retries the same currentAd.
     */
    private final AppLifecycle.ForegroundListener foregroundListener = new AppLifecycle.ForegroundListener() {
        @Override
        public void onResume() {
            AppLifecycle.removeListener(this);
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
            loadCurrentAd();
        }
    };

    private void loadCurrentAd() {
        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + AppLifecycle.isInForeground()
                + StringDecoder.decode(new byte[]{}, "") + currentAd);
        // While in the background the chain pauses with loading still true, so items added by
        // addAd queue up until the app resumes.
        if (AppLifecycle.isInForeground()) {
            if (currentAd != null) {
                BaseAd ad = createLoader(currentAd);
                ad.setListener(loadCallback);
                ad.start();
            } else {
                // With no item taken yet, a new loadNext is posted instead of building a loader.
                scheduleLoad();
            }
        } else {
            // Retry once the app returns to the foreground.
            AppLifecycle.addListener(foregroundListener);
        }
    }

    /**
     * Selects a loader by comparing info.name against a fixed list of names; a null name throws on
     * equals. Each branch takes an ad object from one of the cache rule singletons, through
     * createNext or takeStale, records a tracking event and wraps the object in a loader. The cast
     * needs the rule to return that exact type, or it throws ClassCastException. Any name outside
     * the list gets a NoOpAdLoader, which logs no event.
     */
    public BaseAd createLoader(Item info) {
        String type = info.name;
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + type);
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, ""));
            return new NoOpAdLoader();
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            VideoInterstitialAd ad = (VideoInterstitialAd) SimpleRule.getInstance().createNext();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, ""));
            return new FullScreenAd(ad, new AdSlot());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            // takeStale may return null here; the event suffix records whether an object was
            // found, and the null is still passed to the loader.
            InterstitialAd ad = (InterstitialAd) MediumRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "")));
            return new SequentialAdLoader(ad, new AdSource());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            InterstitialAd ad = (InterstitialAd) MediumRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "")));
            return new SequentialAdLoader(ad, new AdSource());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            InterstitialAd ad = (InterstitialAd) MediumRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "")));
            return new SequentialAdLoader(ad, new AdSource());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            InterstitialAd ad = (InterstitialAd) MediumRule.getInstance().createNext();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, ""));
            return new SplashAd(ad, new AdSource());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            // Same pattern with the wide rule, except that the event suffix is the object's own
            // type when one was found.
            com.jaltalor.ad.floaticon.RewardVideoAd ad = (com.jaltalor.ad.floaticon.RewardVideoAd) WideRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : ad.getType()));
            return new InterstitialAdLoader(ad, new RewardAdListener());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            com.jaltalor.ad.floaticon.RewardVideoAd ad = (com.jaltalor.ad.floaticon.RewardVideoAd) WideRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : ad.getType()));
            return new InterstitialAdLoader(ad, new RewardAdListener());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            com.jaltalor.ad.floaticon.RewardVideoAd ad = (com.jaltalor.ad.floaticon.RewardVideoAd) WideRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : ad.getType()));
            return new InterstitialAdLoader(ad, new RewardAdListener());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            // Unlike the two narrow branches below, this one asks the rule for a new object
            // instead of a stale one.
            NativeExpressAd ad = (NativeExpressAd) NarrowRule.getInstance().createNext();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, ""));
            return new AnalyticsAdLoader(ad, new AdRequest());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            NativeExpressAd ad = (NativeExpressAd) NarrowRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : ad.getType()));
            return new SimpleAdLoader(ad, new AdRequest());
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            NativeExpressAd ad = (NativeExpressAd) NarrowRule.getInstance().takeStale();
            AppLifecycle.trackEvent(StringDecoder.decode(new byte[]{}, "")
                    + (ad == null ? StringDecoder.decode(new byte[]{}, "") : ad.getType()));
            return new SimpleAdLoader(ad, new AdRequest());
        }
        return new NoOpAdLoader();
    }

    /**
     * Adds at most one item and only when the deque is empty, so a queue filled by addAd is never
     * grown here. Each call that gets past the check moves the source on one step and counts one
     * request, even when no branch matches.
     */
    private void fillPending() {
        if (!pendingAds.isEmpty()) return;
        String source = adSource.next();
        int count = requestCount.incrementAndGet();
        // The first refill waits the initial delay, later ones the regular delay.
        int timeout;
        if (count == 1) {
            timeout = firstTimeoutMs;
        } else {
            timeout = timeoutMs;
        }
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + source);
        // The source name is mapped to an item name. An unknown source adds nothing, and the next
        // loadNext then ends the chain.
        if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        } else if (source.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pendingAds.offerLast(Item.of(StringDecoder.decode(new byte[]{}, ""), timeout));
        }
    }

    /**
     * Shared by every loader that createLoader builds, and it keeps the chain going.
     */
    private final BaseAd.Listener loadCallback = new BaseAd.Listener() {
        @Override
        public void onLoaded(BaseAd ad) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + ad.type + StringDecoder.decode(new byte[]{}, ""));
            // The refill comes before the post, so the posted loadNext finds the new item. If
            // addAd already queued items, fillPending leaves them alone and the head item goes
            // next.
            fillPending();
            scheduleLoad();
        }

        @Override
        public void onFailed(BaseAd ad, BaseAd.LoadError t) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + ad.type
                    + StringDecoder.decode(new byte[]{}, "") + t);
            // For these three types, a fallback item goes to the head. Its addAd call finds
            // loading still true, so the scheduleLoad below loads it. Other types only refill.
            if (ad.type == AdType.PRIMARY) {
                addAd(Item.of(StringDecoder.decode(new byte[]{}, "")));
            } else if (ad.type == AdType.SECONDARY || ad.type == AdType.TERTIARY) {
                addAd(Item.of(StringDecoder.decode(new byte[]{}, "")));
            } else {
                fillPending();
            }
            scheduleLoad();
        }
    };
}
