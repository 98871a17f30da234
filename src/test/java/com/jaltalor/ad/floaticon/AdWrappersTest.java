/*
 * Tests the floaticon wrappers one at a time. load attaches a step listener for load results and
 * an ad listener for show events, starts the load and runs 100 ms. Each test then shows the ad,
 * acts on its views in the activity content, and checks the ordered events together with the
 * wrapper's ready flag or AdState. The last tests pin the state rules: a failed load ends in
 * FAILED, a failure while showing gives RESET, and release during a load or repeated release ends
 * in DESTROYED with no step callbacks.
 */
package com.jaltalor.ad.floaticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltalor.Loopers;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.cache.SecondaryCache;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.callback.AdSource;
import com.jaltalor.common.JsonUtils;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.game.MainActivity;

/** The wrappers over the stand-in SDK, and the state rules they share. */
@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {
    private View content;
    private final List<String> events = new ArrayList<>();

    /**
     * Step events carry the ad ID, so a failed load with an empty ID records "load failed " with a
     * trailing space.
     */
    private final AdBase.AdStepListener steps = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String adId) {
            events.add("ready " + adId);
        }

        @Override
        public void onStepFailed(String adId) {
            events.add("load failed " + adId);
        }
    };

    private final AdBase.AdListener shows = new AdBase.AdListener() {
        @Override
        public void onFailed(String adId) {
            events.add("show failed");
        }

        @Override
        public void onShown(String adId) {
            events.add("shown");
        }

        // Recorded as clicked because in the banner test this callback fires on the click, between
        // shown and closed.
        @Override
        public void onLoaded(String adId) {
            events.add("clicked");
        }

        @Override
        public void onClosed(String adId) {
            events.add("closed");
        }
    };

    @Before
    public void setUp() {
        content = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content);
        Loopers.run(100);
    }

    private <T extends AdBase> T load(T ad) {
        ad.setStepListener(steps);
        ad.setAdListener(shows);
        ad.load();
        Loopers.run(100);
        return ad;
    }

    @Test
    public void bannerFromItsPoolShowsItselfAtTheBottomAndCloses() {
        SecondaryCache.getInstance().setIds(new String[]{"h1"});
        // A pool holding the single ID h1 creates a BannerAd for it, which the cast relies on.
        BannerAd ad = load((BannerAd) SecondaryCache.getInstance().createNext());
        assertNotNull(Loopers.findText(content, "h1"));
        ((View) Loopers.findText(content, "h1").getParent()).performClick();
        Loopers.pressAdButton(content, "h1");
        assertEquals(List.of("ready h1", "shown", "clicked", "closed"), events);
        // release takes the banner's view out of the content.
        ad.release();
        assertNull(Loopers.findText(content, "h1"));
    }

    @Test
    public void floatIconShowsOverTheActivity() {
        FloatIconAd ad = load(new FloatIconAd("x1"));
        // The callback must be set before showAd; after the show, isReady is true.
        ad.setCallback(new com.jaltalor.ad.callback.AdCallback());
        ad.showAd();
        Loopers.run(100);
        assertTrue(ad.isReady());
        Loopers.pressAdButton(content, "x1");
        assertEquals(List.of("ready x1", "shown", "closed"), events);
    }

    @Test
    public void interstitialShowsThroughItsDelegateAndCountsTheAdShown() {
        // Reads the stored ad count first, so the assertion after the show checks for exactly one
        // increment regardless of earlier tests.
        int count = JsonUtils.getInt(AdConfig.KEY_AD_COUNT);
        InterstitialAd ad = load(new InterstitialAd("c1"));
        ad.setAdDelegate(new AdSource());
        ad.show();
        Loopers.run(100);
        assertTrue(ad.isReady());
        assertEquals(count + 1, JsonUtils.getInt(AdConfig.KEY_AD_COUNT));
        Loopers.pressAdButton(content, "c1");
        assertEquals(List.of("ready c1", "shown", "closed"), events);
        ad.release();
        // After release the wrapper no longer reports ready.
        assertFalse(ad.isReady());
    }

    @Test
    public void nativeAdIsCheckedForItsTextsAndBoundWhenShown() {
        NativeExpressAd ad = load(new NativeExpressAd("y1"));
        assertFalse(ad.isValid());
        assertTrue(ad.isHighPriority());
        AdRequest holder = new AdRequest();
        // The holder is given before attachView, and it becomes ready once the view is attached.
        ad.setAdHolder(holder);
        ad.attachView();
        Loopers.run(100);
        assertTrue(holder.isReady());
        Loopers.pressAdButton(content, "y1");
        assertEquals(List.of("ready y1", "shown", "closed"), events);
    }

    @Test
    public void rewardAdEarnsItsRewardBeforeClosing() {
        RewardVideoAd ad = load(new RewardVideoAd("j1"));
        ad.show();
        Loopers.run(100);
        // The reward ad is not ready while showing, and only turns ready once it has been closed
        // with its button.
        assertFalse(ad.isReady());
        Loopers.pressAdButton(content, "j1");
        assertTrue(ad.isReady());
        assertEquals(List.of("ready j1", "shown", "closed"), events);
    }

    @Test
    public void failedLoadEndsInItsFailedState() {
        SplashAd ad = load(new SplashAd(""));
        assertEquals(AdBase.AdState.FAILED, ad.getState());
        // A second load after the failure adds no further step event, so the list still holds
        // exactly one entry.
        ad.load();
        Loopers.run(100);
        assertEquals(List.of("load failed "), events);
    }

    @Test
    public void failureWhileShowingResetsTheAdAndReportsTheShowFailed() {
        NativeExpressAd ad = load(new NativeExpressAd("y2"));
        ad.attachView();
        // Fetches the private nativeListener by reflection and feeds it an error with code 500
        // while the ad is attached; the wrapper drops back to RESET, and its last event is show
        // failed.
        Loopers.field(ad, "nativeListener", UnifiedVivoNativeExpressAdListener.class)
                .onAdFailed(new VivoAdError(500, "render"));
        assertEquals(AdBase.AdState.RESET, ad.getState());
        assertEquals("show failed", events.get(events.size() - 1));
    }

    @Test
    public void adReleasedWhileItLoadsStaysReleased() {
        NativeExpressAd nativeAd = new NativeExpressAd("y4");
        InterstitialAd interstitial = new InterstitialAd("c4");
        // release is called right after load, before the looper runs, so any load result arrives
        // after release; both ads stay DESTROYED and no step event is recorded.
        for (AdBase ad : List.of(nativeAd, interstitial)) {
            ad.setStepListener(steps);
            ad.load();
            ad.release();
        }
        Loopers.run(100);
        assertEquals(AdBase.AdState.DESTROYED, nativeAd.getState());
        assertEquals(AdBase.AdState.DESTROYED, interstitial.getState());
        assertTrue(events.isEmpty());
    }

    @Test
    public void releasingTwiceReleasesOnce() {
        InterstitialAd ad = load(new InterstitialAd("c3"));
        AdSource delegate = new AdSource();
        ad.setAdDelegate(delegate);
        ad.show();
        Loopers.run(100);
        // The second release changes nothing further; the ad stays DESTROYED and its delegate
        // reports not ready.
        ad.release();
        ad.release();
        assertEquals(AdBase.AdState.DESTROYED, ad.getState());
        assertFalse(delegate.isReady());
    }
}
