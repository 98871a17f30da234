/*
 * Walks a view tree depth-first to answer three questions about an ad's view: whether any text
 * matches the download or install keywords, whether any text matches the ad label, and whether the
 * tree holds no image, surface or texture view. Both text checks use one collector. It gathers
 * every non-empty TextView text into a fresh list before any matching starts, so the whole tree is
 * always read first.
 */
package com.jaltalor.ad.adcheck;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Looks through a native ad view's children: their text, and whether any shows an image or a video.
 */
public final class AdTouchHelper {
    /**
     * Case-insensitive. The English words need word boundaries, so "downloads" does not match,
     * while the Chinese forms match anywhere in the text.
     */
    private static final Pattern KEYWORDS = Pattern.compile("(?i)\\b(download|install)\\b|下载|安装");
    /**
     * The word boundaries let "Ad" or "AD" stand alone match, but not the same letters inside
     * "add" or "read".
     */
    private static final Pattern AD_TEXT = Pattern.compile("(?i)\\bad\\b|广告");

    public static boolean hasKeywordText(ViewGroup view) {
        return matches(view, KEYWORDS);
    }

    /** A plain express view holds only text and buttons, no image or video view. */
    public static boolean isPlainExpressView(View view) {
        // One image-like view anywhere makes the whole tree non-plain, however deep it sits.
        if (view instanceof ImageView || view instanceof SurfaceView || view instanceof TextureView) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!isPlainExpressView(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        // A leaf that is not image-like, or a group with no children, counts as plain.
        return true;
    }

    public static boolean containsAdText(View view) {
        return matches(view, AD_TEXT);
    }

    private static boolean matches(View view, Pattern pattern) {
        // A new list is filled for each call, so results from an earlier check never carry over.
        for (String text : texts(view, new ArrayList<>())) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view, List<String> out) {
        // Buttons extend TextView, so their labels are collected along with plain text.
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
