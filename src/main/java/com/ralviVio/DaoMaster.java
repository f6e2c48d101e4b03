/*
 * SQLiteCursor subclass whose constructor passes the driver, edit table and query straight to the
 * parent, adding no behaviour of its own.
 */
package com.ralviVio;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class DaoMaster extends SQLiteCursor {
    private SQLiteDatabase sqLiteDatabase;

    public DaoMaster(SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(driver, editTable, query);
    }
}
