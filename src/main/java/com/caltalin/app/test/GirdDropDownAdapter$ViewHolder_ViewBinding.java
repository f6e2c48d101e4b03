/*
 * Binds and clears the drop_txt TextView of a GirdDropDownAdapter.ViewHolder. The constructor
 * looks the view up in the row and stores it in mText, and unbind() sets mText back to null.
 */
package com.caltalin.app.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltalin.app.R;

public class GirdDropDownAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GirdDropDownAdapter.ViewHolder target;

  @UiThread
  public GirdDropDownAdapter$ViewHolder_ViewBinding(GirdDropDownAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the row has no drop_txt view of type
    // TextView, so the row layout must contain one.
    target.mText = Utils.findRequiredViewAsType(source, R.id.drop_txt, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GirdDropDownAdapter.ViewHolder target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
