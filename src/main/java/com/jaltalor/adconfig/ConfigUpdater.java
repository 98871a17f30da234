/*
 * Publishes a ConfigData snapshot into static volatile holders that the rest of the app reads, and
 * computes pixel offsets for floating and ad views from the screen size. update writes the holders
 * one at a time, so a reader on another thread may see a mix of new and old values until it
 * returns. Before the first update, the holders keep their declared defaults, such as the
 * Integer.MAX_VALUE timeouts. Every offset getter goes through OffsetCalc.computeOffset.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.runtime.EnvironmentUtils;

public final class ConfigUpdater {

    public static void update(ConfigData obj){
        // ConfigData does not override toString, so this logs Object's default class-and-hash
        // text. A null obj logs without error here but throws at the next line.
        LogUtils.log(StringDecoder.decode(new byte[]{}, "") + obj);
        AdStatus.adUnitId = obj.data.ds;
        AdStatus.adType = obj.data.c00;
        AdStatus.stateReportOn = obj.data.c01;
        AdStatus.logReportOn = obj.data.c02;
        InterstitialState.active = obj.data.c03;
        EnabledFlag.state = obj.data.c04;
        BannerState.active = obj.data.c05;
        Limits.source = obj.data.c06;
        Limits.firstTimeoutSec = obj.data.c07;
        Limits.timeoutSec = obj.data.c08;
        AdSwitch.interstitialOn = obj.data.c09;
        AdSwitch.bannerOn = obj.data.c10;
        AdSwitch.loginMode = obj.data.c11;
        // c09, c10 and c11 feed both AdSwitch and ReadyFlags, so after update the two holders
        // carry the same values.
        ReadyFlags.interstitialReady = obj.data.c09;
        ReadyFlags.bannerReady = obj.data.c10;
        ReadyFlags.splashReady = obj.data.c11;
    }

    private static final class OffsetCalc {

        // 按比例计算，或按 dp 值换算成像素后计算偏移
        public static int computeOffset(int total, int defaultSubtrahend, boolean divideMode, int divisor, boolean reverse) {
            // Divide mode takes total / divisor. With total 1920 and divisor 3, part is 640, so
            // the method returns 640 when reverse is true, else 1280. A divisor of 0 gives part 0,
            // returning 0 or total.
            if (divideMode) {
                int part = (divisor == 0) ? 0 : (total / divisor);
                return reverse ? part : (total - part);
            }
            // Outside divide mode, defaultSubtrahend is taken as dp and converted to pixels with
            // the app context. For example, getEndOffset returns the pixels for 120 dp because
            // reverse is true.
            int subtrahend = JsonUtils.dpToPx(App.getContext(), defaultSubtrahend);
            return reverse ? subtrahend : (total - subtrahend);
        }
    }

    public static final class FloatPosition {
        public static final FxGravity gravity = FxGravity.RIGHT_OR_TOP;
        public static final FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;

        public static int getStartOffset() {
            return OffsetCalc.computeOffset(EnvironmentUtils.screenWidth, 0, false, 1, false);
        }

        public static int getEndOffset() {
            return OffsetCalc.computeOffset(EnvironmentUtils.screenHeight, 120, false, 1, true);
        }
    }

    public static final class BannerState {
        /**
         * Any positive value counts as active, while zero or a negative value reads as inactive.
         */
        public static volatile int active = 0;

        public static boolean isActive() {
            return active > 0;
        }

        public static int getSpacing() {
            return OffsetCalc.computeOffset(EnvironmentUtils.screenWidth, 0, false, 1, false);
        }

        public static int getMaxSpacing() {
            return OffsetCalc.computeOffset(EnvironmentUtils.screenHeight, 150, false, 3, true);
        }
    }

    public static final class InterstitialState {
        public static volatile int active = 0;

        public static boolean isActive() {
            return active > 0;
        }
    }

    public static final class SplashPosition {
        public static int getBottomOffset() {
            return OffsetCalc.computeOffset(EnvironmentUtils.screenHeight, 120, false, 2, true);
        }
    }

    /**
     * The splash, banner and interstitial checks need exactly 1, but isRewardReady accepts any
     * positive value. With c09 = 3, isInterstitialReady is false while isRewardReady is true.
     */
    public static final class ReadyFlags {
        public static volatile int splashReady = 0;
        public static volatile int bannerReady = 0;
        public static volatile int rewardReady = 0;
        public static volatile int interstitialReady = 0;

        public static boolean isSplashReady() {
            return splashReady == 1;
        }

        public static boolean isBannerReady() {
            return bannerReady == 1;
        }

        public static boolean isInterstitialReady() {
            return interstitialReady == 1;
        }

        // c09 is a count here: RequestScheduler divides its request counter by it once this is true.
        public static boolean isRewardReady() {
            return interstitialReady > 0;
        }
    }

    public static final class EnabledFlag {
        public static volatile int state = 0;

        public static boolean isEnabled() {
            // Any nonzero value enables, including a negative one. ConfigFields defaults c04 to 1,
            // but this holder stays at 0 until update runs.
            return state != 0;
        }
    }

    public static final class Limits {
        /**
         * These stay at Integer.MAX_VALUE until update writes c07 and c08 into them.
         */
        public static volatile int firstTimeoutSec = Integer.MAX_VALUE;
        public static volatile int timeoutSec = Integer.MAX_VALUE;
        public static volatile String source = "";
    }

    public static final class AdSwitch {
        public static volatile int loginMode = 0;
        public static volatile int bannerOn = 1;
        public static volatile int interstitialOn = 0;

        public static boolean isConsentGranted() {
            // Consent is stored through JsonUtils under AdConfig.CONSENT_KEY, and this class only
            // ever writes true to it.
            return JsonUtils.getBoolean(AdConfig.CONSENT_KEY);
        }

        public static void grantConsent() {
            JsonUtils.putBoolean(AdConfig.CONSENT_KEY, true);
        }
    }

    public static final class AdStatus {
        public static volatile String adUnitId = "";
        public static volatile int adType = 0;
        public static volatile int stateReportOn = 0;
        public static volatile int logReportOn = 0;
    }
}
