/*
 * Keeps one DaoSession for the process in static fields; it opens the schedule-db database the
 * first time initialize runs and reuses it afterwards.
 */
package com.fenreno.database.setup;

import android.content.Context;

import com.fenreno.database.greendao.DaoMaster;
import com.fenreno.database.greendao.DaoSession;

/**
 * Opens the database once for the application and hands out its session.
 */
public class DatabaseInitializer {

    private static final String DATABASE_NAME = "schedule-db";

    private static Context application;
    private static DaoSession daoSession;

    /**
     * Opens the database (creating its tables on first use) unless it is already open for this
     * application.
     *
     * @return the session every DAO of the application shares
     */
    public static synchronized DaoSession initialize(Context context) {
        final Context app = context.getApplicationContext();
        // A call with a different application context reopens the database and replaces the
        // session; synchronized stops two threads from opening it at the same time.
        if (daoSession == null || application != app) {
            application = app;
            daoSession = new DaoMaster(new DaoMaster.OpenHelper(app, DATABASE_NAME).getWritableDb()).newSession();
        }
        return daoSession;
    }
}
