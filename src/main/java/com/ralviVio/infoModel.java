/*
 * Plain holder for one info record, with public fields that mirror the table columns InfoDaoimp
 * writes and reads. size is filled from preferences rather than the table. create() builds an
 * unsaved record stamped with the current time, and toString() prints every field for logging.
 */
package com.ralviVio;

import java.util.Date;

public class infoModel {
    public long in_id;
    public String times;
    public String phone;
    public String who_name;
    public int sender;
    public String contents;
    public String mq_name;
    public int type;
    public int size;
    public String NoticeTitle;
    public String imgs;
    public Object object;

    public static infoModel create(String in_phone, String in_who_name, String in_content, String in_mq_name) {
        infoModel info = new infoModel();
        Date date = new Date();
        // The time is kept as locale-formatted text from the device's default locale, so its
        // format depends on that locale. in_id, sender, type and size stay 0 until set elsewhere.
        info.times = date.toLocaleString();
        info.phone = in_phone;
        info.contents = in_content;
        info.who_name = in_who_name;
        info.mq_name = in_mq_name;
        return info;
    }

    public infoModel() {

    }

    @Override
    public String toString() {
        return "infoModel{" +
                "in_id=" + in_id +
                ", times='" + times + '\'' +
                ", phone='" + phone + '\'' +
                ", who_name='" + who_name + '\'' +
                ", sender=" + sender +
                ", contents='" + contents + '\'' +
                ", mq_name='" + mq_name + '\'' +
                ", type=" + type +
                ", size=" + size +
                ", NoticeTitle='" + NoticeTitle + '\'' +
                ", imgs='" + imgs + '\'' +
                ", object=" + object +
                '}';
    }
}
