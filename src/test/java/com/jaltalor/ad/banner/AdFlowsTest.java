/*
 * Runs each flow in the banner package end to end under Robolectric, from start to its last
 * callback. setUp builds MainActivity and lets start-up work run. start attaches one shared
 * recorder and runs the flow. Each test then presses the ad's button in the activity content and
 * checks three things: the exact order of recorded callbacks, whether the ad's text is still on
 * screen, and whether another activity was started. Flows that take an ad already loaded get it
 * through loaded, which loads the wrapper before the flow is built on it.
 */
package com.jaltalor.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.jaltalor.Loopers;
import com.jaltalor.ad.callback.AdCallback;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.callback.AdSlot;
import com.jaltalor.ad.callback.AdSource;
import com.jaltalor.ad.callback.RewardAdListener;
import com.jaltalor.ad.callback.ViewAdContainer;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.FloatIconAd;
import com.jaltalor.ad.floaticon.InterstitialAd;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.ad.floaticon.SplashAd;
import com.jaltalor.ad.floaticon.VideoInterstitialAd;
import com.jaltalor.game.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.game.MainActivity;

/** Each flow, started as its loader starts it, from load to close through the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {
    private View content;
    /**
     * Holds one word per callback in the order they fired, so assertions compare whole sequences,
     * not just membership; JUnit makes a new test instance per test, so the list starts empty each
     * time.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Maps every BaseAd callback to a fixed word; onFailed appends the error's string form, which
     * the tests expect to read as SKIPPED or FAILED.
     */
    private final BaseAd.Listener recorder = new BaseAd.Listener() {
        @Override
        public void onReady(BaseAd ad) {
            events.add("ready");
        }

        @Override
        public void onLoaded(BaseAd ad) {
            events.add("loaded");
        }

        @Override
        public void onShown(BaseAd ad) {
            events.add("shown");
        }

        @Override
        public void onClosed(BaseAd ad) {
            events.add("closed");
        }

        @Override
        public void onFailed(BaseAd ad, BaseAd.LoadError error) {
            events.add("failed " + error);
        }
    };

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume, so its content view exists
        // and the app is in the foreground when a flow starts.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        Loopers.run(100);
        // Drops activity starts recorded during set-up, so assertMainActivityLaunched only sees a
        // start caused by the flow under test.
        shadowOf(App.getInstance()).clearNextStartedActivities();
    }

    /**
     * The listener is set before start so that callbacks fired while starting are recorded too;
     * the 200 ms run then lets the flow's posted steps complete.
     */
    private void start(BaseAd flow) {
        flow.setListener(recorder);
        flow.start();
        Loopers.run(200);
    }

    /**
     * Generic so the caller gets the concrete wrapper type back for the flow's constructor; the
     * 100 ms run lets the load finish before the flow sees the ad.
     */
    private static <T extends AdBase> T loaded(T ad) {
        ad.load();
        Loopers.run(100);
        return ad;
    }

    private void assertMainActivityLaunched(boolean launched) {
        // getNextStartedActivity removes the start it returns, so a second check in the same test
        // would only see a further start.
        assertEquals(launched, shadowOf(App.getInstance()).getNextStartedActivity() != null);
    }

    @Test
    public void splashBannerFlowShowsTheSplashAndLaunchesTheGameOnSkip() {
        start(new BannerAd(new SplashAd("k1"), new ViewAdContainer()));
        assertNotNull(Loopers.findText(content, "k1"));
        Loopers.pressAdButton(content, "k1");
        // For the splash banner, closing comes before loaded, and the splash is gone from the
        // content afterwards.
        assertEquals(List.of("closed", "loaded"), events);
        assertNull(Loopers.findText(content, "k1"));
        assertMainActivityLaunched(true);
    }

    @Test
    public void splashBannerFlowWithADelayReleasesTheSplashAfterThatManySeconds() {
        // With the extra arguments 2 and false the splash is released on its own after 2000 ms,
        // with no button press.
        start(new BannerAd(new SplashAd("k2"), new ViewAdContainer(), 2, false));
        assertNotNull(Loopers.findText(content, "k2"));
        Loopers.run(2000);
        assertNull(Loopers.findText(content, "k2"));
    }

    @Test
    public void chainedFlowReportsReadyThenFinishedWhenTheIconShows() {
        start(new ChainedAdLoader(new FloatIconAd("x1"), new AdCallback()));
        // The chained loader reports ready and loaded before any press; the press only adds
        // closed.
        assertEquals(List.of("ready", "loaded"), events);
        Loopers.pressAdButton(content, "x1");
        assertEquals(List.of("ready", "loaded", "closed"), events);
        assertMainActivityLaunched(true);
    }

    @Test
    public void fullScreenFlowShowsTheVideoAdUntilClosed() {
        start(new FullScreenAd(new VideoInterstitialAd("q1"), new AdSlot()));
        // Until the video is closed the full-screen flow has only reported ready.
        assertEquals(List.of("ready"), events);
        Loopers.pressAdButton(content, "q1");
        assertEquals(List.of("ready", "closed"), events);
        assertMainActivityLaunched(true);
    }

    @Test
    public void sequentialFlowShowsAPooledInterstitial() {
        start(new SequentialAdLoader(loaded(new InterstitialAd("c1")), new AdSource()));
        Loopers.pressAdButton(content, "c1");
        assertEquals(List.of("ready", "closed"), events);
        assertMainActivityLaunched(true);
    }

    @Test
    public void splashFlowLoadsAndShowsAnInterstitial() {
        // The fully qualified name is needed because the simple name SplashAd refers to the
        // imported floaticon wrapper.
        start(new com.jaltalor.ad.banner.SplashAd(new InterstitialAd("c2"), new AdSource()));
        Loopers.pressAdButton(content, "c2");
        assertEquals(List.of("ready", "closed"), events);
        assertMainActivityLaunched(true);
    }

    @Test
    public void analyticsFlowLoadsANativeAdAndFinishesOnClose() {
        start(new AnalyticsAdLoader(new NativeExpressAd("y1"), new AdRequest()));
        Loopers.pressAdButton(content, "y1");
        // The analytics flow reports ready and loaded but nothing on close, yet its ad is removed
        // and the game is launched.
        assertEquals(List.of("ready", "loaded"), events);
        assertNull(Loopers.findText(content, "y1"));
        assertMainActivityLaunched(true);
    }

    @Test
    public void rewardVideoFlowFinishesOnceThePooledNativeAdShows() {
        // Only loaded is expected before the press; after it the test checks only that the native
        // ad has left the screen.
        start(new RewardVideoAd(loaded(new NativeExpressAd("y2")), new AdRequest(), -1));
        assertEquals(List.of("loaded"), events);
        Loopers.pressAdButton(content, "y2");
        assertNull(Loopers.findText(content, "y2"));
    }

    @Test
    public void interstitialLoaderShowsAPooledRewardAdAndGoesOnOnceRewarded() {
        start(new InterstitialAdLoader(loaded(new com.jaltalor.ad.floaticon.RewardVideoAd("j1")),
                new RewardAdListener()));
        Loopers.pressAdButton(content, "j1");
        assertEquals(List.of("ready", "closed"), events);
        assertMainActivityLaunched(true);
    }

    @Test
    public void simpleLoaderShowsAPooledNativeAdAndClicksCountAsShown() {
        start(new SimpleAdLoader(loaded(new NativeExpressAd("y3")), new AdRequest()));
        ((View) Loopers.findText(content, "y3").getParent()).performClick();
        Loopers.run(100);
        assertEquals(List.of("ready", "shown"), events);
        assertNull(Loopers.findText(content, "y3"));
    }

    @Test
    public void noOpLoaderFinishesAtOnce() {
        start(new NoOpAdLoader());
        assertEquals(List.of("loaded"), events);
    }

    @Test
    public void flowWithoutAnAdReportsItSkipped() {
        // Three flows run in one test, so their events accumulate; each one built with a null ad
        // adds failed SKIPPED.
        start(new FullScreenAd(null, new AdSlot()));
        start(new SimpleAdLoader(null, new AdRequest()));
        start(new ChainedAdLoader(null, new AdCallback()));
        assertEquals(List.of("failed SKIPPED", "failed SKIPPED", "failed SKIPPED"), events);
    }

    @Test
    public void failedLoadStepIsReportedAndLaunchesNothing() {
        // Both ads are built with an empty ID; each flow reports FAILED, and no activity start is
        // recorded for either.
        start(new BannerAd(new SplashAd(""), new ViewAdContainer()));
        start(new AnalyticsAdLoader(new NativeExpressAd(""), new AdRequest()));
        assertEquals(List.of("failed FAILED", "failed FAILED"), events);
        assertMainActivityLaunched(false);
    }
}
