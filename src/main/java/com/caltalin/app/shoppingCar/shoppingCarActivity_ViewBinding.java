/*
 * Connects the shopping-cart activity to the views of its layout and undoes that connection again.
 * The constructor looks up each view by id under a root view. It stores each one in the matching
 * activity field. Five of the views also get click listeners, all of which call the activity's
 * single onClick. unbind must be called at most once. It clears every field it filled and detaches
 * the listeners, so the views stop calling into the activity.
 */
package com.caltalin.app.shoppingCar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalin.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

    public class shoppingCarActivity_ViewBinding implements Unbinder {
      /**
       * Holds the activity until unbind; once it is null, a second unbind is detected and
       * rejected.
       */
      private shoppingCarActivity target;

      /**
       * Only the five views that get a click listener are kept here, so unbind can detach those
       * listeners later.
       */
      private View viewAllCheckBox;
      private View viewGoPay;
      private View viewShareGoods;
      private View viewCollectGoods;
      private View viewDelGoods;

      @UiThread
      public shoppingCarActivity_ViewBinding(shoppingCarActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set and must contain every id looked up below.
        this(target, target.getWindow().getDecorView());
      }

      @UiThread
      public shoppingCarActivity_ViewBinding(final shoppingCarActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text only feeds the exception message; the lookup throws if the id is missing
        // under source or the view is not the given class.
        target.listView = Utils.findRequiredViewAsType(source, R.id.ExpandableListView, "field 'listView'", ExpandableListView.class);
        // Clickable views are fetched as plain View first, then cast for the field, so the same
        // instance is both stored and given the listener.
        view = Utils.findRequiredView(source, R.id.all_checkBox, "field 'allCheckBox' and method 'onClick'");
        target.allCheckBox = Utils.castView(view, R.id.all_checkBox, "field 'allCheckBox'", CheckBox.class);
        viewAllCheckBox = view;
        // Every listener forwards to target.onClick, which has to tell the views apart by
        // v.getId(); the debouncing base class drops a repeated click that arrives before clicks
        // are re-enabled.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.go_pay, "field 'goPay' and method 'onClick'");
        target.goPay = Utils.castView(view, R.id.go_pay, "field 'goPay'", TextView.class);
        viewGoPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        target.orderInfo = Utils.findRequiredViewAsType(source, R.id.order_info, "field 'orderInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source,R.id.share_goods, "field 'shareGoods' and method 'onClick'");
        target.shareGoods = Utils.castView(view, R.id.share_goods, "field 'shareGoods'", TextView.class);
        viewShareGoods = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        view = Utils.findRequiredView(source, R.id.collect_goods, "field 'collectGoods' and method 'onClick'");
        target.collectGoods = Utils.castView(view, R.id.collect_goods, "field 'collectGoods'", TextView.class);
        viewCollectGoods = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        view = Utils.findRequiredView(source, R.id.del_goods, "field 'delGoods' and method 'onClick'");
        target.delGoods = Utils.castView(view, R.id.del_goods, "field 'delGoods'", TextView.class);
        viewDelGoods = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        target.shareInfo = Utils.findRequiredViewAsType(source, R.id.share_info, "field 'shareInfo'", LinearLayout.class);
        target.llCart = Utils.findRequiredViewAsType(source, R.id.ll_cart, "field 'llCart'", LinearLayout.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.mPtrframe, "field 'mPtrFrame'", PtrFrameLayout.class);
          target.shoppingcatNum = Utils.findRequiredViewAsType(source, R.id.shoppingcat_num, "field 'shoppingcatNum'", TextView.class);


          target.actionBarEdit = Utils.findRequiredViewAsType(source,R.id.actionBar_edit,"field 'actionBarEdit'", Button.class);
          // shoppback is looked up without a cast, so its field only has to accept a plain View.
          target.shoppback=Utils.findRequiredView(source,R.id.shoppback,"field 'shoppback'");
      }

      @CallSuper
      @Override
      public void unbind() {
        shoppingCarActivity target = this.target;
        // Fails fast on a second call instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the field references stops the activity from holding onto views after unbind.
        target.listView = null;
        target.allCheckBox = null;
        target.totalPrice = null;
        target.goPay = null;
        target.orderInfo = null;
        target.shareGoods = null;
        target.collectGoods = null;
        target.delGoods = null;
        target.shareInfo = null;
        target.llCart = null;
        target.mPtrFrame = null;

        target.shoppingcatNum = null;

        target.actionBarEdit = null;

        target.shoppback = null;

        // Listeners are removed before the references are dropped because each anonymous listener
        // keeps a reference to the activity.
        viewAllCheckBox.setOnClickListener(null);
        viewAllCheckBox = null;
        viewGoPay.setOnClickListener(null);
        viewGoPay = null;
        viewShareGoods.setOnClickListener(null);
        viewShareGoods = null;
        viewCollectGoods.setOnClickListener(null);
        viewCollectGoods = null;
        viewDelGoods.setOnClickListener(null);
        viewDelGoods = null;
      }
    }
