package deluxe.timetable.main.entity.subject;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import de.greenrobot.dao.QueryBuilder;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.SubjectDao;
import deluxe.timetable.database.Task;

import java.util.List;

public class SubjectManager extends DatabaseManager {

	public SubjectManager(final Context context) {
		super(context);
	}

	SubjectDao getDao() {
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

	@Override
	public Subject fetch(final long subjectID) {
		return getDao().load(subjectID);
	}

	@Override
	public void delete(long id) {
		Log.d("subject manager", "deleting " + id);
		// Children are found by loading every lesson, exam and task and filtering them in memory.
		getDao().deleteByKey(id);
		// delete all child entities
		List<Lesson> lessons = getSession().getLessonDao().loadAll();
		for (Lesson l : lessons) {
			if (l.getSubjectId() == id) {
				l.delete();
			}
		}
		List<Exam> exams = getSession().getExamDao().loadAll();
		for (Exam e : exams) {
			if (e.getSubjectId() == id) {
				e.delete();
			}
		}
		// tasks can be in unknown subjects
		List<Task> tasks = getSession().getTaskDao().loadAll();
		for (Task t : tasks) {
			// The null check comes first, because comparing a null subject id with a long would
			// unbox it and throw.
			if (t.getSubjectId() != null && t.getSubjectId() == id) {
				t.delete();
			}
		}

	}

	public List<Subject> fetchAll() {
		QueryBuilder<Subject> query = getDao().queryBuilder().orderAsc(SubjectDao.Properties.Name);
		List<Subject> list = query.list();

		return list;
	}

	/**
	 * Fetches the distinct colors of all subjects.
	 * 
	 * @return the array of colors.
	 */
	public int[] getAllColors() {
		// The distinct query means each colour appears once. The array is sized from the row
		// count.
		Cursor cursor = getDao().getDatabase().query(true, "SUBJECT", new String[] { SubjectDao.Properties.Color.columnName }, null, null, null, null,
				null, null);
		final int[] colors = new int[cursor.getCount()];
		int i = 0;
		// On an empty table moveToFirst() fails, and the array stays empty.
		if (cursor.moveToFirst()) {
			final int colorColumn = cursor.getColumnIndex(SubjectDao.Properties.Color.columnName);
			do {
				colors[i++] = cursor.getInt(colorColumn);
			} while (cursor.moveToNext());
		}
		return colors;
	}

	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(final T dbObj) {
		String s = null;
		try {
			// If dbObj is not a Subject, the cast throws, the exception is caught, and null is
			// returned. For example, O'Neil becomes 'O''Neil'.
			Subject s1 = (Subject) dbObj;
			// quotes in the name are doubled to keep the SQL literal intact
			s = "SELECT * FROM " + getDao().getTablename() + " WHERE " + SubjectDao.Properties.Name.columnName + " = '"
					+ String.valueOf(s1.getName()).replace("'", "''") + "'";
		} catch (Exception e) {
			// dbObj is not a subject
		}
		return s;
	}
	
	public Subject createNewSubject(){
		Subject s = new Subject();
		s.setGlobalId(getCreateGlobalId());
		// The session is attached so that session-bound entity methods work before the first save.
		s.__setDaoSession(getSession());
		return s;
	}

}
