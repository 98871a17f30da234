/*
 * Tests the analysis reporters. SlsLogReporter holds an access token and sends logs through a
 * producer client. AdStateReporter can be switched on and off. AdActivation counts each activation
 * in the stored ad count. setUp zeroes the reporter's private static serverTimeOffset and replaces
 * stsInfo with an empty TokenResponse, so each test starts without a usable token. Helpers save a
 * token that expires a given number of seconds from now, count the producer client's logs, and
 * search Robolectric's captured log lines.
 */
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.jaltalor.Loopers;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.common.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Ad state reports, ad activation and the log service. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() {
        Loopers.run(100);
        Loopers.set(SlsLogReporter.class, "serverTimeOffset", 0L);
        Loopers.set(SlsLogReporter.class, "stsInfo", new TokenResponse());
    }

    private static void cacheToken(long expiresInSeconds) {
        TokenResponse response = new TokenResponse();
        response.code = 200;
        response.token.accessKeyId = "id";
        // Expiration is in seconds: the current time in milliseconds divided by 1000, plus the
        // given seconds. A negative argument gives a token that is already past its expiry by the
        // device clock.
        response.token.expiration = Loopers.now() / 1000L + expiresInSeconds;
        JsonUtils.saveCachedToken(JSON.toJSONString(response));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reaches the static producerClient and then its private logs list; tests compare sizes before
     * and after, since init may already have added entries.
     */
    private static List<?> producerLogs() {
        return Loopers.field(Loopers.field(SlsLogReporter.class, "producerClient", LogProducerClient.class),
                "logs", List.class);
    }

    @Test
    public void logReachesTheProducerWithTheCachedTokenWhileItIsValid() {
        cacheToken(600);
        // Set before init, because init is where the switch is read.
        ConfigUpdater.AdStatus.logReportOn = 1;
        SlsLogReporter.init();
        int before = producerLogs().size();
        SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.SHOWN);
        Loopers.run(100);
        assertTrue(Loopers.field(SlsLogReporter.class, "tokenApplied", Boolean.class));
        assertEquals(before + 1, producerLogs().size());
    }

    @Test
    public void tokenExpiresByTheServerClock() {
        cacheToken(100);
        ConfigUpdater.AdStatus.logReportOn = 1;
        // With an offset of -200 s, a token with 100 s left is not applied; with +200 s, one 100 s
        // past its expiry is applied. Expiry is therefore judged by the device clock shifted by
        // serverTimeOffset, not the device clock alone.
        Loopers.set(SlsLogReporter.class, "serverTimeOffset", -200L);
        SlsLogReporter.init();
        assertFalse(Loopers.field(SlsLogReporter.class, "tokenApplied", Boolean.class));

        cacheToken(-100);
        Loopers.set(SlsLogReporter.class, "serverTimeOffset", 200L);
        SlsLogReporter.init();
        assertTrue(Loopers.field(SlsLogReporter.class, "tokenApplied", Boolean.class));
    }

    @Test
    public void switchedOffReportsAndLogsSendNothing() {
        cacheToken(600);
        ConfigUpdater.AdStatus.logReportOn = 1;
        SlsLogReporter.init();
        int before = producerLogs().size();
        // Both switches are turned off and both reporters are initialized again; after that,
        // neither a log nor a state report reaches the producer or the log output.
        ConfigUpdater.AdStatus.logReportOn = 0;
        ConfigUpdater.AdStatus.stateReportOn = 0;
        SlsLogReporter.init();
        AdStateReporter.init();
        SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.LOADED);
        AdStateReporter.report("c1", AnalyticsEvent.SHOWN);
        Loopers.run(100);
        assertEquals(before, producerLogs().size());
        assertFalse(logged("deviceIdType"));

        // Once state reports are switched back on and AdStateReporter is initialized again, a
        // report with extra data shows up in the log with deviceIdType.
        ConfigUpdater.AdStatus.stateReportOn = 1;
        AdStateReporter.init();
        AdStateReporter.reportWithExtra("c1", AnalyticsEvent.FAILED, "x");
        Loopers.run(100);
        assertTrue(logged("deviceIdType"));
    }

    @Test
    public void activationCountsEachShownAdInTheStoredCount() {
        AdActivation.setAccessToken("channel");
        // Two activations raise the stored ad count to 2, and each one logs that the activation
        // was not sent.
        AdActivation.activate();
        AdActivation.activate();
        Loopers.run(100);
        assertEquals(2, JsonUtils.getInt(AdConfig.KEY_AD_COUNT));
        assertTrue(logged("activation not sent"));
    }
}
