package com.fenreno.timetable.app.entity.task;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;

import com.fenreno.database.dao.BaseDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.entity.DatabaseEntity;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access and defaults for Task entities.
 */
public class TaskManager extends BaseDao {

	private Context context;

	public TaskManager(Context context) {
		super(context);
		this.context = context;
	}

	TaskDao getDao() {
		return getSession().getTaskDao();
	}

	public final void delete(final long id) {
		getDao().deleteByKey(id);
	}

	public Task fetch(final long id) {
		return getDao().load(id);
	}

	public List<Task> fetchAll() {
		return getDao().loadAll();
	}

	public long save(final Task task) {
		// A global id is assigned only once. Saving again keeps the existing one.
		if (task.getGlobalId() == null) {
			task.setGlobalId(super.getCreateGlobalId());
		}
		// A task whose key already exists is overwritten, not duplicated.
		return getDao().insertOrReplace(task);
	}

	/**
	 * gets distinct Subject relations of Tasks
	 * 
	 * @param showClosedTasks
	 */
	public List<Subject> fetchSubjects(boolean showClosedTasks) {
		List<Task> tasks = this.fetchAll();
		ArrayList<Subject> subjects = new ArrayList<Subject>();
		SubjectDao subjectDao = new SubjectDao(context);
		for (Task t : tasks) {
			Subject subject = t.getSubjectId() == null ? null : subjectDao.getById(t.getSubjectId());
			// Collects distinct, non-null subjects in task order, counting open tasks only unless
			// showClosedTasks is set. The session hands out one object per subject, so duplicates
			// are found by identity.
			if ((!t.isDone() || showClosedTasks)
					&& !subjects.contains(subject)
					&& subject != null) {
				subjects.add(subject);
			}
		}
		return subjects;
	}

	public <T extends DatabaseEntity> String getQueryForSimilar(T dbObj) {
		String query = null;
		try {
			Task t = (Task) dbObj;
			// Matches rows whose name and description are equal to this task's. Any exception,
			// such as a wrong type, leaves the query null.
			query = "SELECT * FROM " + getDao().getTablename() + " WHERE "
					+ TaskDao.Properties.Name.columnName + " = '" + escapeSql(t.getName())
					+ "' AND " + TaskDao.Properties.Description.columnName + " = '"
					+ escapeSql(t.getDescription()) + "'";
		} catch (Exception e) {
		}
		return query;
	}

	/**
	 * Doubles single quotes so the value can be used inside an SQL string
	 * literal.
	 */
	private static String escapeSql(String value) {
		// "O'Neil" becomes "O''Neil". A null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns a list of upcoming Tasks. These Tasks are tasks that are not done
	 * yet and sorted by date.
	 */
	public ArrayList<Task> getUpcomingTasks() {
		QueryBuilder<Task> qb = getDao().queryBuilder();
		qb.where(TaskDao.Properties.Done.eq(false));
		qb.orderAsc(TaskDao.Properties.DueDate);
		List<Task> tasks = qb.list();
		return new ArrayList<Task>(tasks);
	}

	/**
	 * Returns a list of Tasks for a specific {@link Subject}
	 * 
	 * @param id
	 *            of Subject
	 * @return a list of Tasks for a specific {@link Subject}
	 */
	public ArrayList<Task> fetchAll(Long id) {
		List<Task> tasks = fetchAll();
		ArrayList<Task> result = new ArrayList<Task>();
		for (Task t : tasks) {
			// A null id selects tasks that have no subject.
			if (id == null ? t.getSubjectId() == null : id.equals(t
					.getSubjectId())) {
				result.add(t);
			}
		}
		return result;
	}

}
