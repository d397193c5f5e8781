/*
 * Stand-in for SplashADListener of the com.qq.e splash ad SDK (an ad service; not served to this
 * build): the callbacks the app's and the library's splash screens implement.
 */
package com.qq.e.ads.splash;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
