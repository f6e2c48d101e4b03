/*
 * Fills MyStoreActivity's three @BindView fields by finding each required view by id and checking
 * its type. unbind later nulls those fields and drops the activity reference, so the binding can
 * be cleared only once.
 */
package com.caltalin.app.myStore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltalin.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MyStoreActivity_ViewBinding implements Unbinder {
  private MyStoreActivity target;

  @UiThread
  public MyStoreActivity_ViewBinding(MyStoreActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyStoreActivity_ViewBinding(MyStoreActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or has a different view type, and the quoted field
    // name appears in that failure message.
    target.storeViewPager = Utils.findRequiredViewAsType(source, R.id.storeViewPager, "field 'storeViewPager'", ViewPager.class);
    target.storeViewPagerTab = Utils.findRequiredViewAsType(source, R.id.storeViewPagerTab, "field 'storeViewPagerTab'", SmartTabLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStoreActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeViewPager = null;
    target.storeViewPagerTab = null;
    target.scrollview = null;
  }
}
