/*
 * Lets the user search notes by keyword and act on the matching list. Pressing Enter in the search
 * field hides the keyboard and asks NoteModel for page 1 of matches. A zero-page result swaps the
 * list for an empty view; any other result fills NoteListAdapter and turns pull-to-refresh on. The
 * adapter then calls back for load more, tap, long press and a widget tap, which append pages,
 * open EditNoteActivity, offer delete or edit, or flip a note's favourite flag. After a successful
 * delete or favourite change the first page is searched again with the field's current text, and
 * keyWord carries the searched text between searches and paging.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.DeleteBean;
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

public class SearchActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView, OnPageRefreshListener, OnLoadMoreListener, RefreshLayout.OnRefreshListener, OnAdapterItemClickListener, OnAdapterLongClickListener, OnAdapterWidgetClickListener {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tb_toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.ll_status_empty)
    LinearLayout llStatusEmpty;
    @BindView(R.id.ll_main_empty)
    LinearLayout llMainEmpty;
    private NoteListAdapter mAdapter;
    /**
     * Only assigned here, so every query that passes this field asks for the first page.
     */
    private int page=1;
    /**
     * Keyword of the shown results, which load more pages on.
     */
    private String keyWord="";
    /**
     * Obtained in initView and read by the Enter-key listener to hide the soft keyboard before a
     * search.
     */
    private InputMethodManager manager;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        setSupportActionBar(tbToolbar);
        ActionBar bar = getSupportActionBar();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
        // The key listener is installed before manager is assigned below; this works because the
        // listener reads manager only when a key arrives.
        initSearchView();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
        }
        manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mAdapter=new NoteListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh stays off until a search returns at least one page; onPageSuccessView
        // turns it on and onPageFailureView turns it off again.
        mRefreshLayout.setEnabled(false);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLongClickListener(this);
        mAdapter.setOnWidgetClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     *搜索相应数据
     * @param page  页码
     */
    private void setOnListData(int page, String keyWord) {
        // Storing the keyword first lets later load-more calls page through this same search even
        // if the field text is edited afterwards.
        this.keyWord=keyWord;
        try {
            NoteModel.getInstant().getQueryList(page,keyWord,new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean=(NoteListBean)info;
                    // A page count of zero means nothing matched: the list area is hidden and the
                    // main empty view shown, while the adapter is not updated.
                    if(bean.getPageData().getPages()==0){
                        llStatusEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.GONE);
                        llMainEmpty.setVisibility(View.VISIBLE);
                    }else {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        llStatusEmpty.setVisibility(View.GONE);
                        llMainEmpty.setVisibility(View.GONE);
                        // Fills the adapter from this first-page result, then enables
                        // pull-to-refresh.
                        mAdapter.updateSource(bean);
                        onPageSuccessView();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    // On failure the adapter is notified and pull-to-refresh is disabled.
                    mAdapter.notifyFailure();
                    onPageFailureView();
                }
            });
        } catch (Exception e) {
            // An exception while starting the query is only printed; the views stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so the adapter's page-refresh callback has no effect on this screen.
     */
    @Override
    public void onPageRefresh() {

    }

    /**
     * Opens EditNoteActivity with action 0 for the tapped note.
     */
    @Override
    public void onAdapterItemClick(int position) {
        // The anonymous listener is built and invoked at once with the same position, so the
        // effect is a direct call; the adapter's item at that position is passed serialised under
        // the key mNoteList.
        new OnAdapterItemClickListener() {
            @Override
            public void onAdapterItemClick(int position) {
                Intent intent = new Intent(SearchActivity.this, EditNoteActivity.class);
                Bundle mBundle = new Bundle();
                intent.putExtra("action",0);
                mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        }.onAdapterItemClick(position);
    }

    /**
     * Appends the next page, as reported by the adapter, of the keyword of the shown results.
     */
    @Override
    public void onLoadMore() {
        try {
            // The adapter supplies the page number, and keyWord is the last searched keyword
            // rather than whatever the field now holds.
            NoteModel.getInstant().getQueryList(mAdapter.getPage(), keyWord,new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    // Zero pages swaps the list for the main empty view, the same as a first
                    // search with no matches.
                    if (bean.getPageData().getPages() == 0) {
                        llStatusEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.GONE);
                        llMainEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        llStatusEmpty.setVisibility(View.GONE);
                        mAdapter.updateMore(bean);
                        // onRefreshComplete runs in both the non-empty and failure paths so the
                        // layout leaves its refresh state.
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
            // The assignment inside the argument list sets keyWord to the field's current text, so
            // a pull-to-refresh also changes what later load-more calls search for; page is 1
            // here.
            NoteModel.getInstant().getQueryList(page,keyWord=etSearch.getText().toString(),new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    // Completion is signalled before the empty check, so the refresh ends
                    // whichever branch follows.
                    mRefreshLayout.onRefreshComplete();
                    if (bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.GONE);
                        llMainEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        llStatusEmpty.setVisibility(View.GONE);
                        mAdapter.updateSource(bean);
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

    /**
     * Shows the cancel / delete / edit menu for the long-pressed note.
     */
    @Override
    public void onAdapterLongItemClick(int position) {
        // As with taps, the wrapper listener is invoked immediately; position is final so the
        // dialog actions can still read it when pressed later.
        new OnAdapterLongClickListener() {
            @Override
            public void onAdapterLongItemClick(final int position) {
                // Three actions are offered: cancel only hides the dialog, delete hands over to a
                // second confirmation, and edit opens EditNoteActivity with action 1 rather than
                // the 0 used on a plain tap.
                LemonHelloInfo bookMarkInfo = new LemonHelloInfo()
                        .setTitle("请选择")//设置标题
                        .setContent("请选择一下一项")//设置信息内容
                        .setContentColor(getResources().getColor(R.color.black))
                        .addAction(new LemonHelloAction("取消", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();//隐藏整个LemonHello

                            }
                        }))
                        .addAction(new LemonHelloAction("删除", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                // Nothing is deleted yet; setDeleteData shows the confirmation
                                // dialog and only its red button sends the request.
                                setDeleteData(position);
                                helloView.hide();//隐藏整个LemonHello
                            }
                        })).addAction(new LemonHelloAction("编辑", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                                //helloAction可以当前点击的action设置灰色（不可点击状态）；
                                //helloView可以改变LemonHello的数据（比如内容，数据，按钮等）；
                                // helloInfo可以可以当前整个LemonHello的info
                                Intent intent = new Intent(SearchActivity.this, EditNoteActivity.class);
                                Bundle mBundle = new Bundle();
                                intent.putExtra("action",1);
                                mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
                                intent.putExtras(mBundle);
                                startActivity(intent);
                            }
                        }));
                bookMarkInfo.show(SearchActivity.this);
            }
        }.onAdapterLongItemClick(position);
    }

    /**
     * 删除
     * @param position
     */
    private void setDeleteData(final int position) {
        // Builds a confirmation dialog whose cancel action just hides it and whose red delete
        // action sends the note's id to NoteModel.
        LemonHello.getInformationHello("您确定要删除吗？", "删除后您将无法无法恢复此条数据。").addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
            @Override
            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                lemonHelloView.hide();
            }
        })).addAction(new LemonHelloAction("删除", Color.RED, new LemonHelloActionDelegate() {
            @Override
            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                helloView.hide();//隐藏整个LemonHello
                try {
                    // The item is read from the adapter when the button is pressed, so the id
                    // comes from whatever row sits at that position at that moment.
                    NoteModel.getInstant().getDeleteNoteInfo(mAdapter.getItem(position).getId(), new CallBack() {
                        @Override
                        public void onSuccess(Object info, boolean isSuccess, String msg) {
                            DeleteBean bean = (DeleteBean) info;
                            // Status 200 counts as success; page 1 is then searched again with the
                            // field's current text, which also replaces keyWord.
                            if (bean.getStatus() == 200) {
                                Toast.makeText(SearchActivity.this,"删除成功!",Toast.LENGTH_SHORT).show();
                                setOnListData(page,etSearch.getText().toString());
                            } else {
                                Toast.makeText(SearchActivity.this,"删除失败!",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String fail) {
                            Log.d("MainActivity", "Fail:" + fail);
                            // Transport failures are logged and reported with the same toast as a
                            // rejected delete.
                            Toast.makeText(SearchActivity.this,"删除失败!",Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })).show(this);
    }

    @Override
    public void onAdapterWidgetClick(int position) {
        // Flips the favourite flag: a stored value of "0" requests 1, and any other value, for
        // example "1", requests 0.
        if(mAdapter.getItem(position).getIscollection().equals("0")){
            isCollection(position,1);
        }else {
            isCollection(position,0);
        }
    }

    /**
     * 设置收藏
     * @param position  笔记位置
     * @param isCollection  收藏状态  1是收藏   0是取消收藏
     */
    private void isCollection(int position, final int isCollection) {
        try {
            // Sends the note id and requested flag; a status of 200 re-runs the page 1 search so
            // the list shows the new state.
            NoteModel.getInstant().getIsCollection(mAdapter.getItem(position).getId(), isCollection,new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    DeleteBean bean=(DeleteBean)info;
                    if(bean.getStatus()==200){
                        Toast.makeText(SearchActivity.this,"成功收藏!",Toast.LENGTH_SHORT).show();
                        setOnListData(page,etSearch.getText().toString());
                    }else {
                        Toast.makeText(SearchActivity.this,"收藏失败!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String fail) {
                    // Failures are only logged, with no toast and no reload.
                    Log.d("MainActivity","Fail:"+fail);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; clicks reach this screen through the adapter listeners set in initView.
     */
    @Override
    protected void addOnClickListener() {

    }

    /**
     * Called after failed queries so pull-to-refresh cannot start until a later search succeeds.
     */
    private void onPageFailureView() {
       mRefreshLayout.setEnabled(false);
    }

    /**
     * Called only from a non-empty first-page search, the one place that turns pull-to-refresh on.
     */
    private void onPageSuccessView() {
        mRefreshLayout.setEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow, enabled in initView, closes this screen; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initSearchView() {
        etSearch .setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers, so one press searches once instead of on
                // both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The keyboard is hidden only if the input method manager reports itself
                    // active.
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);
                    }
                    //搜索
                    setOnListData(1,etSearch.getText().toString());
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });
    }

    @Override
    public Loader<MainPresenter> onCreateLoader(int id, Bundle args) {
        // The loader builds its MainPresenter through this factory when it needs one.
        return new PresenterLoder<MainPresenter>(this, new PresenterFactory<MainPresenter>() {
            @Override
            public MainPresenter create() {
                return new MainPresenter();
            }
        });
    }

    /**
     * Navigation requests from MainView are ignored on this screen.
     */
    @Override
    public void gotoActivity(Class<?> tClass, boolean isFinish) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to views of the inflated layout.
        ButterKnife.bind(this);
    }
}
