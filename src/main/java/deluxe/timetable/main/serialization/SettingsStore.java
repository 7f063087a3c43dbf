/*
 * Carries the app's preferences, the user status, a version number and a creation time as one
 * Gson-serializable object for backups. readPreferences fills it from the default
 * SharedPreferences, with a default for each missing key. On import, the getters feed the values
 * back into the preferences and the profile. The JSON keys in the annotations differ in places
 * from the preference keys, for example vibrate against enable_vibrate and widget_refresh against
 * widget_refresh_time.
 */
package deluxe.timetable.main.serialization;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;

import deluxe.core.profile.UserStatus;
import deluxe.timetable.main.TimetableConfiguration;

import java.util.GregorianCalendar;

public class SettingsStore {
	/**
	 * Stored as the raw UserStatus id; getStatus converts it back with fromId.
	 */
	@SerializedName("userstatus")
	private int status;
	@SerializedName("saturday")
	private boolean saturday;
	@SerializedName("sunday")
	private boolean sunday;
	/**
	 * Numeric settings such as duration, widget refresh, max exams and timefactor are kept as
	 * strings, the form in which readPreferences gets them and the import writes them back with
	 * putString.
	 */
	@SerializedName("duration")
	private String duration;
	@SerializedName("format")
	private String format;
	@SerializedName("auto_mute_enabled")
	private boolean autoMuteEnabled;
	@SerializedName("vibrate")
	private boolean vibrate;
	@SerializedName("ab_enabled")
	private boolean abEnabled;
	@SerializedName("a_is_even")
	private boolean aIsEven;
	@SerializedName("widget_refresh")
	private String widgetRefresh;
	@SerializedName("show_location")
	private boolean showLocation;
	@SerializedName("max_exams")
	private String maxExams;
	
	@SerializedName("fit_timetable_to_screen")
	private boolean fitTimetableToScreen;
	@SerializedName("timefactor")
	private String timefactor;
	@SerializedName("show_first_column")
	private boolean showFirstColumn;
	@SerializedName("use_short_names")
	private boolean useShortNames;
	@SerializedName("show_start")
	private boolean showStart;
	@SerializedName("show_end")
	private boolean showEnd;
	@SerializedName("show_room")
	private boolean showRoom;
	@SerializedName("show_breaks")
	private boolean showBreaks;
	
	/**
	 * Not filled by readPreferences; it stays 0 unless setVersionNr is called.
	 */
	@SerializedName("versionnr")
	private int versionNr;
	/**
	 * Milliseconds since the epoch.
	 */
	@SerializedName("creation_date")
	private long creationDate;
	
	/**
	 * Gson skips transient fields, so the configuration is neither written to nor read from the
	 * backup JSON.
	 */
	transient TimetableConfiguration config;
	
	public SettingsStore(TimetableConfiguration config) {
		this.config=config;
		// Stamps the current time, so a freshly built store records when the backup was made.
		creationDate = new GregorianCalendar().getTimeInMillis();
	}
	
	public void readPreferences(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to the pupil status when the key is absent.
		status = preferences.getInt("userstatus", UserStatus.pupil.getId());
		saturday = preferences.getBoolean("saturday", false);
		sunday = preferences.getBoolean("sunday", false);
		// Lesson length comes from the settings.lesson.length key, with 45 as the default.
		duration = preferences.getString("settings.lesson.length", "45");
		format = preferences.getString("screenshot_format", "PNG");
		autoMuteEnabled = preferences.getBoolean("auto_mute_enabled", true);
		vibrate = preferences.getBoolean("enable_vibrate", false) ;
		abEnabled = preferences.getBoolean("ab_enabled", false);
		aIsEven = preferences.getBoolean("a_is_even", false);
		widgetRefresh = preferences.getString("widget_refresh_time", "10");
		showLocation = preferences.getBoolean("widget_show_location", false);
		maxExams = preferences.getString("widget_max_exams", "1");
		// Each default here applies only when the key was never stored, so a device with untouched
		// settings still yields a value for every field.
		fitTimetableToScreen = preferences.getBoolean("fit_timetable_to_screen", true);
		timefactor = preferences.getString("timefactor", "1.5");
		showFirstColumn = preferences.getBoolean("showfirstcolumn", true);
		showBreaks = preferences.getBoolean("show_breaks", false);
		showEnd = preferences.getBoolean("show_end", true);
		showRoom = preferences.getBoolean("show_room", true);
		showStart = preferences.getBoolean("show_start", true);
		useShortNames = preferences.getBoolean("use_short_names", true);
		
	}

	/**
	 * Counterpart of the constructor's timestamp; setCreationDate overwrites it, for example with
	 * a value taken from a parsed backup.
	 */
	public long getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(long creationDateMilis) {
		creationDate = creationDateMilis;
	}
	public int getVersionNr() {
		return versionNr;
	}
	public void setVersionNr(int nr) {
		versionNr=nr;
	}

	public boolean isFitTimetableToScreen() {
		return fitTimetableToScreen;
	}

	public String getTimefactor() {
		return timefactor;
	}

	public boolean isShowFirstColumn() {
		return showFirstColumn;
	}

	public boolean isUseShortNames() {
		return useShortNames;
	}

	public boolean isShowStart() {
		return showStart;
	}

	public boolean isShowEnd() {
		return showEnd;
	}

	public boolean isShowRoom() {
		return showRoom;
	}

	public boolean isShowBreaks() {
		return showBreaks;
	}

	public TimetableConfiguration getConfig() {
		return config;
	}

	/**
	 * fromId maps the stored int back to the enum; the import passes the result to the profile.
	 */
	public UserStatus getStatus() {
		return UserStatus.fromId(status);
	}

	public boolean isSaturday() {
		return saturday;
	}

	public boolean isSunday() {
		return sunday;
	}

	public String getDuration() {
		return duration;
	}

	public String getFormat() {
		return format;
	}

	public boolean isAutoMuteEnabled() {
		return autoMuteEnabled;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public boolean isAbEnabled() {
		return abEnabled;
	}

	/**
	 * The getter and setter are named isaIsEven and setaIsEven for the aIsEven flag, which is
	 * serialized under a_is_even.
	 */
	public boolean isaIsEven() {
		return aIsEven;
	}

	public String getWidgetRefresh() {
		return widgetRefresh;
	}

	public boolean isShowLocation() {
		return showLocation;
	}

	public String getMaxExams() {
		return maxExams;
	}
	/**
	 * Takes the raw id, the form that getStatus converts from.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
	}

	public void setSunday(boolean sunday) {
		this.sunday = sunday;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setAutoMuteEnabled(boolean autoMuteEnabled) {
		this.autoMuteEnabled = autoMuteEnabled;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setAbEnabled(boolean abEnabled) {
		this.abEnabled = abEnabled;
	}

	public void setaIsEven(boolean aIsEven) {
		this.aIsEven = aIsEven;
	}

	public void setWidgetRefresh(String widgetRefresh) {
		this.widgetRefresh = widgetRefresh;
	}

	public void setShowLocation(boolean showLocation) {
		this.showLocation = showLocation;
	}

	public void setMaxExams(String maxExams) {
		this.maxExams = maxExams;
	}

	public void setFitTimetableToScreen(boolean fitTimetableToScreen) {
		this.fitTimetableToScreen = fitTimetableToScreen;
	}

	public void setTimefactor(String timefactor) {
		this.timefactor = timefactor;
	}

	public void setShowFirstColumn(boolean showFirstColumn) {
		this.showFirstColumn = showFirstColumn;
	}

	public void setUseShortNames(boolean useShortNames) {
		this.useShortNames = useShortNames;
	}

	public void setShowStart(boolean showStart) {
		this.showStart = showStart;
	}

	public void setShowEnd(boolean showEnd) {
		this.showEnd = showEnd;
	}

	public void setShowRoom(boolean showRoom) {
		this.showRoom = showRoom;
	}

	public void setShowBreaks(boolean showBreaks) {
		this.showBreaks = showBreaks;
	}
	
}
