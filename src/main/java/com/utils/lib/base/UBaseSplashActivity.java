/*
 * Splash screen base that shows a static image and waits for the privacy widget to report consent.
 * It then asks the backend which splash ad to run and finally hands control to the subclass
 * through starMain with a numeric reason code. The backend reply selects either the SplashAD SDK,
 * whose listener callbacks in this class end the screen, or a self-hosted image with a
 * three-second countdown and tap-to-download. The countdown timer, the download flag and the
 * permission dialog are state shared across these callbacks.
 */
package com.utils.lib.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.maning.updatelibrary.InstallUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.utils.lib.R;
import com.utils.lib.http.UConstant;
import com.utils.lib.http.UNewNetwork;
import com.utils.lib.model.UADModel;
import com.utils.lib.utilsview.UDialog;
import com.utils.lib.utilsview.UtilsPrivacyPolicy;

import java.io.File;

public abstract class UBaseSplashActivity extends UBaseActivity implements SplashADListener {

    private static final String TAG = "UBaseSplashActivity";
    public static final String APK_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AlmightyFlight/update.apk";//外部存储中的apk路径；后台下载保存在应用自己的缓存目录

    /**
     * 跳过倒计时提示框
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * 开屏广告容器
     */
    FrameLayout container;

    /**
     * 初始化布局控件
     */
    ImageView img;
    TextView skip;

    @Override
    protected int getResourceId() {
        return R.layout.activity_splash_u;
    }

    /**
     * Privacy-policy widget from the layout; its onPermission callback is what starts the ad flow,
     * so nothing beyond the static image happens until it fires.
     */
    UtilsPrivacyPolicy u_utils;

    /**
     * Hook run first in initView, before any view is bound; empty by default.
     */
    public void initUContent() {

    }

    @Override
    protected void initView() {
        initUContent();
        container = findViewById(R.id.v_fl_container);
        img = findViewById(R.id.v_iv_img);
        skip = findViewById(R.id.v_tv_skip);
        u_utils = findViewById(R.id.u_utils);
        // Reads the global UConstant values, so UConstant.initSplash must run before this screen
        // is created, or the widget gets the empty name and zero colors.
        u_utils.setAttribute(UConstant.APP_NAME, UConstant.LAYOUT_COLOR, UConstant.TEXT_COLOR, UConstant.APP_THEME_COLOR, UConstant.TEXT_LAYOUT_COLOR);
        Glide.with(this).load(getImg()).into(img);
        initOnClick();
        initData();
        u_utils.setOnUtilsPrivacyPolicyListener(new UtilsPrivacyPolicy.OnUtilsPrivacyPolicyListener() {
            @Override
            public void onPermission() {//选择权限
                // getVERSION defaults to API 23, so on Android 6.0 and later the subclass handles
                // runtime permissions; on older versions the ad request starts at once.
                if (Build.VERSION.SDK_INT >= getVERSION()) {
                    initPermission();
                } else {
                    initADType(1);
                }
            }
        });

    }


    /**
     * Set only when the self-hosted ad is shown; it gates the image tap so the plain splash image
     * never starts a download.
     */
    public boolean isDownLoad = false;//判断是否为下载类型广告
    /**
     * Reset to true by the dialog's confirm and dismiss callbacks.
     */
    public boolean isTrue = true;//显示dialog停止权限检测
    UNewNetwork instance;
    /**
     * Null until the self-hosted branch runs, which is why every cancel is preceded by a null
     * check.
     */
    CountDownTimer timer;//自有广告倒计时，跳过或销毁时取消

    /**
     * Type 0 skips the network and reports reason 1; any other value triggers the request, whose
     * adType parameter is the fixed string "1".
     */
    public void initADType(int type) {
        if (type == 0) {
            starMain(1);
        } else {
            instance = UNewNetwork.getInstance();
            instance.initAdHttp("1", new UNewNetwork.OnHttpListener() {
                @Override
                public void succeed(final UADModel model) {
                    // The network callbacks arrive on an OkHttp worker thread, so the view changes
                    // and starMain are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null model, for example from an empty response body, or missing
                            // data falls through to reason 404, the same code as a network
                            // failure.
                            if (model != null && model.getData() != null) {
                                int isStatus = model.getData().getIsStatus();
                                if (isStatus == 1) {//广点通广告
                                    // Passes this activity as the SplashAD listener, so the
                                    // outcome arrives through onADPresent, onADTick, onADClicked,
                                    // onNoAD or onADDismissed below.
                                    new SplashAD(UBaseSplashActivity.this, container, skip, UConstant.APP_ID, UConstant.POSITION_ID, UBaseSplashActivity.this, 5000);
                                } else if (isStatus == 2) {//自己设置的广告
                                    isDownLoad = true;
                                    Glide.with(UBaseSplashActivity.this).load(model.getData().getLitpic()).into(img);
                                    // The link URL rides on the image's tag, where the image click
                                    // handler reads it as the APK download address.
                                    img.setTag(model.getData().getLinkurl());
                                    skip.setVisibility(View.VISIBLE);
                                    container.setVisibility(View.GONE);
                                    img.setVisibility(View.VISIBLE);
                                    // Three-second countdown ticking once per second; it reports
                                    // reason 2 when it runs out unless skip or onDestroy cancels
                                    // it first.
                                    timer = new CountDownTimer(3000, 1000) {
                                        @SuppressLint("DefaultLocale")
                                        public void onTick(long millisUntilFinished) {
                                            // Integer division floors the seconds: a tick at 2999
                                            // ms shows 2, while one at exactly 3000 ms shows 3.
                                            skip.setText(String.format(SKIP_TEXT, millisUntilFinished / 1000));
                                        }

                                        public void onFinish() {
                                            starMain(2);
                                        }
                                    }.start();
                                } else {
                                    starMain(3);//停用广告
                                }
                            } else {
                                starMain(404);
                            }

                        }
                    });
                }

                @Override
                public void error() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            starMain(404);
                        }
                    });
                }
            });
        }
    }

    /**
     * 跳转
     *
     * @param type 1：不请求广告 2：自有广告倒计时结束 3：status为其他 4：直接点击跳过 5：广点通广告关闭 6：点击广点通广告 404：请求失败 100+：广点通无广告
     */
    public abstract void starMain(int type);

    /**
     * Wires the two tap targets; both read fields set in initADType, so what they do depends on
     * which ad branch ran.
     */
    private void initOnClick() {

        /**
         * 后台点击下载模式
         */
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a self-hosted ad with a non-empty link starts a download; taps on the plain
                // splash image or during a SplashAD run do nothing.
                if (isDownLoad && !TextUtils.isEmpty((String) view.getTag())) {
                    // Saved under the app cache directory; this same path, not the one the
                    // completion callback reports, is later given to installAPK.
                    final String apkPath = new File(getCacheDir(), "AlmightyFlight/update.apk").getPath();//后台下载apk，保存路径
                    InstallUtils
                            .with(UBaseSplashActivity.this)
                            .setApkUrl(view.getTag().toString())
                            .setApkPath(apkPath)
                            .setCallBack(new InstallUtils.DownloadCallBack() {
                                @Override
                                public void onStart() {
                                    //开始下载
                                    Toast.makeText(UBaseSplashActivity.this, "后台下载中...", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete(String path) {
                                    //下载完成
                                    //执行安装，会自动判断是否有安装权限
                                    InstallUtils.checkInstallPermission(UBaseSplashActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                        @Override
                                        public void onGranted() {
                                            installAPK(apkPath, UBaseSplashActivity.this);
                                        }

                                        @Override
                                        public void onDenied() {

                                        }
                                    });
                                }

                                @Override
                                public void onLoading(long total, long current) {
                                    //下载中
                                }

                                @Override
                                public void onFail(Exception e) {
                                    //下载失败
                                }

                                @Override
                                public void cancle() {
                                    //下载取消
                                }
                            }).startDownload();

                }
            }
        });
        /**
         * 直接点击 跳过
         */
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer exists only in the self-hosted branch, so it is null during a SplashAD
                // run or before the request returns.
                if (timer != null) timer.cancel();
                starMain(4);//点击了跳过
            }
        });
    }


    /**
     * apk安装
     *
     * @param apk      文件路径
     * @param activity
     */
    public static void installAPK(String apk, FragmentActivity activity) {
        File apkFile = new File(apk);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(activity, "com.utils.lib.fileprovider", apkFile);//在AndroidManifest中的android:authorities值
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        activity.startActivity(i);

    }


    @Override
    protected void onDestroy() {
        // Cancels the countdown so it cannot call starMain after the screen is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Overridable threshold for the runtime-permission path; the default is API 23, Android 6.0.
     */
    public int getVERSION() {
        return Build.VERSION_CODES.M;
    }


    /**
     * Called from onPermission on API levels at or above getVERSION and again when the permission
     * dialog is dismissed; the ad flow continues only if it calls initADType.
     */
    protected abstract void initPermission();

    /**
     * 权限弹窗
     */
    public UDialog dialog;

    public void showDialog() {
        // Created once and reused on later calls, so repeated prompts show the same dialog
        // instance.
        if (dialog == null) {
            dialog = new UDialog(this, "权限提示!", "打开", "退出", "此应用需要打开定位、存储权限，否则部分功能将无法正常使用，是否打开？", new UDialog.ClickListener() {
                @Override
                public void doConfirm() {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens this app's system settings page so the user can grant location and
                    // storage permissions by hand.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    dialog.dismiss();
                    isTrue = true;

                }

                @Override
                public void doCancel() {
                    // Declining closes the splash screen without ever reaching starMain.
                    finish();
                }

                @Override
                public void doDismiss() {
                    isTrue = true;
                    // Dismissing clears the flag and re-runs the subclass's permission check.
                    initPermission();
                }
            });
        }

        dialog.show();
    }

    /**
     * 开屏图片资源
     *
     * @return id
     */
    @DrawableRes
    protected abstract int getImg();


    /**
     * 数据初始化方法
     */
    protected abstract void initData();

    /**
     * 广点通广告
     */

    @Override
    public void onADDismissed() {
        starMain(5);//广点通广告关闭
    }

    @Override
    public void onNoAD(int errorCode) {//广点通无广告
        // Keeps SDK codes apart from the small fixed reasons: error code 5 arrives as 105.
        starMain(100 + errorCode);
    }

    @Override
    public void onADPresent() {
        // Swaps the static image out for the SDK container only once the ad actually shows.
        skip.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        img.setVisibility(View.GONE);
    }

    @Override
    public void onADClicked() {
        starMain(6);
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     * 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     *
     * @param millisUntilFinished 剩余的毫秒数
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds instead of flooring, unlike the self-hosted countdown: 2600 ms shows 3 and 2400
        // ms shows 2.
        skip.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }
}
