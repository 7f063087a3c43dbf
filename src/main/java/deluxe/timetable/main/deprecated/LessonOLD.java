/*
 * Holds one old-format lesson: day, week, start and end in minutes after midnight, teacher and
 * location text, a timetable id and a linked SubjectOLD. Gson field names come from the
 * SerializedName annotations, and the subject is transient, so it is left out of Gson output. A
 * lesson is either filled from a cursor row, with its subject loaded by id, or built with only a
 * timetable id and filled through setters. saveToDatabase writes it back by updating a matching
 * row or inserting a new one.
 */
package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.main.tool.Tools;

import java.util.Calendar;

@Deprecated
class LessonOLD implements DBbinded {

    /**
     * -1 marks a lesson not loaded from a row; the cursor's _id or setId overwrites it.
     */
    @SerializedName("lesson_id")
    private long lessonID = -1;

    /**
     * Null for lessons built with the timetable-only constructor. getSubjectName and getSubjectID
     * handle null; the short name, color and setSubjectID accessors need a subject to be set.
     */
    private transient SubjectOLD subject;
    @SerializedName("day_id")
    private int dayID;
    @SerializedName("teacher")
    private String mTeacher = "";
    @SerializedName("location")
    private String mLocation = "";
    @SerializedName("start_time")
    private int startTime;
    @SerializedName("end_time")
    private int endTime;
    @SerializedName("week_id")
    private int week;

    @SerializedName("timetable_id")
    private long mTimetableID;


    /**
     * This constructor loads the lesson from the database specified by the id.
     * Use of this constructor is very expensive and should be avoid!!
     *
     * @param id the id of the lesson
     */
    public LessonOLD(int id, Context context) {
        Log.d("Lesson", "loading lesson with id: " + id);
        DBAccessLessons database = new DBAccessLessons(context);
        database.open();
        // If no row matches, every field keeps its default, including id -1.
        Cursor lesson = database.getLesson(id);
        if (lesson.moveToFirst()) {
            createLessonFromCursor(lesson, context);
        }
        lesson.close();
        database.close();
    }

    public LessonOLD(long timetableID) {
        mTimetableID = timetableID;
    }

    public LessonOLD(Cursor lesson, Context context) {
        createLessonFromCursor(lesson, context);
    }

    /**
     * Reads columns by name, so the cursor must include _id, subject_id, day, raum, who, start,
     * end, tt_id and week. The timetable id is read as an int and assigned twice, once directly
     * and once through setActiveTimetable.
     */
    private void createLessonFromCursor(Cursor lesson, Context context) {
        lessonID = lesson.getInt(lesson.getColumnIndex("_id"));
        int subjectID = lesson.getInt(lesson.getColumnIndex("subject_id"));
        // Each row builds its own SubjectOLD from subject_id, so a list of lessons creates one
        // subject object per lesson.
        subject = new SubjectOLD(context, subjectID);

        dayID = lesson.getInt(lesson.getColumnIndex("day"));
        mLocation = lesson.getString(lesson.getColumnIndex("raum"));
        mTeacher = lesson.getString(lesson.getColumnIndex("who"));


        startTime = lesson.getInt(lesson.getColumnIndex("start"));
        endTime = lesson.getInt(lesson.getColumnIndex("end"));

        mTimetableID = lesson.getInt(lesson.getColumnIndex("tt_id"));

        this.setWeek(lesson.getInt(lesson.getColumnIndex("week")));

        this.setActiveTimetable(lesson.getInt(lesson.getColumnIndex("tt_id")));
    }

    @Override
    public final Long getId() {
        return this.lessonID;
    }

    /**
     * @param context
     * @return the subjects name or unknown if null
     */
    public String getSubjectName(Context context) {
        return (subject != null) ? subject.getFullname() : "unknown";
    }

    /**
     * does not access the database, because otherwise there will be a lot of overhead
     */
    public final CharSequence getSubjectShort() {
        return subject.getShortname();
    }

    /**
     * does not access the database, because otherwise there will be a lot of overhead
     */
    public final int getColor() {
        return subject.getColor();
    }

    public final String getTeacher() {
        return mTeacher;
    }

    public final void setTeacher(String teacher) {
        this.mTeacher = teacher;
    }

    public final String getLocation() {
        return mLocation;
    }

    public final void setLocation(String location) {
        this.mLocation = location;
    }

    public final int getDayID() {
        return dayID;
    }

    public final String getDayOfWeek(Context context) {
        return Tools.getWeekdayName(context, this.getDayID());
    }

    public final void setDayID(int id) {
        this.dayID = id;
    }

    public final void setStarttime(int start) {
        this.startTime = start;
    }

    public final int getStartTime() {
        return startTime;
    }

    /**
     * Clamps the end to the last minute of the day. A value of 1440 or more becomes 1439, so
     * setEndtime(1500) stores 1439. Values below 1440, including negative ones, are kept as given.
     */
    public final void setEndtime(int end) {
        if (end < 24 * 60)
            this.endTime = end;
        else
            this.endTime = 24 * 60 - 1;
    }

    public final int getEndTime() {
        return endTime;
    }

    /**
     * End minus start in minutes: 8:00 (480) to 9:30 (570) gives 90. setStarttime does not clamp,
     * so the result is negative if the end comes before the start.
     */
    public final int getDuration() {

        int dur = getEndTime() - getStartTime();
        return dur;
    }

    public final long getSubjectID() {
        // Returns -1 when no subject is attached.
        return (subject != null) ? subject.getId() : -1;
    }

    public final int getWeek() {
        return week;
    }

    public final void setWeek(int week) {
        this.week = week;
    }

    /**
     * smartSave chooses findSimilar over find to locate an existing row. A found id of 0 or more
     * leads to an update, which returns that id on success or -1 on failure. Otherwise the lesson
     * is inserted and the insert result is returned.
     */
    @Override
    public final long saveToDatabase(Context context, boolean smartSave) {
        DBAccessLessons database = new DBAccessLessons(context);
        database.open();
        long id = (smartSave) ? database.findSimilar(this)
                : database.find(this);

        long success;
        if (id >= 0) {
            if (database.update(this)) {
                success = id; // update was successful
            } else {
                success = -1;
            }
        } else {
            success = database.insert(this);
        }
        database.close();
        return success;
    }

    final void setActiveTimetable(int timetable) {
        mTimetableID = timetable;
    }

    public final long getTimetableID() {
        return mTimetableID;
    }

    public final void setTimetableID(long timetableId) {
        mTimetableID = timetableId;
    }

    public final void setSubject(SubjectOLD subject) {
        this.subject = subject;
    }

    /**
     * @return minutes till the lesson ends
     */
    public final int timeleft() {
        // Current time as minutes since midnight: 10:15 gives 615. With an end of 690 that leaves
        // 75, and the result stays 0 once the lesson is over.
        Calendar nowCal = Calendar.getInstance();
        int now = nowCal.get(Calendar.HOUR_OF_DAY) * 60
                + nowCal.get(Calendar.MINUTE);

        return Math.max(getEndTime() - now, 0);
    }

    /**
     * Minutes since the start, floored at -1. At 7:00 (420) with a start of 480 the result is -1
     * rather than -60.
     */
    public final int timeFromBegin() {
        Calendar nowCal = Calendar.getInstance();
        int now = nowCal.get(Calendar.HOUR_OF_DAY) * 60
                + nowCal.get(Calendar.MINUTE);
        return Math.max(now - getStartTime(), -1);
    }

    /**
     * Changes the id on the attached SubjectOLD object itself, so a subject must already be set.
     */
    public void setSubjectID(long subjectID) {
        this.subject.setId(subjectID);
    }

    public SubjectOLD getSubject(Context context) {
        return this.subject;
    }

    public void setId(long id) {
        this.lessonID = id;
    }

}
