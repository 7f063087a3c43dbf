package deluxe.timetable.main.entity.lessontype;

import android.content.Context;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.LessonType;
import deluxe.timetable.database.LessonTypeDao;

import java.util.List;

public class LessonTypeManager extends DatabaseManager {

    public LessonTypeManager(Context context) {
        super(context);
    }

    LessonTypeDao getDao() {
        return super.getSession().getLessonTypeDao();
    }

    @Override
    public LessonType fetch(long id) {
        return getDao().load(id);
    }

    public long save(LessonType type) {
        // A global id is assigned only if missing. The same key replaces an existing row.
        if (type.getGlobalId() == null) {
            type.setGlobalId(super.getCreateGlobalId());
        }
        return getDao().insertOrReplace(type);
    }

    @Override
    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    public List<LessonType> fetchAll() {
        return getDao().loadAll();
    }

    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
        // Always null: lesson types never have a similarity query.
        return null;
    }

}
