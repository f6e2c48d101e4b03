/*
 * ButterKnife binding that finds the three views bound in LoginActivity and assigns them to its
 * fields. unbind clears them. The constructor that takes only the target uses the window's decor
 * view as the root. findRequiredViewAsType fails with the quoted field name if a view is missing
 * or of the wrong type. unbind throws if it is called a second time.
 */
package com.caltalin.app.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltalin.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.ip, "field 'editText'", EditText.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTopNavigationTabStrip = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'mTopNavigationTabStrip'", SmartTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.mViewPager = null;
    target.mTopNavigationTabStrip = null;
  }
}
