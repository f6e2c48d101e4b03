/*
 * One logistics tracking entry, a time and its text, exposed only through getters.
 */
package com.caltalin.app.bean;

/**
 * 物流跟踪的一条记录
 */
public class LogisticsContext {
    private String time;

    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
