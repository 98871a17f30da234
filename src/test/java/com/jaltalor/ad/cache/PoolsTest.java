/*
 * Checks the singleton ID pools over simulated time. DefaultCache hands out new ads by rotating
 * through its IDs. MediumRule, NarrowRule and WideRule load ads in the background up to a count
 * and hand them out again. Each test sets the pool's IDs before any time passes, because setIds is
 * what the later counts depend on.
 */
package com.jaltalor.ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jaltalor.Loopers;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.InterstitialAd;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.ad.floaticon.SplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import app.game.MainActivity;

/** The ID pools: rotation over the IDs, refill to target at intervals, and handing out ads. */
@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Loopers.run(100);
    }

    @Test
    public void idsAreHandedOutInTurn() {
        DefaultCache pool = DefaultCache.getInstance();
        pool.setIds(new String[]{"a", "b", "c"});
        // The first ID returned is not fixed, so the test collects three into a set and then
        // checks that the fourth call repeats the first, which shows a cycle of length three.
        String first = ((SplashAd) pool.createNext()).adId;
        Set<String> seen = new HashSet<>();
        seen.add(first);
        seen.add(((SplashAd) pool.createNext()).adId);
        seen.add(((SplashAd) pool.createNext()).adId);
        assertEquals(Set.of("a", "b", "c"), seen);
        assertEquals(first, ((SplashAd) pool.createNext()).adId);
        // With no IDs, createNext returns null instead of an ad.
        pool.setIds(new String[0]);
        assertNull(pool.createNext());
    }

    @Test
    public void poolRefillsToItsTargetOneLoadAnIntervalAndHandsOutReadyAds() {
        MediumRule pool = MediumRule.getInstance();
        pool.setIds(new String[]{"c1", "c2"});
        // Traced counts: one ad cached by 0.5 s, still one at 29.5 s, two by 31 s, so the second
        // load lands between 29.5 s and 31 s.
        Loopers.run(500);
        assertEquals(1, pool.getCachedCount());
        Loopers.run(29000);
        assertEquals(1, pool.getCachedCount());
        Loopers.run(1500);
        assertEquals(2, pool.getCachedCount());

        // takeStale returns an ad in READY state and lowers the count by one; the count stays at
        // one for the next 27 s and is back to two within 2.5 s more.
        InterstitialAd ad = pool.takeStale();
        assertEquals(AdBase.AdState.READY, ad.getState());
        assertEquals(1, pool.getCachedCount());
        Loopers.run(27000);
        assertEquals(1, pool.getCachedCount());
        Loopers.run(2500);
        assertEquals(2, pool.getCachedCount());
    }

    @Test
    public void nativePoolKeepsAdsWithADownloadWordForTheQueues() {
        NarrowRule pool = NarrowRule.getInstance();
        // Zeroes the pool's private lastRefillSec through reflection before setting IDs; with
        // that, two ads are cached within 32 s.
        Loopers.field(pool, "lastRefillSec", AtomicLong.class).set(0);
        pool.setIds(new String[]{"download"});
        Loopers.run(32000);
        assertEquals(2, pool.getCachedCount());
        // pollAvailable gives nothing for these ads while takeStale still hands one out, so such
        // ads are only reachable through takeStale.
        assertNull(pool.pollAvailable());
        NativeExpressAd ad = pool.takeStale();
        assertNotNull(ad);
        assertEquals(1, pool.getCachedCount());
    }

    @Test
    public void failedLoadsAreNotKept() {
        WideRule pool = WideRule.getInstance();
        // Loads with an empty ID fail, and none are counted or returned.
        pool.setIds(new String[]{""});
        Loopers.run(32000);
        assertEquals(0, pool.getCachedCount());
        assertNull(pool.takeStale());
    }
}
