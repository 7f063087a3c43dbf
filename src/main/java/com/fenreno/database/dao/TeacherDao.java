package deluxe.timetable.main.entity.teacher;

import android.content.Context;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.TeacherDao;

import java.util.List;

public class TeacherManager extends DatabaseManager {

	public TeacherManager(Context context) {
		super(context);
	}

	TeacherDao getDao() {
		return super.getSession().getTeacherDao();
	}

	@Override
	public Teacher fetch(long id) {
		return getDao().load(id);
	}

	public long save(Teacher teacher) {
		// A global id is assigned only on the first save; later saves keep the existing one.
		if (teacher.getGlobalId() == null)
			teacher.setGlobalId(super.getCreateGlobalId());

		// Inserts a new teacher or overwrites the row with the same key, and returns the row id.
		return getDao().insertOrReplace(teacher);
	}
	
	@Override
	public void delete(long id) {
		this.getDao().deleteByKey(id);
	}
	
	public List<Teacher> fetchAll() {
		return this.getDao().loadAll();
	}



	@Override
	public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
		return null;
	}

}
