package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx.core's ContextCompat (not served as a jar): getColor only. */
public final class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
