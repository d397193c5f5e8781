/*
 * Add-label screen that sets its toolbar as the action bar with an up arrow, tints the status bar
 * with colorPrimary, and finishes when the up arrow is pressed. Views are bound with ButterKnife
 * after super.onCreate. The presenter loader builds a MainPresenter through a factory, and the
 * empty MainView hooks take no action.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.base.BaseMvpActivity;
import com.ralrorix.bookkeeping.mvp.presenter.MainPresenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;
import com.ralrorix.bookkeeping.util.PresenterFactory;
import com.ralrorix.bookkeeping.util.PresenterLoder;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

public class AddLabelActivity extends BaseMvpActivity<MainPresenter, MainView> implements MainView {
    @BindView(R.id.tb_Toolbar)
    Toolbar tbToolbar;

    @Override
    protected int getResourcesId() {
        return R.layout.activity_add_label;
    }

    @Override
    protected void initView() {
        // The toolbar must be set as the support action bar before getSupportActionBar is read on
        // the next line, or the up arrow would not be enabled on this toolbar.
        setSupportActionBar(tbToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void addOnClickListener() {

    }

    @Override
    public Loader<MainPresenter> onCreateLoader(int id, Bundle args) {
        // The loader gets a factory instead of a presenter, so a MainPresenter is built only when
        // the loader asks for one.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultBoo = false;
        switch (item.getItemId()) {
            // This is the up arrow enabled in initView; finishing the activity returns to the
            // previous screen, and the item counts as handled.
            case android.R.id.home:
                finish();
                resultBoo = true;
                break;
            default:
                resultBoo = super.onOptionsItemSelected(item);
                break;
        }
        return resultBoo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
