/*
 * Tests the timing of the loader package on the main looper. Each test advances simulated time and
 * reads the resulting state: AdLoadQueue's private request count, the stats of items passed
 * through RequestScheduler, and the float icons and native ads that the periodic tasks put into
 * the activity content. The activity controller is kept so tests can pause and stop the activity
 * to send the app to the background, then start and resume it to bring it back.
 */
package com.jaltalor.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltalor.Loopers;
import com.jaltalor.ad.AdController;
import com.jaltalor.ad.banner.BaseAd;
import com.jaltalor.ad.banner.FullScreenAd;
import com.jaltalor.ad.cache.AdCacheFilter;
import com.jaltalor.ad.cache.NarrowRule;
import com.jaltalor.ad.callback.AdSlot;
import com.jaltalor.ad.config.Item;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.ConfigData;
import com.jaltalor.adconfig.ConfigUpdater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.game.MainActivity;

/** The queues and the periodic tasks. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private ActivityController<MainActivity> controller;
    private View content;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        content = controller.get().findViewById(android.R.id.content);
        Loopers.run(100);
    }

    /**
     * Reads the queue's private requestCount through reflection; each refill the queue starts adds
     * one.
     */
    private static int refills(AdLoadQueue queue) {
        return Loopers.field(queue, "requestCount", AtomicInteger.class).get();
    }

    @Test
    public void loadQueueWaitsTheFirstDelayThenTheRegularOne() {
        // Traced counts: one request by 1.8 s, two by 2.2 s, three by 3.2 s. These fit a request
        // at start, a second after the 2-second first delay, and a third 1 s later.
        AdLoadQueue queue = new AdLoadQueue(2, 1, "");
        queue.start();
        Loopers.run(1800);
        assertEquals(1, refills(queue));
        Loopers.run(400);
        assertEquals(2, refills(queue));
        Loopers.run(1000);
        assertEquals(3, refills(queue));
    }

    @Test
    public void loadQueueGoesOnAtOnceAfterAFailedAd() {
        AdLoadQueue queue = new AdLoadQueue(100, 100, "");
        queue.start();
        Loopers.run(100);
        // Reports a failed ad through the queue's private load callback; the next request follows
        // within 100 ms rather than after the 100 delay.
        Loopers.field(queue, "loadCallback", BaseAd.Listener.class)
                .onFailed(new FullScreenAd(null, new AdSlot()), new BaseAd.LoadError("FAILED"));
        Loopers.run(100);
        assertEquals(2, refills(queue));
    }

    @Test
    public void loadQueueWaitsForTheForeground() {
        AdLoadQueue queue = new AdLoadQueue(1, 1, "");
        // Started while in the background, the queue makes one request and then no more for 3 s;
        // back in the foreground, the next request follows within 100 ms.
        controller.pause().stop();
        queue.start();
        Loopers.run(3000);
        assertEquals(1, refills(queue));
        controller.start().resume();
        Loopers.run(100);
        assertEquals(2, refills(queue));
    }

    @Test
    public void schedulerLoadsEachItemAfterItsDelayAndPutsFirstItemsFirst() {
        RequestScheduler scheduler = new RequestScheduler();
        Item current = Item.of("", 300);
        Item last = Item.of("", 100);
        Item first = Item.of("", 100);
        // current waits 300, while last and first wait 100 each, and first is put ahead with
        // enqueueFirst although it was added after last.
        scheduler.enqueue(current);
        scheduler.enqueue(last);
        scheduler.enqueueFirst(first);
        Loopers.run(200);
        // lastUsed stays 0 until an item is loaded; after 200 ms even the item at the head of the
        // queue, current, has not been loaded.
        assertEquals(0, current.stats.lastUsed);
        Loopers.run(700);
        assertTrue(current.stats.lastUsed > 0);
        // The load times come out as current, then first, then last, so items are loaded one at a
        // time in queue order, each after its own delay.
        assertTrue(first.stats.lastUsed > current.stats.lastUsed);
        assertTrue(last.stats.lastUsed > first.stats.lastUsed);
    }

    @Test
    public void schedulerLoadsAnItemDueInTheBackgroundOnlyOnReturn() {
        RequestScheduler scheduler = new RequestScheduler();
        Item item = Item.of("", 100);
        controller.pause().stop();
        scheduler.enqueue(item);
        Loopers.run(1000);
        // The item's 100 ms delay passes while the app is in the background, but it is not loaded
        // until the app returns.
        assertEquals(0, item.stats.lastUsed);
        controller.start().resume();
        Loopers.run(200);
        assertTrue(item.stats.lastUsed > 0);
    }

    @Test
    public void reloadTaskShowsAFloatIconAgainAfterItsInterval() {
        AdCacheFilter.getInstance().setIds(new String[]{"x1"});
        // With arguments 1 and 3, one icon is on screen by 1.5 s and a second by 4.5 s.
        new AdReloadTask(1, 3).start();
        Loopers.run(1500);
        assertEquals(1, icons());
        Loopers.run(3000);
        assertEquals(2, icons());
    }

    @Test
    public void refreshTaskShowsAPooledNativeAdForItsTimeoutThenTheNextAtItsInterval() {
        // Sets one config value before initializing with two native IDs. Traced: a native ad is
        // shown by 20.5 s, is gone by 27.5 s, and another is shown by 60.5 s.
        ConfigData config = new ConfigData();
        config.data.c03 = 40;
        ConfigUpdater.update(config);
        // Zeroes the native pool's private lastRefillSec so its ads are loaded within this test's
        // time span.
        Loopers.field(NarrowRule.getInstance(), "lastRefillSec", AtomicLong.class).set(0);
        AdIds ids = new AdIds();
        ids.ysIds = new String[]{"y1", "y2"};
        AdController.getInstance().initialize(ids);
        Loopers.run(20500);
        assertNotNull(Loopers.findText(content, "Ad y"));
        Loopers.run(7000);
        assertNull(Loopers.findText(content, "Ad y"));
        Loopers.run(33000);
        assertNotNull(Loopers.findText(content, "Ad y"));
    }

    /**
     * Counts the direct children of the content that contain the icon's text, so each show that
     * adds a separate view counts once.
     */
    private int icons() {
        int count = 0;
        for (int i = 0; i < ((android.view.ViewGroup) content).getChildCount(); i++) {
            if (Loopers.findText(((android.view.ViewGroup) content).getChildAt(i), "Ad x1") != null) {
                count++;
            }
        }
        return count;
    }
}
