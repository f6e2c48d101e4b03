/*
 * Connects StoreActivty's declared view fields to the views of its layout, looking each one up by
 * id under a root view. The back and chat image views also get click listeners that call the
 * activity's onclicks. unbind may run only once. It clears every field and detaches both
 * listeners.
 */
package com.caltalin.app.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalin.app.R;
import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.scrollablelayout.ScrollableLayout;

    public class StoreActivty_ViewBinding implements Unbinder {
      private StoreActivty target;

      /**
       * Only the two views with a click binding are kept, so unbind can detach their listeners.
       */
      private View viewBackstore;
      private View viewImagework;

      @UiThread
      public StoreActivty_ViewBinding(StoreActivty target) {
        // Searches from the window's decor view, so the activity's content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
      }

      @UiThread
      public StoreActivty_ViewBinding(final StoreActivty target, View source) {
        this.target = target;

        View view;
          // Each lookup throws if its id is missing under source or the view has a different
          // class; the quoted text only appears in that message.
          target.pager = Utils.findRequiredViewAsType(source, R.id.ViewPager_sb, "field 'pager'", ViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.pagerSlidingTabStrip, "field 'tabs'", PagerSlidingTabStrip.class);
          target.sl_root = Utils.findRequiredViewAsType(source,R.id.sl_root,"field 'sl_root'", ScrollableLayout.class);
        view = Utils.findRequiredView(source, R.id.backstore, "field 'backstore' and method 'onclicks'");
        target.backstore = Utils.castView(view, R.id.backstore, "field 'backstore'", ImageView.class);
        viewBackstore = view;
        // Both listeners call onclicks, which tells backstore and Imagework apart by id; the
        // debouncing base drops a quick repeated tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onclicks(v);
          }
        });
        target.inputsearch = Utils.findRequiredViewAsType(source, R.id.inputsearch, "field 'inputsearch'", EditText.class);
        target.image_storetop = Utils.findRequiredViewAsType(source, R.id.image_storetop, "field 'image_storetop'", ImageView.class);
        target.texttop = Utils.findRequiredViewAsType(source, R.id.texttop, "field 'texttop'", TextView.class);
        view = Utils.findRequiredView(source, R.id.Imagework, "field 'Imagework' and method 'onclicks'");
        target.Imagework = Utils.castView(view, R.id.Imagework, "field 'Imagework'", ImageView.class);
        viewImagework = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onclicks(v);
          }
        });
        target.tab = Utils.findRequiredViewAsType(source, R.id.storetab, "field 'tab'", TextView.class);
        target.tab2 = Utils.findRequiredViewAsType(source, R.id.storetab1, "field 'tab2'", TextView.class);
      }

      @CallSuper
      @Override
      public void unbind() {
        StoreActivty target = this.target;
        // A second unbind throws here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.tabs = null;
         target.sl_root=null;
        target.backstore = null;
        target.inputsearch = null;
        target.image_storetop = null;
        target.texttop = null;
        target.Imagework = null;
        target.tab = null;
        target.tab2 = null;

        // Listeners go before the references because each anonymous listener holds the activity.
        viewBackstore.setOnClickListener(null);
        viewBackstore = null;
        viewImagework.setOnClickListener(null);
        viewImagework = null;
      }
    }
