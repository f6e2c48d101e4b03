/*
 * Opens the SQLite database info.db through SQLiteOpenHelper and defines its single info table;
 * the framework calls onCreate when the file is first made and onUpgrade when DB_VERSION rises.
 */
package com.caltalin.app.caltalin.infoData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 添加数据库功能
 */
public class InfoDao  extends SQLiteOpenHelper {

    private static String DB_NAME="info.db";
    private static int DB_VERSION=1;
    private static String TABLE_NAME="info";
    public InfoDao(Context context){
        super(context,DB_NAME,null,DB_VERSION);


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // in_id is filled in by SQLite, types and sender hold integers, and SQLite does not
        // enforce the varchar lengths on the text columns.
        db.execSQL("create table if not exists "+TABLE_NAME+ " (in_id INTEGER  primary key AUTOINCREMENT,"+ "time varchar(50),phone varchar(50),who_name  varchar(50),contents  varchar(255),NoticeTitle  varchar(50), imgs varchar(50),mq_name varchar(50),types  INTEGER,sender INTEGER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version drops every stored row before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }
}
