/*
 * User request fields with plain getters and setters. fastjson builds the JSON from the getters,
 * so every field here can be sent, and fields left unset stay null, which fastjson's default
 * output omits.
 */
package com.caltalin.app.bean;

import java.io.Serializable;

/**
 * 用户请求参数，由 fastjson 按 getter 生成 JSON
 */
public class MnUser implements Serializable {
    /**
     * Integer rather than int, so an id that was never set stays null instead of defaulting to 0.
     */
    private Integer userId;

    private String username;

    private String password;

    private String nickname;

    private String phone;

    /**
     * Sent with the other fields as given; this class checks none of them.
     */
    private String verify;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
