/*
 * Opens car.db via SQLiteOpenHelper and creates the car table of cart rows that carService reads
 * and writes; the framework runs onCreate on first open and onUpgrade when DB_VERSION rises.
 */
package com.caltalin.app.da_carData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 添加数据库功能
 */
public class carDao  extends SQLiteOpenHelper {

    private static String db="car.db";
    private static int DB_VERSION=1;
    private static String tablename="car";
    public carDao(Context context){
        super(context,db,null,DB_VERSION);


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the strings carService uses in queries, ContentValues and
        // getColumnIndex; renaming one here breaks those lookups.
        db.execSQL("create table if not exists "+tablename+ " (id INTEGER  primary key AUTOINCREMENT,"+ "time varchar(50),phone varchar(50),StoreInfo_id  varchar(50), StoreInfo_name  varchar(100),GoodsInfo_id varchar(50),GoodsInfo_name varchar(100),desc varchar(100),price REAL,prime_price REAL,color  varchar(50),size varchar(50),imageUrl  varchar(200),count INTEGER,shopcartId INTEGER,productName varchar(200))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version discards all cart rows instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS "+tablename);
        onCreate(db);
    }
}
