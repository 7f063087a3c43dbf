package deluxe.timetable.main.entity.examtype;

import android.content.Context;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.ExamTypeDao;

import java.util.List;

/**
 * Manages the ExamType objects in the database
 * 
 */
public class ExamTypeManager extends DatabaseManager {

	/**
	 * @param ctx
	 *            Context for database access
	 */
	public ExamTypeManager(final Context ctx) {
		super(ctx);
	}

	ExamTypeDao getDao() {
		return super.getSession().getExamTypeDao();
	}

	@Override
	public ExamType fetch(final long id) {
		return getDao().load(id);
	}

	/**
	 * Saves a ExamType object
	 * 
	 * @param location
	 *            ExamType to save
	 * @return the id of the ExamType
	 */
	public long save(final ExamType location) {
		// The global id is assigned only on the first save and kept on every later save.
		if (location.getGlobalId() == null) {
			location.setGlobalId(super.getCreateGlobalId());
		}
		// insertOrReplace overwrites a row with the same key, so this one call both creates and
		// updates, returning the row id.
		return getDao().insertOrReplace(location);
	}

	@Override
	public void delete(final long id) {
		getDao().deleteByKey(id);
	}

	public List<ExamType> fetchAll() {
		return getDao().loadAll();
	}

	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(final T dbObj) {
		// TODO : query for similar ExamType types
		return null;
	}
}
