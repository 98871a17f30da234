/*
 * Drives AdController and its loaders with Robolectric through a real MainActivity, moving both
 * loopers and the fake clock forward with Loopers.run. Results are checked by finding the
 * placeholder ad views by their "Ad id" text and by scanning the log for the fallback queue's
 * first item, which is logged as "+Nms". Each test sets the config it needs through ConfigUpdater
 * before acting, because the app's singletons outlive a single test.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jaltalor.Loopers;
import com.jaltalor.ad.cache.DefaultCache;
import com.jaltalor.ad.config.Item;
import com.jaltalor.ad.config.PageCache;
import com.jaltalor.ad.loader.AdChainLoader;
import com.jaltalor.ad.loader.RequestScheduler;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.ConfigData;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.game.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.game.MainActivity;

/** AdController over the chain loader, the queues and the periodic tasks. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private ActivityController<MainActivity> controller;
    private View content;

    @Before
    public void setUp() {
        // Runs first so that Loopers drops the background work an earlier test left and moves the
        // fake clock to its starting hour before the activity is built.
        Loopers.run(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        content = controller.get().findViewById(android.R.id.content);
        // Lets the work that the activity's startup posted to both loopers finish.
        Loopers.run(100);
    }

    /** Whether a fallback queue took its first item, whose delay this test set. */
    private static boolean fallbackStarted(long firstDelayMs) {
        // Scans every log record of this test; in these tests, the fallback's first item is the
        // one whose label matches the delay that was set.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals("+" + firstDelayMs + "ms")) {
                return true;
            }
        }
        return false;
    }

    /**
     * With c07 set to 2, the fallback's first delay is expected to be 2000 ms, and it must not
     * start while the chain's ad k1 is up.
     */
    @Test
    public void initializeStartsTheChainThenTheFallbackAndTheTasksAsTheFlagsSay() {
        int limit = 2;
        ConfigData config = new ConfigData();
        config.data.c05 = 60;
        config.data.c07 = limit;
        ConfigUpdater.update(config);
        AdIds ids = new AdIds();
        ids.kpIds = new String[]{"k1"};
        ids.xftbIds = new String[]{"x1"};
        AdController.getInstance().initialize(ids);
        Loopers.run(500);
        assertNotNull(Loopers.findText(content, "Ad k1"));
        assertFalse(fallbackStarted(limit * 1000));

        // Pressing k1's Close or Skip button ends the chain, which starts the fallback; its ad x1
        // appears only after some fake seconds have passed.
        Loopers.pressAdButton(content, "k1");
        assertTrue(fallbackStarted(limit * 1000));
        assertNull(Loopers.findText(content, "Ad x1"));
        Loopers.run(15000);
        assertNotNull(Loopers.findText(content, "Ad x1"));
    }

    @Test
    public void chainCountsDownOnAFinishedAdAndStopsOnAClosedOne() {
        int limit = 3;
        ConfigData config = new ConfigData();
        config.data.c07 = limit;
        ConfigUpdater.update(config);
        DefaultCache.getInstance().setIds(new String[]{"k2"});
        new AdChainLoader(3).start();
        Loopers.run(300);
        ((View) Loopers.findText(content, "Ad k2").getParent()).performClick();
        Loopers.run(300);
        assertNotNull(Loopers.findText(content, "Ad k2"));
        assertFalse(fallbackStarted(limit * 1000));
        // Clears earlier start requests, so the check below sees only an activity start caused by
        // pressing the button.
        shadowOf(App.getInstance()).clearNextStartedActivities();

        Loopers.pressAdButton(content, "k2");
        assertTrue(fallbackStarted(limit * 1000));
        assertNotNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void chainGivesUpOnAnIdAfterItsRetriesAndFallsBack() {
        int limit = 4;
        ConfigData config = new ConfigData();
        config.data.c07 = limit;
        ConfigUpdater.update(config);
        // The test expects an empty id never to load, so after the loader's one allowed attempt
        // the fallback starts within 300 ms.
        DefaultCache.getInstance().setIds(new String[]{""});
        new AdChainLoader(1).start();
        Loopers.run(300);
        assertTrue(fallbackStarted(limit * 1000));
    }

    @Test
    public void delaysAndQueuedItems() {
        // The remaining delay is over 4 s right after setUp and is 0 once 5 s of fake time have
        // passed.
        assertTrue(AdController.getInstance().getRemainingDelay() > 4000);
        Loopers.run(5000);
        assertEquals(0, AdController.getInstance().getRemainingDelay());

        AdIds ids = new AdIds();
        // applyConfig replaces the ids: with no jl ids there are none, and adding one makes
        // hasJlAds true.
        AdController.getInstance().applyConfig(ids);
        assertFalse(AdController.getInstance().hasJlAds());
        ids.jlIds = new String[]{"j1"};
        AdController.getInstance().applyConfig(ids);
        assertTrue(AdController.getInstance().hasJlAds());

        // lastUsed stays 0 until the item is used, so the item must not run by 1900 ms but must
        // have run by 2200 ms, around the page's 2000.
        Item item = Item.of("", 100);
        AdController.getInstance().scheduleLoad(new PageCache(2000, item));
        Loopers.run(1900);
        assertEquals(0, item.stats.lastUsed);
        Loopers.run(300);
        assertTrue(item.stats.lastUsed > 0);
    }

    @Test
    public void splashFlagPutsTheRemainingDelayFirstInTheFallbackAndQueuesAnItemOnReturn() {
        ConfigData config = new ConfigData();
        config.data.c04 = 0;
        config.data.c11 = 1;
        ConfigUpdater.update(config);
        AdController ads = AdController.getInstance();
        // A fresh queue, so items left by earlier tests do not count towards currentRequest.
        ads.adQueue = new RequestScheduler();
        // Read before initialize, because the fallback is expected to take this delay as its first
        // item.
        int remaining = ads.getRemainingDelay();
        ads.initialize(new AdIds());
        Loopers.run(100);
        assertTrue(fallbackStarted(remaining));

        // Stopping the only activity drops the started count to 0, so starting it again counts as
        // a return to the foreground, after which an item labelled "+1000ms" is expected to be
        // queued.
        controller.pause().stop();
        controller.start().resume();
        Loopers.run(1100);
        assertEquals("+1000ms", Loopers.field(ads.adQueue, "currentRequest", Item.class).label);
    }
}
