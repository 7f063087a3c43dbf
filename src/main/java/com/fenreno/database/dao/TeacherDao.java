/*
 * Creates, reads, lists and deletes teachers through the session's generated TeacherDao. save
 * assigns a GlobalId on the first write.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.Teacher;

import java.util.List;

public class TeacherDao extends BaseDao {

	public TeacherDao(Context context) {
		super(context);
	}

	com.fenreno.database.greendao.TeacherDao getDao() {
		// The generated DAO is fully qualified because it has the same simple name as this class.
		return super.getSession().getTeacherDao();
	}

	public Teacher getById(long id) {
		// Returns null when no teacher has this id.
		return getDao().load(id);
	}

	public long save(Teacher teacher) {
		// A global id is assigned only on the first save; later saves keep the existing one.
		if (teacher.getGlobalId() == null)
			teacher.setGlobalId(super.getCreateGlobalId());

		// Inserts a new teacher or overwrites the row with the same key, and returns the row id.
		return getDao().insertOrReplace(teacher);
	}
	
	public void delete(long id) {
		this.getDao().deleteByKey(id);
	}
	
	public List<Teacher> fetchAll() {
		// No sort is requested, so rows come back in database order.
		return this.getDao().loadAll();
	}

}
