/*
 * Binds the views for ADSplashActivity. The constructor looks up the four views by id in the
 * source view and assigns them to the activity's fields, and unbind() sets them back to null. The
 * one-argument constructor uses the window's decor view as the source. findRequiredViewAsType
 * fails when a view is missing or of the wrong type, and its message names the field.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.utils.lib.utilsview.UtilsPrivacyPolicy;
import com.ralrorix.bookkeeping.R;

public class ADSplashActivity_ViewBinding implements Unbinder {
  private ADSplashActivity target;

  @UiThread
  public ADSplashActivity_ViewBinding(ADSplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ADSplashActivity_ViewBinding(ADSplashActivity target, View source) {
    this.target = target;

    target.ivSplashContainer = Utils.findRequiredViewAsType(source, R.id.iv_splash_container, "field 'ivSplashContainer'", ViewGroup.class);
    target.ivSplashHolder = Utils.findRequiredViewAsType(source, R.id.iv_splash_holder, "field 'ivSplashHolder'", ImageView.class);
    target.mUtilsPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.mUtilsPrivacyPolicy, "field 'mUtilsPrivacyPolicy'", UtilsPrivacyPolicy.class);
    target.ivSkipView = Utils.findRequiredViewAsType(source, R.id.iv_skip_view, "field 'ivSkipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ADSplashActivity target = this.target;
    // A second unbind() throws because the first one cleared target. Clearing target before the
    // fields leaves the binding holding no reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSplashContainer = null;
    target.ivSplashHolder = null;
    target.mUtilsPrivacyPolicy = null;
    target.ivSkipView = null;
  }
}
