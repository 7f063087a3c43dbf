package deluxe.timetable.main.entity.task;

import android.content.Context;

import de.greenrobot.dao.QueryBuilder;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.TaskDao;
import deluxe.timetable.main.entity.lesson.LessonManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Database access and defaults for Task entities.
 */
public class TaskManager extends DatabaseManager {

	private Context context;

	public TaskManager(Context context) {
		super(context);
		this.context = context;
	}

	TaskDao getDao() {
		return getSession().getTaskDao();
	}

	@Override
	public final void delete(final long id) {
		getDao().deleteByKey(id);
	}

	@Override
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
		for (Task t : tasks) {
			// Collects distinct, non-null subjects in task order, counting open tasks only unless
			// showClosedTasks is set. Duplicates are detected through Subject.equals.
			if ((!t.getIsDone() || showClosedTasks)
					&& !subjects.contains(t.getSubject())
					&& t.getSubject() != null) {
				subjects.add(t.getSubject());
			}
		}
		return subjects;
	}

	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
		String query = null;
		try {
			Task t = (Task) dbObj;
			// Matches rows whose name and description are equal to this task's. Any exception,
			// such as a wrong type, leaves the query null.
			query = "SELECT * FROM " + getDao().getTablename() + " WHERE "
					+ TaskDao.Properties.Name + " = '" + escapeSql(t.getName())
					+ "' AND " + TaskDao.Properties.Description + " = '"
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
		qb.where(TaskDao.Properties.IsDone.eq(false));
		qb.orderAsc(TaskDao.Properties.DueUntil);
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

	public Task createNewTask(long timeTableId) {
		Task task = new Task();
		task.setGlobalId(super.getCreateGlobalId());
		task.setIsDone(false);

		Calendar cal = Calendar.getInstance();

		LessonManager lm = new LessonManager(context);
		ArrayList<Lesson> lessons = lm.getCurrentLessons(timeTableId);
		// When a lesson is running, the task takes that lesson's subject and falls due at its next
		// occurrence. Otherwise it is due now.
		if (lessons.size() > 0) {
			Lesson current = lessons.get(0);
			task.setSubjectId(current.getSubjectId());
			cal = lm.getNextOccurenceOfLesson(current, timeTableId);
		}
		task.setDueUntil(cal.getTimeInMillis());

		// The session lets relations such as getSubject() load before the task has been saved.
		task.__setDaoSession(getSession());
		return task;
	}

}
