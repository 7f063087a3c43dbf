/*
 * Reads old-format notes as TaskOLD objects through DBAccessNotes, opening it before each query
 * and closing it once the cursor has been consumed. The three public queries differ only in the
 * arguments they pass to fetchAllNotes. All of them share notesFromCursor, which copies the title,
 * body, subject id and due date from each row.
 */
package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated
public class NoteManagerOLD {
    private DBAccessNotes noteDatabase;


    public NoteManagerOLD(Context context) {
        this.noteDatabase = new DBAccessNotes(context);
    }


    /**
     * @param maxNotes limits the amount of notes returned
     * @return the notes
     */
    public final ArrayList<TaskOLD> getNotes(int maxNotes) {
        this.noteDatabase.open();
        // Passes -1 in the subject position that getNotesforSubject fills with a subject id;
        // maxNotes is the limit and no date is given.
        Cursor cursorNotes = this.noteDatabase.fetchAllNotes(-1, false, maxNotes, null);
        ArrayList<TaskOLD> tasks = notesFromCursor(cursorNotes);
        cursorNotes.close();
        noteDatabase.close();
        return tasks;
    }

    public ArrayList<TaskOLD> getNotesforSubject(long subjectID) {
        this.noteDatabase.open();
        Cursor cursorNotes = this.noteDatabase.fetchAllNotes(subjectID, false, -1, null);
        ArrayList<TaskOLD> tasks = notesFromCursor(cursorNotes);
        cursorNotes.close();
        noteDatabase.close();
        return tasks;
    }

    /**
     * Column indexes are looked up once, and only when there is at least one row; an empty cursor
     * gives an empty list. The due date is read as a long.
     */
    private ArrayList<TaskOLD> notesFromCursor(Cursor cursorNotes) {
        ArrayList<TaskOLD> tasks = new ArrayList<TaskOLD>(cursorNotes.getCount());
        if (cursorNotes.moveToFirst()) {
            int indexTitle = cursorNotes
                    .getColumnIndex("title");
            int indexSubjectID = cursorNotes
                    .getColumnIndex("subject_id");
            int indexDescription = cursorNotes
                    .getColumnIndex("body");
            int indexDueTo = cursorNotes
                    .getColumnIndex("date_until");

            do {
                TaskOLD n = new TaskOLD(cursorNotes.getString(indexTitle), cursorNotes.getString(indexDescription));
                n.setSubjectID(cursorNotes.getLong(indexSubjectID));
                n.setDueTo(cursorNotes.getLong(indexDueTo));
                tasks.add(n);
            } while (cursorNotes.moveToNext());
        }
        return tasks;
    }

    public ArrayList<TaskOLD> getUpcomingTasks() {
        this.noteDatabase.open();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // Passes a Calendar one day ahead of now, so a call on the 31st passes the 1st of the next
        // month, with Calendar handling the rollover.
        Cursor cursorNotes = this.noteDatabase.fetchAllNotes(-1, false, 0, cal);
        ArrayList<TaskOLD> tasks = notesFromCursor(cursorNotes);
        cursorNotes.close();
        noteDatabase.close();
        return tasks;
    }
}
