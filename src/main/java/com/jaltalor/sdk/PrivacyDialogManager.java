package com.jaltalor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.game.R;

import com.StringDecoder;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.FxScopeType;
import com.petterp.floatingx.assist.helper.FxAppHelper;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.adconfig.UrlConfig;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.EnvironmentUtils;

import java.util.Objects;

public class PrivacyDialogManager {
    private static final String floatingViewTag = StringDecoder.decode(new byte[]{}, "");
    private Dialog privacyDialog;
    private boolean floatingInitialized = false;

    public void show() {
        initFloatingView();
        setFloatingVisibility(View.VISIBLE);
    }

    public void hide() {
        setFloatingVisibility(View.GONE);
    }

    private void initFloatingView() {
        if (floatingInitialized) {
            return;
        }
        floatingInitialized = true;
        FloatingX.install(FxAppHelper.builder()
                .setEnableLog(false)
                .setContext(App.getInstance())
                .setTag(floatingViewTag)
                .setEnableEdgeAdsorption(true)
                .setEdgeAdsorbDirection(ConfigUpdater.FloatPosition.adsorbDirection)
                .setGravity(ConfigUpdater.FloatPosition.gravity)
                .setOffsetXY(ConfigUpdater.FloatPosition.getStartOffset(), ConfigUpdater.FloatPosition.getEndOffset())
                .setLayout(R.layout.layout_float)
                .setScopeType(FxScopeType.APP)
                .build())
            .show();
        if (FloatingX.isInstalled(floatingViewTag)) {
            View container = FloatingX.control(floatingViewTag).getView();
            if (container != null) {
                container.findViewById(R.id.float_button).setOnClickListener(v -> onFloatingViewClick(v));
            }
        }
    }

    private void onFloatingViewClick(View clickedSubView) {
        showPrivacyDialog();
    }

    private void setFloatingVisibility(int visibility) {
        if (EnvironmentUtils.isModeB || EnvironmentUtils.isModeC) {
            if (FloatingX.isInstalled(floatingViewTag)) {
                View container = FloatingX.control(floatingViewTag).getView();
                if (container != null) {
                    View floatView = container.findViewById(R.id.float_button);
                    floatView.setVisibility(visibility);
                }
            }
        }
    }

    private void showPrivacyDialog() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            return;
        }
        privacyDialog = new Dialog(Objects.requireNonNull(AppLifecycle.getCurrentActivity()), R.style.PrivacyDialog);
        privacyDialog.setCancelable(false);
        privacyDialog.setContentView(R.layout.dialog_privacy);

        TextView contentText = privacyDialog.findViewById(R.id.tv_content);
        Button confirmButton = privacyDialog.findViewById(R.id.btn_confirm);

        String messageString = App.getInstance().getResources().getString(R.string.privacy_content);
        UrlConfig appData = AdConfigManager.getAppData();
        SpannableString spannableString = new SpannableString(messageString);

        ForegroundColorSpan protocolColorSpan = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.link_color));
        String protocolKeyword = App.getInstance().getResources().getString(R.string.user_protocol);
        int protocolStartPosition = messageString.indexOf(protocolKeyword);
        spannableString.setSpan(protocolColorSpan, protocolStartPosition, protocolStartPosition + protocolKeyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PolicyLinkSpan(appData.getProtocolUrl()), protocolStartPosition, protocolStartPosition + protocolKeyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.link_color));
        String privacyKeyword = App.getInstance().getResources().getString(R.string.privacy_policy);
        int privacyStartPosition = messageString.indexOf(privacyKeyword);
        spannableString.setSpan(privacyColorSpan, privacyStartPosition, privacyStartPosition + privacyKeyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PolicyLinkSpan(appData.getPrivacyUrl()), privacyStartPosition, privacyStartPosition + privacyKeyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        contentText.setText(spannableString);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton.setOnClickListener(v -> dismissPrivacyDialog(v));
        privacyDialog.show();
        confirmButton.requestFocus();
    }

    private void dismissPrivacyDialog(View dialog) {
        privacyDialog.dismiss();
    }

    public void destroy() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        if (floatingInitialized) {
            FloatingX.control(floatingViewTag).cancel();
        }
    }

    private static class PolicyLinkSpan extends ClickableSpan {
        String url;

        public PolicyLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Activity activity = AppLifecycle.getCurrentActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, WActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {}
    }
}
