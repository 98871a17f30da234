/*
 * Keeps a pool of preloaded ads built from the rotating unit IDs of IdRotator and tops it up in
 * the background. A refill request posts fillToTarget, which counts cached plus pending loads
 * against targetSize and passes the shortfall to scheduleLoads, which spaces the loads intervalSec
 * apart through the shared lastRefillSec slot. Each load takes the next unit ID, and its callback
 * adds the ad to items when keepLoaded accepts it and lowers pendingCount either way. Callers take
 * ads out with pollAvailable or takeStale, and only takeStale also asks for a refill; setIds
 * empties the pool and starts over.
 */
package com.jaltalor.ad.cache;

import com.StringDecoder;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 广告预加载池基类。 管理广告实例池，按固定间隔排队异步加载补位。
 */
public abstract class AdCachePool<T extends AdBase> extends IdRotator<T> {

    /**
     * Loaded ads in arrival order, so index 0 is the oldest; it is copy-on-write, so load
     * callbacks can add to it outside poolLock while other threads scan it.
     */
    private final List<T> items = new CopyOnWriteArrayList<>();

    /**
     * Loads posted by scheduleLoads that have not reported back yet; it is added to items.size()
     * wherever the pool is measured against targetSize.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();

    /**
     * Epoch second of the latest reserved load slot; it starts at 0, so the first load after start
     * runs at once.
     */
    private final AtomicLong lastRefillSec = new AtomicLong();

    /**
     * Lets only one fillToTarget at a time read the counts and reserve slots, so two refills
     * cannot both schedule loads for the same shortfall.
     */
    private final Lock refillLock = new ReentrantLock();

    /**
     * Guards the scan-and-remove in pollAvailable and takeStale so two callers cannot take the
     * same ad.
     */
    private final Lock poolLock = new ReentrantLock();

    /** 池目标容量：补位时的基准 */
    private final int targetSize;

    /** 池上限：无可用广告且数量超过该值时取出最早的一个 */
    private final int maxSize;

    /** 设置 ID 后首次补填的延时 */
    private final int firstRefillDelayMs;

    /** 两次加载间隔（秒）。 */
    private final int intervalSec;

    protected AdCachePool(String tag, int targetSize, int maxSize, int firstRefillDelayMs, int intervalSec) {
        super(tag);
        this.targetSize = targetSize;
        this.maxSize = maxSize;
        this.firstRefillDelayMs = firstRefillDelayMs;
        this.intervalSec = intervalSec;
    }

    @Override
    public void setIds(String[] ids) {
        super.setIds(ids);
        // Ads loaded under the old IDs are released and dropped and the pending count is zeroed;
        // the load callbacks clamp their decrement at 0, so late callbacks from earlier loads
        // cannot push it negative.
        items.forEach(AdBase::release);
        items.clear();
        pendingCount.set(0);
        // The first refill waits firstRefillDelayMs instead of running inline.
        TaskExecutor.postDelayed(this::refill, firstRefillDelayMs);
    }

    public int getCachedCount() {
        return items.size();
    }

    public void refill() {
        scheduleRefill();
    }

    /**
     * Returns the first ad that isStale does not flag; it never requests a refill.
     */
    public T pollAvailable() {
        LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + items.size());
        poolLock.lock();
        try {
            for (var i = 0; i < items.size(); i++) {
                if (!isStale(items.get(i))) {
                    return items.remove(i);
                }
            }
            // With every ad stale, the oldest is handed out only above maxSize: with maxSize 3,
            // four stale ads return items[0] and three return null.
            return (items.size() > maxSize) ? items.remove(0) : null;
        } finally {
            poolLock.unlock();
        }
    }

    /**
     * Removes the first stale ad, or returns null if none is stale, and requests a refill in both
     * cases.
     */
    public T takeStale() {
        LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + items.size());
        poolLock.lock();
        try {
            T staleItem = null;
            for (var i = 0; i < items.size(); i++) {
                if (isStale(items.get(i))) {
                    staleItem = items.remove(i);
                    break;
                }
            }
            scheduleRefill();
            return staleItem;
        } finally {
            poolLock.unlock();
        }
    }

    private void scheduleRefill() {
        LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + isEmpty());
        // Does nothing while no unit IDs are set; otherwise the count check is posted to
        // TaskExecutor rather than run inline.
        if (isEmpty()) {
            return;
        }
        TaskExecutor.post(() -> fillToTarget());
    }

    private void fillToTarget() {
        refillLock.lock();
        try {
            // In-flight loads count toward the target so repeated refill calls do not
            // over-schedule; with target 3, one cached and one pending ad, one load is scheduled.
            var total = items.size() + pendingCount.get();
            LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + total);
            if (total >= targetSize) {
                LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + items.size()
                        + StringDecoder.decode(new byte[]{}, "") + pendingCount.get());
                return;
            }
            scheduleLoads(targetSize - total);
        } finally {
            refillLock.unlock();
        }
    }

    private void scheduleLoads(int needed) {
        // With intervalSec 10, lastRefillSec 100, now 105 and needed 3, the slots are 110, 120 and
        // 130, with delays of 5, 15 and 25 seconds.
        var nowSec = System.currentTimeMillis() / 1000L;
        for (var i = 0; i < needed; i++) {
            long slotSec;
            int delaySec;
            if (i == 0) {
                // 第一个：距上次已满一个间隔则立即加载，否则排在上次之后一格
                slotSec = lastRefillSec.get() + intervalSec;
                if (nowSec >= slotSec) {
                    lastRefillSec.set(nowSec);
                    slotSec = nowSec;
                    delaySec = 0;
                } else {
                    lastRefillSec.set(slotSec);
                    delaySec = (int) (slotSec - nowSec);
                }
            } else {
                // Later loads go one interval after the later of the last reserved slot and now;
                // updateAndGet reserves that slot atomically.
                slotSec = lastRefillSec.updateAndGet(last -> nextSlot(nowSec, last));
                delaySec = (int) (slotSec - nowSec);
            }
            LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + slotSec
                    + StringDecoder.decode(new byte[]{}, "") + delaySec);
            if (delaySec == 0) {
                TaskExecutor.post(() -> tryLoadOne());
            } else {
                TaskExecutor.postDelayedSeconds(() -> tryLoadOne(), delaySec);
            }
            // Counted as pending right after posting; the load callbacks undo this.
            pendingCount.incrementAndGet();
        }
    }

    private long nextSlot(long nowSec, long lastSec) {
        // 末尾在过去则从现在开始，在未来则追在末尾，再向后推移一格
        return Math.max(lastSec, nowSec) + intervalSec;
    }

    private void tryLoadOne() {
        if (isEmpty()) {
            LogUtils.warn(tag + StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // pendingCount still includes this load, so with targetSize 3 it goes ahead at two cached
        // plus one pending and returns only when the sum exceeds the target.
        if (pendingCount.get() + items.size() > targetSize) {
            return;
        }
        LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + pendingCount.get());
        loadAd();
    }

    private void loadAd() {
        // Each load uses the next unit ID in rotation.
        var nextUnitId = nextId();
        LogUtils.debug(tag + StringDecoder.decode(new byte[]{}, "") + nextUnitId);
        final T item = create(nextUnitId);
        // The listener is attached before load() so either outcome reaches it.
        item.setStepListener(new AdBase.AdStepListener() {
            @Override
            public void onStepReady(String msg) {
                LogUtils.notice(tag + StringDecoder.decode(new byte[]{}, "") + items.size()
                        + StringDecoder.decode(new byte[]{}, "") + item);
                // keepLoaded decides whether a finished ad enters the pool; a rejected ad is
                // released at once.
                if (keepLoaded(item)) {
                    items.add(item);
                } else {
                    item.release();
                }
                pendingCount.updateAndGet(n -> Math.max(0, n - 1));
            }

            @Override
            public void onStepFailed(String reason) {
                LogUtils.warn(tag + StringDecoder.decode(new byte[]{}, "") + reason
                        + StringDecoder.decode(new byte[]{}, "") + items.size());
                pendingCount.updateAndGet(n -> Math.max(0, n - 1));
                item.release();
            }
        });
        item.load();
    }

    /**
     * Subclass hooks: keepLoaded filters finished loads, and isStale drives which ad pollAvailable
     * and takeStale remove.
     */
    protected abstract boolean keepLoaded(T item);

    protected abstract boolean isStale(T item);
}
