/*
 * Opens the app's SQLite file yilingdoctor.db at version 1 without defining any tables.
 */
package com.bratezo.yilingdoctor.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，版本号同时用于 afinal.db
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yilingdoctor.db";
    private static final int VERSION = 1;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /** 创建数据库 */
    public void initDB() {
        // Forces the file to be created or opened now; onCreate runs here on the first call.
        getWritableDatabase();
    }

    /**
     * Empty, so the file starts with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Also empty, so raising VERSION triggers this call but changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
