/*
 * Reads and deletes holiday rows through one accessor. Each method opens it and closes it again
 * before returning. Lookups give HolidayOLD objects built from the row's id, name and from/to
 * milliseconds.
 */
package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated
public class HolidayManagerOLD {

    private DBAccessHolidays mHolydayDatabase;

    public HolidayManagerOLD(Context context) {
        mHolydayDatabase = new DBAccessHolidays(context);
    }

    public final void delete(long id) {
        mHolydayDatabase.open();
        mHolydayDatabase.removeObjFromDb(id);
        mHolydayDatabase.close();
    }

    public final HolidayOLD getHolyday(long idOfHolyday) {
        mHolydayDatabase.open();
        HolidayOLD h = new HolidayOLD(mHolydayDatabase.getFromDB(idOfHolyday));
        mHolydayDatabase.close();
        return h;
    }

    /**
     * Returns the first match the accessor reports for the given calendar, or null when there is
     * none.
     */
    public final HolidayOLD isHolyday(Calendar c) {
        mHolydayDatabase.open();
        HolidayOLD[] h = mHolydayDatabase.isHoliday(c);
        mHolydayDatabase.close();
        if (h.length > 0) {
            return h[0];
        } else {
            return null;
        }
    }

    public final ArrayList<HolidayOLD> getHolidays() {
        mHolydayDatabase.open();
        // Rows come sorted by "date_from". If there are no rows, the cursor and the accessor are
        // closed and an empty list is returned.
        Cursor holydayCursor = mHolydayDatabase.getAllFromDB("date_from");
        ArrayList<HolidayOLD> holydays = new ArrayList<HolidayOLD>(holydayCursor.getCount());

        if (holydayCursor.getCount() <= 0) {
            holydayCursor.close();
            mHolydayDatabase.close();
            return holydays;
        }
        // Column indexes are looked up once and reused for every row.
        int indexID = holydayCursor.getColumnIndex("_id");
        int indexName = holydayCursor.getColumnIndex("groupname");
        int indexFrom = holydayCursor.getColumnIndex("date_from");
        int indexTo = holydayCursor.getColumnIndex("date_to");
        do {
            holydays.add(new HolidayOLD(holydayCursor.getInt(indexID),
                    holydayCursor.getString(indexName),
                    holydayCursor.getLong(indexFrom),
                    holydayCursor.getLong(indexTo)));
        } while (holydayCursor.moveToNext());

        holydayCursor.close();
        mHolydayDatabase.close();
        return holydays;
    }
}
