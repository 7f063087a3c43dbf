/*
 * Holds one holiday: its id, its name and two calendars for the start and end. It can be built
 * empty, from raw values or from the current row of a cursor. saveToDatabase writes the holiday
 * through a holidays accessor it opens and closes itself. setId and setGlobalId do nothing, and
 * getGlobalId returns null, so the id changes only through the constructors or setHolydayID.
 */
package deluxe.timetable.main.deprecated;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import deluxe.core.dbmanager.IScheduleEntity;

import java.util.Calendar;

@Deprecated
public class HolidayOLD implements DBbinded, IScheduleEntity {

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long Id) {
        //hacky
    }

    @Override
    public String getGlobalId() {
        return null;
        //hacky
    }

    @Override
    public void setGlobalId(String GlobalId) {
        //hacky
    }
    @SerializedName("holiday_id")
    private long id = -1;
    /**
     * Both calendars start at the construction time, so an empty or cursor-less holiday spans zero
     * days.
     */
    @SerializedName("date_from")
    private Calendar dateFrom = Calendar.getInstance();
    @SerializedName("date_to")
    private Calendar dateTo = Calendar.getInstance();
    @SerializedName("name")
    private String name;

    public HolidayOLD() {
    }

    public HolidayOLD(int id, String name, long from, long to) {
        setHolydayID(id);
        this.name = name;
        dateFrom.setTimeInMillis(from);
        dateTo.setTimeInMillis(to);
    }

    /**
     * A null cursor leaves the defaults: id -1, no name, and both dates set to now.
     */
    public HolidayOLD(Cursor cursor) {
        if (cursor != null) {
            this.id = cursor.getInt(cursor.getColumnIndex("_id"));
            this.name = cursor.getString(cursor.getColumnIndex("groupname"));
            this.dateFrom.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date_from")));
            this.dateTo.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date_to")));
        }
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final void setDateFrom(Calendar dateFrom) {
        this.dateFrom = dateFrom;
    }

    public final Calendar getDateFrom() {
        return dateFrom;
    }

    public final void setDateTo(Calendar dateTo) {
        this.dateTo = dateTo;
    }

    public final Calendar getDateTo() {
        return dateTo;
    }

    /**
     * The update flag chooses findSimilar over find. A match (id >= 0) is updated and returns that
     * id, or -1 if the update fails. Otherwise the result of insert is returned.
     */
    @Override
    public final long saveToDatabase(Context c, boolean update) {
        long res;
        DBAccessHolidays noteDB = new DBAccessHolidays(c);
        noteDB.open();
        long id;
        if (update) {
            id = noteDB.findSimilar(this);
        } else {
            id = noteDB.find(this);
        }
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

    public final void setHolydayID(long l) {
        this.id = l;
    }

    /**
     * The length in whole days is truncated by integer division. A span of 216000000 ms, which is
     * 2.5 days, gives 2. An end before the start gives a negative number or 0.
     */
    public final long getLength() {
        long length = dateTo.getTimeInMillis() - dateFrom.getTimeInMillis();
        return length / (1000l * 60 * 60 * 24);
    }
}
