/*
 * Main screen of the notebook app: it lists notes page by page and opens the other screens. Note
 * pages are fetched through NoteModel callbacks in three places: a first or reloaded page replaces
 * the adapter's data, a load-more page is appended, and a response reporting zero pages swaps the
 * list for the empty-state layout. The adapter reports page refresh, load more, item clicks and
 * widget clicks back to this activity. The refresh layout reports pull-down refresh. Deleting a
 * note, toggling its collected flag, or an EventBus "refresh" message all re-request the current
 * page so the list reflects the change. The floating buttons and the options menu only start other
 * activities.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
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

public class MainActivity extends BaseMvpActivity<MainPresenter, MainView>
        implements MainView, OnPageRefreshListener, OnLoadMoreListener, RefreshLayout.OnRefreshListener, OnAdapterItemClickListener, OnAdapterLongClickListener, OnAdapterWidgetClickListener {
    @BindView(R.id.fb_calendar)
    FloatingActionButton fbCalendar;
    @BindView(R.id.fb_label)
    FloatingActionButton fbLabel;
    @BindView(R.id.fb_note)
    FloatingActionButton fbNote;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.ll_status_empty)
    LinearLayout llStatusEmpty;
    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    /**
     * Page number for reloads; nothing here reassigns it, so reloads always ask for page 1. Load
     * more uses the adapter's own page counter instead.
     */
    private int page = 1;
    /**
     * Created in initView; every list callback assumes it already exists.
     */
    private NoteListAdapter mAdapter;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long mExitTime;






    @Override
    protected int getResourcesId() {
        return R.layout.activity_main;
    }

    /**
     * Sets up the toolbar and status bar colour, attaches the adapter, and wires all listeners.
     * The refresh layout starts disabled and is enabled only after a successful page load.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {//初始化数据
        //Toolbar
        setSupportActionBar(tbToolbar);
        StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.colorPrimary));
        mAdapter = new NoteListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // Pull-down refresh stays off until onPageSuccessView runs, so the user cannot refresh
        // before the first page arrives.
        mRefreshLayout.setEnabled(false);
        //加载更多数据
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLongClickListener(this);
        mAdapter.setOnWidgetClickListener(this);
        //下来刷新
        mRefreshLayout.setOnRefreshListener(this);
        // Comes after every listener registration, so any callback the adapter fires from this
        // call already reaches this activity.
        mAdapter.notifyRefresh();
    }

    /**
     * Requests the given page and replaces the adapter's data with it. On success it re-enables
     * pull-to-refresh; on failure it tells the adapter and disables pull-to-refresh. Exceptions
     * thrown while issuing the request are only printed.
     */
    private void setOnListData(int page) {
        try {
            NoteModel.getInstant().getNoteList(page, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    // The count shown is the size of this response's record set, not a grand
                    // total. For example, a page with 3 records gives the title "全部笔记(3)".
                    tbToolbar.setTitle("全部笔记"+"(" +bean.getRecordset().size()+ ")");
                    // A page count of 0 means there are no notes at all, so the list is hidden and
                    // the empty-state layout is shown in its place.
                    if(bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llStatusEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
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

    /**
     * Supplies the factory that the loader uses to build this screen's MainPresenter.
     */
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
    protected void addOnClickListener() {

    }

    /**
     * Inflates the main menu into the panel before the default handling runs.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * When the menu is exactly MenuBuilder, it calls the hidden setOptionalIconsVisible(true)
     * through reflection, so the overflow menu items show their icons. Subclasses and other menu
     * types are skipped. Any reflection failure is ignored, and the menu then shows without icons.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            if (menu.getClass() == MenuBuilder.class)
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Handled menu ids open their screens and return true. Any other id falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This opens the label list with no extra, unlike the label floating button, which
            // passes the "mainSelect" action.
            case R.id.item_label:
                openMyLabel();
                break;
            case R.id.item_collection:
                openMyCollection();
                break;
            case R.id.item_about:
                openAboutUs();
                break;
            case R.id.item_search:
                openSearch();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * Runs on the main thread, so it can touch views directly. Only a message whose text equals
     * "refresh" reloads the current page; any other text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventBus(MessageBean event) {
        if (event.msg.equals("refresh")) {
            setOnListData(page);
        }
    }

    /**
     * onStart runs every time the activity becomes visible again. The isRegistered check keeps
     * EventBus from registering this object a second time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters before super.onDestroy so that no further events are delivered to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void openMyCollection() {
        Intent intent = new Intent(this,CollectionActivity.class);
        startActivity(intent);
    }

    private void openMyLabel() {
        Intent intent = new Intent(this,LabelListActivity.class);
        startActivity(intent);
    }

    private void openAboutUs() {
        Intent intent = new Intent(this,AboutUsActivity.class);
        startActivity(intent);
    }


    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    private void openCalender() {
        Intent intent = new Intent(this,CalendarActivity.class);
        startActivity(intent);
    }

    /**
     * The "addNote" action extra tells AddNoteActivity that it was opened to create a note.
     */
    private void openAddNote() {
        Intent intent = new Intent(this,AddNoteActivity.class);
        intent.putExtra("action","addNote");
        startActivity(intent);

    }

    /**
     * Opens the label list with the "mainSelect" action, unlike the plain label menu item.
     */
    private void openAddLabel() {
        Intent intent = new Intent(this,LabelListActivity.class);
        intent.putExtra("action","mainSelect");
        startActivity(intent);

    }


    /**
     * The adapter's page-refresh request always reloads from page 1.
     */
    @Override
    public void onPageRefresh() {
        setOnListData(1);
    }

    @Override
    public void onAdapterItemClick(int position) {
        new OnAdapterItemClickListener() {
            @Override
            public void onAdapterItemClick(int position) {
                Intent intent = new Intent(MainActivity.this, EditNoteActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mNoteList",mAdapter.getItem(position));
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        }.onAdapterItemClick(position);
    }

    /**
     * Fetches the adapter's next page and appends it with updateMore instead of replacing the
     * list. The refresh spinner is ended on both success and failure.
     */
    @Override
    public void onLoadMore() {
        try {
            NoteModel.getInstant().getNoteList(mAdapter.getPage(), new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    tbToolbar.setTitle("全部笔记"+"(" +(mAdapter.getItemCount() + bean.getRecordset().size())+ ")");
                    if(bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llStatusEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mAdapter.updateMore(bean);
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

    /**
     * Pull-down refresh: reloads page and replaces the adapter's data, then ends the spinner. On
     * failure it ends the spinner, notifies the adapter and disables further pulls.
     */
    @Override
    public void onRefresh() {
        try {
            NoteModel.getInstant().getNoteList(page, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    tbToolbar.setTitle("全部笔记"+"(" +bean.getRecordset().size()+ ")");
                    mRefreshLayout.onRefreshComplete();
                    if(bean.getPageData().getPages() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        llStatusEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llStatusEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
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
     * ButterKnife routes clicks from the three floating buttons here by view id. An id that is not
     * listed does nothing.
     */
    @OnClick({R.id.fb_calendar, R.id.fb_label, R.id.fb_note})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fb_calendar:
                openCalender();
                break;
            case R.id.fb_label:
                openAddLabel();
                break;
            case R.id.fb_note:
                openAddNote();
                break;
        }
    }

    /**
     * Disabling the layout blocks pull-down refresh until a later load succeeds.
     */
    private void onPageFailureView() {
        mRefreshLayout.setEnabled(false);
    }

    private void onPageSuccessView() {
        mRefreshLayout.setEnabled(true);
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
    public void onAdapterLongItemClick(int position) {
        new OnAdapterLongClickListener() {
            @Override
            public void onAdapterLongItemClick(int position) {
                setDeleteData(position);
            }
        }.onAdapterLongItemClick(position);
    }

    /**
     * Shows a confirmation dialog. "取消" only hides it; the red "删除" action hides it and then
     * deletes the note at the given position by its id. A status of 200 shows a success toast and
     * reloads the current page. Any other status or a request failure shows a failure toast.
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
                        try {
                            // The position is final and is read when the user confirms, so the
                            // item is looked up from the adapter's data at that moment.
                            NoteModel.getInstant().getDeleteNoteInfo(mAdapter.getItem(position).getId(), new CallBack() {
                                @Override
                                public void onSuccess(Object info, boolean isSuccess, String msg) {
                                    DeleteBean bean = (DeleteBean) info;
                                    if (bean.getStatus() == 200) {
                                        Toast.makeText(MainActivity.this,"删除成功!",Toast.LENGTH_SHORT).show();
                                        setOnListData(page);
                                    } else {
                                        Toast.makeText(MainActivity.this,"删除失败!",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(String fail) {
                                    Log.d("MainActivity","Fail:"+fail);
                                    Toast.makeText(MainActivity.this,"删除失败!",Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }))
                .show(this);
    }

    /**
     * Toggles the item's collected flag. The string "0" sends 1 (collect), and any other value
     * sends 0 (uncollect). For example, an item whose iscollection is "1" results in
     * isCollection(position, 0).
     */
    @Override
    public void onAdapterWidgetClick(int position) {
        if (mAdapter.getItem(position).getIscollection().equals("0")) {
            isCollection(position, 1);
        } else {
            isCollection(position, 0);
        }
    }

    /**
     * Sends the new collected value for the item's id. On status 200 it shows a toast matching the
     * value sent (0 means "已取消收藏", otherwise "成功收藏") and reloads the current page so the icon
     * updates. Any other status shows "收藏失败", and a request failure is only logged.
     */
    private void isCollection(final int position, final int isCollection) {
        try {
            NoteModel.getInstant().getIsCollection(mAdapter.getItem(position).getId(), isCollection, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    DeleteBean bean = (DeleteBean) info;
                    if (bean.getStatus() == 200) {
                        if (isCollection == 0) {
                            Toast.makeText(MainActivity.this, "已取消收藏!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "成功收藏!", Toast.LENGTH_SHORT).show();
                        }
                        setOnListData(page);
                    } else {
                        Toast.makeText(MainActivity.this,"收藏失败!",Toast.LENGTH_SHORT).show();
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
     * Exit needs two back presses within 2000 ms. Because mExitTime starts at 0, the first press
     * always shows the toast and records the time. For example, a press at 10000 ms shows the
     * toast; a second press at 11500 ms is 1500 ms later, which is not over 2000, so the default
     * back handling closes the screen. A second press at 12500 ms would show the toast again
     * instead.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, R.string.msg_app_exit, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

}
