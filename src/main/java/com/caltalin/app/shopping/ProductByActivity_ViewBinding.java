/*
 * Connects three tab views of ProductByActivity to its onClick. The constructors look up each
 * required view under the given root (the window decor view by default), keep it in a field and
 * attach a listener that forwards the clicked view. unbind drops the target and removes all three
 * listeners; a second call throws IllegalStateException.
 */
package com.caltalin.app.shopping;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalin.app.R;

public class ProductByActivity_ViewBinding implements Unbinder {
  private ProductByActivity target;

  private View tab1Tv;

  private View tab2Tv;

  private View tab3Tv;

  @UiThread
  public ProductByActivity_ViewBinding(ProductByActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductByActivity_ViewBinding(final ProductByActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source; the description string names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.tab1_tv, "method 'onClick'");
    tab1Tv = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2_tv, "method 'onClick'");
    tab2Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3_tv, "method 'onClick'");
    tab3Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // target doubles as the bound flag, so it is nulled first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tab1Tv.setOnClickListener(null);
    tab1Tv = null;
    tab2Tv.setOnClickListener(null);
    tab2Tv = null;
    tab3Tv.setOnClickListener(null);
    tab3Tv = null;
  }
}
