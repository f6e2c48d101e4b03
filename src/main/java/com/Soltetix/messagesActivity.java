/*
 * Base chat screen for subclasses: it supplies a Picasso image loader, a DAO over stored
 * conversation rows, and the protected messagesAdapter that a subclass must create before stored
 * rows are delivered. loadConversation records the pair of ids, counts their rows and schedules
 * the load that turns each row into a Message. Back clears a selection before it leaves the
 * screen, and the menu deletes or copies the selected messages.
 */
package com.Soltetix;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.ralviVio.InfoDaoimp;
import com.ralviVio.infoModel;
import com.bririvex.app.messageslist.R;
import com.model.Message;
import com.model.User;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.testdid.FixturesData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class messagesActivity extends AppCompatActivity

        implements MessagesListAdapter.OnLoadMoreListener,
        MessagesListAdapter.SelectionListener {

    /**
     * Static, so shared by every instance; loadConversation sets it from the DAO's row count for
     * the current pair.
     */
    private static int TOTAL_MESSAGES_COUNT;

    /**
     * Id the adapter treats as the current user; messages whose author id is "0" are shown as
     * outgoing.
     */
    protected final String senderId = "0";
    protected ImageLoader imageLoader;
    private   Menu menu;
    private int selectionCount;
    private Date lastLoadedDate;
    public  String user;
    public int targetId;
    protected MessagesListAdapter<Message> messagesAdapter;
    /**
     * Copied text for each message reads name: text (date), with the date in the default locale as
     * month, day, weekday and time; null text becomes [attachment].
     */
    private MessagesListAdapter.Formatter<Message> getMessageStringFormatter() {
        return new MessagesListAdapter.Formatter<Message>() {
            @Override
            public String format(Message message) {
               String createdAt = new SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
                        .format(message.getCreatedAt());

                String text = message.getText();
                if (text == null) text = "[attachment]";

               return String.format(Locale.getDefault(), "%s: %s (%s)",
                        message.getUser().getName(), text, createdAt);
            }
        };

    }

    InfoDaoimp infoDaoimp;


    /**
     * Sets both fields before loadMessages, whose runnable reads them later; infoDaoimp must
     * already exist, so call this only after onCreate here has run.
     */
    public void loadConversation(String user,int targetId){
        this.user = user;
        this.targetId = targetId;
        TOTAL_MESSAGES_COUNT = infoDaoimp.getloadCount(user,String.valueOf(targetId));
        loadMessages();
    }



    /**
     * Runs 1000 ms later on the Handler of the calling thread, and the rows are fetched at that
     * moment, not when posted. Each row becomes a Message whose author id is its sender: sender 1
     * takes the name from mq_name, any other value from phone. An empty result leaves the adapter
     * untouched.
     */
    protected void loadMessages() {
        Log.e("loadMessages","sssss");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                  List<infoModel>  infoModels = infoDaoimp.getloadInfo(user,String.valueOf(targetId));

                    Message message = null;
                    User author = null;
                    ArrayList<Message> messages = new ArrayList<>();

                    for (infoModel model:infoModels){
                        if( model.sender == 1){
                         author = new User(String.valueOf(model.sender), model.mq_name, model.imgs, true);
                         // times must hold epoch milliseconds as text; Long.valueOf throws on
                         // anything else and stops the whole load.
                         message = new Message(FixturesData.getRandomId(),author, model.contents, new Date(Long.valueOf(model.times)));

                        } else{
                            author = new User(String.valueOf(model.sender), model.phone, model.imgs, true);

                            message = new Message(FixturesData.getRandomId(),author, model.contents, new Date(Long.valueOf(model.times)));
                        }
                         messages.add(message);

                   }



                    if(messages.size()>0) {
                        Log.e("ssshhss",messages.size()+"");
                        messagesAdapter.addToEnd(messages, false);
                    }
                }
            }, 1000);
    }

    @Override
    public void onBackPressed() {
        // While items are selected, back clears the selection instead of leaving the screen.
        if (selectionCount == 0) {
            super.onBackPressed();
        } else {
            messagesAdapter.unselectAllItems();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Picasso.with(messagesActivity.this).load(url).into(imageView);
            }
        };
        infoDaoimp = new InfoDaoimp(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.chat_actions_menu, menu);
        // Resets the stored selection count to zero whenever the menu is created.
        onSelectionChanged(0);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DAO that onCreate opened; the subclass calls this first in its own onDestroy.
        infoDaoimp.close();
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Log.e("loadMessages","s  "+totalItemsCount);
        int total = TOTAL_MESSAGES_COUNT;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                messagesAdapter.deleteSelectedMessages();
                break;
            case R.id.action_copy:
                messagesAdapter.copySelectedMessagesText(this, getMessageStringFormatter(), true);
                break;
        }
        return true;
    }

    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
