/*
 * Robolectric tests for the privacy float button and its dialog, vivo sign-in with its retry after
 * a cancelled login, and the ad SDK's init. Before each test, setUp clears VivoAccountManager's
 * four static flags and VivoUnionSDK's exitCallback. It then starts MainActivity with hasLoaded
 * false and sets hasLoaded true once Loopers.run(100) has passed. Each test sets the static
 * switches it depends on, such as EnvironmentUtils modes and ConfigUpdater.AdSwitch.loginMode,
 * itself.
 */
package com.jaltalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.Loopers;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;
import com.jaltalor.runtime.EnvironmentUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.game.MainActivity;
import app.game.R;

/** The privacy float button and dialog, vivo sign-in and the ad SDK's init. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Built anew by setUp for each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // These fields are set through the class, so they are static and would carry over between
        // tests if not cleared here.
        for (String flag : new String[]{"retryScheduled", "sdkInitialized", "loggingIn", "loggedIn"}) {
            Loopers.set(VivoAccountManager.class, flag, false);
        }
        Loopers.set(VivoUnionSDK.class, "exitCallback", null);
        // hasLoaded is false while the activity starts and true afterwards, so the tests below run
        // with the manager marked as loaded.
        Loopers.set(AdConfigManager.getInstance(), "hasLoaded", false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.run(100);
        Loopers.set(AdConfigManager.getInstance(), "hasLoaded", true);
    }

    @Test
    public void floatButtonOpensTheDialogWhoseLinkOpensThePageAndConfirmCloses() {
        // Set before the click so the page opened from the link can be checked against this exact
        // URL.
        AdConfigManager.getAppData().protocolUrl = "https://example.com/protocol";
        View button = activity.findViewById(R.id.float_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The clickable span is looked up at the first character of the user protocol text inside
        // the dialog's content; calling its onClick acts as a tap on that link.
        int start = text.toString().indexOf(App.getInstance().getString(R.string.user_protocol));
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(content);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WActivity.class.getName(), intent.getComponent().getClassName());
        // WActivity is built from the intent the link started; the first child of its content view
        // must be the WebView that loaded the protocol URL.
        WActivity page = Robolectric.buildActivity(WActivity.class, intent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/protocol", shadowOf(web).getLastLoadedUrl());

        // The confirm button alone is enough to dismiss the dialog.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void floatButtonStaysHiddenOutsideModesBAndC() {
        PrivacyDialogManager manager = Loopers.field(App.getInstance(), "privacyDialogManager", PrivacyDialogManager.class);
        // hide() comes first, so the GONE check shows that show() itself did not make the button
        // visible with isModeC false.
        manager.hide();
        EnvironmentUtils.isModeC = false;
        manager.show();
        assertEquals(View.GONE, activity.findViewById(R.id.float_button).getVisibility());
    }

    @Test
    public void loginOffWithFewAdsShowsAToastInstead() {
        // With login mode 2, checkAndInit must show exactly one toast and leave sdkInitialized
        // false.
        ConfigUpdater.AdSwitch.loginMode = 2;
        int toasts = ShadowToast.shownToastCount();
        VivoAccountManager.checkAndInit();
        Loopers.run(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(Loopers.field(VivoAccountManager.class, "sdkInitialized", Boolean.class));
    }

    @Test
    public void cancelledLoginIsTriedAgainUntilItSucceeds() {
        // With login mode 1 and an ad count of 2, after Loopers.run(100) a retry must already be
        // scheduled and no login may be in progress.
        ConfigUpdater.AdSwitch.loginMode = 1;
        JsonUtils.putInt(AdConfig.KEY_AD_COUNT, 2);
        VivoAccountManager.checkAndInit();
        Loopers.run(100);
        assertTrue(Loopers.field(VivoAccountManager.class, "retryScheduled", Boolean.class));
        assertFalse(Loopers.field(VivoAccountManager.class, "loggingIn", Boolean.class));

        // The callback the manager registered with VivoUnionSDK is wrapped, so cancels can be
        // counted while every call still reaches the manager's own callback.
        VivoAccountCallback sdkSide = Loopers.field(VivoUnionSDK.class, "accountCallback", VivoAccountCallback.class);
        int[] cancels = {0};
        Loopers.set(VivoUnionSDK.class, "accountCallback", new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String userName, String token) {
                sdkSide.onVivoAccountLogin(openId, userName, token);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                sdkSide.onVivoAccountLogout(code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                cancels[0]++;
                sdkSide.onVivoAccountLoginCancel();
            }
        });
        // While not logged in, exitGame leaves exitCallback null; the same call after the login
        // below must set it.
        VivoAccountManager.exitGame(activity);
        assertNull(Loopers.field(VivoUnionSDK.class, "exitCallback", Object.class));

        // The scheduled retry must fire between 4800 and 5100 of Loopers.run from here: no cancel
        // is counted after 4800, and exactly one after 300 more.
        Loopers.run(4800);
        assertEquals(0, cancels[0]);
        Loopers.run(300);
        assertEquals(1, cancels[0]);
        // A login through the manager's own callback must stop further retries: 6000 more brings
        // no second cancel, and loggedIn is true.
        sdkSide.onVivoAccountLogin("open", "user", "token");
        Loopers.run(6000);
        assertEquals(1, cancels[0]);
        assertTrue(Loopers.field(VivoAccountManager.class, "loggedIn", Boolean.class));

        VivoAccountManager.exitGame(activity);
        assertNotNull(Loopers.field(VivoUnionSDK.class, "exitCallback", Object.class));
    }

    @Test
    public void adSdkIsInitialisedInModeCOnly() {
        // A media id is set, so only the mode decides the outcome; adInitialized is static, so it
        // is cleared before the two init calls.
        AdConfigManager.getAppData().mediaId = "m1";
        Loopers.set(VivoAdInitializer.class, "adInitialized", false);
        EnvironmentUtils.isModeC = false;
        VivoAdInitializer.init();
        Loopers.run(100);
        assertFalse(Loopers.field(VivoAdInitializer.class, "adInitialized", Boolean.class));
        EnvironmentUtils.isModeC = true;
        VivoAdInitializer.init();
        Loopers.run(100);
        assertTrue(Loopers.field(VivoAdInitializer.class, "adInitialized", Boolean.class));
    }
}
