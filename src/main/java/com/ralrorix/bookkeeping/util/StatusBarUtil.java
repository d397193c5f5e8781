package com.ralrorix.bookkeeping.util;

import android.app.Activity;

/**
 * The app's entry to status bar colouring; the work is done by com.jaeger.library.StatusBarUtil.
 */
public class StatusBarUtil {

    /**
     * The colour as given, with no darkening, as BaseMvpActivity asks for it.
     */
    private static final int DEFAULT_ALPHA = 0;

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_ALPHA);
    }

    public static void setColor(Activity activity, int color, int alpha) {
        com.jaeger.library.StatusBarUtil.setColor(activity, color, alpha);
    }
}
