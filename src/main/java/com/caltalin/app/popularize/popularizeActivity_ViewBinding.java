/*
 * Binds popularizeActivity's view fields to their layout views and clears them again. The
 * one-argument constructor searches the window's decor view. unbind nulls both fields and throws
 * if it is called a second time.
 */
package com.caltalin.app.popularize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltalin.app.R;

public class popularizeActivity_ViewBinding implements Unbinder {
  private popularizeActivity target;

  @UiThread
  public popularizeActivity_ViewBinding(popularizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public popularizeActivity_ViewBinding(popularizeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the given field description if the id is absent or the
    // view has a different type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.popular_image, "field 'imageView'", ImageView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.oks, "field 'button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    popularizeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.button = null;
  }
}
