/*
 * Binds an outgoing voice message row: the parent text holder binds first, then a duration label
 * and a 24-hour sent time are filled from the message's voice data and creation date.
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
 * 发出的语音消息：时长和时间
 */
public class OutcomingVoiceMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

    private TextView tvDuration;
    private TextView tvTime;

    public OutcomingVoiceMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        tvDuration = (TextView) itemView.findViewById(R.id.duration);
        tvTime = (TextView) itemView.findViewById(R.id.time);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        int duration = message.getVoice().getDuration();
        // Zero-padded units of 60 and remainder: 59 gives 00:59, 60 gives 01:00 and 3599 gives
        // 59:59.
        tvDuration.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));
        tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
    }
}
