/*
 * Wraps the greenDAO lesson table. It creates lessons with defaults taken from the configuration,
 * and it loads, saves and deletes them. It also answers schedule questions: which lessons are
 * running now, which come later on a day, which is next within three days, and a text list of
 * upcoming lessons that falls back to the following day. Times are minutes since midnight and days
 * are `Calendar.DAY_OF_WEEK` values; week ids filter lessons for alternating weeks. `settings`
 * supplies the active timetable, the current week and display options, and `context` is kept for
 * string resources and for the location and teacher managers.
 */
package deluxe.timetable.main.entity.lesson;

import android.content.Context;
import android.util.Log;

import com.fenreno.timetable.R;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.QueryBuilder;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.LessonDao;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.SubjectDao;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.location.LocationManager;
import deluxe.timetable.main.entity.teacher.TeacherManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LessonManager extends DatabaseManager {
    /**
     * `WEEKALL` marks lessons held in every week; `WEEKA` and `WEEKB` mark the two alternating
     * weeks, and the week queries below compare against these values.
     */
    public static final int WEEKALL = 0;
    public static final int WEEKA = 1;
    public static final int WEEKB = 2;
    public static String TAG = "LessonManager";

    TimetableConfiguration settings;
    private Context context;

    public LessonManager(Context context) {
        super(context);

        settings = new TimetableConfiguration(context);
        this.context = context;
    }

    public Lesson createNewLesson() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Rounds the minute down to a multiple of five: at 14:37 the minute becomes 35, so
        // starttime = 14*60+35 = 875.
        int minute = ((int) (cal.get(Calendar.MINUTE) / 5)) * 5;
        int starttime = hour * 60 + minute;
        // The new lesson takes today's weekday and the rounded start time, ends after the
        // configured default length, and is valid from now until 90 days later (3600L*24*90*1000 =
        // 7,776,000,000 ms; the L keeps the product in long arithmetic).
        Lesson lesson = new Lesson(null, super.getCreateGlobalId(), null, settings.getActiveTimetableID(), -1L,
                cal.get(Calendar.DAY_OF_WEEK), starttime, starttime + settings.getDefaultLessonLength(),
                cal.getTimeInMillis(), cal.getTimeInMillis() + 3600L * 24 * 90 * 1000, 0, "", -1L, -1L, -1L);
        // Attaching the session lets the unsaved lesson resolve related entities such as its
        // subject through greenDAO.
        lesson.__setDaoSession(getSession());
        return lesson;
    }

    @Override
    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    @Override
    public Lesson fetch(long id) {
        return getDao().load(id);
    }

    public List<Lesson> fetchAll() {
        return getDao().loadAll();
    }

    /**
     * Filters in memory after loading every lesson; returns an empty list when none belong to the
     * timetable.
     */
    public ArrayList<Lesson> fetchAll(long timetableId) {
        List<Lesson> lessons = fetchAll();
        ArrayList<Lesson> result = new ArrayList<Lesson>();
        for (Lesson l : lessons)
            if (l.getTimetableId() == timetableId)
                result.add(l);
        return result;
    }

    public List<Lesson> fetchAllForSubject(long timetableId, long subjectId) {
        // Sorts by day first and then by start time within each day.
        QueryBuilder<Lesson> query = getDao().queryBuilder()
                .where(LessonDao.Properties.TimetableId.eq(timetableId), LessonDao.Properties.SubjectId.eq(subjectId))
                .orderAsc(LessonDao.Properties.DayId, LessonDao.Properties.StartTime);
        return query.list();
    }

    /**
     * Returns the currently running lessons.
     *
     * @return ArrayList<Lesson>
     */
    public final ArrayList<Lesson> getCurrentLessons(long timetableID) {
        int week = settings.getCurrentWeek();
        Calendar nowCal = Calendar.getInstance();
        int day = nowCal.get(Calendar.DAY_OF_WEEK);
        int now = nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE);

        // A lesson counts as running when start <= now <= end, with both bounds inclusive.
        QueryBuilder<Lesson> query = getDao().queryBuilder().where(LessonDao.Properties.TimetableId.eq(timetableID),
                LessonDao.Properties.DayId.eq(day), LessonDao.Properties.EndTime.ge(now),
                LessonDao.Properties.StartTime.le(now));
        // Week 0 applies no week filter; any other week also accepts lessons marked for all weeks.
        if (week != 0)
            query.whereOr(LessonDao.Properties.WeekId.eq(week), LessonDao.Properties.WeekId.eq(0));
        query.orderAsc(LessonDao.Properties.StartTime);
        return new ArrayList<Lesson>(query.list());
    }

    LessonDao getDao() {
        return super.getSession().getLessonDao();
    }

    /**
     * Returns 0 when the active timetable has no lessons.
     */
    public int getEndOfLastLesson() {
        List<Lesson> lessons = fetchAll(settings.getActiveTimetableID());

        int max = 0;
        for (Lesson l : lessons) {
            if (l.getEndTime() > max)
                max = l.getEndTime();
        }

        return max;
    }

    public final ArrayList<Lesson> getLessonsOfDay(long timetableID, int day, int starttime, int currentWeek) {
        QueryBuilder<Lesson> query = getDao().queryBuilder();

        // Unlike `getNextLessonsForDay`, the week condition is always added, so passing `WEEKALL`
        // as `currentWeek` matches only all-weeks lessons; the start must be strictly after
        // `starttime`.
        query.where(LessonDao.Properties.TimetableId.eq(timetableID), LessonDao.Properties.DayId.eq(day),
                LessonDao.Properties.StartTime.gt(starttime),
                query.or(LessonDao.Properties.WeekId.eq(currentWeek), LessonDao.Properties.WeekId.eq(WEEKALL)));

        query.orderAsc(LessonDao.Properties.StartTime);

        return new ArrayList<Lesson>(query.list());
    }

    public Lesson getNextLesson(long timetableID, int day, int time) {
        Lesson lesson = null;
        Calendar cal = Calendar.getInstance();
        // Moves the calendar to the requested weekday; after this only its weekday is read.
        cal.set(Calendar.DAY_OF_WEEK, day);
        // Checks the given day and the two after it, returning null if none of the three has a
        // later lesson.
        for (int i = 0; i < 3; i++) {
            List<Lesson> next = getNextLessonsForDay(timetableID, settings.getCurrentWeek(), cal.get(Calendar.DAY_OF_WEEK), time, 1);
            if (next.size() > 0) {
                lesson = next.get(0);
                break;
            } else {
                // Adding to the weekday advances the date, so Saturday (7) is followed by Sunday
                // (1).
                cal.add(Calendar.DAY_OF_WEEK, 1);
                // Later days are searched from minute 0 instead of the original time.
                time = 0;
            }
        }
        return lesson;
    }

    /**
     * Returns up to limit lessons of a specific day.
     *
     * @param timetableID
     * @param day
     * @param time:       the time the lessons should start after.
     * @return List<Lesson>
     */
    public List<Lesson> getNextLessonsForDay(long timetableID, int week, int day, int time, int limit) {
        QueryBuilder<Lesson> qb = getDao().queryBuilder();
        qb.where(LessonDao.Properties.TimetableId.eq(timetableID), LessonDao.Properties.DayId.eq(day),
                LessonDao.Properties.StartTime.gt(time));
        Log.d(TAG, "week " + week + " timetable " + timetableID + " day " + day + " time " + time + " limit " + limit);

        // `WEEKALL` disables the week filter; otherwise lessons of that week or of every week
        // match.
        if (week != WEEKALL) {
            qb.where(qb.or(LessonDao.Properties.WeekId.eq(WEEKALL), LessonDao.Properties.WeekId.eq(week)));
        }
        // Earliest starts come first, and `limit` caps how many rows come back.
        qb.orderAsc(LessonDao.Properties.StartTime).limit(limit);

        return qb.list();
    }

    public Calendar getNextOccurenceOfLesson(Lesson current, long timeTableId) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);

        return cal;
    }

    /**
     * Builds raw SQL that joins lessons to subjects to find lessons with the same subject name,
     * day and start time. Day and start time are ints and are concatenated directly. Any
     * exception, for example a failed cast or a missing subject, leaves the result null.
     */
    @Override
    public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
        String s = null;
        try {
            Lesson l = (Lesson) dbObj;
            // escape single quotes so the name cannot break out of the literal
            String subjectName = String.valueOf(l.getSubject().getName()).replace("'", "''");
            s = "SELECT * FROM " + getDao().getTablename() + " AS A  " + "INNER JOIN SUBJECT AS B ON A."
                    + LessonDao.Properties.SubjectId.columnName + " = B." + SubjectDao.Properties.Id.columnName + " WHERE B."
                    + SubjectDao.Properties.Name.columnName + " = '" + subjectName + "' AND A."
                    + LessonDao.Properties.DayId.columnName + " = " + l.getDayId() + " AND A." + LessonDao.Properties.StartTime.columnName
                    + " = " + l.getStartTime();
        } catch (Exception e) {
        }
        return s;
    }

    public int getStartTimeOfFirstLesson() {
        List<Lesson> lessons = fetchAll(settings.getActiveTimetableID());

        // Starts at `Integer.MAX_VALUE`, which is returned unchanged when the active timetable has
        // no lessons.
        int min = Integer.MAX_VALUE;
        for (Lesson l : lessons) {
            if (l.getStartTime() < min)
                min = l.getStartTime();
        }

        return min;
    }

    /**
     * Returns up to max upcoming lessons for the given day.
     * If all lessons are over, the upcoming lesson are taken from tomorrow.
     *
     * @param max
     * @return String which lists the lessons and adds that it is from tomorrow
     */
    public final String getUpcomingLessons(long timetableID, int day, int week, int time, int max) {
        Log.d("Lessons Manager", "getUpcomingLessons...");
        // First looks for lessons on the given day that start after `time`.
        List<Lesson> upcomingLessons = getNextLessonsForDay(timetableID, week, day, time, max);
        Log.d("Lessons Manager", "got " + upcomingLessons.size());
        StringBuilder followingLessons = new StringBuilder();

        // there are no lessons left today?
        if (upcomingLessons.size() == 0) {
            // get lessons of tomorrow
            Calendar cal = Calendar.getInstance();
            // Sets the given weekday and steps one day forward, so `nextDay` wraps from Saturday
            // to Sunday.
            cal.set(Calendar.DAY_OF_WEEK, day);
            cal.add(Calendar.DAY_OF_WEEK, 1);
            int nextDay = cal.get(Calendar.DAY_OF_WEEK);

            // if tomorrow is monday, then change week accordingly
            if (nextDay == Calendar.MONDAY && settings.isABenabled()) {
                switch (week) {
                    case WEEKA:
                        week = WEEKB;
                        break;
                    case WEEKB:
                        week = WEEKA;
                        break;
                    default:
                        week = WEEKALL;
                }
            }

            // Searches the whole next day, from minute 0.
            upcomingLessons = getNextLessonsForDay(timetableID, week, nextDay, 0, max);

            // add note that these lessons are from tomorrow
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            String tomorrow = df.format(cal.getTime());
            followingLessons.append(" -- " + context.getString(R.string.tomorrow) + " ");
            if (upcomingLessons.size() > 0) {
                followingLessons.append(tomorrow + " --\n");
            } else {
                followingLessons.append("\n" + "  " + context.getString(R.string.widget_tomorrow_no_lessons));
            }
        }

        // add following lessons to string.
        for (Lesson l : upcomingLessons) {
            // Non-breaking spaces keep each subject name on one line; each entry is the start
            // time, a separator bar and the name.
            String lessonName = l.getSubject().getName().replace(" ", "\u00A0");
            followingLessons.append(l.getStartTimeString() + "\u00A0|\u00A0" + lessonName);

            // add location
            if (settings.isWidgetLocationEnabled() && (l.getLocation() != null)) {
                String location = l.getLocation().getName();
                if (location.length() > 0) {
                    location = location.replace(" ", "\u00A0");
                    followingLessons.append(" (" + location + ")");
                }
            }

            followingLessons.append("\n");
        }

        return followingLessons.toString();
    }

    /**
     * Delegates to a fresh `LocationManager` and returns the id from its save.
     */
    public long insertLocation(Location location) {
        LocationManager lm = new LocationManager(context);
        return lm.save(location);
    }

    /**
     * Delegates to a fresh `TeacherManager` and returns the id from its save.
     */
    public long insertTeacher(Teacher teacher) {
        TeacherManager tm = new TeacherManager(context);

        return tm.save(teacher);
    }

    public long save(Lesson lesson) {
        // A global id is assigned only when missing, so existing ids are kept; `insertOrReplace`
        // then overwrites any row with the same key and returns the row id.
        if (lesson.getGlobalId() == null) {
            lesson.setGlobalId(super.getCreateGlobalId());
        }
        return getDao().insertOrReplace(lesson);
    }

    private <T extends IScheduleEntity> long semanticSave(T entity, AbstractDao<T, Long> dao, Property globalId) {
        String query = "SELECT * FROM " + dao.getTablename() + " WHERE " + globalId.columnName + " = '"
                + String.valueOf(entity.getGlobalId()).replace("'", "''") + "'";
        List<T> entities = dao.queryRaw(query);
        return entities.size() > 0 ? entities.get(0).getId() : dao.insert(entity);
    }
}
