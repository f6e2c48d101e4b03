/*
 * Supplies the drawing rules for a dragged or swiped RecyclerView row: BaseImpl moves the view by
 * setting its translation to the current offset and resets it on clear, while Api21Impl adds
 * elevation handling on top. The saved elevation is kept in the view's tag under
 * item_touch_helper_previous_elevation, so onDraw and clearView must pair up for each interaction.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Api21Impl keeps BaseImpl's translation and also lifts the active view above its siblings while it is
 * dragged, restoring the saved value when cleared.
 */
class ItemTouchUIUtilImpl {
  static class Api21Impl extends android.support.v7.widget.a.ItemTouchUIUtilImpl.BaseImpl {

    // Highest ViewCompat.getElevation value among the children other than the given view.
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {
      // Starts at 0, so with no other children, or only flat ones, the result is 0.
      int childCount = recyclerView.getChildCount();
      float max = 0.0F;
      for (int i = 0; i < childCount; i++) {
        View child = recyclerView.getChildAt(i);
        if (child != itemView) {
          float value = ViewCompat.getElevation(child);
          if (value > max)
            max = value;
        } 
      } 
      return max;
    }

    /**
     * Restores the saved elevation and clears the tag so the next drag saves its own starting
     * value.
     */
    @Override
    public void clearView(View view) {
      Object object = view.getTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation);
      if (object != null && object instanceof Float)
        ViewCompat.setElevation(view, ((Float)object).floatValue()); 
      view.setTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation, null);
      super.clearView(view);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean active) {
      // The tag check makes this run once per interaction: later frames see the saved value and
      // keep the raised elevation. Example: siblings at 2 and 4 with the row at 0 give the row
      // elevation 5, with 0 saved.
      if (active && view.getTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation) == null) {
        Float previous = ViewCompat.getElevation(view);
        ViewCompat.setElevation(view, findMaxElevation(recyclerView, view) + 1.0F);
        view.setTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation, previous);
      } 
      super.onDraw(canvas, recyclerView, view, dX, dY, actionState, active);
    }
  }

  static class BaseImpl implements android.support.v7.widget.helper.ItemTouchUIUtil {
    @Override
    public void clearView(View view) {
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean active) {
      view.setTranslationX(dX);
      view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean active) {}

    @Override
    public void onSelected(View view) {}
  }
}
