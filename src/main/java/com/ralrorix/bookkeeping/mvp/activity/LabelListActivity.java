/*
 * Shows the user's labels in a pull-to-refresh list and lets them add, edit, delete or pick one.
 * Every list load goes through setOnListData, which asks NoteModel for the labels, fills the
 * adapter, writes the count into the toolbar title and turns pull-to-refresh on. Any failed
 * request tells the adapter and turns pull-to-refresh off again. Adding and editing share a
 * SelectLabelDialog whose choice is sent to NoteModel, and a returned status of 200 triggers
 * another load. The "action" intent extra, read once in initView, decides whether tapping a row
 * returns the label to a caller, opens a new note with it, or opens its query screen.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.DeleteBean;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.bean.NoteDetailBean;
import com.ralrorix.bookkeeping.bean.SelectLabelBean;
import com.ralrorix.bookkeeping.bean.SelectTagBean;
import com.ralrorix.bookkeeping.dialog.SelectLabelDialog;
import com.ralrorix.bookkeeping.mvp.adapter.LabelListAdapter;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterItemClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnDelItemClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnEditItemClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnLoadMoreListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnPageRefreshListener;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.mvp.view.RefreshLayout;
import com.ralrorix.bookkeeping.slideswaphelper.PlusItemSlideCallback;
import com.ralrorix.bookkeeping.slideswaphelper.WItemTouchHelperPlus;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own MVP view and as the listener for the adapter's refresh, load-more, click, edit
 * and delete events and for the refresh layout, so all these callbacks land on the shared mAdapter
 * and mRefreshLayout fields.
 */
public class LabelListActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView, OnPageRefreshListener, OnLoadMoreListener,
        RefreshLayout.OnRefreshListener, OnAdapterItemClickListener, OnEditItemClickListener, OnDelItemClickListener {

    /**
     * Bound by ButterKnife in onCreate; its title is rewritten with the label count after each
     * successful load.
     */
    @BindView(R.id.tb_Toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    /**
     * Created in initView; getItem(position) on it is how every row action finds its label, so
     * each action reads the rows as last loaded.
     */
    private LabelListAdapter mAdapter;
    /**
     * Replaced by a new dialog on each add or edit, and the dialog's own callback dismisses
     * whatever this field holds at that moment.
     */
    private SelectLabelDialog mSelectLabelDialog;
    /**
     * Value of the "action" extra; null when the extra is absent, which sends row taps to the
     * query screen.
     */
    private String action;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_label_list;
    }

    @Override
    public void gotoActivity(Class<?> tClass, boolean isFinish) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Installing the toolbar as the action bar is what lets getSupportActionBar return it
        // below and routes its back arrow to android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            //为左上角图标加上返回图标
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));

        //接收传递过来的值
        action = getIntent().getStringExtra("action");
        //初始化标签Adapter
        mAdapter = new LabelListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        //数据加载成功前禁用刷新
        mRefreshLayout.setEnabled(false);
        //设置加載Listener
        mAdapter.setOnLoadMoreListener(this);
        // All five adapter listeners are this activity, so row taps, edit and delete actions and
        // page refreshes all arrive in the methods below.
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnDelItemClickListener(this);
        mAdapter.setOnEditItemClickListener(this);
        //设置刷新Listener
        mRefreshLayout.setOnRefreshListener(this);

        //开始刷新获取数据
        mAdapter.notifyRefresh();

        // Attaches a WItemTouchHelperPlus built on a PlusItemSlideCallback to the list so that
        // rows respond to sliding touches.
        PlusItemSlideCallback callback = new PlusItemSlideCallback("itemView");
        WItemTouchHelperPlus extension = new WItemTouchHelperPlus(callback);
        extension.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void addOnClickListener() {

    }

    private void openAddLabel() {
        // Ten fixed choices, each starting unselected; the dialog reports the picked entry's two
        // strings back through onClickRadioButton.
        List<SelectLabelBean> list = new ArrayList<>();
        list.add(new SelectLabelBean("标签一", R.mipmap.ic_travel, false));
        list.add(new SelectLabelBean("标签二", R.mipmap.ic_live, false));
        list.add(new SelectLabelBean("标签三", R.mipmap.ic_diary, false));
        list.add(new SelectLabelBean("标签四", R.mipmap.ic_study, false));
        list.add(new SelectLabelBean("标签五", R.mipmap.ic_work, false));
        list.add(new SelectLabelBean("标签六", R.mipmap.ic_car, false));
        list.add(new SelectLabelBean("标签七", R.mipmap.ic_shopping, false));
        list.add(new SelectLabelBean("标签八", R.mipmap.ic_dress, false));
        list.add(new SelectLabelBean("标签九", R.mipmap.ic_computer, false));
        list.add(new SelectLabelBean("标签十", R.mipmap.ic_other, false));

        mSelectLabelDialog = new SelectLabelDialog(LabelListActivity.this, R.style.mall_Dialog);
        // Unlike onEditClick, no existing label's name or image id is passed, so nothing is
        // preselected.
        mSelectLabelDialog.setList(list, "","");
        mSelectLabelDialog.setCanceledOnTouchOutside(true);
        mSelectLabelDialog.setDialogCallback(new SelectLabelDialog.DialogCallback() {
            @Override
            public void onClickRadioButton(String name, String labelName) {
                try {
                    // The callback's labelName and name go to getAddLabel in that order; only a
                    // status of 200 in the returned NoteDetailBean counts as success, and it
                    // reloads the whole list.
                    NoteModel.getInstant().getAddLabel(labelName, name, new CallBack() {
                        @Override
                        public void onSuccess(Object info, boolean isSuccess, String msg) {
                            NoteDetailBean noteDetailBean = (NoteDetailBean) info;
                            if (noteDetailBean.getStatus() == 200) {
                                Toast.makeText(LabelListActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
                                setOnListData();
                            } else {
                                Toast.makeText(LabelListActivity.this, "添加失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A failed request is handled like a failed load: the adapter shows its
                        // failure state and pull-to-refresh stays disabled until a later load
                        // succeeds.
                        @Override
                        public void onFailure(String fail) {
                            //刷新出错
                            mAdapter.notifyFailure();
                            //页面请求失败
                            onPageFailureView();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs right after the request is issued, whether it is still pending or threw, so
                // the outcome reaches the user only as a toast and a reload.
                mSelectLabelDialog.dismiss();
            }
        });
        mSelectLabelDialog.show();
    }


    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPageRefresh() {
        //页面刷新数据
        setOnListData();
    }

    @Override
    public void onAdapterItemClick(int position) {
        // "select" posts the label's id and name as a SelectTagBean on the default EventBus and
        // closes, so a waiting subscriber receives the choice.
        if (action != null && action.equals("select")){
            EventBus.getDefault().post(new SelectTagBean(mAdapter.getItem(position).getId(), mAdapter.getItem(position).getName()));
            finish();
        }else if (action != null && action.equals("mainSelect")){
            Intent intent = new Intent(this, AddNoteActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
            intent.putExtras(mBundle);
            startActivity(intent);
            finish();
        } else{
            Intent intent = new Intent(this, QueryLabelActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
            intent.putExtras(mBundle);
            startActivity(intent);
        }

    }

    @Override
    public void onDelClick(final int position) {
        // Only labels whose category type is the string "0" can be deleted; any other type gets
        // just a toast.
        if (mAdapter.getItem(position).getCategory_type().equals("0")) {
            // Confirmation dialog: the cancel action only hides it, the red delete action hides it
            // and sends the request.
            LemonHello.getInformationHello("您确定要删除吗？", "删除后您将无法无法恢复此条标签。")
                    .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                        }
                    }))
                    .addAction(new LemonHelloAction("删除", Color.RED, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            // Hidden before the request starts, so the dialog does not wait for
                            // the answer.
                            helloView.hide();
                            try {
                                // position is resolved again when delete is confirmed, so it names
                                // whatever row sits at that index at that moment.
                                NoteModel.getInstant().getDeleteLabel(mAdapter.getItem(position).getId(), new CallBack() {

                                    @Override
                                    public void onSuccess(Object info, boolean isSuccess, String msg) {
                                        DeleteBean deleteBean = (DeleteBean) info;
                                        if (deleteBean.getStatus() == 200) {
                                            Toast.makeText(LabelListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                                            // A 200 status reloads through onRefresh, the same
                                            // path as a pull-to-refresh.
                                            onRefresh();
                                        } else {
                                            Toast.makeText(LabelListActivity.this, "删除失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String fail) {
                                        //刷新出错
                                        mAdapter.notifyFailure();
                                        //页面请求失败
                                        onPageFailureView();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }))
                    .show(this);
        } else {
            Toast.makeText(this, "此标签暂无删除", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the same dialog as openAddLabel, but preselected with the tapped label's name and
     * image id, and sends the choice to getEditLabel with that label's id.
     */
    @Override
    public void onEditClick(final int position) {
        // The same icon list as openAddLabel, so a name stands for the same icon in both.
        List<SelectLabelBean> list = new ArrayList<>();
        list.add(new SelectLabelBean("标签一", R.mipmap.ic_travel, false));
        list.add(new SelectLabelBean("标签二", R.mipmap.ic_live, false));
        list.add(new SelectLabelBean("标签三", R.mipmap.ic_diary, false));
        list.add(new SelectLabelBean("标签四", R.mipmap.ic_study, false));
        list.add(new SelectLabelBean("标签五", R.mipmap.ic_work, false));
        list.add(new SelectLabelBean("标签六", R.mipmap.ic_car, false));
        list.add(new SelectLabelBean("标签七", R.mipmap.ic_shopping, false));
        list.add(new SelectLabelBean("标签八", R.mipmap.ic_dress, false));
        list.add(new SelectLabelBean("标签九", R.mipmap.ic_computer, false));
        list.add(new SelectLabelBean("标签十", R.mipmap.ic_other, false));

        mSelectLabelDialog = new SelectLabelDialog(this, R.style.mall_Dialog);
        mSelectLabelDialog.setList(list, mAdapter.getItem(position).getName(), mAdapter.getItem(position).getImgId());
        mSelectLabelDialog.setCanceledOnTouchOutside(true);
        mSelectLabelDialog.setDialogCallback(new SelectLabelDialog.DialogCallback() {
            @Override
            public void onClickRadioButton(String name, String labelName) {
                try {
                    // Here the row id comes first, then name and labelName; a 200 status reloads
                    // the list.
                    NoteModel.getInstant().getEditLabel(mAdapter.getItem(position).getId(), name, labelName, new CallBack() {
                        @Override
                        public void onSuccess(Object info, boolean isSuccess, String msg) {
                            NoteDetailBean noteDetailBean = (NoteDetailBean) info;
                            if (noteDetailBean.getStatus() == 200) {
                                Toast.makeText(LabelListActivity.this, "编辑成功!", Toast.LENGTH_SHORT).show();
                                setOnListData();
                            } else {
                                Toast.makeText(LabelListActivity.this, "编辑失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String fail) {
                            //刷新出错
                            mAdapter.notifyFailure();
                            //页面请求失败
                            onPageFailureView();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As in openAddLabel, the dialog closes as soon as the request is made.
                mSelectLabelDialog.dismiss();
            }
        });
        mSelectLabelDialog.show();
    }

    @Override
    public void onRefresh() {
        //刷新获取数据
        setOnListData();
    }

    /**
     * Sole loader of the list: reached from the adapter's page refresh, from pull-to-refresh and
     * after every successful add, edit or delete.
     */
    private void setOnListData() {
        try {
            NoteModel.getInstant().getLabelList(new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    LabelListBean mLabelListBean = (LabelListBean) info;
                    // Title shows the record count; for example a recordset of 4 labels gives
                    // 我的标签(4).
                    mToolbar.setTitle("我的标签(" + mLabelListBean.getRecordset().size() + ")");
                    // The adapter receives the whole bean, and onRefreshComplete is called only on
                    // this success path.
                    mAdapter.updateSource(mLabelListBean);
                    //刷新完成
                    mRefreshLayout.onRefreshComplete();
                    //页面加载成功
                    onPageSuccessView();
                }

                @Override
                public void onFailure(String fail) {
                    //刷新出错
                    mAdapter.notifyFailure();
                    //页面请求失败
                    onPageFailureView();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only printed, leaving the list and
            // the refresh state unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so home and item_save count as handled; any other item returns the
        // superclass's answer.
        boolean mActionSelect = true;
        // android.R.id.home is the back arrow enabled in initView; it just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else switch (item.getItemId()) {
            case R.id.item_save:
                openAddLabel();
                break;
            default:
                mActionSelect = super.onOptionsItemSelected(item);
                break;
        }
        return mActionSelect;
    }

    /**
     * 页面请求失败
     */
    private void onPageFailureView() {
        // Reached from every failed request, so a failed add or edit also switches pull-to-refresh
        // off.
        mRefreshLayout.setEnabled(false);
    }

    /**
     * 页面请求成功
     */
    private void onPageSuccessView() {
        // Turned on after each successful load, undoing the disable done in initView.
        mRefreshLayout.setEnabled(true);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Inflates menu_add, whose item_save entry leads to openAddLabel, then lets the superclass
        // decide whether the panel is shown.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public Loader<MainPresenter> onCreateLoader(int id, Bundle args) {
        // The loader receives a factory rather than a presenter, so a MainPresenter is built only
        // when the factory's create is called.
        return new PresenterLoder<MainPresenter>(this, new PresenterFactory<MainPresenter>() {
            @Override
            public MainPresenter create() {
                return new MainPresenter();
            }
        });
    }
}
