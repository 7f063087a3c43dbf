/*
 * Each DAO subclass gets a DaoSession from DatabaseInitializer.initialize when it is constructed,
 * and reaches its generated greenDAO DAO through getSession(). getCreateGlobalId returns a fresh
 * random UUID string on each call. Subclasses call it only for entities that have no GlobalId yet.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.DaoSession;
import com.fenreno.database.setup.DatabaseInitializer;

import java.util.UUID;

/**
 * Base of the DAOs built from a Context: they work on the application's session.
 */
public abstract class BaseDao {

    private final DaoSession daoSession;

    public BaseDao(Context context) {
        daoSession = DatabaseInitializer.initialize(context);
    }

    public DaoSession getSession() {
        return daoSession;
    }

    /**
     * @return a new GlobalID (a random UUID) for server sync
     */
    public String getCreateGlobalId() {
        return UUID.randomUUID().toString();
    }
}
