/*
 * Drives swipe-to-reveal on the product list through ItemTouchHelperExtension. getMovementFlags
 * allows only a left swipe and only on ProductListAdapter.ProductViewHolder rows. onChildDraw then
 * slides just that row's content view, never past the width of the actions behind it, and
 * clearView puts it back. Dragging and the swipe-away callback do nothing.
 */
package itemtouch;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import adapter.ProductListAdapter;

import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

/**
 * 商品列表的侧滑：向左滑动商品行，露出 上架/下架、删除、修改 按钮
 */
public class ItemTouchCallback extends ItemTouchHelperExtension.Callback {

    public ItemTouchCallback() {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //只有商品行能滑动（列表的头和尾不能），只向左滑，不能拖动
        if (!(viewHolder instanceof ProductListAdapter.ProductViewHolder)) {
            // Zero flags mean the header and footer rows can be neither swiped nor dragged, which
            // is why onChildDraw can cast to ProductViewHolder without a check.
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelperExtension.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every reorder; drag is also off in the movement flags.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The holder must also implement Extension, since the next line casts it to read the
        // action width.
        ProductListAdapter.ProductViewHolder holder = (ProductListAdapter.ProductViewHolder) viewHolder;
        //内容最多移开按钮区的宽度
        float actionWidth = ((Extension) viewHolder).getActionWidth();
        // The offset is clamped to the button area: with an action width of 300 px, a drag of dX =
        // -450 is drawn at -300. Rightward offsets are not clamped, but the flags allow only a
        // left swipe.
        if (dX < -actionWidth) {
            dX = -actionWidth;
        }
        // Only the content view moves, so the action buttons beneath it stay in place and are
        // revealed.
        holder.contentView.setTranslationX(dX);
    }

    /**
     * Resets the content view's offset when the swipe ends, so a recycled holder does not reuse
     * another row's offset.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ((ProductListAdapter.ProductViewHolder) viewHolder).contentView.setTranslationX(0);
    }
}
