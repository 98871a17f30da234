package com.jaltalor.ad.adcheck;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Looks through the text of a native ad view's children.
 */
public final class AdTouchHelper {
    private static final Pattern KEYWORDS = Pattern.compile("(?i)\\b(download|install)\\b|下载|安装");
    private static final Pattern AD_TEXT = Pattern.compile("(?i)\\bad\\b|广告");

    public static boolean hasKeywordText(ViewGroup view) {
        return matches(view, KEYWORDS);
    }

    public static boolean isPlainExpressView(View view) {
        return texts(view, new ArrayList<>()).isEmpty();
    }

    public static boolean containsAdText(View view) {
        return matches(view, AD_TEXT);
    }

    private static boolean matches(View view, Pattern pattern) {
        for (String text : texts(view, new ArrayList<>())) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
