/*
 * Creates, reads, lists and deletes lesson types through the session's generated LessonTypeDao.
 * That DAO shares this class's simple name, so it is fully qualified.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.LessonType;

import java.util.List;

public class LessonTypeDao extends BaseDao {

    public LessonTypeDao(Context context) {
        super(context);
    }

    com.fenreno.database.greendao.LessonTypeDao getDao() {
        return super.getSession().getLessonTypeDao();
    }

    public LessonType getById(long id) {
        return getDao().load(id);
    }

    public long save(LessonType type) {
        // A global id is assigned only if missing. The same key replaces an existing row.
        if (type.getGlobalId() == null) {
            type.setGlobalId(super.getCreateGlobalId());
        }
        return getDao().insertOrReplace(type);
    }

    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    public List<LessonType> fetchAll() {
        // No sort is requested, so rows come back in database order.
        return getDao().loadAll();
    }

}
