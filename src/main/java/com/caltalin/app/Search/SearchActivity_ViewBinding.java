/*
 * Binds SearchActivity's three annotated views by id: floating_search_view as an EditText,
 * dropDownMenu as a DropDownMenu and cartmin as a plain View, with Utils throwing if any is
 * missing. The one-argument constructor searches the window's decor view. unbind nulls those
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.caltalin.app.Search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltalin.app.R;
import com.caltalin.app.tools.DropDownMenu;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'searchView'", EditText.class);
    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
    target.cartmin = Utils.findRequiredView(source, R.id.cartmin, "field 'cartmin'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.mDropDownMenu = null;
    target.cartmin = null;
  }
}
