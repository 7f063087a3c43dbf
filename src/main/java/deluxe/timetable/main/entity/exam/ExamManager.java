package deluxe.timetable.main.entity.exam;

import android.content.Context;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.QueryBuilder;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.database.ExamDao.Properties;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.ExamGroupDao;
import deluxe.timetable.database.SubjectDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The manager for timetable.database.Exam objects. Also responsible to manage exam groups.<br>
 * 
 */
public class ExamManager extends DatabaseManager {

	public ExamManager(Context context) {
		super(context);
	}

	ExamDao getDao() {
		return super.getSession().getExamDao();
	}

	/**
	 * Creates or updates an exam object.
	 * 
	 * @param exam
	 *            to persist
	 * @return the row id
	 */
	public long save(final Exam exam) {

		// generate global id
		if (exam.getGlobalId() == null) {
			// The global id is assigned only once; later saves keep it.
			exam.setGlobalId(super.getCreateGlobalId());
		}

		// set the name  to the subject name
		if (exam.getSubject() != null) {
			// The name mirrors the subject name at save time and overwrites any earlier name.
			exam.setName(exam.getSubject().getName());
		}

		// A positive grade marks the exam passed. A grade of 0 or -1 leaves the flag as is, and a
		// set flag is never cleared here.
		if (exam.getPassed() == false && exam.getGrade() != null && exam.getGrade() > 0) {
			// if result is present, but the 'is passed' not set, so set it
			// if no grade, don't define as finished (could reschedule the exam)
			exam.setPassed(true);
		}

		// insertOrReplace inserts when the key is null and otherwise overwrites the row with the
		// same key.
		return getDao().insertOrReplace(exam);
	}

	@Override
	public Exam fetch(long id) {
		return getDao().load(id);
	}

	@Override
	public void delete(long id) {
		getDao().deleteByKey(id);
	}

	/**
	 * Query the database for all exams.
	 * 
	 * @return all exams in database
	 */
	public List<Exam> fetchAll() {
		return getDao().loadAll();
	}

	public ExamGroup fetchExamGroup(long id) {
		return getSession().getExamGroupDao().load(id);
	}

	public List<ExamGroup> getExamGroups() {
		return getSession().getExamGroupDao().queryBuilder().orderAsc(ExamGroupDao.Properties.Name).list();
	}

	public void deleteExamGroup(long id) {
		getSession().getExamGroupDao().deleteByKey(id);
	}

	public long saveExamGroup(ExamGroup selectedExamGroup) {
		if (selectedExamGroup.getGlobalId() == null) {
			// Exam groups without a global id get the literal text "null" rather than a generated
			// id.
			selectedExamGroup.setGlobalId("null");
		}
		return getSession().getExamGroupDao().insertOrReplace(selectedExamGroup);
	}

	/**
	 * Return all exam within an (optional) timetable with additional sortorder.
	 * 
	 * @param examsWithoutResult
	 *            whether passed/completed exams shall be returned or not
	 * @param sortorder
	 *            the property to sort ascending by
	 * @param timetableID
	 *            use -1 to select all exams
	 * @return all exams matching the parameters
	 */
	public ArrayList<Exam> fetchAll(boolean examsWithoutResult, Property sortorder, long timetableID) {
		// examsWithoutResult is compared with Passed as given: true selects passed exams, false
		// selects unpassed ones.
		QueryBuilder<Exam> qb = getDao().queryBuilder();

		// select by timetable if timetable id is valid
		if (timetableID > 0) {
			// Exams with timetable id 0 or below belong to no timetable and appear under every
			// timetable.
			qb.where(Properties.Passed.eq(examsWithoutResult), qb.or(Properties.TimetableId.eq(timetableID), Properties.TimetableId.le(0)));
		} else {
			// select across all timetables
			qb.where(Properties.Passed.eq(examsWithoutResult));
		}

		qb.orderAsc(sortorder);
		List<Exam> exams = qb.list();
		// Returned as a new ArrayList, so callers can modify it.
		return new ArrayList<Exam>(exams);
	}

	/**
	 * Return all exams on a timetable, sorted by time.
	 * 
	 * @param examsWithoutResult
	 *            whether passed/completed exams shall be returned or not
	 * @param timetableID
	 *            the timetable to select, use -1 (or any value not greater than 0) to select across all timetables
	 * @return all exams matching the parameters
	 */
	public ArrayList<Exam> fetchAll(boolean examsWithoutResult, long timetableID) {
		return fetchAll(examsWithoutResult, Properties.TimeMillis, timetableID);
	}

	/**
	 * @param id
	 *            of the examgroup whose exams you want to get.
	 * @return the exams of the group
	 */
	public Exam[] getExamsOfGroup(Long id) {
		// Scans every exam in memory instead of querying by group.
		List<Exam> exams = fetchAll();
		ArrayList<Exam> result = new ArrayList<Exam>();

		for (Exam e : exams) {
			if (id.equals(e.getGroupId())) {
				result.add(e);
			}
		}
		return result.toArray(new Exam[result.size()]);

	}

	/**
	 * Builds a query for exams of the same subject name at the same time.
	 * 
	 * @return the query, or <code>null</code> if the object is no exam with a subject
	 */
	@Override
	public  <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
		String s = null;
		try {
			Exam e = (Exam) dbObj;
			// Matches the subject by name, not id, and the time exactly. Single quotes are doubled
			// for the SQL literal, e.g. Art's becomes 'Art''s'. A non-exam, or an exam without a
			// subject, throws inside the try and yields null.
			s = "SELECT * FROM " + getDao().getTablename() + " AS A " + 
						" INNER JOIN SUBJECT AS B " + 
						"ON A." + ExamDao.Properties.SubjectId.columnName + " = B." + SubjectDao.Properties.Id.columnName + 
						" WHERE B." + SubjectDao.Properties.Name.columnName + " = '" + String.valueOf(e.getSubject().getName()).replace("'", "''") + "'" +
						" AND A." + ExamDao.Properties.TimeMillis.columnName + " = " + e.getTimeMillis();
		} catch (Exception ex) {
			// it is not a Exam object
		}
		return s;
	}

	/**
	 * Returns all upcoming exams, optionally of a given timetable.
	 * 
	 * @param limit
	 *            limit the number of results
	 * @param timetableId
	 *            the timetable's id to query for exams, or <code>null</code> to fetch exams independent from their timetable.
	 * @return a list of upcoming exams
	 */
	public ArrayList<Exam> getUpcomingExams(int limit, Long timetableId) {
		// Upcoming means strictly after this moment; an exam at exactly now is excluded.
		long now = Calendar.getInstance().getTimeInMillis();

		QueryBuilder<Exam> query = getDao().queryBuilder();

		query.where(Properties.TimeMillis.gt(now));

		// add conditions to timetable
		if (timetableId != null) {
			// Conditions added through separate where calls are combined with AND.
			query.where(Properties.TimetableId.eq(timetableId));
		}

		query.where(query.or(Properties.Passed.eq(false), Properties.Grade.lt(0)));

		// Earliest first, so the limit keeps the nearest exams.
		query.orderAsc(Properties.TimeMillis);

		query.limit(limit);

		List<Exam> exams = query.list();

		return new ArrayList<Exam>(exams);

	}

	public HashMap<Long, ArrayList<Exam>> fetchExamsOfSubject(boolean passed, Long id) {

		List<Exam> exams = fetchAll();
		HashMap<Long, ArrayList<Exam>> result = new HashMap<Long, ArrayList<Exam>>();

		for (Exam e : exams) {
			if (id.equals(e.getSubjectId()) && e.getPassed() == passed) {
				// Keyed by timetable id. Each entry lists this subject's exams in one timetable
				// with the requested passed state.
				long timetableId = e.getTimetableId();
				if (result.containsKey(timetableId)) {
					// already exam list for this timetable exising, so expand it
					result.get(timetableId).add(e);

				} else {
					// no exam list for this timetable existing, so create one
					ArrayList<Exam> newExams = new ArrayList<Exam>();
					newExams.add(e);
					result.put(timetableId, newExams);
				}

			}
		}

		return result;

	}

	/**
	 * Creates a new exam object.
	 * 
	 * @param timetableId
	 *            the timetable to which this exam is assigned too
	 * @return a new exam object
	 */
	public Exam createNewExam(long timetableId) {
		// Defaults: grade -1 marks no result, weight 1 is neutral, the time is now, and the exam
		// starts unpassed.
		Exam e = new Exam();

		e.setGlobalId(getCreateGlobalId());
		// Attaching the session lets relation getters such as getSubject resolve before the exam
		// is saved.
		e.__setDaoSession(getSession());
		e.setTimeMillis(Calendar.getInstance().getTimeInMillis());
		e.setGrade(-1f);
		e.setWeight(1f);
		e.setPassed(false);
		e.setTimetableId(timetableId);

		return e;
	}

	public List<ExamGroup> fetchAllGroups() {
		return getSession().getExamGroupDao().loadAll();
	}
}
