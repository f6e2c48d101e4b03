/*
 * Chat message model handed to ChatKit through IMessage and its image content type. The id,
 * sender, text and time are fixed by the constructor, while the image URL and the voice clip are
 * set afterwards, so a message can carry any mix of them.
 */
package com.model;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * 一条聊天消息：文字，或者图片（imageUrl），或者语音（voice）
 */
public class Message implements IMessage, MessageContentType.Image, MessageContentType {
    private String id;
    private String text;
    private Date createdAt;
    private User user;
    /**
     * Stays null unless setImageUrl is called; it is the value the image content type reports
     * through getImageUrl.
     */
    private String imageUrl;
    /**
     * Stays null unless setVoice is called.
     */
    private Voice voice;

    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    /**
     * 语音：地址和时长（秒）
     */
    public static class Voice {
        private String url;
        private int duration;

        /**
         * Immutable pair of a clip address and its length in seconds.
         */
        public Voice(String url, int duration) {
            this.url = url;
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }
}
