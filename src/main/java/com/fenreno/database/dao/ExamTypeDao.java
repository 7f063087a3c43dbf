/*
 * Creates, reads, lists and deletes exam types through the session's generated ExamTypeDao. Each
 * exam type gets a GlobalId before its first write.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.ExamType;

import java.util.List;

/**
 * Manages the ExamType objects in the database
 * 
 */
public class ExamTypeDao extends BaseDao {

	/**
	 * @param ctx
	 *            Context for database access
	 */
	public ExamTypeDao(final Context ctx) {
		super(ctx);
	}

	/**
	 * The generated DAO is fully qualified because it has the same simple name as this class.
	 */
	com.fenreno.database.greendao.ExamTypeDao getDao() {
		return super.getSession().getExamTypeDao();
	}

	/**
	 * Returns null when no exam type has this id.
	 */
	public ExamType getById(final long id) {
		return getDao().load(id);
	}

	/**
	 * Saves a ExamType object
	 * 
	 * @param examType
	 *            ExamType to save
	 * @return the id of the ExamType
	 */
	public long save(final ExamType examType) {
		// The global id is assigned only on the first save and kept on every later save.
		if (examType.getGlobalId() == null) {
			examType.setGlobalId(super.getCreateGlobalId());
		}
		// insertOrReplace overwrites a row with the same key, so this one call both creates and
		// updates, returning the row id.
		return getDao().insertOrReplace(examType);
	}

	public void delete(final long id) {
		getDao().deleteByKey(id);
	}

	public List<ExamType> fetchAll() {
		// No sort is requested, so rows come back in database order.
		return getDao().loadAll();
	}
}
