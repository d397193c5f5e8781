package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.UpdateListBean;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.Helper;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;
import com.ralrorix.bookkeeping.util.UpdateUtils;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

public class AboutUsActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView {

    @BindView(R.id.cv_feedback)
    CardView cvFeedback;
    @BindView(R.id.cv_about_us)
    CardView cvAboutUs;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.tv_version_code)
    TextView tvVersionCode;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        setSupportActionBar(tbToolbar);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the guard avoids a crash. The up arrow enabled
        // here arrives in onOptionsItemSelected as android.R.id.home.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        setVersionMessage();
    }

    /**
     * Both ids go through one switch. The check-update row has no bound field and is referenced
     * only here.
     */
    @OnClick({R.id.cv_feedback, R.id.ll_check_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_feedback:
                openFeedback();
                break;
            case R.id.ll_check_update:
                openCheckUpdate();
                break;
        }
    }

    private void openFeedback() {
        Intent intent = new Intent(AboutUsActivity.this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void openCheckUpdate() {
        // Any exception while starting the request is printed and otherwise ignored, so the user
        // sees no message in that case.
        try {
            NoteModel.getInstant().getUpdateList(Helper.getAppPackgeName(), new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    // Declared final so that the update action's delegate can still read the APK
                    // URL when it runs later.
                    final UpdateListBean bean = (UpdateListBean) info;
                    // A version that is not newer tells the user the app is current.
                    if (bean.getVersionCode() > Helper.getIntVersionCode()) {
                        // The dialog appears when an APK URL is given; getApkUrl must not return null.
                        if (!bean.getApkUrl().equals("")) {
                            // Two actions: 取消 only hides the dialog, and 更新, shown in red, hides
                            // it and starts the download for the URL.
                            LemonHello.getInformationHello("确定更新最新版应用？", "").addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                    helloView.hide();
                                }
                            })).addAction(new LemonHelloAction("更新", Color.RED, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                    helloView.hide();
                                    // From here on, UpdateUtils handles the download, using this
                                    // activity and the URL from the response.
                                    UpdateUtils updateUtils = new UpdateUtils(AboutUsActivity.this, bean.getApkUrl());
                                    updateUtils.showDownloadDialog();
                                }
                            })).show(AboutUsActivity.this);
                        }

                    } else {
                        Toast.makeText(AboutUsActivity.this, "已是最新版本!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(String fail) {
                    // Shows the failure text exactly as the model passed it.
                    Toast.makeText(AboutUsActivity.this, fail, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addOnClickListener() {

    }

    /**
     * 版本信息
     */
    private void setVersionMessage() {

        // Both version views use the same format string: one shows the version name, the other the code.
        String version_name = getResources().getString(R.string.occupy_version_code);
        tvVersionName.setText(String.format(version_name, Helper.getVersionName()));
        tvVersionCode.setText(String.format(version_name, Helper.getIntVersionCode()));
        String copyright = getResources().getString(R.string.occupy_copyright);
        tvCopyright.setText(String.format(copyright, Helper.getAppName()));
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the home item because this activity handled it; every other item gets
        // the default handling.
        boolean resultBoo = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                resultBoo = true;
                break;
            default:
                resultBoo = super.onOptionsItemSelected(item);
                break;
        }
        return resultBoo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding runs after super.onCreate and fills the @BindView fields through the generated
        // binding class.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
