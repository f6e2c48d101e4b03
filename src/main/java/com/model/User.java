/*
 * One chat participant exposed to ChatKit as an IUser; its id, name and avatar are fixed by the
 * constructor and read back through the interface getters.
 */
package com.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * 聊天的一方。id 为 "0" 的是自己（messagesActivity.senderId）
 */
public class User implements IUser {
    private String id;
    private String name;
    private String avatar;
    /**
     * Stored from the constructor; no getter for it is declared here.
     */
    private boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
