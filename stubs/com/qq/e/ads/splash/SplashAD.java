/*
 * Stand-in for SplashAD of the com.qq.e splash ad SDK (an ad service; not served to this build).
 * It fetches no ad: the constructor at once reports onNoAD(0) to its listener, so the splash goes on.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        listener.onNoAD(0);
    }
}
