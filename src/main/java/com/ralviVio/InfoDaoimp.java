/*
 * Data access for an "info" table that stores message records keyed by phone and who_name. The
 * helper is created and both database handles are opened once in the constructor, and every method
 * reuses them until close(). Writes go through insert and delete. Reads run raw queries and copy
 * each cursor row into an infoModel. Two of the queries also fill size from a SharedPreferences
 * file tied to the phone. close() releases both handles and the helper, so no other method may be
 * called after it.
 */
package com.ralviVio;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caltalin.app.caltalin.infoData.InfoDao;

import java.util.ArrayList;
import java.util.List;

public class InfoDaoimp {

    private SQLiteOpenHelper helper;
    private SQLiteDatabase readable;
    private SQLiteDatabase writable;
    private Context context;

    /**
     * Opening both handles here makes the helper create or upgrade the database at construction
     * time rather than on the first query.
     */
    public InfoDaoimp(Context context) {
        helper = new InfoDao(context);
        readable = helper.getReadableDatabase();
        writable = helper.getWritableDatabase();
        this.context = context;
    }

    /**
     * Model fields map to columns under different names: times goes to "time" and type goes to
     * "types". in_id is not written, so its value comes from the table definition. The returned
     * row id is narrowed to int, and SQLiteDatabase.insert yields -1 when the insert fails.
     */
    public int insert(infoModel info) {

        ContentValues values = new ContentValues();
        values.put("time", info.times);
        values.put("contents", info.contents);
        values.put("imgs", info.imgs);
        values.put("phone", info.phone);
        values.put("who_name", info.who_name);
        values.put("NoticeTitle", info.NoticeTitle);
        values.put("mq_name", info.mq_name);
        values.put("types", info.type);
        values.put("sender", info.sender);
        Log.e("Insert", info.type + "");
        return (int) writable.insert("info", null, values);

    }

    /**
     * The writable handle is closed first, then the readable one, then the helper.
     */
    public void close() {
        writable.close();
        readable.close();
        helper.close();
    }

    /**
     * Every row with this who_name is removed, whatever its phone.
     */
    public void delete(String who_name) {
        String sql = "delete from info where who_name=?";
        writable.execSQL(sql, new Object[]{who_name});
        Log.e("--", "delete from info");
    }

    public boolean exists(String phone, String who_name) {
        String sql = "select * from info where phone=? and who_name=?";
        // String.valueOf turns a null phone or name into the text "null", so a null argument
        // matches rows storing that text, not SQL NULL.
        Cursor data = readable.rawQuery(sql, new String[]{String.valueOf(phone), String.valueOf(who_name)});
        int count = data.getCount();
        data.close();
        // Any number of matching rows, including duplicates, gives true.
        if (count > 0) return true;
        return false;
    }

    public List<infoModel> getgroup(String phone, int type) {
        // A null or empty phone falls back to a fixed default number instead of matching nothing.
        if (phone == null || phone.equals("")) phone = "10010";
        // type is an int concatenated into the SQL, while phone is bound. Grouping by who_name
        // returns one row per sender name. For example, three rows for "A" and two for "B" yield a
        // list of two, ordered by in_id descending.
        String sql = "select * from info  where phone=? and  types=" + type + "  group by who_name " +
                "  order by in_id desc";
        Cursor data = readable.rawQuery(sql, new String[]{phone});
        List<infoModel> list = new ArrayList<infoModel>();
        int i = data.getCount();
        Log.e("0000", i + "---");
        if (i > 0) {
            data.moveToFirst();
            // The loop runs exactly getCount() times, advancing with moveToNext after each row is
            // copied.
            for (int j = 0; j < i; j++) {
                infoModel info = new infoModel();
                info.in_id = data.getLong(data.getColumnIndex("in_id"));
                info.NoticeTitle = data.getString(data.getColumnIndex("NoticeTitle"));
                info.who_name = data.getString(data.getColumnIndex("who_name"));
                info.contents = data.getString(data.getColumnIndex("contents"));
                info.times = data.getString(data.getColumnIndex("time"));
                info.phone = data.getString(data.getColumnIndex("phone"));
                info.imgs = data.getString(data.getColumnIndex("imgs"));
                info.mq_name = data.getString(data.getColumnIndex("mq_name"));
                info.type = data.getInt(data.getColumnIndex("types"));
                // size is read from a preferences file named exactly after the phone, keyed by
                // who_name, with 0 when absent. For phone "123" the file is "123", whereas
                // getloadInfo reads "123_user".
                SharedPreferences preferences = context.getSharedPreferences(phone, Context.MODE_PRIVATE);
                info.size = preferences.getInt(info.who_name, 0);
                list.add(info);
                data.moveToNext();
            }
        }
        data.close();
        return list;
    }

    /**
     * Only the number of rows for the phone and who_name pair is returned, and the cursor is
     * closed before returning.
     */
    public int getloadCount(String phone, String who_name) {
        String sql = "select * from info  where phone=? and  who_name=?";
        Cursor data = readable.rawQuery(sql, new String[]{String.valueOf(phone), String.valueOf(who_name)});
        int i = data.getCount();
        data.close();
        return i;
    }

    public List<infoModel> getloadInfo(String phone, String who_name) {
        String sql = "select * from info  where phone=? and  who_name=?   order by time desc";
        Cursor data = readable.rawQuery(sql, new String[]{String.valueOf(phone), String.valueOf(who_name)});
        List<infoModel> list = new ArrayList<infoModel>();
        int i = data.getCount();
        Log.e("getloadInfo", i + "---");
        if (i > 0) {
            data.moveToFirst();
            for (int j = 0; j < i; j++) {
                infoModel info = new infoModel();
                info.in_id = data.getLong(data.getColumnIndex("in_id"));
                info.NoticeTitle = data.getString(data.getColumnIndex("NoticeTitle"));
                info.who_name = data.getString(data.getColumnIndex("who_name"));
                info.contents = data.getString(data.getColumnIndex("contents"));
                info.times = data.getString(data.getColumnIndex("time"));
                info.phone = data.getString(data.getColumnIndex("phone"));
                info.imgs = data.getString(data.getColumnIndex("imgs"));
                info.mq_name = data.getString(data.getColumnIndex("mq_name"));
                info.type = data.getInt(data.getColumnIndex("types"));
                // Of the three list queries, only this one copies the sender column into the
                // model.
                info.sender = data.getInt(data.getColumnIndex("sender"));
                Log.e("ppppp", info.times);
                SharedPreferences preferences = context.getSharedPreferences(phone + "_user", Context.MODE_PRIVATE);
                info.size = preferences.getInt(info.who_name, 0);
                list.add(info);
                data.moveToNext();
            }
        }
        data.close();
        return list;
    }

    public List<infoModel> getqueryInfo(String phone) {
        String sql = "select * from info where phone=?";
        Cursor data = readable.rawQuery(sql, new String[]{String.valueOf(phone)});
        List<infoModel> list = new ArrayList<infoModel>();
        data.moveToFirst();


        // moveToFirst leaves the cursor on its first row only when the result is not empty, so an
        // empty query skips the loop and returns an empty list.
        if (data.isFirst()) {

            int i = data.getCount();
            for (int j = 0; j < i; j++) {
                infoModel info = new infoModel();
                Log.e("data", "---");
                info.in_id = data.getLong(data.getColumnIndex("in_id"));
                info.NoticeTitle = data.getString(data.getColumnIndex("NoticeTitle"));
                info.who_name = data.getString(data.getColumnIndex("who_name"));
                info.contents = data.getString(data.getColumnIndex("contents"));
                info.times = data.getString(data.getColumnIndex("time"));
                info.phone = data.getString(data.getColumnIndex("phone"));
                info.imgs = data.getString(data.getColumnIndex("imgs"));
                info.mq_name = data.getString(data.getColumnIndex("mq_name"));
                // types, sender and size are not read here, so they stay 0 in these models.
                list.add(info);
                data.moveToNext();
            }
        }

        data.close();
        return list;
    }
}
