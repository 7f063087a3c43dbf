package deluxe.timetable.main.widget;

import android.content.Context;

import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;

/**
 *
 * Class represents a widget instance
 * Used to manage settings for an appwidget.
 *
 */
public class Widget {

    /** Unique ID (Android) to identify the widget */
    private int appwidgetID;
    /** Database ID to identify the actual timetable */
    private long timetableID;

    /**
     * New widgets are big by default. setSmall is the only way to change this, and nothing
     * switches it back.
     */
    private boolean bigWidget = true;

    /** Widget appearance. true for light (white), false for dark (black) */
    private boolean light = true;


    /**
     * Create a widget with undefined settings.
     * @deprecated ID should be set
     */
    @Deprecated
    public  Widget() { }

    /**
     * A timetableID of 0 or less leaves the widget following the active timetable, see
     * getTimetableID.
     */
    public Widget(int appwidgetID, long timetableID) {
        setAppwidgetID(appwidgetID);
        setTimetableID(timetableID);

    }

    public final void setAppwidgetID(int appwidgetID) {
        this.appwidgetID = appwidgetID;
    }

    /**
     *
     * @return Unique identifier of the Appwidget
     */
    public final int getAppwidgetID() {
        return appwidgetID;
    }

    /**
     * Sets the Timtable ID that is displayed in this appwidget
     * @param timetableID
     */
    public final void setTimetableID(long timetableID) {
        this.timetableID = timetableID;
    }

    /**
     * Lookup the Timetable ID of this Appwidget, or the active one, if undefined.
     * @param settings
     * @param context
     * @return timetableID to load the desired data for this Appwidget
     */
    public final long getTimetableID(TimetableRepository settings, Context context) {
        // The fallback is resolved on every call, so a widget without its own timetable follows
        // later changes of the active timetable.
        return timetableID > 0 ? timetableID : settings.getCurrentTimetableId(R.string.timetable);
    }

    public final boolean isBigWidget() {
        return bigWidget;
    }

    public final void setSmall() {
        bigWidget = false;
    }

    public final boolean isLight() {
        return light;
    }

    public final void setLight(boolean checked) {
        light = checked;
    }
}
