/*
 * Shows a JellyViewPager filled by FragPagerAdapter and keeps the toolbar title in step with the
 * selected page. On each page selection the occupy_label string is formatted with the page number
 * counted from one, so position 0 gives "1" and position 2 gives "3". onClick steps the pager with
 * showNext and showPre, and the home button finishes the activity.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.mvp.adapter.FragPagerAdapter;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;
import com.ralrorix.bookkeeping.widget.JellyViewPager;

public class LabelActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView {
    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.myViewPager)
    JellyViewPager myViewPager;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_label;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView() {
        setSupportActionBar(tbToolbar);
        ActionBar actionBar = getSupportActionBar();
        //设置顶部沉浸式的实现
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        //创建适配器
        FragPagerAdapter myPagerAdapter = new FragPagerAdapter(getSupportFragmentManager());
        myViewPager.setAdapter(myPagerAdapter);
        // Only onPageSelected acts; onPageScrolled is left empty.
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //按当前页码设置导航栏标题
                String title =getResources().getString(R.string.occupy_label);
                // position is zero-based, so adding one shows "1" for the first page; the number
                // is passed as a string into the format.
                tbToolbar.setTitle(String.format(title,String.valueOf(position+1)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The three scroll states are matched but have no effect.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * Steps one page per tap: iv_left calls showNext, iv_right calls showPre, and any other id is
     * ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                myViewPager.showNext();
                break;
            case R.id.iv_right:
                myViewPager.showPre();
                break;
            default:
                break;
        }
    }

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
    public void gotoActivity(Class<?> tClass, boolean b) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes and returns true; every other item returns what the superclass reports.
        boolean isSelected = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            isSelected = super.onOptionsItemSelected(item);
        }
        return isSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the toolbar and pager fields once super.onCreate has run.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
