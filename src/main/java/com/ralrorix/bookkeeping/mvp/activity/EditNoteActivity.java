/*
 * Shows one note, passed in through the intent, for editing. setNoteData fills the label, title,
 * content and collect button from mNoteList. The user can then change the fields, pick a new label
 * in LabelListActivity, toggle collection, delete the note or save it. Each server call goes
 * through the NoteModel singleton with a CallBack whose onSuccess casts the reply and checks for
 * status 200. The chosen label comes back over EventBus as a SelectTagBean and is held in mTagBean
 * until save. Leaving by home, by back, by a successful delete or by a successful save posts a
 * refresh MessageBean.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.DeleteBean;
import com.ralrorix.bookkeeping.bean.MessageBean;
import com.ralrorix.bookkeeping.bean.NoteDetailBean;
import com.ralrorix.bookkeeping.bean.NoteListBean;
import com.ralrorix.bookkeeping.bean.SelectTagBean;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditNoteActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView {
    @BindView(R.id.ic_delete)
    ImageView icDelete;
    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.sb_collection)
    ShineButton sbCollection;
    /**
     * The note being edited, read from the intent in initView. The display, the collect toggle,
     * delete and save all read it, and isCollection(int) writes its iscollection value after a
     * successful change.
     */
    private NoteListBean.RecordsetBean mNoteList;
    /**
     * Label picked in LabelListActivity and received over EventBus. It stays null until one
     * arrives, and when its categoryId is non-empty it wins over the note's own category on save.
     */
    private SelectTagBean mTagBean;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_edit_note;
    }

    @Override
    protected void initView() {
       setSupportActionBar(tbToolbar);
       ActionBar actionBar = getSupportActionBar();
       // Added before setNoteData fills etTitle, so that setText also runs afterTextChanged and
       // hides tvTitle when the note already has a title.
       etTitle.addTextChangedListener(editclick);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        //设置顶部沉浸式的实现
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
        // Expects a NoteListBean.RecordsetBean under the key "mNoteList". setNoteData reads it
        // right away, so the launching code must supply it.
        mNoteList = (NoteListBean.RecordsetBean) getIntent().getSerializableExtra("mNoteList");
        tbToolbar.setTitle("编辑笔记");
        setNoteData();
    }

    /**
     * 展示数据
     */
    private void setNoteData() {
        tvLabel.setText(mNoteList.getCategoryName());
        etTitle.setText(mNoteList.getTitle());
        etContent.setText(mNoteList.getContent());
        // iscollection holds a string: exactly "0" leaves the button unchecked and any other value
        // checks it. isCollection() uses the same rule to choose the next request.
        if(mNoteList.getIscollection().equals("0")){
            sbCollection.setChecked(false);
        }else{
            sbCollection.setChecked(true);
        }
    }

    /**
     *
     * @param dataBean 作为标签展示的Bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventBus(final SelectTagBean dataBean) {
        // ThreadMode.MAIN delivers the event on the UI thread, so the label view is set directly.
        // The bean is kept for openSaveClickListener to read the category from.
        tvLabel.setText(dataBean.getName());
        mTagBean = dataBean;
    }

    @OnClick({R.id.ic_delete, R.id.sb_collection, R.id.tv_label})
    public void onViewClicked(View view) {
        // The delete icon opens a confirm dialog, the star toggles collection, and the label text
        // opens label selection; other ids do nothing.
        switch (view.getId()) {
            case R.id.ic_delete:
                isDelete();
                break;
            case R.id.sb_collection:
                isCollection();
                break;
            case R.id.tv_label:
                selectLabel();
                break;
            default:
                break;
        }
    }
    /**
     * 是否删除
     */
    private void isDelete() {
        // Builds a confirm dialog with two actions; nothing is sent unless 删除 is tapped, and both
        // actions hide the dialog first.
        LemonHello.getInformationHello("您确定要删除吗？", "删除后您将无法无法恢复此条数据。")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                }))
                .addAction(new LemonHelloAction("删除", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        try {
                            // On status 200 the note is deleted on the server, so a refresh is
                            // posted before finish. Other statuses toast and keep the screen, and
                            // onFailure only logs.
                            NoteModel.getInstant().getDeleteNoteInfo(mNoteList.getId(), new CallBack() {
                                @Override
                                public void onSuccess(Object info, boolean b, String data) {
                                    DeleteBean dataBean = (DeleteBean) info;
                                    if(dataBean.getStatus()==200){
                                        Toast.makeText(EditNoteActivity.this,"删除成功!",Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post(new MessageBean("refresh"));
                                        finish();
                                    }else{
                                        Toast.makeText(EditNoteActivity.this,"删除失败!",Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(String fail) {
                                    Log.d("MainActivity","Fail:"+fail);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })).show(this);
    }
    /**
     * 是否收藏
     */
    private void isCollection() {
        // Toggles: "0" requests 1 (collect) and anything else requests 0. mNoteList takes the new
        // value after success, so the next tap requests the other one.
        if(mNoteList.getIscollection().equals("0")){
            isCollection(1);
        }else{
            isCollection(0);
        }
    }

    /**
     * Sends the requested state, 1 to collect and 0 to uncollect, for the note id. Only a 200
     * reply copies the value into mNoteList as "1" or "0"; any other status toasts a failure and
     * onFailure only logs, so mNoteList keeps its old value. Example: iscollection "0" requests 1,
     * a 200 reply stores "1", and the next tap requests 0.
     */
    private void isCollection(final int isCollection) {
        try {
            NoteModel.getInstant().getIsCollection(mNoteList.getId(),isCollection, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean b, String data) {
                    DeleteBean dataBean = (DeleteBean) info;
                    if(dataBean.getStatus()==200){
                        mNoteList.setIscollection(String.valueOf(isCollection));
                        if(isCollection==0){
                            Toast.makeText(EditNoteActivity.this,"已取消收藏!",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(EditNoteActivity.this,"成功收藏!",Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(EditNoteActivity.this,"收藏失败!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    Log.d("MainActivity","Fail:"+fail);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择标签
     */
    private void selectLabel() {
        // Opens LabelListActivity with action "select". The picked label returns through
        // onMessageEventBus, not through an activity result.
        Intent intent = new Intent(this,LabelListActivity.class);
        intent.putExtra("action","select");
        startActivity(intent);
    }



    /**
     * Only afterTextChanged does work; the other two callbacks exist because TextWatcher requires
     * them.
     */
    private TextWatcher editclick = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The hint view is hidden while the title has text and shown again when it is cleared.
            if(!TextUtils.isEmpty(etTitle.getText())){
                tvTitle.setVisibility(View.GONE);
            }else{
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void addOnClickListener() {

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
        // Adds the item_save entry that onOptionsItemSelected routes to openSaveClickListener.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so home and save report the event as consumed; only other items take the
        // superclass result.
        boolean isSelected = true;
        if (item.getItemId() == android.R.id.home) {
            EventBus.getDefault().post(new MessageBean("refresh"));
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

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        invalidateOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 保存按钮
     */
    private void openSaveClickListener() {

        // Checks run in order: an empty title, then empty content, each gives its own toast and
        // sends no request. The category then comes from the selected tag, else the note, else
        // "0". Example: a tag categoryId of "" and a note categoryId of "7" sends "7", while a tag
        // categoryId of "5" sends "5" whatever the note holds.
        if(TextUtils.isEmpty(etTitle.getText())){
            Toast.makeText(EditNoteActivity.this,"标题不允许为空,请添加标题!",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(etContent.getText())){
            Toast.makeText(EditNoteActivity.this,"内容不允许为空,请添加内容!",Toast.LENGTH_SHORT).show();
        }else if(mTagBean!=null&&!mTagBean.getCategoryId().equals("")){
            setEditNote(mTagBean.getCategoryId());
        }else if(mNoteList!=null&&!mNoteList.getCategoryId().equals("")){
            setEditNote(mNoteList.getCategoryId());
        }else{
            setEditNote("0");
        }
    }

    private void setEditNote(String categoryId) {

        try {
            // Sends the note id, the chosen category and the current text of both fields, read at
            // the moment of the call.
            NoteModel.getInstant().getEditNoteInfo(mNoteList.getId(),categoryId,etTitle.getText().toString(),etContent.getText().toString(),new CallBack(){
                @Override
                public void onSuccess(Object info, boolean b, String data) {
                    NoteDetailBean dataBean = (NoteDetailBean) info;
                    // Only status 200 closes the screen; any other status or an onFailure leaves
                    // the user here with a failure toast.
                    if(dataBean.getStatus()==200){
                        EventBus.getDefault().post(new MessageBean("refresh"));
                        finish();
                    }else{
                        Toast.makeText(EditNoteActivity.this,"保存失败，请稍后再试!",Toast.LENGTH_SHORT).show();
                    }

                }
                @Override
                public void onFailure(String fail) {
                    Toast.makeText(EditNoteActivity.this,"保存失败，请稍后再试!",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void gotoActivity(Class<?> tClass, boolean b) {

    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed so the back key sends the same refresh as the home
        // button.
        EventBus.getDefault().post(new MessageBean("refresh"));
        super.onBackPressed();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again. The check avoids a second
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onDestroy() {
        //取消注册事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler once super.onCreate has run.
        ButterKnife.bind(this);
    }
}
