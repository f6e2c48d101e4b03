/*
 * Assigns merchantsActivity's bound view fields and its oncliek handler from a layout, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as the root, so
 * setContentView must already have run. Each required lookup throws with the field's name when the
 * id is missing or the view has the wrong type. The two purchase buttons get debounced listeners
 * that forward to oncliek. Those button views are kept so unbind can remove their listeners.
 */
package com.caltalin.app.Merchants;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalin.app.R;
import com.caltalin.app.merchants_View.NoScrollViewPager;
import com.gxz.PagerSlidingTabStrip;

public class merchantsActivity_ViewBinding implements Unbinder {
  private merchantsActivity target;

  /**
   * Kept only so unbind can detach the listener from this button.
   */
  private View viewNowCart;

  private View viewGongNow;

  @UiThread
  public merchantsActivity_ViewBinding(merchantsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public merchantsActivity_ViewBinding(final merchantsActivity target, View source) {
    this.target = target;

    View view;
    target.psts_tabs = Utils.findRequiredViewAsType(source, R.id.psts_tabs, "field 'psts_tabs'", PagerSlidingTabStrip.class);
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", NoScrollViewPager.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.badgeButton = Utils.findRequiredViewAsType(source, R.id.cartBadgeButton, "field 'badgeButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.now_cart, "field 'now_cart' and method 'oncliek'");
    target.now_cart = Utils.castView(view, R.id.now_cart, "field 'now_cart'", Button.class);
    viewNowCart = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap forwards one click to
    // oncliek.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.oncliek(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gong_now, "field 'gong_now' and method 'oncliek'");
    target.gong_now = Utils.castView(view, R.id.gong_now, "field 'gong_now'", Button.class);
    viewGongNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.oncliek(clicked);
      }
    });
    target.iv_back = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.shopNn = Utils.findRequiredView(source, R.id.shopNn, "field 'shopNn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    merchantsActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing anything
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.psts_tabs = null;
    target.vp_content = null;
    target.tv_title = null;
    target.badgeButton = null;
    target.now_cart = null;
    target.gong_now = null;
    target.iv_back = null;
    target.shopNn = null;

    // Removing the listeners drops their reference to the activity held through the anonymous
    // classes.
    viewNowCart.setOnClickListener(null);
    viewNowCart = null;
    viewGongNow.setOnClickListener(null);
    viewGongNow = null;
  }
}
