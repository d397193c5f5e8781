/*
 * Shows toasts and reads the app's label, package name and version, all through the screen that
 * ActivityCollector last recorded as current. Every method goes through getContext, so a current
 * activity must be set before any call; until then getContext returns null and the calls cannot
 * work.
 */
package com.ralrorix.bookkeeping.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Toasts and the app's own package information, taken through the current screen.
 */
public class Helper {

    /**
     * The current activity is the context: null until setCurrentActivity runs, and null again once
     * the last collected screen is removed.
     */
    private static Context getContext() {
        return ActivityCollector.getCurrentActivity();
    }

    public static void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static String getAppName() {
        Context context = getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppPackgeName() {
        return getContext().getPackageName();
    }

    public static int getIntVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * Flags 0 asks only for the basic package record, which holds both versionCode and
     * versionName.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getAppPackgeName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
