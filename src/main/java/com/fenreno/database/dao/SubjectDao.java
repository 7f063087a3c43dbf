/*
 * Manages subjects through the session's SubjectDao. delete removes a subject and then, through
 * separate full scans, the lessons, exams and tasks that point to it. getSubjects lists subjects
 * by name. getColors reads the colour column straight from the SQLite database instead of loading
 * entities. save adds a GlobalId only when it is missing.
 */
package com.fenreno.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.SubjectDao.Properties;
import com.fenreno.database.greendao.Task;

import java.util.List;

public class SubjectDao extends BaseDao {

	public SubjectDao(final Context context) {
		super(context);
	}

	com.fenreno.database.greendao.SubjectDao getDao() {
		return super.getSession().getSubjectDao();
	}

	public long save(final Subject subject) {
		// A global id is assigned only once. Saving a subject again keeps the id it already has.
		if (subject.getGlobalId() == null) {
			subject.setGlobalId(super.getCreateGlobalId());
		}
		// This inserts a new row or replaces the row with the same key.
		return getDao().insertOrReplace(subject);
	}

	public Subject getById(final long subjectID) {
		return getDao().load(subjectID);
	}

	public void delete(long id) {
		Log.d("subject manager", "deleting " + id);
		// Children are found by loading every lesson, exam and task and filtering them in memory.
		getDao().deleteByKey(id);
		// delete all child entities
		List<Lesson> lessons = getSession().getLessonDao().loadAll();
		for (Lesson l : lessons) {
			if (l.getSubjectId() == id) {
				// Lessons are removed through the entity's own delete(), while exams and tasks
				// below go through the session's DAOs.
				l.delete();
			}
		}
		List<Exam> exams = getSession().getExamDao().loadAll();
		for (Exam e : exams) {
			// Exam.getSubjectId returns a primitive long, so no null check is needed here, unlike
			// for tasks.
			if (e.getSubjectId() == id) {
				getSession().getExamDao().delete(e);
			}
		}
		// tasks can be in unknown subjects
		List<Task> tasks = getSession().getTaskDao().loadAll();
		for (Task t : tasks) {
			// The null check comes first, because comparing a null subject id with a long would
			// unbox it and throw.
			if (t.getSubjectId() != null && t.getSubjectId() == id) {
				getSession().getTaskDao().delete(t);
			}
		}

	}

	public List<Subject> getSubjects() {
		// Subjects are sorted by name in ascending order.
		return getDao().queryBuilder().orderAsc(Properties.Name).list();
	}

	/**
	 * Fetches the distinct colors of all subjects.
	 * 
	 * @return the array of colors.
	 */
	public int[] getColors() {
		// The distinct query means each colour appears once. The array is sized from the row
		// count.
		Cursor cursor = ((SQLiteDatabase) getDao().getDatabase().getRawDatabase()).query(true, com.fenreno.database.greendao.SubjectDao.TABLENAME, new String[] { Properties.Color.columnName }, null, null, null, null,
				null, null);
		// No ordering is given to the query, so colours arrive in database order. Example:
		// subjects coloured A, A and B give a two-element array.
		final int[] colors = new int[cursor.getCount()];
		int i = 0;
		// On an empty table moveToFirst() fails, and the array stays empty.
		if (cursor.moveToFirst()) {
			final int colorColumn = cursor.getColumnIndex(Properties.Color.columnName);
			do {
				// i ends equal to the cursor's row count, so every slot of the array is filled.
				colors[i++] = cursor.getInt(colorColumn);
			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning; the returned array does not depend on it.
		cursor.close();
		return colors;
	}

}
