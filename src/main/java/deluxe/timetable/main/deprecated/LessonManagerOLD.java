/*
 * Reads and updates old-format lessons through DBAccessLessons, opening the database before each
 * operation and closing it before returning. Week-dependent queries take the current week and the
 * active timetable from a TimetableConfiguration created once per manager. Cursor rows become
 * LessonOLD objects one at a time, each built with the stored context. Every public method is a
 * single open, query and close cycle, so the methods need no particular call order.
 */
package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import deluxe.timetable.main.TimetableConfiguration;

import java.util.ArrayList;

@Deprecated
class LessonManagerOLD {

    private static final String TAG = "Lesson Manager";
    private Context context;
    /**
     * Opened and closed around every call and never held open between calls.
     */
    private DBAccessLessons lessonDatabse;
    private TimetableConfiguration settings;


    public LessonManagerOLD(Context context) {
        this.context = context;
        lessonDatabse = new DBAccessLessons(context);
        settings = new TimetableConfiguration(context);
    }

    public final void deleteLesson(long id) {
        lessonDatabse.open();
        lessonDatabse.removeObjFromDb(id);
        lessonDatabse.close();

    }

    /**
     * Overload that fills in the current week from the settings.
     */
    public final LessonOLD[] getLessonsOfDay(long timetableID, int day, int starttime) {
        return getLessonsOfDay(timetableID, day, starttime, settings.getCurrentWeek());
    }

    public final LessonOLD[] getLessonsOfDay(long timetableID, int day, int starttime, int currentWeek) {
        Log.d(TAG, "getting Lessons of day: " + day);
        lessonDatabse.open();
        LessonOLD[] lessonArray;
        Cursor lessonCursor = lessonDatabse.getLessons(timetableID, day, currentWeek, starttime);
        // An empty cursor gives a zero-length array, never null. Otherwise rows are copied by
        // index into an array sized to the row count.
        if (lessonCursor.getCount() > 0) {
            lessonArray = new LessonOLD[lessonCursor.getCount()];
            lessonCursor.moveToFirst();
            int i = 0;
            do {
                LessonOLD lesson = new LessonOLD(lessonCursor, this.context);
                lessonArray[i] = lesson;
                i++;
            } while (lessonCursor.moveToNext());
        } else {
            lessonArray = new LessonOLD[0];
        }
        lessonCursor.close();
        lessonDatabse.close();
        return lessonArray;
    }


    /**
     * @return the time from midnight (in minutes) at which the first lesson
     * begins
     */

    public final int getStartTimeOfFirstLesson() {

        // Asks for the earliest start, in minutes after midnight, among lessons of the active
        // timetable in the current week.
        lessonDatabse.open();
        int time = lessonDatabse.getStartTimeOfFirstLesson(settings
                .getActiveTimetableID(), settings.getCurrentWeek());
        lessonDatabse.close();
        Log.d(TAG, "first lesson at: " + time);
        return time;
    }

    public final ArrayList<LessonOLD> getLessons(TimetableOLD timetable) {
        Log.d(TAG, "getting Lessons for timetable: " + timetable.getId());
        ArrayList<LessonOLD> lessons;
        lessonDatabse.open();
        // Loads every lesson of the timetable regardless of day or week.
        Cursor cursor = lessonDatabse.getLessons(timetable.getId());
        if (cursor.getCount() > 0) {
            lessons = new ArrayList<LessonOLD>(cursor.getCount());
            cursor.moveToFirst();
            do {
                LessonOLD lesson = new LessonOLD(cursor, this.context);
                lessons.add(lesson);
            } while (cursor.moveToNext());
        } else {
            lessons = new ArrayList<LessonOLD>(0);
        }
        lessonDatabse.close();
        return lessons;
    }

    /**
     * Counterpart of getStartTimeOfFirstLesson: returns the latest end time for the active
     * timetable in the current week.
     */
    public final int getEndOfLastLesson() {
        lessonDatabse.open();
        int time = lessonDatabse.getEndTimeOfLastLesson(settings.getActiveTimetableID(),
                settings.getCurrentWeek());
        lessonDatabse.close();
        Log.d(TAG, "first lesson at: " + time);
        return time;
    }

    /**
     * Uses the context passed in, not the stored one, for its own DBAccessSubject.
     */
    public final ArrayList<SubjectOLD> getSubjects(Context context) {
        DBAccessSubject subjectDatabase = new DBAccessSubject(context);
        subjectDatabase.open();
        ArrayList<SubjectOLD> subjects = subjectDatabase.getSubjects();
        subjectDatabase.close();
        return subjects;
    }

    /**
     * Returns the first name in the list from getAllTeachers, or an empty string when that list is
     * empty.
     */
    public final String getMostUsedTeacherForSubject(long subjectID) {
        lessonDatabse.open();
        ArrayList<String> teachers = lessonDatabse.getAllTeachers(subjectID);
        lessonDatabse.close();
        if (teachers.size() > 0) {
            return teachers.get(0);
        } else {
            return "";
        }

    }

    public final ArrayList<LessonOLD> getCurrentLessons(long timetableID) {
        // The week comes from the settings at call time, not from any value cached in this
        // manager.
        int week = settings.getCurrentWeek();
        lessonDatabse.open();
        ArrayList<LessonOLD> lesson = lessonDatabse.getCurrentLesson(timetableID, week);
        lessonDatabse.close();
        return lesson;
    }

    public final LessonOLD getNextLesson(long timetableID, int day, int time) {
        lessonDatabse.open();
        LessonOLD lesson = lessonDatabse.getNextLessonsOfDay(timetableID, day, time,
                settings.getCurrentWeek());
        lessonDatabse.close();
        return lesson;
    }

    /**
     * counts the lessons that have no valid timetable ID
     *
     * @return the amount of such lessons
     */
    public final int getLostLessons() {
        Log.d(TAG, "checking for lost lessons");
        lessonDatabse.open();

        int invalidLessonCount = lessonDatabse.getLessonsWithoutTimetableID();
        lessonDatabse.close();
        return invalidLessonCount;
    }

    /**
     * Passes the target timetable id to DBAccessLessons.setLostLessons and returns the count that
     * call reports.
     */
    public final int setLostLessons(long emptyTimeTableID) {
        lessonDatabse.open();
        int affected = lessonDatabse.setLostLessons(emptyTimeTableID);
        lessonDatabse.close();
        return affected;
    }

    public ArrayList<LessonOLD> getAllLessonsForSubject(long subjectID, Context context) {
        lessonDatabse.open();
        Cursor lc = lessonDatabse.getAllLessonsForSubject(subjectID);
        ArrayList<LessonOLD> lessons = new ArrayList<LessonOLD>(lc.getCount());
        // A false result from moveToFirst means the cursor is empty and an empty list is returned;
        // the list is presized to the row count.
        if (lc.moveToFirst()) {
            Log.d(TAG, "Create " + lc.getCount() + " lessons for the subject " + subjectID);
            do {
                lessons.add(new LessonOLD(lc, context));
            } while (lc.moveToNext());
        } else
            Log.d(TAG, "No lessons found");
        lessonDatabse.close();
        return lessons;
    }

    public ArrayList<LessonOLD> getAllLessons(Context context) {
        lessonDatabse.open();
        // Reads lesson rows across all timetables, with no filter argument.
        Cursor lc = lessonDatabse.getAllFromDB(null);
        ArrayList<LessonOLD> lessons = new ArrayList<LessonOLD>(lc.getCount());
        if (lc.moveToFirst()) {
            do {
                lessons.add(new LessonOLD(lc, context));
            } while (lc.moveToNext());
        } else
            Log.d(TAG, "No lessons found");
        lessonDatabse.close();
        return lessons;
    }

}
