/*
 * Shows the notes filed under one label, which arrives in the launching intent, by loading them
 * page by page from NoteModel into a NoteListAdapter and switching between the list and an
 * empty-state layout. initView registers this activity as the adapter's refresh, load-more,
 * item-click, long-press and widget listener, then asks the adapter to refresh. Pull-to-refresh,
 * EventBus "refresh" messages, successful deletes and collection toggles all reload through
 * setOnListData with the page field. Pull-to-refresh stays disabled until a page load succeeds and
 * is disabled again after a failed load. EventBus registration in onStart is paired with
 * unregistering in onDestroy.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.DeleteBean;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.bean.MessageBean;
import com.ralrorix.bookkeeping.bean.NoteListBean;
import com.ralrorix.bookkeeping.mvp.adapter.NoteListAdapter;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterItemClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterLongClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterWidgetClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnLoadMoreListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnPageRefreshListener;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.mvp.view.RefreshLayout;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

import java.lang.reflect.Method;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查询标签的笔记
 */
public class QueryLabelActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView,
        OnPageRefreshListener, OnLoadMoreListener, RefreshLayout.OnRefreshListener, OnAdapterItemClickListener,
        OnAdapterLongClickListener, OnAdapterWidgetClickListener {

    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.ll_status_empty)
    LinearLayout llStatusEmpty;
    @BindView(R.id.fb_note)
    FloatingActionButton fbNote;
    @BindView(R.id.fb_label)
    FloatingActionButton fbLabel;

    /**
     * Holds the loaded notes and also supplies, through getPage, the page number that onLoadMore
     * requests next.
     */
    private NoteListAdapter mAdapter;
    /**
     * Page passed to every reload except load-more; nothing in this class reassigns it, so those
     * reloads always ask for page 1.
     */
    private int page = 1;
    /**
     * Label whose notes are listed; if the intent carries no such extra this stays null and
     * setOnListData sends no request.
     */
    private LabelListBean.RecordsetBean mLabelList;

    @Override
    protected int getResourcesId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.activity_query_label;
    }

    @Override
    protected void initView() {
        setSupportActionBar(tbToolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // Shows the back arrow, whose click reaches onOptionsItemSelected as android.R.id.home
            // and finishes the activity.
            mActionBar.setDisplayHomeAsUpEnabled(true);//显示图标
            mActionBar.setDisplayShowCustomEnabled(true);//设置自定义的标题
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));

        //获取意图过来的数据
        mLabelList = (LabelListBean.RecordsetBean) getIntent().getSerializableExtra("mNoteList");

        //初始化RecyclerView
        mAdapter = new NoteListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh starts off and is switched on by onPageSuccessView only after the first
        // list load succeeds.
        mRefreshLayout.setEnabled(false);

        //下拉刷新加载更多
        mAdapter.setOnLoadMoreListener(this);//设置下啦加载更多的监听事件
        mAdapter.setOnPageRefreshListener(this);//刷新页面的监听事件
        mAdapter.setOnItemClickListener(this);//列表项的点击事件
        mAdapter.setOnLongClickListener(this);//设置长按删除Item事件
        mAdapter.setOnWidgetClickListener(this);//设置收藏图标的点击事件
        mRefreshLayout.setOnRefreshListener(this);
        // Registration above must come first, because the adapter reports back through the
        // listeners set here.
        mAdapter.notifyRefresh();
    }

    /**
     * 获取列表数据
     */
    @SuppressLint("SetTextI18n")
    private void setOnListData(int mPage) {
        // Skips the request when there is no label or its id is empty, leaving the list and title
        // as they were.
        if (mLabelList != null && !mLabelList.getId().equals("")) {
            try {
                NoteModel.getInstant().getCategoryList(mPage, mLabelList.getId(), new CallBack() {

                    @Override
                    public void onSuccess(Object info, boolean isSuccess, String msg) {
                        NoteListBean bean = (NoteListBean) info;
                        // Stops the refresh indicator before the result is examined, so it ends on
                        // both the empty and non-empty paths.
                        mRefreshLayout.onRefreshComplete();
                        //ToolBar的Title设置
                        tbToolbar.setTitle(mLabelList.getName() + "(" + bean.getRecordset().size() + ")");

                        // A page count of zero means the label has no notes, so the list is hidden
                        // and the empty-state layout shown.
                        if (bean.getPageData().getPages() == 0) {
                            mRefreshLayout.setVisibility(View.GONE);
                            llStatusEmpty.setVisibility(View.VISIBLE);
                        } else {
                            llStatusEmpty.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            // Replaces the adapter's contents with this page, unlike onLoadMore
                            // which calls updateMore, then re-enables pull-to-refresh.
                            mAdapter.updateSource(bean);
                            onPageSuccessView();
                        }
                    }

                    @Override
                    public void onFailure(String fail) {
                        // On failure the adapter is told to show its failure state and
                        // pull-to-refresh is turned off until a later success.
                        mRefreshLayout.onRefreshComplete();
                        //加载失败
                        mAdapter.notifyFailure();
                        onPageFailureView();
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while starting the request are only printed; no failure state
                // is shown for them.
                e.printStackTrace();
            }
        }
    }


    /**
     * Supplies the loader through which the base activity obtains its MainPresenter, built by the
     * factory below.
     */
    @Override
    public Loader<MainPresenter> onCreateLoader(int id, Bundle args) {
        //创建Presenter
        return new PresenterLoder<>(this, new PresenterFactory<MainPresenter>() {
            @Override
            public MainPresenter create() {
                return new MainPresenter();
            }
        });
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Inflates the same menu resource as the main screen, so its about, search, collection and
        // label items appear here too.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // Only an exact MenuBuilder gets its optional icons turned on by reflection; any
            // failure is swallowed so the menu still opens, without icons.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids fall through to the superclass result.
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {//返回箭头按钮
            finish();
        } else {
            switch (item.getItemId()) {
                case R.id.item_about://关于我们
                    openAboutUs();
                    retValue = true;
                    break;
                case R.id.item_search://搜索笔记
                    openSearch();
                    retValue = true;
                    break;
                case R.id.item_collection://我的收藏
                    openMyCollection();
                    retValue = true;
                    break;
                case R.id.item_label://我的标签
                    openMyLabel();
                    retValue = true;
                    break;


                default:
                    retValue = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return retValue;
    }

    /**
     * 监听接收的消息事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventBus(MessageBean event) {
        // Only messages whose text is "refresh" trigger a reload, which fetches the page held in
        // the page field.
        if (event.msg.equals("refresh")) {
            /**
             * 获取列表数据
             */
            setOnListData(page);
        }
    }


    /**
     * 打开我的收藏
     */
    private void openMyCollection() {
        Intent intent = new Intent(this, CollectionActivity.class);
        startActivity(intent);
    }

    /**
     * 打开我的标签
     */
    private void openMyLabel() {
        Intent intent = new Intent(this, LabelListActivity.class);
        startActivity(intent);
    }

    /**
     * 打开关于我们
     */
    private void openAboutUs() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    /**
     * 打开搜索页面
     */
    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 打开添加笔记的页面
     */
    private void openAddNote() {
        Intent intent = new Intent(this, AddNoteActivity.class);
        startActivity(intent);
    }

    /**
     * 打开选择标签的页面
     */
    private void openAddLabel() {
        Intent intent = new Intent(this, LabelListActivity.class);
        // Unlike openMyLabel, which opens the same activity with no extras, this launch carries
        // action=mainSelect.
        intent.putExtra("action", "mainSelect");
        startActivity(intent);
    }

    @Override
    public void onPageRefresh() {
        // An adapter-driven refresh always reloads from the first page.
        setOnListData(1);
    }

    @Override
    public void onAdapterItemClick(int position) {
        // Opens the editor for the tapped note.
        new OnAdapterItemClickListener() {
            @Override
            public void onAdapterItemClick(int position) {
                // The listener object is created and invoked at once, so a tap simply opens
                // EditNoteActivity with the tapped note under "mNoteList".
                Intent intent = new Intent(QueryLabelActivity.this, EditNoteActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        }.onAdapterItemClick(position);
    }

    @Override
    public void onLoadMore() {
        try {
            // The page number comes from the adapter, not from the page field, so successive calls
            // can fetch later pages.
            NoteModel.getInstant().getCategoryList(mAdapter.getPage(), mLabelList.getId(), new CallBack() {

                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    //ToolBar的Title设置
                    tbToolbar.setTitle(mLabelList.getName() + "(" + (mAdapter.getItemCount() + bean.getRecordset().size()) + ")");

                    if (bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llStatusEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        // Appends the new page, and only on this path is the refresh indicator
                        // stopped after success.
                        mAdapter.updateMore(bean);
                        mRefreshLayout.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    // A failed load-more disables pull-to-refresh just like a failed first load.
                    mRefreshLayout.onRefreshComplete();
                    //加载失败
                    mAdapter.notifyFailure();
                    onPageFailureView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        setOnListData(page);
    }

    /**
     * The two floating buttons open the add-note screen and the label screen in selection mode.
     */
    @OnClick({R.id.fb_note, R.id.fb_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fb_note:
                openAddNote();
                break;
            case R.id.fb_label:
                openAddLabel();
                break;
        }
    }

    /**
     * 设置页面失败调用与成功成调用
     */
    private void onPageFailureView() {
        // Called after any failed load, so the user cannot pull to refresh until a later load
        // succeeds.
        mRefreshLayout.setEnabled(false);//取消下拉刷新
    }

    //成功刷新调用
    private void onPageSuccessView() {
        // Called only after a successful first-page load with at least one page.
        mRefreshLayout.setEnabled(true);//使下拉刷新可用
    }

    /**
     * Left empty, so presenter requests to navigate do nothing on this screen.
     */
    @Override
    public void gotoActivity(Class<?> tClass, boolean isFinish) {
    }


    @Override
    protected void addOnClickListener() {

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
        // onStart runs each time the activity becomes visible while unregistering happens only in
        // onDestroy, so the check prevents registering twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so no "refresh" message reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAdapterLongItemClick(int position) {
        // A long press opens the delete prompt.
        new OnAdapterLongClickListener() {
            @Override
            public void onAdapterLongItemClick(int position) {
                // A long press goes straight to the delete confirmation for that position.
                setDeleteData(position);
            }
        }.onAdapterLongItemClick(position);
    }

    /**
     * 设置删除笔记
     */
    private void setDeleteData(int position) {
        // Builds a two-button confirmation: cancel only hides the dialog, delete hides it and then
        // asks NoteModel to delete the note at this position by its id.
        LemonHello.getInformationHello("您确定要删除吗？", "删除后您将无法无法恢复此条数据。")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                })).addAction(new LemonHelloAction("删除", Color.RED, new LemonHelloActionDelegate() {
                                  @Override
                                  public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                      helloView.hide();
                                      try {
                                          NoteModel.getInstant().getDeleteNoteInfo(mAdapter.getItem(position).getId(), new CallBack() {
                                              @Override
                                              public void onSuccess(Object info, boolean isSuccess, String msg) {
                                                  DeleteBean bean = (DeleteBean) info;
                                                  // Status 200 counts as success and reloads the
                                                  // page-field page; any other status only shows a
                                                  // failure toast.
                                                  if (bean.getStatus() == 200) {
                                                      Toast.makeText(QueryLabelActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                                                      setOnListData(page);
                                                  } else {
                                                      Toast.makeText(QueryLabelActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                                                  }
                                              }

                                              @Override
                                              public void onFailure(String fail) {
                                                  // A request failure is logged and toasted, and the
                                                  // list is left unchanged.
                                                  Log.d("MainActivity", "Fail:" + fail);
                                                  Toast.makeText(QueryLabelActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                                              }
                                          });
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }
                                  }
                              }
                )).show(QueryLabelActivity.this);

    }

    @Override
    public void onAdapterWidgetClick(int position) {
        // A collection flag of "0" sends 1 to collect the note; any other value sends 0 to
        // uncollect it.
        if (mAdapter.getItem(position).getIscollection().equals("0")) {
            isCollection(position, 1);
        } else {
            isCollection(position, 0);
        }
    }

    /**
     * 设置我的收藏数据
     *
     * @param position     条目索引
     * @param isCollection 是否收藏
     */
    private void isCollection(int position, int isCollection) {
        try {
            // Sends the chosen flag for the note at this position; the toast text depends on which
            // flag was sent.
            NoteModel.getInstant().getIsCollection(mAdapter.getItem(position).getId(), isCollection, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    DeleteBean bean = (DeleteBean) info;
                    if (bean.getStatus() == 200) {
                        if (isCollection == 0) {
                            Toast.makeText(QueryLabelActivity.this, "已取消收藏!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QueryLabelActivity.this, "成功收藏!", Toast.LENGTH_SHORT).show();
                        }
                        // After a successful change the list is reloaded so the adapter shows the
                        // note's new collection state.
                        setOnListData(page);
                    } else {
                        Toast.makeText(QueryLabelActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    // Failures here are only logged, with no toast, so the user sees no reaction.
                    Log.d("MainActivity", "Fail:" + fail);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
