package com.calvaria.kuai.db;

/** Reads and writes the app's records through RealmHelper. */
public class DataManager {

    private final RealmHelper realmHelper;

    public DataManager(RealmHelper realmHelper) {
        this.realmHelper = realmHelper;
    }

    public void closeRealm() {
        realmHelper.close();
    }
}
