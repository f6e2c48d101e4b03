/*
 * Binds feedbackActivity's annotated view fields and its submit click: the constructor looks up
 * each view by id under the given root and assigns it to the activity, and unbind clears those
 * fields and the click listener. ButterKnife.bind(this) in the activity's onCreate creates it
 * after setContentView, so every id must exist in the feedback layout.
 */
package com.caltalin.app.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalin.app.R;

public class feedbackActivity_ViewBinding implements Unbinder {
  private feedbackActivity target;

  private View feedbackBuView;

  @UiThread
  public feedbackActivity_ViewBinding(feedbackActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public feedbackActivity_ViewBinding(final feedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type.
    target.feedback_time = Utils.findRequiredViewAsType(source, R.id.feedback_time, "field 'feedback_time'", TextView.class);
    target.CheckBox1 = Utils.findRequiredViewAsType(source, R.id.CheckBox1, "field 'CheckBox1'", CheckBox.class);
    // The CheckBox2 and CheckBox3 fields are bound to the ids CheckBoxs2 and CheckBoxs3, the same
    // ids onCheckedChanged switches on.
    target.CheckBox2 = Utils.findRequiredViewAsType(source, R.id.CheckBoxs2, "field 'CheckBox2'", CheckBox.class);
    target.CheckBox3 = Utils.findRequiredViewAsType(source, R.id.CheckBoxs3, "field 'CheckBox3'", CheckBox.class);
    target.EditTextfan = Utils.findRequiredViewAsType(source, R.id.EditTextfan, "field 'EditTextfan'", EditText.class);
    target.feedback_p = Utils.findRequiredViewAsType(source, R.id.feedback_p, "field 'feedback_p'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_bu, "method 'onclick'");
    feedbackBuView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main loop has moved past a
    // handled one, so a fast double tap calls onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    feedbackActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedback_time = null;
    target.CheckBox1 = null;
    target.CheckBox2 = null;
    target.CheckBox3 = null;
    target.EditTextfan = null;
    target.feedback_p = null;

    feedbackBuView.setOnClickListener(null);
    feedbackBuView = null;
  }
}
