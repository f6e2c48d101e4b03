/*
 * Plain holder of five string fields with getters and setters that store values as given, without
 * checks. The four-argument constructor fills every field but typeAll, which stays null until
 * setTypeAll is called, and the empty constructor leaves all five fields null.
 */
package com.caltalin.app.test;

public class TokenBean {

    private  String  token_id;
    private  String  appsecret;
    private  String  time;
    private  String  txt;
    private  String  typeAll;


    public TokenBean() {
    }

    public TokenBean(String token_id, String appsecret, String time, String txt) {

        this.token_id = token_id;
        this.appsecret = appsecret;
        this.time = time;
        this.txt = txt;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public String getTime() {
        return time;
    }

    public String getToken_id() {
        return token_id;
    }

    public String getTxt() {
        return txt;
    }

    public String getTypeAll() {
        return typeAll;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setTypeAll(String typeAll) {
        this.typeAll = typeAll;
    }


}
