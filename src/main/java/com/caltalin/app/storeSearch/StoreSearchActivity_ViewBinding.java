/*
 * Connects StoreSearchActivity's annotated fields to views found under a root view, and routes
 * clicks on the price tab, the volume tab and the back button to onclickdd. Each clicked view is
 * kept in its own field so that unbind can later detach its listener; unbind also nulls the
 * activity's view fields and may run only once.
 */
package com.caltalin.app.storeSearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalin.app.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class StoreSearchActivity_ViewBinding implements Unbinder {
  private StoreSearchActivity target;

  private View view7f0902e8;

  private View view7f0902e5;

  private View view7f090332;

  @UiThread
  public StoreSearchActivity_ViewBinding(StoreSearchActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view, so
    // setContentView must already have run, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreSearchActivity_ViewBinding(final StoreSearchActivity target, View source) {
    this.target = target;

    View view;
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.storesearchXRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    target.storeinputsearch = Utils.findRequiredViewAsType(source, R.id.storeinputsearch, "field 'storeinputsearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.searchstorelinearLayout, "field 'searchstorelinearLayout' and method 'onclickdd'");
    target.searchstorelinearLayout = view;
    view7f0902e8 = view;
    // DebouncingOnClickListener ignores clicks that follow immediately after one it has just
    // delivered, so a rapid double tap reaches onclickdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickdd(p0);
      }
    });
    target.search_tab1 = Utils.findRequiredViewAsType(source, R.id.search_tab1, "field 'search_tab1'", TextView.class);
    target.searchshopimgs = Utils.findRequiredViewAsType(source, R.id.searchshopimgs, "field 'searchshopimgs'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.search_tab2, "field 'search_tab2' and method 'onclickdd'");
    // search_tab2 is both a bound field and a click target, so the view is found once and then
    // cast to TextView.
    target.search_tab2 = Utils.castView(view, R.id.search_tab2, "field 'search_tab2'", TextView.class);
    view7f0902e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickdd(p0);
      }
    });
    // The back button has no field in the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.storesearchback, "method 'onclickdd'");
    view7f090332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickdd(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSearchActivity target = this.target;
    // A second call throws, since the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRecyclerView = null;
    target.storeinputsearch = null;
    target.searchstorelinearLayout = null;
    target.search_tab1 = null;
    target.searchshopimgs = null;
    target.search_tab2 = null;

    view7f0902e8.setOnClickListener(null);
    view7f0902e8 = null;
    view7f0902e5.setOnClickListener(null);
    view7f0902e5 = null;
    view7f090332.setOnClickListener(null);
    view7f090332 = null;
  }
}
