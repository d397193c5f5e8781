/*
 * Lets the user write a new note with a title, body and category, then sends it through NoteModel
 * and closes the screen once the save succeeds. initView can preset the category from a label
 * passed in the intent. Tapping the label opens LabelListActivity in select mode, and a
 * SelectTagBean arriving on EventBus replaces that preset. The save menu item checks the title,
 * then the content, picks a category id and calls addNoteList, which on status 200 posts a refresh
 * MessageBean, hides the keyboard and finishes. EventBus registration lasts from onStart to
 * onDestroy, so tag events still arrive while the label screen is in front.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.bean.MessageBean;
import com.ralrorix.bookkeeping.bean.NoteDetailBean;
import com.ralrorix.bookkeeping.bean.SelectTagBean;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddNoteActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView {


    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    /**
     * Label passed in by the launching screen. It is set to null once a tag arrives on the bus, so
     * its id can no longer win in openSaveClickListener.
     */
    private LabelListBean.RecordsetBean mLabelList;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Tag last received on the bus; it stays null until the user picks one.
     */
    private SelectTagBean mTagBean;


    @Override
    protected int getResourcesId() {
        return R.layout.activity_add_note;
    }

    @Override
    protected void initView() {
        // The extra is read as a label record. If the extra is missing, mLabelList stays null and
        // the label text stays as the layout sets it.
        mLabelList = (LabelListBean.RecordsetBean) getIntent().getSerializableExtra("mNoteList");
        // Only a non-empty name replaces the label text, but the record is kept either way and its
        // id is still checked at save time.
        if (mLabelList != null && !mLabelList.getName().equals("")){
            tvLabel.setText(mLabelList.getName());
        }
        setSupportActionBar(tbToolbar);
        ActionBar bar = getSupportActionBar();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
        // The watcher is attached to the title field only, so only title edits toggle tvTitle.
        etTitle.addTextChangedListener(editclick);
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
        }
        // Focuses the title and asks for the keyboard as soon as the screen opens.
        showSoftInputFromWindow(this, etTitle);
    }
    /**
     * Makes the field focusable in both modes and requests focus. It then sets the window's
     * soft-input mode to visible so the keyboard appears when the window gains focus.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Runs on the main thread because it writes to tvLabel. Because registration is kept until
     * onDestroy, this handler stays active while LabelListActivity is on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventBus(SelectTagBean event) {
        tvLabel.setText(event.getName());
        mTagBean = event;
        // Clearing the intent label is what lets mTagBean take over at save time; a later tag
        // simply overwrites mTagBean.
        mLabelList = null;
    }

    @Override
    protected void addOnClickListener() {

    }

    @OnClick({R.id.tv_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_label:
                selectLabel();
                break;
        }
    }

    private void selectLabel() {
        Intent intent = new Intent(this, LabelListActivity.class);
        // The "action" extra is set to "select". This screen does not wait for an activity result
        // and only learns the user's choice through onMessageEventBus.
        intent.putExtra("action", "select");
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order: empty title first, then empty content. For the category, a
     * non-empty id from the intent label is used until a tag is picked through the event, which
     * replaces it. With neither present, the note is saved under category "0".
     */
    private void openSaveClickListener() {
        // TextUtils.isEmpty checks only for zero length, so a title made only of spaces passes
        // this check.
        if (TextUtils.isEmpty(etTitle.getText())) {
            Toast.makeText(this, "标题不允许为空,请添加标题!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etContent.getText())) {
            Toast.makeText(this, "内容不允许为空,请添加内容!", Toast.LENGTH_SHORT).show();
        } else if (mLabelList != null && !mLabelList.getId().equals("")){
                addNoteList(mLabelList.getId());
            }else if (mTagBean != null){
                addNoteList(mTagBean.getCategoryId());
        }else{
            addNoteList("0");
        }

    }

    /**
     * Only a response with status 200 closes the screen. Any other status, or onFailure, leaves
     * the screen open with the typed text intact and shows a failure toast.
     */
    private void addNoteList(String categoryId) {

        try {
            // Title and content are sent exactly as typed, without trimming, along with the chosen
            // category id.
            NoteModel.getInstant().getAddNoteInfo(categoryId, etTitle.getText().toString(), etContent.getText().toString(), new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteDetailBean bean = (NoteDetailBean) info;
                    if (bean.getStatus() == 200) {
                        // The refresh event is posted before finishing, so any MessageBean
                        // subscriber can reload its list.
                        EventBus.getDefault().post(new MessageBean("refresh"));
                        // peekDecorView returns null when the window has no decor yet. The
                        // keyboard is hidden only when a view exists to supply the window token.
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        AddNoteActivity.this.finish();
                    } else {
                        Toast.makeText(AddNoteActivity.this, "保存失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    Toast.makeText(AddNoteActivity.this, "保存失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotoActivity(Class<?> tClass, boolean isFinish) {

    }

    @Override
    public Loader<MainPresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoder<MainPresenter>(this, new PresenterFactory<MainPresenter>() {
            @Override
            public MainPresenter create() {
                return new MainPresenter();
            }
        });
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Inflates the save menu into the panel and then returns whatever the superclass decides
        // about showing it.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // The Up arrow hides the keyboard and closes the screen without saving, so any typed text
        // is discarded.
        if (item.getItemId() == android.R.id.home) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            finish();
        } else {
            switch (item.getItemId()) {
                case R.id.item_save:
                    openSaveClickListener();
                    break;
                default:
                    // Items not handled here go to the superclass and its result is returned; Up
                    // and save return true.
                    flag = super.onOptionsItemSelected(item);
            }
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again when the user returns from LabelListActivity. The guard prevents a
        // second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        // The activity is unregistered only here, not in onStop, so tag events posted while this
        // screen is hidden still reach it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private TextWatcher editclick = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The title hint view is hidden while the title has text and shown again when it is
            // cleared.
            if (!TextUtils.isEmpty(etTitle.getText())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
    };
}
