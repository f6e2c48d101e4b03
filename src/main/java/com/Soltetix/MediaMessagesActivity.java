/*
 * Shows one chat conversation with a single target and lets the user send text to it. onCreate
 * reads the participants and chat type from the launching intent, lets the parent load stored rows
 * for the pair, opens a QueueSenderApp connection and builds the adapter that the parent's delayed
 * load fills. Sent text is posted to the talk endpoint, saved through the parent's DAO and shown
 * at once. Messages arriving on EventBus are shown only when they belong to the current target.
 * onDestroy lets the parent close its DAO, then closes the queue connection and unregisters from
 * EventBus.
 */
package com.Soltetix;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Adapter.IncomingVoiceMessageViewHolder;
import com.Adapter.OutcomingVoiceMessageViewHolder;
import com.QueueSender.QueueSenderApp;
import com.ralviVio.infoModel;
import com.bririvex.app.messageslist.R;
import com.model.Message;
import com.model.User;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.testdid.FixturesData;
import com.testdid.MessagesFixtures;
import com.tools.AES;
import com.tools.msg;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaMessagesActivity extends messagesActivity
        implements  DialogInterface.OnClickListener, View.OnClickListener,

        MessageHolders.ContentChecker<Message>, MessageInput.AttachmentsListener,
        MessageInput.InputListener {

    /**
     * View type id for voice messages; the same value is registered with MessageHolders and
     * checked in hasContentFor, so both places must use it.
     */
    private static final byte CONTENT_TYPE_VOICE = 1;

    private MessagesList messagesList;
    TextView sendname;
    View backs;
    /**
     * Hides the parent's targetId; loadConversation writes the parent's copy, while sending and
     * the EventBus filter read this one, and both hold the same intent value.
     */
    int  targetId;
    /**
     * Own id from the intent, put into outgoing messages; it hides the parent's String senderId,
     * which is why initAdapter reads super.senderId.
     */
    int senderId;
    String targetName;
    TalkCallback talkCallback;
    QueueSenderApp queueSender;
    String senderName = "";
    /**
     * From the intent extra typess: 0 shows the text input, any other value hides it.
     */
    int chatType;
    String user= "";
    String chatImg = null;




    /**
     * Builds the adapter with the parent's fixed sender id "0", so messages whose author id is "0"
     * are drawn as outgoing. The voice content type uses the custom holders and this activity as
     * the ContentChecker. Must run after the parent's onCreate, which creates imageLoader.
     */
    private void initAdapter() {
        MessageHolders holders = new MessageHolders()
                .registerContentType(
                        CONTENT_TYPE_VOICE,
                        IncomingVoiceMessageViewHolder.class,
                        R.layout.item_custom_incoming_voice_message,
                        OutcomingVoiceMessageViewHolder.class,
                        R.layout.item_custom_outcoming_voice_message,
                        this);

        messagesAdapter = new MessagesListAdapter<>(super.senderId, holders, imageLoader);
        messagesAdapter.enableSelectionMode(this);
        messagesAdapter.setLoadMoreListener(this);
        messagesList.setAdapter(messagesAdapter);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, MediaMessagesActivity.class));
    }



    /**
     * Chooses the voice layout only for CONTENT_TYPE_VOICE with a non-empty voice URL; a voice
     * whose URL is "" returns false, as does every other type.
     */
    @Override
    public boolean hasContentFor(Message message, byte type) {
        if (type == CONTENT_TYPE_VOICE) {
            return message.getVoice() != null
                    && message.getVoice().getUrl() != null
                    && !message.getVoice().getUrl().isEmpty();
        }

        return false;
    }

    @Override
    public void onAddAttachments() {
        new AlertDialog.Builder(this)
                .setItems(R.array.view_types_dialog, this)
                .show();
    }

    /**
     * which is the position in R.array.view_types_dialog: 0 adds a fixture image message, 1 adds a
     * fixture voice message, and any other position does nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Log.e("ss","0");
                messagesAdapter.addToStart(MessagesFixtures.getImageMessage(), true);
                break;
            case 1:
                Log.e("ss","1");
                messagesAdapter.addToStart(MessagesFixtures.getVoiceMessage(), true);
                break;

        }
    }

    /**
     * Only the back view registers this listener, so any click on it closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.testmais);
        EventBus.getDefault().register(this);
        Intent intent =getIntent();
        talkCallback = new TalkCallback();
        senderName = intent.getStringExtra("name");
        senderId = intent.getIntExtra("my_id",0);
        targetId = intent.getIntExtra("targetId",0);

        chatType = intent.getIntExtra("typess",0);

        targetName = intent.getStringExtra("targetName");
        try {
            chatImg = intent.getStringExtra("chatImg");
        } catch (Exception ee) {
        }
        // Needs infoDaoimp, which the parent's onCreate has already created. The stored rows are
        // shown by a runnable posted on the main thread, which cannot run before onCreate returns,
        // so messagesAdapter from initAdapter below exists by then.
        loadConversation(String.valueOf(senderId),targetId);
        sendname = (TextView) findViewById(R.id.sendname);
        backs = findViewById(R.id.backs);
        backs.setOnClickListener(this);

        queueSender = new QueueSenderApp();

        queueSender.connect();
        sendname.setText(targetName);

        messagesList = (MessagesList) findViewById(R.id.messagesList);
        initAdapter();



        MessageInput input = (MessageInput) findViewById(R.id.input);
        if(chatType == 0){
            input.setVisibility(View.VISIBLE);
        }else{

            input.setVisibility(View.GONE);
        }
        input.setInputListener(this);
        input.setAttachmentsListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(queueSender != null){
            queueSender.close();
        }
         EventBus.getDefault().unregister(this);
    }

    /**
     * 定义一个公共的方法,方法名任意
     * 但是要注意参数的写法
     * 详细作用见 EventBus的文档
     * 接受消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(infoModel info) {
        Log.e("eeee",targetId+"---"+info.toString());
       // Drops events for other conversations: who_name must equal the target id as text, e.g.
       // "42" for targetId 42.
       if(!String.valueOf(targetId).equals(info.who_name)) return;

        User author = new User(String.valueOf(info.sender), info.mq_name, info.imgs, true);
        // times is parsed as epoch milliseconds; a non-numeric value makes Long.valueOf throw
        // inside this subscriber.
        Message message = new Message(FixturesData.getRandomId(), author, info.contents, new Date(Long.valueOf(info.times)));
        messagesAdapter.addToStart(message, true);
    }






    /**
     * Sends the typed text, stores a local copy and shows it at once without waiting for the
     * server reply. Returns true on both the success path and the exception path, so MessageInput
     * always treats the input as accepted.
     */
    @Override
    public boolean onSubmit(CharSequence input) {

        try {

                msg chatMsg = new msg();
                chatMsg.content = input.toString();
                chatMsg.senderName = senderName;
                chatMsg.senderId = senderId;
                chatMsg.targetId = targetId;
                chatMsg.chatImg = AES.HEAD_IMG;
                Log.e("chatImg",chatMsg.chatImg);
                chatMsg.targetName = targetName;

                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");

                // The current epoch milliseconds as text; the same string becomes the stored row's
                // times and the shown message date.
                chatMsg.sendTime = new Date().getTime()+"";
                // Passed to AES.postAndLog with the talk endpoint path. The outcome only reaches
                // talkCallback, so the steps below run whatever the server answers.
                AES.postAndLog(chatMsg,talkCallback,FinalValueTool.IP_PORT + "/user/shop/talk");



            infoModel infoModel = new infoModel();
            // sender 0 marks the row as the user's own. loadMessages then takes the author name
            // from phone, and author id "0" matches the adapter's sender id, so the message is
            // drawn as outgoing.
            infoModel.sender = 0;
            infoModel.type = 2;
            infoModel.who_name = String.valueOf(targetId);
            infoModel.phone = String.valueOf(senderId);
            infoModel.contents = chatMsg.content;
            infoModel.mq_name = targetName;
            infoModel.times = chatMsg.sendTime;
               infoDaoimp.insert(infoModel);
            User author = new User(String.valueOf(infoModel.sender), infoModel.phone, infoModel.imgs, true);
            Log.e("infoModel.times",infoModel.times);
            Message message = new Message(FixturesData.getRandomId(), author, chatMsg.content, new Date(Long.valueOf(infoModel.times)));
            messagesAdapter.addToStart(message, true);
            return true;
        } catch (Exception e) {
            Log.e("eeeee",e.getMessage(),e);
            return true;
        }
    }

    /**
     * Receives the outcome of the talk post; both error and response are only logged.
     */
    class TalkCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("onError","-----s");
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("onResponse","-----s");
        }
    }
}
