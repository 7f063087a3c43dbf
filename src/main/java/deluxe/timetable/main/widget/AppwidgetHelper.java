package deluxe.timetable.main.widget;

import android.content.Context;

import com.fenreno.timetable.R;

import com.fenreno.database.greendao.Timetable;
import deluxe.timetable.main.tool.Tools;

/**
 * Helper for the {@link Widget} classes, which builds texts shown
 * in the widgets.
 */
public class AppwidgetHelper {

	private Context mContext;
	
	public AppwidgetHelper(final Context context){
		mContext = context;
	}
	
	/**
	 * Erzeugt die Überschrift mit dem Datum und der Woche der Widgets.
	 * :: MO |B / Plus
	 */
	public final String getWidgetInfoHeadline(final Timetable timetable, final int wochentag, final int weekToLoad){
		// The result is "<weekday> | <week> A|B | <name>". The week part appears only for 1 or 2,
		// and the name only when timetable and name are non-null, e.g. "Monday | Week B | Math".
		final String nowwd = Tools.getWeekdayName(mContext, wochentag);
		final StringBuilder weekday = new StringBuilder(nowwd);
		//TODO Lang
		switch (weekToLoad){
		case 1:
			weekday.append(" | " + mContext.getString(R.string.week) + " A"); //TODO A,B Einstellung
			break;
		case 2:
			weekday.append(" | " + mContext.getString(R.string.week) + " B");
			break;
		default:
			//bleibt nichts
			break;
		}
		
		String headline;
		//Stundenplanname anfügen
		if(timetable != null && timetable.getName() != null){
			final String timetableName = " | " + timetable.getName();
			headline = weekday.toString() + timetableName;
		} else {
			headline = weekday.toString();
		}
		
		return headline;
	}
}
