/*
 * Reads and writes the app's SQLite tables through a RealmHelper passed in by the caller. Sport
 * sessions are read back into SportMotionRecord objects, earliest start first, and phone accounts
 * are looked up and inserted. The helper opens the database on demand, and closeRealm closes it.
 */
package com.calvaria.dati.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvaria.dati.bean.SportMotionRecord;
import com.calvaria.dati.bean.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries on the app's database (RealmHelper).
 */
public class DataManager {

    /**
     * The helper keeps its opened database until close, so repeated queries reuse one connection.
     */
    private final RealmHelper realmHelper;

    public DataManager(RealmHelper realmHelper) {
        this.realmHelper = realmHelper;
    }

    /**
     * 查询某用户的全部运动记录
     */
    public List<SportMotionRecord> queryRecordList(int userId) {
        // The id goes in as a bound string argument, never concatenated into the SQL.
        return queryRecords("userId = ?", String.valueOf(userId));
    }

    /**
     * 查询某用户某天（dateTag）的运动记录
     */
    public List<SportMotionRecord> queryRecordList(int userId, String dateTag) {
        // The dateTag must match the stored text exactly, so it must use the same format in which
        // sessions were saved.
        return queryRecords("userId = ? AND dateTag = ?", String.valueOf(userId), dateTag);
    }

    /**
     * Runs the query sorted by mStartTime ascending and copies every column into a new record;
     * try-with-resources closes the cursor even on error. No matching rows give an empty list, and
     * a missing column throws from getColumnIndexOrThrow.
     */
    private List<SportMotionRecord> queryRecords(String selection, String... args) {
        List<SportMotionRecord> list = new ArrayList<>();
        try (Cursor c = realmHelper.getReadableDatabase().query("SportMotionRecord", null, selection, args,
                null, null, "mStartTime")) {
            while (c.moveToNext()) {
                SportMotionRecord record = new SportMotionRecord();
                record.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                record.setDistance(c.getDouble(c.getColumnIndexOrThrow("distance")));
                record.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
                record.setPathLine(c.getString(c.getColumnIndexOrThrow("pathLine")));
                record.setStratPoint(c.getString(c.getColumnIndexOrThrow("stratPoint")));
                record.setEndPoint(c.getString(c.getColumnIndexOrThrow("endPoint")));
                record.setmStartTime(c.getLong(c.getColumnIndexOrThrow("mStartTime")));
                record.setmEndTime(c.getLong(c.getColumnIndexOrThrow("mEndTime")));
                record.setCalorie(c.getDouble(c.getColumnIndexOrThrow("calorie")));
                record.setSpeed(c.getDouble(c.getColumnIndexOrThrow("speed")));
                record.setDistribution(c.getDouble(c.getColumnIndexOrThrow("distribution")));
                record.setDateTag(c.getString(c.getColumnIndexOrThrow("dateTag")));
                list.add(record);
            }
        }
        return list;
    }

    /** True when this phone number is already registered. */
    public boolean checkAccount(String account) {
        try (Cursor c = realmHelper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM UserAccount WHERE account = ?", new String[]{account})) {
            // moveToFirst is true only when a row exists; account is the primary key, so there is
            // at most one.
            return c.moveToFirst();
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for example on
     * a duplicate account, so a duplicate can only be caught beforehand with checkAccount.
     */
    public void insertAccount(UserAccount userAccount) {
        ContentValues values = new ContentValues();
        values.put("account", userAccount.getAccount());
        values.put("psd", userAccount.getPsd());
        realmHelper.getWritableDatabase().insert("UserAccount", null, values);
    }

    /**
     * Closes the helper's open database; a later query opens it again through the helper.
     */
    public void closeRealm() {
        realmHelper.close();
    }
}
