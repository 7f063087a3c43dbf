/*
 * Wraps two table accessors, one for exams and one for exam groups, to load exams and groups from
 * the database and to delete or add them. Every method opens the accessor it needs, walks the
 * returned cursor while building result objects, then closes the cursor and the accessor before
 * returning. No connection stays open between calls, so the methods can be called in any order.
 * Exam rows become ExamOLD objects built from the cursor's current row. Group rows are read by
 * their "_id" and "groupname" columns.
 */
package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
class ExamManagerOLD {

    /**
     * Used for every exam query. It is opened and closed inside each method, never kept open
     * across calls.
     */
    private DBAccessExams examDatabase;
    private DBAccessExamGroups examGroupsDatabase;
    private static final String LOGTAG = "ExamManager";

    public ExamManagerOLD(Context c) {
        examDatabase = new DBAccessExams(c);
        examGroupsDatabase = new DBAccessExamGroups(c);
    }

    public final ArrayList<ExamOLD> getAllExams(boolean onlyOpenExams, Context c, String order) {
        examDatabase.open();

        Log.d(LOGTAG, "Order: " + order);

        // The list is sized to the row count, so an empty result costs no growth.
        Cursor examCursor = examDatabase.getAllFromDB(order);
        ArrayList<ExamOLD> exams = new ArrayList<ExamOLD>(examCursor.getCount());
        // With no rows both the cursor and the accessor are closed here and an empty list is
        // returned.
        if (examCursor.getCount() <= 0) {
            examCursor.close();
            examDatabase.close();
            return exams;
        }
        do {
            ExamOLD e = new ExamOLD(examCursor);
            // An open exam has no grade yet (-1).
            if (!onlyOpenExams || e.getGradeFloat() <= 0) {
                exams.add(e);
            }
        } while (examCursor.moveToNext());
        examCursor.close();
        examDatabase.close();
        Log.d(LOGTAG, exams.size() + " exams loaded.");
        return exams;
    }

    public final ExamOLD[] getExamsOfGroup(long groupID, Context c) {
        Log.d(LOGTAG, "fetching exams of group: " + groupID);
        examDatabase.open();
        Cursor examCursor = examDatabase.fetchAllExamsOfGroup(groupID);
        // The array length equals the row count, and index i fills it in cursor order. If
        // moveToFirst fails, the result is a zero-length array.
        ExamOLD[] exams = new ExamOLD[examCursor.getCount()];
        if (examCursor.moveToFirst()) {
            int i = 0;
            do {
                exams[i] = new ExamOLD(examCursor);
                i++;
            } while (examCursor.moveToNext());
        }
        examCursor.close();
        examDatabase.close();
        Log.d(LOGTAG, exams.length + " exams loaded.");
        return exams;
    }

    public final void deleteExam(long id) {
        examDatabase.open();
        examDatabase.removeObjFromDb(id);
        examDatabase.close();
    }

    public final ArrayList<ExamGroupOLD> getExamGroups(Context c) {
        examGroupsDatabase.open();
        Cursor dbcursor = examGroupsDatabase.getAllFromDB("_id");
        ArrayList<ExamGroupOLD> examgroups = new ArrayList<ExamGroupOLD>(dbcursor.getCount());
        if (dbcursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, rather than for each row.
            int indexID = dbcursor.getColumnIndex("_id");
            int indexName = dbcursor.getColumnIndex("groupname");
            do {
                examgroups.add(new ExamGroupOLD(dbcursor.getInt(indexID), dbcursor.getString(indexName)));
            } while (dbcursor.moveToNext());
        }
        dbcursor.close();
        examGroupsDatabase.close();
        return examgroups;
    }

    public final void addExamGroup(String groupname, Context c) {
        examGroupsDatabase.open();
        // The group is built with id -1, the value these classes use for "not stored yet".
        ExamGroupOLD eg = new ExamGroupOLD(-1, groupname);
        examGroupsDatabase.insert(eg);
        examGroupsDatabase.close();
    }

    public final void deleteExamGroup(long id) {
        //First delete exam-group
        examGroupsDatabase.open();
        examGroupsDatabase.removeObjFromDb(id);
        examGroupsDatabase.close();

        // The group row is removed first, then removeGroup is called on the exam table with the
        // same id.
        examDatabase.open();
        examDatabase.removeGroup(id);
        examDatabase.close();
    }

    /**
     * Fetches the next n exams.
     * @return the loaded exams
     */
    public final ArrayList<ExamOLD> getUpcomingExams(int n) {
        Log.d(LOGTAG, "fetching next " + n + " exams.");
        examDatabase.open();
        Cursor examCursor = examDatabase.fetchNextExams(n);
        ArrayList<ExamOLD> exams = new ArrayList<ExamOLD>(examCursor.getCount());
        if (examCursor.moveToFirst()) {
            do {
                ExamOLD e = new ExamOLD(examCursor);
                exams.add(e);
            } while (examCursor.moveToNext());
        }
        examCursor.close();
        examDatabase.close();
        Log.d(LOGTAG, exams.size() + " exams loaded.");
        return exams;
    }


    public ArrayList<ExamOLD> getOpenExamsForSubject(long subjectId, Context c) {
        // This loads every open exam ordered by "datemillis" and keeps those whose subject id
        // matches. The date order survives the filter.
        ArrayList<ExamOLD> ex = getAllExams(true, c, "datemillis");
        ArrayList<ExamOLD> e = new ArrayList<ExamOLD>();
        for (ExamOLD exam : ex) {
            if (exam.getSubjectID() == subjectId) {
                e.add(exam);
            }
        }
        return e;
    }

    /**
     * This groups the matching exams by the row's "tt_id" column. For example, rows with tt_id 3,
     * 3 and 5 give {3: [e1, e2], 5: [e3]}. An empty cursor gives an empty map.
     */
    public HashMap<Integer, ArrayList<ExamOLD>> getClosedExamsForSubject(long subjectID, Context c) {

        examDatabase.open();
        Cursor examCursor = examDatabase.fetchAllExamsWithLessons(false);
        HashMap<Integer, ArrayList<ExamOLD>> exams = new HashMap<Integer, ArrayList<ExamOLD>>(examCursor.getCount());
        if (examCursor.moveToFirst()) {
            do {
                ExamOLD e = new ExamOLD(examCursor);
                if (e.getSubjectID() == subjectID) {
                    // "tt_id" is read straight from the cursor, because ExamOLD does not keep it.
                    Integer tt_id = examCursor.getInt(examCursor.getColumnIndex("tt_id"));
                    if (exams.containsKey(tt_id)) {
                        exams.get(tt_id).add(e);
                    } else {
                        ArrayList<ExamOLD> list = new ArrayList<ExamOLD>();
                        list.add(e);
                        exams.put(tt_id, list);
                    }
                }
            }while (examCursor.moveToNext());
        }
        examCursor.close();
        examDatabase.close();
        return exams;
    }

}
