/*
 * Plain mutable holder for one chat message: sender and target ids and names, title, text, image
 * reference, a type code and two times. createTime is a Date and sendTime a String, and nothing
 * converts between them. The no-argument constructor leaves every field at its default. The full
 * constructor copies each argument as given with no checks. toString prints all fields for
 * logging.
 */
package com.tools;

import java.util.Date;

public class msg {
    public int chatId;
    public String title;
    public  String content;
    public Date createTime;
    public String senderName;
    public int senderId;
    public int targetId;
    public String targetName;
    public String chatImg;
    public String sendTime;
    public int msssageType;


    public msg() {
    }

    public msg(int chatId, String title, String content, Date createTime, String senderName, int senderId, int targetId, String targetName, String chatImg, String sendTime, int msssageType) {
        this.chatId = chatId;
        this.title = title;
        this.content = content;
        this.createTime = createTime;
        this.senderName = senderName;
        this.senderId = senderId;
        this.targetId = targetId;
        this.targetName = targetName;
        this.chatImg = chatImg;
        this.sendTime = sendTime;
        this.msssageType = msssageType;
    }

    @Override
    public String toString() {
        // A null String or Date field prints as the text null, and createTime prints through
        // Date's own toString.
        return "msg{" +
                "chatId=" + chatId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderId=" + senderId +
                ", targetId=" + targetId +
                ", targetName='" + targetName + '\'' +
                ", chatImg='" + chatImg + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", msssageType=" + msssageType +
                '}';
    }
}
