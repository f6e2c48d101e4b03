/*
 * Drives a swipeable, draggable product list of CatBean items. onCreateViewHolder always builds a
 * SwipeActionViewHolder, so every row has a content area plus delete, status-toggle and third
 * action buttons that are revealed by swiping through ItemTouchHelperExtension. Touching a row
 * starts a drag through the same extension, and moveItem reorders the beans to match. User actions
 * are reported to the OnItemActionListener with an action id, so setListener and
 * setTouchHelperExtension must be called before rows are clicked or touched.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.bririvex.app.popupmenuviews.R;

import java.util.ArrayList;
import java.util.List;

import model.CatBean;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list, never replaced; the replace and append methods copy items into it,
     * so later changes to the caller's list do not reach the adapter.
     */
    private List<CatBean> beans = new ArrayList<>();
    private Context context;
    private OnItemActionListener listener;
    private ItemTouchHelperExtension touchHelperExtension;
    public ProductListAdapter(Context context) {
        this.context=context;
    }
    private LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }


    /**
     * notifyItemRemoved lets the list animate just this row instead of redrawing all of them.
     */
    private void deleteItem(int index) {
        Log.e("doDelete--",""+index);
        beans.remove(index);
        notifyItemRemoved(index);
    }
    /**
     * An out-of-range index is logged as a warning instead of being thrown.
     */
    public  void moveItem(int from,int target){
        try { final CatBean temp = beans.remove(from);
            // Inserting at target after the removal leaves the item at index target, as
            // notifyItemMoved(from, target) tells the view.
            beans.add(target, temp);
            notifyItemMoved(from, target);}
        catch (IndexOutOfBoundsException e){
            Log.w("IndexOutionmove",e);
        }
    }
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setTouchHelperExtension(ItemTouchHelperExtension itemTouchHelperExtension) {
        this.touchHelperExtension = itemTouchHelperExtension;
    }
    /**
     * Swaps the contents without notifying the view; refreshBeans is the variant that also calls
     * notifyDataSetChanged.
     */
    public void replaceBeans(List<CatBean> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
    }

    public void addBean(CatBean bean) {
        this.beans.add(bean);
        notifyDataSetChanged();
    }
    public void refreshBeans(List<CatBean> beans) {
        replaceBeans(beans);
        notifyDataSetChanged();
    }

    public void appendBeans(List<CatBean> beans) {
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * The listeners read holder.getAdapterPosition() at click time rather than the bound position,
     * so after moves or deletions they use the row's current place; each looks up the bean at that
     * position minus one.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productHolder=(ProductViewHolder) holder;
        productHolder.bind(beans.get(position));
        productHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Action id 0 reports a tap on the row content.
                    listener.onAction(0,beans.get(holder.getAdapterPosition()-1));
            }
        });

        // Always true, since onCreateViewHolder only makes SwipeActionViewHolder rows.
        if (holder instanceof SwipeActionViewHolder){
            final SwipeActionViewHolder swipeHolder = (SwipeActionViewHolder) holder;
            // The button label mirrors the status text: enableStatus 1 shows 上架 and any other
            // value shows 下架.
            swipeHolder.updateButton.setText(beans.get(holder.getAdapterPosition()-1).enableStatus==1?"上架":"下架");
            swipeHolder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the open swipe first, then flips enableStatus between 1 and 0 in the
                    // bean itself and updates both texts without rebinding; action id 2 then
                    // passes the changed bean. Example: a bean at 1 becomes 0 and both labels read
                    // 下架.
                    touchHelperExtension.closeOpened();
                    if (beans.get(holder.getAdapterPosition()-1).enableStatus==1)
                    {
                        beans.get (holder.getAdapterPosition()-1).enableStatus=0;
                        swipeHolder.statusText.setText("状态:下架");
                        swipeHolder.updateButton.setText("下架");
                    }
                    else
                    {
                        beans.get (holder.getAdapterPosition()-1).enableStatus=1;
                        swipeHolder.statusText.setText("状态:上架");
                        swipeHolder.updateButton.setText("上架");
                    }
                    listener.onAction(2,beans.get(holder.getAdapterPosition()-1));
                }
            });
            swipeHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets action 1 before deleteItem removes the bean, so it still
                    // receives the bean being deleted.
                    listener.onAction(1,beans.get(holder.getAdapterPosition()-1));//回调函数
                    deleteItem(holder.getAdapterPosition()-1);
                    touchHelperExtension.closeOpened();
                }
            });
            swipeHolder.minButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Action id 3 reports the third button, then the swipe is closed.
                        listener.onAction(3,beans.get(holder.getAdapterPosition()-1));
                        touchHelperExtension.closeOpened();
                }
            });

        }
    }

    /**
     * viewType is ignored; every row uses list_item_main.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = getInflater().inflate(R.layout.list_item_main, parent, false);

            return new SwipeActionViewHolder(view);

    }

    /**
     * Base holder that finds all product views; contentView is the tappable area and
     * actionContainer holds the swipe buttons.
     */
    public  class ProductViewHolder extends RecyclerView.ViewHolder{

        ImageView productImage;
        TextView productNames;
        TextView descText;
        TextView normalPriceText;
        TextView promotionPriceText;
        TextView volumeText;
        TextView statusText;
        TextView updateDateText;
        public  View contentView;
        View actionContainer;
        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage=(ImageView) itemView.findViewById(R.id.productimg);
            productNames=(TextView) itemView.findViewById(R.id.productnames);
            descText=(TextView) itemView.findViewById(R.id.desc);
            normalPriceText=(TextView) itemView.findViewById(R.id.n_price);
            promotionPriceText=(TextView) itemView.findViewById(R.id.p_price);
            volumeText=(TextView) itemView.findViewById(R.id.valume);
            statusText=(TextView) itemView.findViewById(R.id.statu);
            updateDateText=(TextView) itemView.findViewById(R.id.updatedate);
            contentView = itemView.findViewById(R.id.view_list_main_content);
            actionContainer = itemView.findViewById(R.id.view_list_repo_action_container);

        }

        /**
         * Prices, volume and status are written with Chinese labels; status reads 上架 for
         * enableStatus 1 and 下架 otherwise.
         */
        public  void bind(CatBean catBean)
        {
            Glide.with(itemView).load(catBean.imgAddr).into(productImage);
            productNames.setText(catBean.productName);
            descText.setText(catBean.productDesc);
            normalPriceText.setText("单价:"+catBean.normalPrice);
            promotionPriceText.setText("优惠价格："+catBean.promotionPrice);
            volumeText.setText("销量:"+catBean.volume);
            statusText.setText("状态:"+(catBean.enableStatus==1?"上架":"下架"));
            // The touch listener returns true for every event, consuming it, and starts a drag on
            // each finger-down, so a press on the row itself begins reordering.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        touchHelperExtension.startDrag (ProductViewHolder.this);
                    }
                    return true;
                }
            });
        }
    }
    class SwipeActionViewHolder extends ProductViewHolder implements Extension {

        View deleteButton;
        TextView updateButton;
        View minButton;
        public SwipeActionViewHolder(View v) {
            super(v);
            deleteButton = v.findViewById(R.id.view_list_repo_action_delete);
            updateButton = (TextView) v.findViewById(R.id.view_list_repo_action_update);
            minButton=v.findViewById(R.id.view_list_min);
        }

        /**
         * Reports the action container's current width to the extension as how far the row may
         * slide open; before layout this width is 0.
         */
        @Override
        public float getActionWidth() {
            return actionContainer.getWidth ();
        }

    }
    /**
     * Callback for row actions: 0 is a content tap, 1 delete, 2 status toggle, 3 the third button.
     */
    public interface OnItemActionListener {
        void onAction(int actionId, CatBean bean);
    }
}
