/*
 * Splash screen that shows a privacy-policy widget. Once the widget reports onPermission, it asks
 * for missing runtime permissions and looks up the ad type, which decides between a splash ad and
 * going straight to MainActivity. Every path ends by starting MainActivity and finishing: at once
 * for ad type 2, after a 2000 ms delay when no ad is available or the lookup fails, or through
 * next() when the ad is dismissed. The ad SDK reports progress through the SplashADListener
 * callbacks implemented here, and these drive the skip label and placeholder image. The canJump
 * flag, shared by next(), onPause and onResume, keeps the jump from running while the activity is
 * in the background.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.utils.lib.utilsview.UtilsPrivacyPolicy;
import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.AdTypeBean;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.CommentModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.Helper;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;

import java.util.ArrayList;
import java.util.List;

public class ADSplashActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView, SplashADListener {

    @BindView(R.id.iv_splash_container)
    ViewGroup ivSplashContainer;
    @BindView(R.id.iv_splash_holder)
    ImageView ivSplashHolder;
    @BindView(R.id.mUtilsPrivacyPolicy)
    UtilsPrivacyPolicy mUtilsPrivacyPolicy;
    @BindView(R.id.iv_skip_view)
    TextView ivSkipView;




    private SplashAD splashAD;

    /**
     * Label format for the skip button; %d takes the whole seconds left, as computed in onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * onResume and next() set this to true and onPause clears it. next() jumps only when it is
     * already true, so a dismissal that arrives while the activity is paused is held until the
     * following onResume.
     */
    public boolean canJump = false;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_splash_ad;
    }

    @Override
    protected void initView() {
        setStatusBar();
        // Passes the app name and four colors to the privacy widget: white first, then
        // select_color for each of the other three color arguments.
        mUtilsPrivacyPolicy.setAttribute(Helper.getAppName(), getResources().getColor(R.color.white), getResources().getColor(R.color.select_color), getResources().getColor(R.color.select_color), getResources().getColor(R.color.select_color));
        mUtilsPrivacyPolicy.setOnUtilsPrivacyPolicyListener(new UtilsPrivacyPolicy.OnUtilsPrivacyPolicyListener() {
            @Override
            public void onPermission() {
                // checkAndRequestPermission uses the API 23 runtime-permission calls, so it is
                // skipped on older versions. The request is asynchronous, so the ad-type lookup
                // below starts without waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkAndRequestPermission();
                }

                // Ad type 2 goes straight to MainActivity, 1 loads the splash ad, and any other
                // value, or a failed request, is treated like a failed ad load.
                CommentModel.getInstant().getAdType(1, new CallBack() {
                    @Override
                    public void onSuccess(Object info, boolean isSuccess, String msg) {
                        AdTypeBean bean = (AdTypeBean) info;
                        if (bean.getRecord().getAdtype() == 2) {
                            Intent intent = new Intent(ADSplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (bean.getRecord().getAdtype() == 1) {
                            fetchSplashAD();
                        } else {
                            onNoAD(0);
                        }
                    }

                    @Override
                    public void onFailure(String fail) {
                        onNoAD(0);
                    }
                });

            }
        });
    }

    @Override
    protected void addOnClickListener() {

    }

    @Override
    public Loader<MainPresenter> onCreateLoader(int id, Bundle args) {

        return new PresenterLoder<>(this, new PresenterFactory<MainPresenter>() {
            @Override
            public MainPresenter create() {
                return new MainPresenter();
            }
        });
    }

    @Override
    public void gotoActivity(Class<?> tClass, boolean isFinish) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    private void fetchSplashAD() {
        // Uses this activity both as host and as listener, the full-size container for the ad, and
        // ivSkipView as the skip control; the overload ignores the final 0.
        fetchSplashAD(this, ivSplashContainer, ivSkipView, "YOUR_SPLASH_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮：传入该view给SDK后，SDK会自动给它绑定点击跳过事件。
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    未使用，拉取广告的超时时长固定为5000毫秒
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The result of the request comes back through this activity's listener callbacks
        // (onADPresent, onADTick, onNoAD, onADDismissed), and the instance is kept in splashAD.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, 5000);
    }
    //为避免广告倒计时结束时跳转两次，加一个canJump判断

    /**
     * 广告展示时显示跳过按钮并隐藏占位图
     */
    @Override
    public void onADPresent() {
        ivSkipView.setVisibility(View.VISIBLE);
        ivSplashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Dividing by 1000f gives float seconds so Math.round rounds instead of truncating.
        // Example: 4400 ms gives 4.4 and shows 4, while 4600 ms gives 4.6 and shows 5.
        ivSkipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADDismissed() {
        // Goes through next() instead of starting MainActivity directly, so the canJump check
        // decides whether the jump happens now or on the next onResume.
        next();
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.e("onNoAD", "onNoAD=" + errorCode);
        // Every error code leads to the same jump; the code is only logged. Posting on the
        // placeholder view runs the jump on the UI thread after 2000 ms. initView also calls
        // onNoAD(0) directly for unknown ad types and for failed lookups.
        ivSplashHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ADSplashActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }

    /**
     * Example: in the foreground, canJump is already true from onResume, so a dismissal jumps at
     * once. If the activity was paused, canJump is false: the dismissal only sets it to true, and
     * the following onResume calls next() again, which then jumps.
     */
    private void next() {
        if (canJump) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects each of the three permissions that is not yet granted. An empty list means all
        // are granted, and then no request dialog is shown.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(lackedPermission.size() == 0)) {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that the permission-result callback receives together with
            // the user's answers.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here makes a dismissal that arrives in the background wait for
        // onResume instead of opening MainActivity behind another screen.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dismissal that came while the activity was paused has set canJump, so it completes
        // now. Otherwise the flag is set, so the next dismissal jumps immediately.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these key presses, so the user cannot leave the splash by these
        // keys before it moves on by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置状态栏
     */
    private void setStatusBar() {
        // Lollipop and later get a transparent status bar with the layout drawn under it, KitKat
        // gets the translucent-status flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

}
