/*
 * Provides the single operation that wipes the old database. It uses DBAccess only for its context
 * and database access, so every comparer and table-name hook returns null.
 */
package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MasterDBAdapter extends DBAccess {

    public MasterDBAdapter(Context ctx) {
        setContext(ctx);
    }

    /**
     * executes Sql delete statements on Lessons, Subjects, Timetables and Holidays and
     * drops the exams and notes tables. After that onCreate of the database helper
     * gets called.
     */
    public void deleteAllDataYesIAmSure() {
        Log.i("TT_DB Adapter", "deleting all data from database - deleteAllYesIAmSure invoked");
        final SQLiteDatabase db = getWriteableDatabase();
        // The lesson, subject, timetable and holiday rows are deleted and the exam and notes
        // tables dropped in one transaction. endTransaction commits only if
        // setTransactionSuccessful ran, so an exception rolls all of these back.
        db.beginTransaction();
        try {
            db.delete(SQL.SqlTableNames.LESSONS.toString(), null, null);
            db.delete(SQL.SqlTableNames.SUBJECTS.toString(), null, null);
            db.delete(SQL.SqlTableNames.TIMETABLES.toString(), null, null);
            db.execSQL("DROP TABLE IF EXISTS " + SQL.SqlTableNames.EXAMS);
            db.execSQL("DROP TABLE IF EXISTS notes");
            db.delete(SQL.SqlTableNames.HOLYDAYS.toString(), null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // VACUUM runs after the transaction ends because SQLite refuses it inside one; it reclaims
        // the space freed above.
        db.execSQL("vacuum");
        getDatabaseHelper().onCreate(db);

    }

    @Override
    protected Cursor getDbComparerCursor(DBbinded dbObject) throws ClassCastException {
        return null;
    }

    @Override
    protected SQL.SqlTableNames getFullDBTableName() {
        return null;
    }

    @Override
    protected String getDbIdfield() {
        return null;
    }

    @Override
    protected SQL.SqlTableNames getBaseDBTableName() {
        return null;
    }

}
