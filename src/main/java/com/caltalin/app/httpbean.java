/*
 * Pairs a token string with a raw list and offers getters and setters for both; the list is stored
 * as given, not copied.
 */
package com.caltalin.app;

import java.util.List;

public class httpbean {

    private String Token_id ;
    private List list;


    public httpbean(String token_id, List list) {
        Token_id = token_id;
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public String getToken_id() {
        return Token_id;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setToken_id(String token_id) {
        Token_id = token_id;
    }
}
