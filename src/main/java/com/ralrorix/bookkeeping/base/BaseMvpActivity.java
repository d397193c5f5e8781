/*
 * Base activity for screens whose presenter comes from a loader. onCreate inflates the subclass
 * layout, binds the views and starts loader 1000, onLoadFinished stores the presenter and attaches
 * this view to it (as onStart does) and onDestroy detaches it. The subclass set-up hooks run once,
 * on the first start. Every instance is registered with ActivityCollector from creation until
 * destruction, and analytics sessions resume and pause along with it.
 */
package com.ralrorix.bookkeeping.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.ralrorix.bookkeeping.util.ActivityCollector;
import com.ralrorix.bookkeeping.util.Helper;
import com.ralrorix.bookkeeping.util.StatusBarUtil;

/**
 * Subclasses still have to supply onCreateLoader, which builds the presenter this class receives.
 */
public abstract class BaseMvpActivity<P extends Presenter<V>, V extends BaseMvpView>
        extends AppCompatActivity implements BaseMvpView, LoaderManager.LoaderCallbacks<P> {
    protected P presenter;
    /**
     * A fixed id makes initLoader reconnect to the existing loader, and so to its presenter, after
     * a configuration change instead of creating a new one.
     */
    private final int BASE_LODER_ID = 1000;
    /**
     * Makes initView and addOnClickListener run only on this instance's first onStart, not on
     * every return from the background.
     */
    private boolean isFirst = true;

    protected abstract void initView();

    protected abstract int getResourcesId();

    protected abstract void addOnClickListener();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#2D8DFE"), 0);

        //hide soft input
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(getResourcesId());
        // Binding comes after setContentView so the annotated fields resolve against the inflated
        // layout.
        ButterKnife.bind(this);

        Log.d("info",getClass().getSimpleName());
        getSupportLoaderManager().initLoader(BASE_LODER_ID, null, this);
        ActivityCollector.addActivity(this);
        ActivityCollector.setCurrentActivity(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // presenter stays null until the loader delivers it, so attaching is skipped in that case.
        if (presenter != null) {
            presenter.attachView(this);
        }
        if (isFirst) {
            // Runs after binding and after any available presenter is attached, so the hooks can
            // use both.
            initView();
            addOnClickListener();
            isFirst = false;
        }
    }

    @Override
    public void showErr(String err) {
        Helper.showToast(err);
    }

    @Override
    public void onLoadFinished(Loader<P> loader, P data) {
        // The delivered presenter replaces any earlier one. The support library's loaders deliver
        // only once the screen has started, after onStart ran, so it is attached here too.
        presenter = data;
        presenter.attachView(this);
    }

    @Override
    public void onLoaderReset(Loader<P> loader) {
        presenter = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaching before super lets the presenter drop its reference to this activity.
            presenter.detachView();
        }
        super.onDestroy();
        ActivityCollector.reomveActivity(this);
    }

    /**
     * Passing true closes this screen after the launch, which removes it from the back stack.
     */
    protected void startActivity(Class<?> tClass, boolean isFinish) {
        Intent intent = new Intent(this, tClass);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    protected void startActivity(Class<?> tClass, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(this, tClass);
        intent.putExtras(bundle);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    protected void startActivity(Class<?> tClass) {
        startActivity(tClass,false);
    }
}
