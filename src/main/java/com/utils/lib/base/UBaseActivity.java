/*
 * Base screen that inflates a layout chosen by the subclass, switches the window to fullscreen and
 * then hands off to the subclass's initView.
 */
package com.utils.lib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public abstract class UBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView runs, so subclasses can look up their views there.
        setContentView(getResourceId());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 布局文件ResourceId
     *
     * @return layoutID
     */
    protected abstract int getResourceId();

    /**
     * 初始化View
     */
    protected abstract void initView();
}
