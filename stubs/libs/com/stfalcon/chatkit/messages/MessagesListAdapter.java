// Stand-in for the ChatKit library (not served): the messages of a chat, newest at index 0 (shown at the bottom).
package com.stfalcon.chatkit.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<?>> {
    private static final int SELECTED_COLOR = 0x332196F3;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /**
     * Only messages are kept here, so rows map one to one onto messages; ChatKit's adapter also
     * inserts date header rows between messages of different days, which this stub never creates,
     * so positions and the totalItemsCount passed to onLoadMore count messages alone.
     */
    private final List<Item<MESSAGE>> items = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private SelectionListener selectionListener;
    private int selectedCount;
    private OnLoadMoreListener loadMoreListener;
    private int loadedPages;
    private int loadRequestedAt = -1;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position).message, senderId);
    }

    @Override
    public MessageHolders.BaseMessageViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageHolders.BaseMessageViewHolder<?> holder = holders.create(parent, viewType, imageLoader);
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (selectionListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            toggleSelection(position);
            return true;
        });
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (selectedCount > 0 && position != RecyclerView.NO_POSITION) {
                toggleSelection(position);
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder<?> holder, int position) {
        Item<MESSAGE> item = items.get(position);
        holder.isSelected = item.selected;
        holder.itemView.setBackgroundColor(item.selected ? SELECTED_COLOR : Color.TRANSPARENT);
        ((MessageHolders.BaseMessageViewHolder<MESSAGE>) holder).onBind(item.message);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        layoutManager = recyclerView.getLayoutManager();
    }

    /** Adds a new message at the bottom, scrolling down to it when asked. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, new Item<>(message));
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages above the ones shown; the list must run newest first unless reverse. */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> ordered = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(ordered);
        }
        int start = items.size();
        for (MESSAGE message : ordered) {
            items.add(new Item<>(message));
        }
        notifyItemRangeInserted(start, ordered.size());
    }

    /** Long-pressing a message then selects it; further taps add or remove messages. */
    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void unselectAllItems() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                items.get(i).selected = false;
                notifyItemChanged(i);
            }
        }
        setSelectedCount(0);
    }

    public void deleteSelectedMessages() {
        Iterator<Item<MESSAGE>> it = items.iterator();
        while (it.hasNext()) {
            if (it.next().selected) {
                it.remove();
            }
        }
        notifyDataSetChanged();
        setSelectedCount(0);
    }

    /** Puts the selected messages, oldest first and one a line, on the clipboard. */
    public void copySelectedMessagesText(Context context, Formatter<MESSAGE> formatter, boolean deselectAfterCopy) {
        StringBuilder text = new StringBuilder();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item<MESSAGE> item = items.get(i);
            if (item.selected) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(formatter != null ? formatter.format(item.message) : item.message.getText());
            }
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("messages", text.toString()));
        if (deselectAfterCopy) {
            unselectAllItems();
        }
    }

    /** Called by MessagesList on scroll: near the oldest message, asks the listener for more once. */
    void onScrolledTo(int lastVisiblePosition) {
        int total = items.size();
        if (loadMoreListener != null && total != loadRequestedAt && lastVisiblePosition >= total - 5) {
            loadRequestedAt = total;
            loadMoreListener.onLoadMore(++loadedPages, total);
        }
    }

    private void toggleSelection(int position) {
        Item<MESSAGE> item = items.get(position);
        item.selected = !item.selected;
        notifyItemChanged(position);
        setSelectedCount(selectedCount + (item.selected ? 1 : -1));
    }

    private void setSelectedCount(int count) {
        selectedCount = count;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(count);
        }
    }

    private static final class Item<MESSAGE> {
        final MESSAGE message;
        boolean selected;

        Item(MESSAGE message) {
            this.message = message;
        }
    }

    /** Turns a message into the text copied to the clipboard. */
    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }
}
