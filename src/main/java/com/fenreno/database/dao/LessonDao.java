/*
 * Reads and writes lessons through the session's LessonDao. It can list the lessons of one
 * timetable sorted by day and start, and collect the start and end minutes used across all
 * timetables. Saves insert or replace the row and add a GlobalId first. The constructor is marked
 * @Inject, so a dependency injector can build it from a Context.
 */
package com.fenreno.database.dao;

import android.content.Context;
import android.support.v4.util.Pair;

import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.LessonDao.Properties;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

/**
 * The lessons of all timetables.
 */
public class LessonDao extends BaseDao {

    @Inject
    public LessonDao(Context context) {
        super(context);
    }

    com.fenreno.database.greendao.LessonDao getDao() {
        return getSession().getLessonDao();
    }

    public long count() {
        return getDao().count();
    }

    public Lesson getById(long id) {
        return getDao().load(id);
    }

    /**
     * @return the lessons of a timetable by weekday and start
     */
    public List<Lesson> getLessons(Long timetableId) {
        // Lessons are sorted by day of week first, then by start minute within a day.
        return getDao().queryBuilder()
                .where(Properties.TimetableId.eq(timetableId))
                .orderAsc(Properties.DayOfWeek, Properties.StartMinute)
                .list();
    }

    /**
     * @return the start minutes (first) and end minutes (second) that lessons already use, in
     * ascending order
     */
    public Pair<Set<Integer>, Set<Integer>> getTimeSlots() {
        // TreeSet drops duplicates and keeps ascending order. Example: lessons from 480 to 525 and
        // from 480 to 570 give starts {480} and ends {525, 570}.
        final Set<Integer> starts = new TreeSet<>();
        final Set<Integer> ends = new TreeSet<>();
        // Lessons of every timetable are read, not just one timetable's.
        for (Lesson lesson : getDao().loadAll()) {
            starts.add(lesson.getStartMinute());
            ends.add(lesson.getEndMinute());
        }
        return new Pair<>(starts, ends);
    }

    /**
     * Inserts a new lesson or replaces the stored one with the same id.
     *
     * @return the id of the lesson
     */
    public long save(Lesson lesson) {
        if (lesson.getGlobalId() == null) {
            lesson.setGlobalId(getCreateGlobalId());
        }
        return getDao().insertOrReplace(lesson);
    }
}
