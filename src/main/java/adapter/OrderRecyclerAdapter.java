/*
 * Shows a list of MnOrder entries as three kinds of rows in a RecyclerView: order-number rows with
 * a button, recipient-info rows, and product rows. getItemViewType maps each entry's type field to
 * a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder picks the
 * fields to show by the holder's class. The orders list is shared with the caller and grown in
 * place by addOrder and addOrders, which redraw the whole list. Clicks on an order-number row's
 * button go to the listener set through setOrderClickListener.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririvex.app.popupmenuviews.R;

import java.util.List;

import model.MnOrder;

public class OrderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OrderClickListener listener;
    private Context context;
    /**
     * View type codes; any value other than TYPE_ORDER_INFO and TYPE_ORDER_NUB reaches the
     * product-row branch of onCreateViewHolder.
     */
    int TYPE_ORDER_INFO=10010;
    int TYPE_MERCHANT=123;
    int TYPE_ORDER_NUB=222;
    public List<MnOrder> orders;
    /**
     * Holder for type 1 entries, showing the order id and logistics number plus the button that
     * reports clicks.
     */
    public class OrderNubViewHolder extends RecyclerView.ViewHolder {
        public TextView orderId;
        public TextView logisticsNum;
        public Button setButton;
        public OrderNubViewHolder(View v) {
            super(v);
            orderId = (TextView) v.findViewById(R.id.i_orderId);
            setButton=(Button) v.findViewById(R.id.setbutton);
            logisticsNum = (TextView) v.findViewById(R.id.i_logisticsNum);
        }
    }
    public class MerchantViewHolder extends RecyclerView.ViewHolder {
        public TextView productName;
        public TextView extName;
        public TextView price;
        public TextView number;
        public ImageView image;

        public MerchantViewHolder(View v) {
            super(v);
            productName = (TextView) v.findViewById(R.id.i_product_Name);
            image = (ImageView) v.findViewById(R.id.i_imagetop);
            extName= (TextView) v.findViewById(R.id.i_productExtName);
            price= (TextView) v.findViewById(R.id.unitPrice);
            number=(TextView) v.findViewById(R.id.i_number);
        }
    }
    /**
     * Holder for type 2 entries, showing recipient, phone, address and message.
     */
    public class OrderInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView recipients;
        public TextView tel;
        public TextView streetNames;
        public TextView message;

        public OrderInfoViewHolder(View v) {
            super(v);
            recipients = (TextView) v.findViewById(R.id.i_recipients);
            tel = (TextView) v.findViewById(R.id.i_tel);
            streetNames = (TextView) v.findViewById(R.id.i_streetNames);
            message=(TextView) v.findViewById(R.id.i_msg);
        }
    }

    public  interface OrderClickListener
    {
        void onOrderClick(View view,MnOrder order);
    }

    /**
     * Keeps a reference to the given list rather than a copy, so entries added through this
     * adapter also appear in the caller's list.
     */
    public OrderRecyclerAdapter(Context context, List<MnOrder> orders) {
        this.orders = orders;
        this.context=context;
    }
    public void setOrderClickListener(OrderClickListener orderClickListener)
    {
       this.listener=orderClickListener;
    }
    /**
     * Appends to the held list and calls notifyDataSetChanged, so every visible row is rebound
     * rather than only the new ones.
     */
    public void addOrders(List<MnOrder> newOrders)
    {
        this.orders.addAll(newOrders);
        notifyDataSetChanged();
    }
    public void addOrder(MnOrder mnOrder)
    {
        this.orders.add(mnOrder);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return orders.size();
    }


    /**
     * Type 1 gives an order-number row and type 2 an info row; any other type falls back to the
     * base value, which RecyclerView.Adapter returns as 0, so onCreateViewHolder builds a product
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e("getItemViewType",""+position);
        MnOrder order=orders.get(position);
        if (order.type==1)
        {
            return TYPE_ORDER_NUB;
        }
        else if(order.type==2)
        {
            return TYPE_ORDER_INFO;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MnOrder order=orders.get(i);
        if(viewHolder instanceof OrderNubViewHolder)
        {
            OrderNubViewHolder nubHolder=(OrderNubViewHolder)viewHolder;
            nubHolder.logisticsNum.setText(""+ order.logisticsNum);
            nubHolder.orderId.setText(order.orderId);
            // The listener field is read when the button is clicked, and the order captured here
            // is the one bound to this row at bind time.
            nubHolder.setButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onOrderClick(view,order);
                }
            });
        }
        else if(viewHolder instanceof OrderInfoViewHolder)
        {
            OrderInfoViewHolder infoHolder=(OrderInfoViewHolder)viewHolder;
            infoHolder.tel.setText(order.tel);
            infoHolder.recipients.setText(order.recipients);
            infoHolder.streetNames.setText(order.streetName);
            infoHolder.message.setText(order.message);
        }
        else if(viewHolder instanceof MerchantViewHolder)
        {
            MerchantViewHolder merchantHolder=(MerchantViewHolder)viewHolder;

            if(merchantHolder==null)
            {
                Log.e("eeee","----"+order.imageUrl);
            }
            Log.e("eeee","----"+order.imageUrl);
            // Glide loads the product image only when imageUrl is set.
            if(order.imageUrl!=null)
            {
                Glide.with(context).load(order.imageUrl).into(merchantHolder.image);
            }
            // number and unitPrice are turned into text by string concatenation before setText.
            merchantHolder.number.setText(""+order.number);
            merchantHolder.productName.setText(order.productName);
            merchantHolder.extName.setText(order.productExtName);
            merchantHolder.price.setText(""+order.unitPrice);
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView adds the view itself; the layout follows
     * the view type from getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

        if(viewType==TYPE_ORDER_INFO)
        {
            View view= LayoutInflater.from(context).inflate(R.layout.orderinfo,viewGroup,false);
            return new OrderInfoViewHolder(view);
        }
        else if(viewType==TYPE_ORDER_NUB)
        {
            View view= LayoutInflater.from(context).inflate(R.layout.ordernub,viewGroup,false);
            return new OrderNubViewHolder(view);
        }
        else
        {
            View view=LayoutInflater.from(context).inflate(R.layout.mercharorder,viewGroup,false);
            return new MerchantViewHolder(view);

        }
    }
}
