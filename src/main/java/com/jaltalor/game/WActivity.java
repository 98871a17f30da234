/*
 * Loads the URL from the starting intent's string extra into a full-screen WebView; without that
 * extra the view stays blank.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.StringDecoder;

/** Shows the page of a privacy link. */
public class WActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, ""));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
