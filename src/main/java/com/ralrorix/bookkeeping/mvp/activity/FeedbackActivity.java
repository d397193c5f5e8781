/*
 * Lets the user type feedback and send it from the save menu item. openSaveClickListener refuses
 * empty text with a toast; otherwise NoteModel.getFeedback sends the text and the CallBack decides
 * the outcome. Status 200 toasts and closes the screen, while any other status or onFailure toasts
 * and keeps the text for another try. The home button finishes without sending anything.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.DeleteBean;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

public class FeedbackActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView {
    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.et_feedback)
    EditText etFeedback;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setSupportActionBar(tbToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        //设置顶部沉浸式的实现
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void addOnClickListener() {

    }

    @Override
    public void gotoActivity(Class<?> tClass, boolean b) {

    }

    @Override
    public Loader<MainPresenter> onCreateLoader(int i, Bundle bundle) {
        return new PresenterLoder<MainPresenter>(this, new PresenterFactory<MainPresenter>() {
            @Override
            public MainPresenter create() {
                return new MainPresenter();
            }
        });
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Reuses the menu_save layout, so the send action is its item_save entry.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for home and save; any other item falls through to the superclass result.
        boolean isSelected = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            switch (item.getItemId()) {
                case R.id.item_save:
                    openSaveClickListener();
                    break;
                default:
                    isSelected = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return isSelected;
    }

    private void openSaveClickListener() {
        // TextUtils.isEmpty is true for null and for zero-length text, so an untouched field is
        // rejected before any request; text made only of spaces passes.
        if(TextUtils.isEmpty(etFeedback.getText())){
            Toast.makeText(FeedbackActivity.this,"反馈意见不允许为空,请添加内容!",Toast.LENGTH_SHORT).show();
        }else{
            try {
               // The text is read once here. On success the reply is cast to DeleteBean and only
               // its status is checked.
               NoteModel.getInstant().getFeedback(etFeedback.getText().toString(), new CallBack() {
                   @Override
                   public void onSuccess(Object info, boolean b, String data) {
                       DeleteBean deleteBean = (DeleteBean) info;
                       if(deleteBean.getStatus()==200){
                           Toast.makeText(FeedbackActivity.this,"飞速传递中!",Toast.LENGTH_SHORT).show();
                           finish();
                       }else{
                           Toast.makeText(FeedbackActivity.this,"投递失败，请稍后重试!",Toast.LENGTH_SHORT).show();
                       }
                   }

                   @Override
                   public void onFailure(String fail) {
                       Toast.makeText(FeedbackActivity.this,"投递失败，请稍后重试!",Toast.LENGTH_SHORT).show();
                   }
               });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the toolbar and feedback field once super.onCreate has run.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
