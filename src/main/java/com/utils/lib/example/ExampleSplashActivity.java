/*
 * A sample splash screen on top of UBaseSplashActivity: it fills UConstant with display texts,
 * colours and request keys, supplies a fixed splash image, and asks the base for ad type 1 instead
 * of requesting permissions. When the base calls starMain, it only logs the type and closes.
 */
package com.utils.lib.example;

import android.graphics.Color;
import android.util.Log;

import com.utils.lib.R;
import com.utils.lib.base.UBaseSplashActivity;
import com.utils.lib.http.UConstant;

/**
 * 示例：继承UBaseSplashActivity的开屏页
 */
public class ExampleSplashActivity extends UBaseSplashActivity {

    private static final String TAG = "ExampleSplashActivity";

    @Override
    public void initUContent() {
        int color = getResources().getColor(R.color.u_default_color);
        UConstant.initSplash("示例应用", color, Color.WHITE, color, color);
        // The last argument is the splash config address: the notes.server system property, or a
        // local default, with "splash" appended.
        UConstant.initConstant("example", "exampleKey", "exampleSign", "", "",
                System.getProperty("notes.server", "http://127.0.0.1:8080/") + "splash");
    }

    @Override
    protected int getImg() {
        return R.drawable.u_splash_img;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPermission() {
        initADType(1);
    }

    @Override
    public void starMain(int type) {
        Log.d(TAG, "starMain: " + type);
        finish();
    }
}
