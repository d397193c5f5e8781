/*
 * Shows the user's collected notes, fetched page by page from NoteModel.getCollectionList, in a
 * RecyclerView, and lets the user open, edit, delete or un-collect an entry. initView sets up the
 * toolbar and the adapter, registers this activity as the adapter's listener for paging, item
 * clicks, long clicks and widget clicks, and then loads the first page. A successful delete or
 * un-collect reloads the page held in page, so the list always reflects the server. A result
 * reporting zero pages replaces the list with the empty-state view. Leaving through the toolbar
 * home button or the back key posts a "refresh" MessageBean on EventBus.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.DeleteBean;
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

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.greenrobot.eventbus.EventBus;

public class CollectionActivity extends BaseMvpActivity<MainPresenter, MainView>
        implements MainView, OnPageRefreshListener, OnLoadMoreListener, RefreshLayout.OnRefreshListener, OnAdapterItemClickListener, OnAdapterLongClickListener, OnAdapterWidgetClickListener {


    /**
     * These view fields are filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_status_empty)
    LinearLayout llStatusEmpty;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    /**
     * Created in initView; it holds the rows and its own page counter, which onLoadMore reads.
     */
    private NoteListAdapter mAdapter;
    /**
     * Starts at 1 and is never reassigned in this class, so every reload through this field
     * fetches page 1.
     */
    private int page = 1;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        setSupportActionBar(tbToolbar);
        ActionBar bar = getSupportActionBar();
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.colorPrimary));
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
        }

        mAdapter = new NoteListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        //禁止下拉刷新
        mRefreshLayout.setEnabled(false);
        // Every adapter callback is routed to this activity, which implements all five listener
        // interfaces.
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLongClickListener(this);
        mAdapter.setOnWidgetClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        // The adapter is told a refresh is starting before the first request goes out.
        mAdapter.notifyRefresh();
        setOnListData(page);

    }

    /**
     * Requests one page of collections. On success it casts the result to NoteListBean. If the
     * bean reports 0 pages, the list area is hidden and the empty view is shown. Otherwise the
     * adapter's contents are replaced and pull-to-refresh is enabled. On failure the adapter is
     * notified and pull-to-refresh is disabled. An exception thrown by the request call itself is
     * only printed.
     */
    private void setOnListData(int page) {
        try {
            NoteModel.getInstant().getCollectionList(page, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    // Zero pages means nothing is collected. A bean reporting, for example, 3
                    // pages takes the else branch instead.
                    if (bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.updateSource(bean);
                        onPageSuccessView();
                    }

                }

                @Override
                public void onFailure(String fail) {
                    mAdapter.notifyFailure();
                    onPageFailureView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageRefresh() {
        // A refresh requested by the adapter always asks for page 1, whatever the page field
        // holds.
        setOnListData(1);
    }

    @Override
    protected void addOnClickListener() {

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
    public void gotoActivity(Class<?> tClass, boolean isFinish) {

    }


    @Override
    public void onAdapterItemClick(int position) {
        // Opens EditNoteActivity with action 0 and the item at the clicked position.
        new OnAdapterItemClickListener() {
            @Override
            public void onAdapterItemClick(int position) {
                Intent intent = new Intent(CollectionActivity.this, EditNoteActivity.class);
                Bundle mBundle = new Bundle();
                intent.putExtra("action", 0);
                // putSerializable requires the adapter's item type to be Serializable;
                // EditNoteActivity receives it under the key "mNoteList".
                mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
                intent.putExtras(mBundle);
                CollectionActivity.this.startActivity(intent);
            }
        }.onAdapterItemClick(position);

    }


    @Override
    public void onAdapterLongItemClick(final int position) {
        // Shows a three-action dialog. Cancel only hides the dialog, delete goes through a second
        // confirmation, and edit opens EditNoteActivity with action 1.
        new OnAdapterLongClickListener() {
            @Override
            public void onAdapterLongItemClick(int position) {
                LemonHelloInfo bookMarkInfo = new LemonHelloInfo()
                        .setTitle("请选择")
                        .setContent("请选择一下一项")
                        .setContentColor(getResources().getColor(R.color.black))
                        .addAction(new LemonHelloAction("取消", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("删除", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                setDeleteData(position);
                                helloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("编辑", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                                Intent intent = new Intent(CollectionActivity.this, EditNoteActivity.class);
                                Bundle mBundle = new Bundle();
                                // Action 1 here, versus 0 for a plain item click, is what
                                // distinguishes the edit path in the extras.
                                intent.putExtra("action", 1);
                                mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
                                intent.putExtras(mBundle);
                                CollectionActivity.this.startActivity(intent);
                            }
                        }));
                bookMarkInfo.show(CollectionActivity.this);
            }
        }.onAdapterLongItemClick(position);
    }


    /**
     * Asks for confirmation before deleting. Only the red delete action sends getDeleteNoteInfo
     * with the item's id. A reply with status 200 shows a success toast and reloads the list; any
     * other status, or a failed request, shows a failure toast.
     */
    private void setDeleteData(final int position) {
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
                        //删除
                        try {
                            // The item is read from the adapter when the user confirms, not when
                            // the dialog opens, so it depends on the adapter's contents at that
                            // moment.
                            NoteModel.getInstant().getDeleteNoteInfo(mAdapter.getItem(position).getId(), new CallBack() {
                                @Override
                                public void onSuccess(Object info, boolean isSuccess, String msg) {
                                    DeleteBean bean = (DeleteBean) info;
                                    if (bean.getStatus() == 200) {
                                        Toast.makeText(CollectionActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                                        setOnListData(page);
                                    } else {
                                        Toast.makeText(CollectionActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(String fail) {
                                    Toast.makeText(CollectionActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }))
                .show(this);
    }

    @Override
    public void onAdapterWidgetClick(int position) {
        try {
            // Passes the clicked item's id and 0 to getIsCollection. A status 200 reply is
            // reported as an un-collect and reloads the list, so the removed entry disappears.
            NoteModel.getInstant().getIsCollection(mAdapter.getItem(position).getId(), 0, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    DeleteBean bean = (DeleteBean) info;
                    if (bean.getStatus() == 200) {
                        Toast.makeText(CollectionActivity.this, "已取消收藏!", Toast.LENGTH_SHORT).show();
                        setOnListData(page);
                    } else {
                        Toast.makeText(CollectionActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    Toast.makeText(CollectionActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        try {
            NoteModel.getInstant().getCollectionList(mAdapter.getPage(), new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    if (bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.updateMore(bean);
                        // The refresh indicator is stopped only in this branch; in the zero-pages
                        // branch the layout is hidden instead.
                        mRefreshLayout.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    mRefreshLayout.onRefreshComplete();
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
        try {
            NoteModel.getInstant().getCollectionList(page, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    if (bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.updateSource(bean);
                        mRefreshLayout.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    // Completing the refresh first stops the indicator even though the data could
                    // not be loaded.
                    mRefreshLayout.onRefreshComplete();
                    mAdapter.notifyFailure();
                    onPageFailureView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pull-to-refresh stays off after a failed load until onPageSuccessView re-enables it.
     */
    private void onPageFailureView() {
        mRefreshLayout.setEnabled(false);
    }

    private void onPageSuccessView() {
        mRefreshLayout.setEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Posted before finish, so EventBus subscribers receive it as the screen closes.
            EventBus.getDefault().post(new MessageBean("refresh"));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same message as the toolbar home path, so both ways out send the notification.
        EventBus.getDefault().post(new MessageBean("refresh"));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields against this activity's content view; code that reads them
        // before this call sees null.
        ButterKnife.bind(this);
    }

}
