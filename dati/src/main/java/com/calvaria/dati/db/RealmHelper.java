package com.calvaria.dati.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvaria.dati.MApplication;

/**
 * The app's local database (SQLite).
 * Table SportMotionRecord: the user's sport sessions, read by DataManager.
 * Table UserAccount: the phone accounts registered on this device (RegistActivity).
 */
public class RealmHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dati.db";
    private static final int DB_VERSION = 1;

    public RealmHelper() {
        super(MApplication.getContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SportMotionRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER,"
                + " distance REAL, duration INTEGER, pathLine TEXT, stratPoint TEXT, endPoint TEXT,"
                + " mStartTime INTEGER, mEndTime INTEGER, calorie REAL, speed REAL, distribution REAL, dateTag TEXT)");
        db.execSQL("CREATE TABLE UserAccount (account TEXT PRIMARY KEY, psd TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
