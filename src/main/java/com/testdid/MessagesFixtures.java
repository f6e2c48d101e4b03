/*
 * Builds attachment messages from the session fields in AES. Each builder makes a fresh sender
 * with id "0", stamps the message with a random id and the current time, leaves the text null, and
 * sets either an image URL or a voice clip.
 */
package com.testdid;

import com.bririvex.app.messageslist.R;
import com.model.Message;
import com.model.User;
import com.tools.AES;

import java.util.Date;

/**
 * 聊天里选择附件（图片、语音）时加入的消息，发送者是当前用户。
 * 用户 id 为 "0" 的消息显示为自己发的（messagesActivity.senderId）
 */
public class MessagesFixtures {

    private static User getUser() {
        // A new User is built on each call, so a change to AES.name or AES.HEAD_IMG after login
        // shows in later messages.
        return new User("0", AES.name, AES.HEAD_IMG, true);
    }

    //图片：当前用户的头像，没有头像时用默认头像
    public static Message getImageMessage() {
        Message message = new Message(FixturesData.getRandomId(), getUser(), null, new Date());
        // Both null and empty avatars fall back to the bundled default image, addressed as an
        // android.resource URI built from the package name and the resource id.
        if (AES.HEAD_IMG != null && !AES.HEAD_IMG.equals("")) {
            message.setImageUrl(AES.HEAD_IMG);
        } else {
            message.setImageUrl("android.resource://com.caltalin.app/" + R.mipmap.default_head);
        }
        return message;
    }

    //语音：应用不能录音，语音只有编号，时长为0秒
    public static Message getVoiceMessage() {
        String id = FixturesData.getRandomId();
        Message message = new Message(id, getUser(), null, new Date());
        // The clip address reuses the message id, so "voice/" followed by that id is unique per
        // message.
        message.setVoice(new Message.Voice("voice/" + id, 0));
        return message;
    }
}
