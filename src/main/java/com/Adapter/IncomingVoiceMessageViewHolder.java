/*
 * Binds an incoming voice message row: the parent text holder binds first, then the duration and
 * sent-time labels found once in the constructor are filled from the message.
 */
package com.Adapter;

import android.view.View;
import android.widget.TextView;

import com.bririvex.app.messageslist.R;
import com.model.Message;
import com.stfalcon.chatkit.messages.MessageHolders;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 收到的语音消息：时长和时间
 */
public class IncomingVoiceMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    private TextView tvDuration;
    private TextView tvTime;

    public IncomingVoiceMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        tvDuration = (TextView) itemView.findViewById(R.id.duration);
        tvTime = (TextView) itemView.findViewById(R.id.time);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        int duration = message.getVoice().getDuration();
        // Splits the value into units of 60 and the remainder, zero-padded: 125 gives 02:05, and
        // 6000 or more gives three digits before the colon.
        tvDuration.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));
        // HH gives a 24-hour clock, and the default locale is read again on each bind.
        tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
    }
}
