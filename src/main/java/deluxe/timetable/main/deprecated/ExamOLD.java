package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.main.tool.Tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Ids and the grade default to -1 for "not set", and weight defaults to 1. The id, name and
 * global-id setters do nothing, and getGlobalId always returns null.
 */
@Deprecated
class ExamOLD implements DBbinded, IScheduleEntity {

    @Override
    public String getName() {
        // The name is the subject name followed by the exam date on a second line, in
        // Date.toString() form.
        return subjectName + "\n" + getCalendar().getTime().toString();
    }

    @Override
    public Long getId() {
        return examID;
    }

    @Override
    public void setId(Long Id) {
        //hacky
    }

    @Override
    public void setName(String name) {
        //hacky
    }

    @Override
    public String getGlobalId() {
        return null; //hacky
    }

    @Override
    public void setGlobalId(String GlobalId) {
        //hacky
    }

    private static final transient String LOG_TAG = "EXAM";
    /**
     * Equals run-time - ID of exam in database
     */
    @SerializedName("exam_id")
    private long examID = -1;
    /**
     * Exam belongs to Subject with this ID
     */
    @SerializedName("subject_id")
    private long subjectID = -1;
    @SerializedName("grade")
    private float grade = -1;
    /**
     * ID of Note in database
     */
    @SerializedName("note_id")
    private long noteID = -1;
    /**
     * weight of exam in results
     */
    @SerializedName("weight")
    private float weight = 1;
    @SerializedName("group_id")
    private long groupID = -1; //-1 means unknown/not set
    /**
     * Starts at the current time, so an exam without a stored date reports "now".
     */
    @SerializedName("date_of")
    private Calendar cal = Calendar.getInstance();
    @SerializedName("subject_name")
    private String subjectName;
    @SerializedName("type")
    private String type;

    /**
     * Standard-c'tor
     */
    public ExamOLD() {
        super();
    }

    /**
     * Loads an exam from database
     *
     * @param id database id of the exam
     */
    public ExamOLD(long id, Context c) {
        DBAccessExams exdb = new DBAccessExams(c);
        exdb.open();
        Cursor examCursor = exdb.getFromDB(id);
        // A null cursor leaves every field at its default: -1 ids, weight 1 and the current time.
        if (examCursor != null) {
            createExamFromCursor(examCursor);
            examCursor.close();
        } else {
            Log.w(LOG_TAG, "cursor was empty");
        }
        exdb.close();
        Log.d(LOG_TAG, "exam object crreated");
    }

    public ExamOLD(Cursor examCursor) {
        createExamFromCursor(examCursor);
    }

    private void createExamFromCursor(Cursor examCursor) {
        Log.v(LOG_TAG, "creating exam from cursor");
        // Any exception while reading columns is logged and swallowed. Fields set before the
        // failure keep their values and the rest keep their defaults.
        try {

            this.setExamID(examCursor.getInt(examCursor.getColumnIndex("_id")));
            this.subjectID = examCursor.getInt(examCursor.getColumnIndex("sid"));
            this.subjectName = examCursor.getString(examCursor.getColumnIndex("subject"));
            this.setType(examCursor.getString(examCursor.getColumnIndex("type")));
            // Grades are stored as integers scaled by 100, so a stored 250 becomes 2.5.
            int rawgrade = examCursor.getInt(examCursor.getColumnIndex("grade"));
            Log.v(LOG_TAG, subjectName + ", grade: " + (rawgrade / 100.0f));
            this.setGradeFloat(rawgrade / 100.0f);
            long millis = examCursor.getLong(examCursor.getColumnIndex("datemillis"));
            // A millis value of zero or less means no timestamp was stored, so the text column
            // "date" is used instead.
            if (millis > 0){
                cal.setTimeInMillis(millis);
            } else {
                try {
                    String ds = examCursor.getString(examCursor.getColumnIndexOrThrow("date"));
                    Date date = Tools.convertDatestringToDate(ds);
                    cal.setTime(date);
                } catch (IllegalArgumentException e){
                    Log.w(LOG_TAG, e.getMessage());
                    cal = Calendar.getInstance();
                }
            }
            this.setNoteID(examCursor.getInt(examCursor.getColumnIndex("note_id")));
            this.setWeight(examCursor.getFloat(examCursor.getColumnIndexOrThrow("weight")));
            this.setGroup(examCursor.getInt(examCursor.getColumnIndexOrThrow("groupid")));
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            Log.e(LOG_TAG, "count: " + examCursor.getCount() + " | column count: " + examCursor.getColumnCount());
        }
    }

    public final void setExamID(long examID) {
        this.examID = examID;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

    /**
     * Sets the grade as float value.
     *
     * @param grade the grade
     */
    public final void setGradeFloat(float grade) {
        this.grade = grade;
    }

    /**
     * Returns the Grade as float value.
     * Values above 100 are divided by 100.
     *
     * @return the grade
     */
    public final float getGradeFloat() {
        // A value still in scaled form is divided again, so 250 gives 2.5. Values of 100 or less,
        // including the -1 default, are returned unchanged.
        float res = this.grade;
        if (res > 100) {
            return res / 100f;
        }
        return res;
    }

    public final int getRawGrade() {
        // Converts back to the scaled integer form: 2.5 gives 250, -1 gives -100, and the cast
        // truncates toward zero.
        return (int) (grade * 100);
    }

    /**
     * Sets ID of attached note
     *
     * @param noteID
     */
    public final void setNoteID(long noteID) {
        this.noteID = noteID;
    }

    /**
     * @return (-1) when no note is attached to this exam
     */
    public final long getNoteID() {
        return noteID;
    }

    /**
     * @param weight exam-weight for results
     */
    public final void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * @return the weight for the grade
     */
    public final float getWeight() {
        return weight;
    }

    @Override
    public final long saveToDatabase(Context c, boolean update) {
        Log.d(LOG_TAG, "saving note to database.");
        long res;
        DBAccessExams noteDB = new DBAccessExams(c);
        noteDB.open();
        long id;
        // With update, a similar existing row is looked up; otherwise an exact match is looked up.
        if (update) {
            id = noteDB.findSimilar(this);
        } else {
            id = noteDB.find(this);
        }
        // A found id (>= 0) is updated and returned, or -1 is returned if the update fails. With
        // no match a new row is inserted and the insert result is returned.
        if (id >= 0) {
            //data set has id - update
            boolean success = noteDB.update(this);
            if (!success) {
                res = -1;
            } else {
                res = id;
            }
        } else {
            res = noteDB.insert(this);
        }
        noteDB.close();

        return res;
    }

    public final void setSubjectID(long subjectID) {
        this.subjectID = subjectID;
    }

    public final long getSubjectID() {
        return subjectID;
    }

    /**
     * Sets the group-id of this exam
     *
     * @param id
     */
    public final void setGroup(long id) {
        this.groupID = id;
    }

    /**
     * @return the group of the exam; -1 if not grouped at all
     */
    public final long getGroupID() {
        return this.groupID;
    }

    public final Calendar getCalendar() {
        return cal;
    }

    /**
     * Checks if this exam is over by comparing now and grade.
     *
     * @return true, if grade is present, and exam-date in past
     */
    final boolean isOver() {
        final Calendar now = Calendar.getInstance();
        // Needs both a positive grade and a date before now, so an ungraded past exam (grade -1 or
        // 0) is not over.
        if (getGradeFloat() > 0 && getCalendar().before(now)) {
            return true;
        } else {
            return false;
        }
    }

    public SubjectOLD getSubject(Context c) {
        return new SubjectOLD(c, getSubjectID());
    }
}
