/*
 * Wraps the car table for the cart: the constructor opens read and write handles from one carDao,
 * the query methods turn cursor rows into carModel lists, and the delete and insert methods change
 * rows keyed by the user's phone. Both handles stay open until close, so callers should call close
 * when done; SQLiteDatabase calls made after that fail on the closed handles.
 */
package com.caltalin.app.da_carData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的操作类
 */

public class carService {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase writeDb;
    private SQLiteDatabase Read;

    public carService(Context context){
        helper=new carDao(context);
        Read=helper.getReadableDatabase();
        writeDb= helper.getWritableDatabase();
    }

    /**
     * Returns one model per store the phone has rows for, with only id, phone, StoreInfo_id and
     * StoreInfo_name filled; rows for stores A, A and B give two models. Under GROUP BY, SQLite
     * picks which row of the group supplies id.
     */
    public List<carModel> getQueryGroupStoreInfo(String phone){
        // 空参数不会匹配任何记录
        if (phone == null) {
            return new ArrayList<carModel>();
        }
        String sql=  "select * from car where phone=? group by StoreInfo_id";

        Cursor cursor=Read.rawQuery(sql,new String[]{phone});
        List<carModel> pList = new ArrayList<carModel>();
        int count=cursor.getCount();
        if(count>0) {
            // moveToFirst followed by count moveToNext steps visits each row once; an empty result
            // skips straight to close.
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                carModel mode = new carModel();
                mode.id=cursor.getLong(cursor.getColumnIndex("id"));
                mode.phone=cursor.getString(cursor.getColumnIndex("phone"));
                mode.StoreInfo_id=cursor.getString(cursor.getColumnIndex("StoreInfo_id"));
                mode.StoreInfo_name=cursor.getString(cursor.getColumnIndex("StoreInfo_name"));
                cursor.moveToNext();
                pList.add(mode);
            }
        }
        cursor.close();
        return pList;

    }
    /**
     * Returns every cart row for this phone and store, with every stored column copied into its
     * model; pricev stays null.
     */
    public List<carModel> getQueryCarInfo(String phone,String StoreInfo_id){
        // 空参数不会匹配任何记录
        if (phone == null || StoreInfo_id == null) {
            return new ArrayList<carModel>();
        }
        String sql="select * from car where phone=? and StoreInfo_id=?";

        Cursor cursor=Read.rawQuery(sql,new String[]{phone,StoreInfo_id});
        List<carModel> pList = new ArrayList<carModel>();
        int count=cursor.getCount();
        if(count>0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
               carModel mode = new carModel();
                mode.id=cursor.getLong(cursor.getColumnIndex("id"));
                mode.phone=cursor.getString(cursor.getColumnIndex("phone"));
                mode.StoreInfo_id=cursor.getString(cursor.getColumnIndex("StoreInfo_id"));
                mode.StoreInfo_name=cursor.getString(cursor.getColumnIndex("StoreInfo_name"));
               mode.GoodsInfo_id=cursor.getString(cursor.getColumnIndex("GoodsInfo_id"));
               mode.GoodsInfo_name=cursor.getString(cursor.getColumnIndex("GoodsInfo_name"));
                mode.desc=cursor.getString(cursor.getColumnIndex("desc"));
               mode.count=cursor.getInt(cursor.getColumnIndex("count"));
                mode.time=cursor.getString(cursor.getColumnIndex("time"));
                mode.price=cursor.getDouble(cursor.getColumnIndex("price"));
                mode.prime_price=cursor.getDouble(cursor.getColumnIndex("prime_price"));
                mode.color=cursor.getString(cursor.getColumnIndex("color"));
                mode.size=cursor.getString(cursor.getColumnIndex("size"));
                mode.imageUrl=cursor.getString(cursor.getColumnIndex("imageUrl"));
                mode.shopcartId=cursor.getInt(cursor.getColumnIndex("shopcartId"));
                mode.productName=cursor.getString(cursor.getColumnIndex("productName"));
                cursor.moveToNext();
                pList.add(mode);
            }
        }
        cursor.close();
        return pList;
    }
    /**
     * Deletes the phone's rows, narrowed by store when StoreInfo_id is non-empty and by row id
     * when id is positive. With ("p", "", 0) it empties the phone's cart; with ("p", "s", 5) it
     * runs delete from car where phone=? and StoreInfo_id=? and id=5.
     */
    public void deteleAllCarInfo(String phone,String StoreInfo_id,long id){
        String sql="delete from car where phone=?";
        StringBuffer stringBuffer=new StringBuffer(sql);
        List<Object> args = new ArrayList<Object>();
        args.add(phone);
        if (StoreInfo_id != null &&! StoreInfo_id.equals("")){
            stringBuffer.append(" and StoreInfo_id=?");
            args.add(StoreInfo_id);
        }
        if (id>0){
            // id is a long, so it is written into the SQL text as digits instead of being bound.
            stringBuffer.append(" and " +"id"+"="+id);
        }
        // The order of args matches the placeholders: phone first, then the store when it was
        // added.
        writeDb.execSQL(stringBuffer.toString(), args.toArray());
        Log.e("---","deteleAllCarInfo");

    }

    /**
     * Same effect as deteleAllCarInfo without store or id: removes every row for the phone.
     */
    public void alldelete(String phone) {
        String sql = "delete from car" + " " + "where"+   " "+"phone"+"=?";
        writeDb.execSQL(sql, new Object[]{phone});
        Log.e("---","alldelete");
    }
  //关闭数据库
    public void close(){
        // Closes both handles before the helper that opened them.
        if (Read != null){
            Read.close();
        }
        if (writeDb != null){
            writeDb.close();
        }
        if (helper != null){
            helper.close();
        }
    }
    /**
     * Copies every field except id and pricev into a new row and lets SQLite assign id; returns
     * the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insert(carModel mode){
        ContentValues values=new ContentValues();
       values.put("time",mode.time);
        values.put("phone",mode.phone);
        values.put("StoreInfo_id",mode.StoreInfo_id);
        values.put("StoreInfo_name",mode.StoreInfo_name);
        values.put("GoodsInfo_id",mode.GoodsInfo_id);
        values.put("GoodsInfo_name",mode.GoodsInfo_name);
        values.put("desc",mode.desc);
        values.put("price",mode.price);
        values.put("prime_price",mode.prime_price);
        values.put("color",mode.color);
        values.put("size",mode.size);
        values.put("imageUrl",mode.imageUrl);
        values.put("count",mode.count);
        values.put("shopcartId",mode.shopcartId);
        values.put("productName",mode.productName);
        Log.e("datas",mode.toString() +" "+"iid ");
        return  writeDb.insert("car",null,values);



    }



}
