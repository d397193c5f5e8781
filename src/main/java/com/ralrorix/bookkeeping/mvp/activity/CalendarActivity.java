/*
 * Shows a month calendar with a marker on each day that has notes, and lists the notes for the
 * selected day below it. initView fills the header from today's date, loads the month's markers
 * through setTimeList and loads today's notes through getTimeNoteList. A tapped day reloads the
 * list, while a selection that is not a tap reloads the markers for its month. Tapping a note
 * opens EditNoteActivity. A long press asks for confirmation before deleting, and afterwards the
 * list and markers are reloaded from the note's creation date held in index_calendar. Leaving
 * through the Up arrow or the back button posts a refresh MessageBean.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.bean.DeleteBean;
import com.ralrorix.bookkeeping.bean.MessageBean;
import com.ralrorix.bookkeeping.bean.NoteListBean;
import com.ralrorix.bookkeeping.bean.TimeListBean;
import com.ralrorix.bookkeeping.mvp.adapter.NoteListAdapter;
import com.ralrorix.bookkeeping.mvp.model.CallBack;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterItemClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterLongClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterWidgetClickListener;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.greenrobot.eventbus.EventBus;

public class CalendarActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView, CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, CalendarView.OnDateLongClickListener, CalendarView.OnViewChangeListener, DialogInterface.OnClickListener, View.OnClickListener, OnAdapterItemClickListener, OnAdapterLongClickListener, OnAdapterWidgetClickListener {


    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.tv_year)
    TextView mTextYear;
    @BindView(R.id.tv_lunar)
    TextView mTextLunar;
    @BindView(R.id.tv_current_day)
    TextView mTextCurrentDay;
    @BindView(R.id.tv_month_day)
    TextView mTextMonthDay;

    @BindView(R.id.ib_calendar)
    ImageView ibCalendar;
    @BindView(R.id.fl_current)
    FrameLayout flCurrent;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.rl_tool)
    RelativeLayout rlTool;
    @BindView(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private NoteListAdapter mAdapter;
    @BindView(R.id.ll_status_empty)
    LinearLayout llStatusEmpty;
    /**
     * Creation date of the note last long-pressed. The delete callback reads it to reload that day
     * and month, and each new long press overwrites it.
     */
    private String index_calendar;
    /**
     * Year used by the header and the year selector. It starts as today's year and onMonthChange
     * keeps it updated.
     */
    private int mYear;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void initView() {

        setSupportActionBar(tbToolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
        mAdapter = new NoteListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnDateLongClickListener(this, true);
        mCalendarView.setOnViewChangeListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLongClickListener(this);
        mAdapter.setOnWidgetClickListener(this);
        mAdapter.notifyRefresh();
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        // The header is built from month, 月, day and 日; month 3 and day 5 give 3月5日.
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));
        // Loads the current month's markers and today's notes. The day key is year-month-day
        // without zero padding, so month 3 and day 5 become Y-3-5.
        setTimeList(mCalendarView.getCurYear(), mCalendarView.getCurMonth());
        getTimeNoteList(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay());
    }


    @Override
    protected void addOnClickListener() {


    }

    @OnClick({R.id.tv_month_day, R.id.fl_current})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_month_day:
                setOnMonthDayClickListener();
                break;
            case R.id.fl_current:
                setOnCurrentClickListener();
                break;
        }
    }

    /**
     * Both branches open the year selector at mYear. Only an expanded layout also hides the lunar
     * and year texts and shows the year in their place, and onMonthChange later undoes that.
     */
    private void setOnMonthDayClickListener() {
        if (!mCalendarLayout.isExpand()) {
            mCalendarView.showYearSelectLayout(mYear);
        } else {
            mCalendarView.showYearSelectLayout(mYear);
            mTextLunar.setVisibility(View.GONE);
            mTextYear.setVisibility(View.GONE);
            mTextMonthDay.setText(String.valueOf(mYear));
        }
    }

    private void setOnCurrentClickListener() {
        mCalendarView.scrollToCurrent();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        if (item.getItemId() == android.R.id.home) {
            // Posts a refresh MessageBean before closing, the same as onBackPressed, so listeners
            // can reload after deletions made on this screen.
            EventBus.getDefault().post(new MessageBean("refresh"));
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // A tap reloads the note list for that day, using the unpadded year-month-day key.
        if (isClick) {
            String calender = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
            getTimeNoteList(calender);

        } else {
            // Any selection not flagged as a click reloads only the markers for its year and month
            // and leaves the list as it was.
            setTimeList(calendar.getYear(), calendar.getMonth());
        }
    }

    @Override
    public void onDateLongClick(Calendar calendar) {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onMonthChange(int year, int month) {
        // The header is taken from the selected calendar, not from the year and month arguments.
        // This also restores the lunar and year views that setOnMonthDayClickListener may have
        // hidden.
        Calendar calendar = mCalendarView.getSelectedCalendar();
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        // Keeps mYear up to date so the year selector opens at the year being viewed.
        mYear = calendar.getYear();
    }

    @Override
    public void onViewChange(boolean isMonthView) {

    }

    @Override
    public void onYearChange(int year) {
        // While the year selector is shown, the header shows only the year.
        mTextMonthDay.setText(String.valueOf(year));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Asks NoteModel which days of the given month have notes, and marks each of those days with
     * the text 记 in one fixed scheme color.
     */
    private void setTimeList(int year, int month) {
        try {
            NoteModel.getInstant().getTimeList(year, month, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    TimeListBean bean = (TimeListBean) info;
                    // Entries are keyed by the marker's toString(), so two records for the same
                    // day collapse into a single entry.
                    Map<String, Calendar> map = new HashMap<>();
                    for (int i = 0; i < bean.getRecordset().size(); i++) {
                        map.put(getSchemeCalendar(Integer.valueOf(bean.getRecordset().get(i).getYear()),
                                Integer.valueOf(bean.getRecordset().get(i).getMonth()),
                                Integer.valueOf(bean.getRecordset().get(i).getDay()),
                                0xFF13ACF0,
                                "记").toString(), getSchemeCalendar(Integer.valueOf(bean.getRecordset().get(i).getYear()),
                                Integer.valueOf(bean.getRecordset().get(i).getMonth()),
                                Integer.valueOf(bean.getRecordset().get(i).getDay()),
                                0xFF13ACF0,
                                "记"));
                    }
                    mCalendarView.setSchemeDate(map);
                }


                @Override
                public void onFailure(String fail) {
                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a calendar entry for one day that carries the scheme color and marker text used to
     * draw its marker.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    private void getTimeNoteList(String calender) {
        try {
            NoteModel.getInstant().getTileNoteList(calender, new CallBack() {
                @Override
                public void onSuccess(Object info, boolean isSuccess, String msg) {
                    NoteListBean bean = (NoteListBean) info;
                    // A result with zero pages counts as empty. The empty view then replaces the
                    // list, and the adapter is not cleared, so its old rows stay hidden
                    // underneath.
                    if (bean.getPageData().getPages() == 0) {
                        llStatusEmpty.setVisibility(View.VISIBLE);
                        nestedScrollView.setVisibility(View.GONE);
                    } else {
                        llStatusEmpty.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                        // Only a non-empty result is passed to the adapter.
                        mAdapter.updateSource(bean);
                    }

                }

                @Override
                public void onFailure(String fail) {
                    // The failure text from the model is shown unchanged.
                    Toast.makeText(CalendarActivity.this, fail, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdapterItemClick(int position) {
        // Every tap opens EditNoteActivity with the tapped note under "mNoteList".
        new OnAdapterItemClickListener() {
            @Override
            public void onAdapterItemClick(int position) {
                Intent intent = new Intent(CalendarActivity.this, EditNoteActivity.class);
                Bundle mBundle = new Bundle();
                // The adapter item at the tapped position is put into the bundle as a
                // Serializable.
                mBundle.putSerializable("mNoteList", mAdapter.getItem(position));
                intent.putExtras(mBundle);
                CalendarActivity.this.startActivity(intent);
            }
        }.onAdapterItemClick(position);
    }

    @Override
    public void onAdapterWidgetClick(int position) {

    }

    @Override
    public void onAdapterLongItemClick(int position) {
        // The creation date is captured at the press, before the dialog appears, so the delete
        // callback can reload that day after the row is gone.
        index_calendar = mAdapter.getItem(position).getCreateDate();
        LemonHello.getInformationHello("您确定要删除吗？", "删除后您将无法无法恢复此条数据。")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                        // Cancel only hides the dialog; nothing is deleted.
                        lemonHelloView.hide();
                    }
                }))
                .addAction(new LemonHelloAction("删除", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                        lemonHelloView.hide();
                        try {
                            // The note id is read from the adapter again when Delete is tapped, at
                            // the same position as the long press.
                            NoteModel.getInstant().getDeleteNoteInfo(mAdapter.getItem(position).getId(), new CallBack() {
                                @Override
                                public void onSuccess(Object info, boolean isSuccess, String msg) {
                                    DeleteBean bean = (DeleteBean) info;
                                    if (bean.getStatus() == 200) {
                                        Toast.makeText(CalendarActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                                        // An empty creation date skips the reload. Otherwise the
                                        // list is reloaded for that date string and the markers
                                        // for its month.
                                        if (!index_calendar.equals("")) {
                                            getTimeNoteList(index_calendar);
                                            // Year and month are cut from fixed positions, so the
                                            // date must start as yyyy-MM. Characters 0 to 3 give
                                            // the year and characters 5 to 6 the month, so a month
                                            // of "07" parses to 7.
                                            setTimeList(Integer.valueOf(index_calendar.substring(0, 4)), Integer.valueOf(index_calendar.substring(5, 7)));
                                        }

                                    } else {
                                        Toast.makeText(CalendarActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(String fail) {
                                    // Logs the failure text under the MainActivity tag before
                                    // showing the toast.
                                    Log.d("MainActivity", "Fail:" + fail);
                                    Toast.makeText(CalendarActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })).show(this);
    }

    @Override
    public void onBackPressed() {
        // Posts the same refresh event as the Up arrow before the default back handling closes the
        // screen.
        EventBus.getDefault().post(new MessageBean("refresh"));
        super.onBackPressed();
    }
}
