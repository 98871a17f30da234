package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the vivo ad SDK: builds, places and removes the plain placeholder ad views. */
public final class AdPlaceholder {
    public static final int CODE_NO_POSITION_ID = 402;
    public static final int CODE_NO_ACTIVITY = 403;

    private AdPlaceholder() {
    }

    /** The error a load answers for these params, or null when the ad can be served. */
    public static VivoAdError check(AdParams params) {
        String id = params.getPositionId();
        if (id == null || id.isEmpty()) {
            return new VivoAdError(CODE_NO_POSITION_ID, "position id is empty");
        }
        return null;
    }

    /** Like {@link #check(AdParams)}, and also fails when there is no activity to make the view in. */
    public static VivoAdError check(Activity activity, AdParams params) {
        VivoAdError error = check(params);
        if (error == null && activity == null) {
            error = new VivoAdError(CODE_NO_ACTIVITY, "no activity for the ad view");
        }
        return error;
    }

    /** A new FrameLayout filled as by {@link #fill}. */
    public static FrameLayout create(Context context, int color, String positionId, String word,
                                     View.OnClickListener onClick, View.OnClickListener onButton) {
        return fill(new FrameLayout(context), color, positionId, word, onClick, onButton);
    }

    /** Gives the frame a solid colour, a centred "Ad <id>" text and a top-end button with the word. */
    public static <T extends FrameLayout> T fill(T frame, int color, String positionId, String word,
                                                 View.OnClickListener onClick, View.OnClickListener onButton) {
        Context context = frame.getContext();
        frame.setBackgroundColor(color);
        frame.setOnClickListener(onClick);

        TextView text = new TextView(context);
        text.setText("Ad " + positionId);
        text.setTextColor(0xFF212121);
        frame.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button button = new Button(context);
        button.setText(word);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        int pad = dp(context, 4);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(onButton);
        frame.addView(button, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** Adds the view to the activity's android.R.id.content layout. */
    public static void addToContent(Activity activity, View view, int width, int height, int gravity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(width, height, gravity));
    }

    /** Removes the view from its parent, if it has one. */
    public static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
