package com.calvaria.kuai.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvaria.kuai.MApplication;

/** The app's local database (SQLite). */
public class RealmHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "kuai.db";
    private static final int DB_VERSION = 1;

    public RealmHelper() {
        super(MApplication.getContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
