package deluxe.timetable.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.fenreno.timetable.R;

import de.greenrobot.dao.Property;

import deluxe.core.profile.Profile;
import deluxe.core.profile.ProfileManager;
import deluxe.core.profile.UserStatus;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.main.entity.schedule.TimetableManager;
import deluxe.timetable.main.tool.Tools;
import deluxe.timetable.main.widget.Widget;

import java.io.File;
import java.util.Calendar;

/**
 * Access to the settings of the app stored in the shared preferences.
 */
public class TimetableConfiguration {

	/** The Constant WIDGET_MAX_EXAMS. */
	public static final String WIDGET_MAX_EXAMS = "widget.max.exams";

	/** The Constant SETTINGS_LESSON_LENGTH. */
	public static final String SETTINGS_LESSON_LENGTH = "settings.lesson.length";

	/**
	 * Prefix for every log line written by this class.
	 */
	static final String LOG_TAG = "CONFIG: ";
	/**
	 * The Timetable App Start Pref Count.
	 */
	final String APP_STARTS = "spp_start_count";

	/**
	 * mContext.
	 */
	private Context mContext;

	/**
	 * The Constant WIDGET_REFRESH_TIME.
	 */
	private static final String WIDGET_REFRESH_TIME = "widget.refresh.time";

	/**
	 * Time of the last successful licence check.
	 */
	private static final String LICENED_BEFORE = "LzmWzVMOco";

	/**
	 * Number of failed licence checks.
	 */
	private static final String LICENCE_FAIL_COUNT = "licence_fails";

	/**
	 * The prefernces.
	 */
	private SharedPreferences preferences;

	/** The profile state. */
	private ProfileManager profileManager;

	/**
	 * Instantiates a new timetable configuration.
	 * 
	 * @param context
	 *            the context
	 */
	public TimetableConfiguration(final Context context) {
		mContext = context;
		// All settings live in the app's default shared preferences, so keys here share one
		// namespace with the preference screens and with hint IDs.
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		profileManager = new ProfileManager(mContext);
	}

	/**
	 * Checks if is saturday enabled.
	 * 
	 * @return true, if is saturday enabled
	 */
	public final boolean isSaturdayEnabled() {
		return preferences.getBoolean("saturday", false);
	}

	/**
	 * Checks if is sunday enabled.
	 * 
	 * @return true, if is sunday enabled
	 */
	public boolean isSundayEnabled() {
		return preferences.getBoolean("sunday", false);
	}

	/** The Constant DEFAULT_LESSON_DURATION. */
	private static final int DEFAULT_LESSON_DURATION = 45;

	/**
	 * Gets the default lesson length. If not a valid value the default value
	 * will be set automatically. Default is #DEFAULT_LESSON_DURATION.
	 * 
	 * @return the length of a lesson in minutes
	 */

	public int getDefaultLessonLength() {
		int length;
		try {
			length = Integer.parseInt(preferences.getString(
					TimetableConfiguration.SETTINGS_LESSON_LENGTH,
					String.valueOf(DEFAULT_LESSON_DURATION)));
		} catch (NumberFormatException e) {
			length = DEFAULT_LESSON_DURATION;
			// Writes the default back so the bad value does not trigger this path again on the
			// next read.
			setDefaultLessonLength(length);
		}

		return length;
	}

	/**
	 * Sets the default lesson length.
	 * 
	 * @param length
	 *            the new default lesson length
	 */
	public void setDefaultLessonLength(final int length) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TimetableConfiguration.SETTINGS_LESSON_LENGTH,
				String.valueOf(length));
		// commit writes synchronously. Its success flag is ignored here and in the other setters.
		editor.commit();
	}

	/**
	 * Gets the changelog version that was viewed by the user.
	 * 
	 * @return the changelog version viewed
	 */
	public int getLastChangelogVersion() {
		return preferences.getInt("CHANGELOG_VERSION_VIEWED", 0);
	}

	/**
	 * Sets the changelog version viewed by user.
	 * 
	 * @param versionCode
	 *            the new changelog version viewed
	 */
	public void setLastChangelogVersion(final int versionCode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("CHANGELOG_VERSION_VIEWED", versionCode);
		editor.commit();
	}

	/**
	 * Checks if is plus version.
	 * 
	 * @return true, if is plus version
	 */
	public final boolean isPlusVersion() {
		// The plus build is recognised only by its package name, compared ignoring case.
		return mContext.getPackageName().equalsIgnoreCase(
				"com.fenreno.timetable");
	}

	/**
	 * Gets the plus intent.
	 * 
	 * @return the plus intent
	 */
	public final Intent getPlusIntent() {
		// Opens the store listing of a different package from this one.
		String plusURL = "market://details?id=tobi.tools.timetable";
		return new Intent(Intent.ACTION_VIEW, Uri.parse(plusURL));
	}

	/**
	 * Checks if is aB enabled.
	 * 
	 * @return true, if is aB enabled
	 */
	public boolean isABenabled() {
		return preferences.getBoolean("ab_enabled", false);
	}

	/**
	 * Checks if is a even.
	 * 
	 * @return true, if is a even
	 */
	public boolean isAeven() {
		return preferences.getBoolean("a_is_even", false);
	}

	/**
	 * Gets the current calendar week.
	 * 
	 * @return int value of calendar week 1-53.
	 */
	public final int getCurrentWeek() {
		// Week selection depends on both the A/B mode flag and which parity counts as A.
		return Tools.getWeekToLoad(isABenabled(), isAeven());
	}

	/**
	 * Switch week. When two weeks mode (a/b weeks) is active switch from a/b to
	 * b/a;
	 */
	public final void switchWeek() {
		SharedPreferences.Editor editor = preferences.edit();
		// Flips the stored parity even when A/B mode is off, so it takes effect once the mode is
		// enabled.
		editor.putBoolean("a_is_even", !isAeven());
		editor.commit();
	}

	/**
	 * Gets the active timetableid.
	 * 
	 * @return the active timetableid
	 */
	public final long getActiveTimetableID() {
		// A missing or negative stored ID falls back to asking TimetableManager each time. Nothing
		// is written back.
		long timetableID = preferences.getLong("activetimetableid", -1);
		if (timetableID < 0) {
			TimetableManager sm = new TimetableManager(mContext);
			timetableID = sm.getActiveTimeTableID(mContext);
		}
		return timetableID;
	}

	/**
	 * Checks if is light widget enabled.
	 * 
	 * @return true, if is light widget enabled
	 */
	public final boolean isLightWidgetEnabled() {
		return preferences.getBoolean("lightwidget", true);
	}

	/**
	 * Resets the widget count.
	 */
	void resetCount() {
		Editor editor = preferences.edit();
		// Clears a separate widget counter. The app start count under APP_STARTS is not touched.
		editor.putLong("widget_count_asdfgg", 0);
		editor.commit();
	}

	/**
	 * Sets an adds one to the count.
	 * 
	 * @return the count
	 */
	public long getAndIncreaseAppStartCount() {
		// Read and write are separate steps, so calls running at the same time can lose an
		// increment. On a fresh install the first call returns 1.
		long count = getAppStartCount();
		count++;
		Editor editor = preferences.edit();
		editor.putLong(APP_STARTS, count);
		editor.commit();
		return count;
	}

	/**
	 * Gets the count.
	 * 
	 * @return the count
	 */
	public long getAppStartCount() {
		long count = preferences.getLong(APP_STARTS, 0);
		return count;
	}

	/** The key_widgez. */
	final String KEY_WIDGET_TT = "timetable_id_for_widget";

	public void setWidgetID(int id) {
		Editor editor = preferences.edit();
		editor.putInt("widget_id", id);
		editor.commit();
	}

	public int getAppWidgetID() {
		return preferences.getInt("widget_id", -1);
	}

	public void setWidgetTimetableID(int appwidgetID, long timetableID) {
		Editor editor = preferences.edit();
		// One key per widget, e.g. widget 7 uses "timetable_id_for_widget7".
		editor.putLong(KEY_WIDGET_TT + appwidgetID, timetableID);
		editor.commit();
	}

	/**
	 * Gets the widget timetable ID -1 if no timetable id set.
	 * 
	 * @param appwidgetID
	 *            - known from configuration activity.
	 * 
	 * @return the widget timetable
	 */
	public long getWidgetTimetableID(final int appwidgetID) {
		// Returns -1 when this widget has no timetable assigned.
		return preferences.getLong(KEY_WIDGET_TT + appwidgetID, -1);
	}

	/** The key_widget_config. */
	static String KEY_WIDGET_CONFIG = "single_widget_object_config_";

	/**
	 * Save config.
	 * 
	 * @param widget
	 *            generated by user
	 */
	public void saveWidgetConfig(final Widget widget) {
		Gson gson = new Gson();
		String json = gson.toJson(widget);

		Log.d(LOG_TAG, json);

		Editor editor = preferences.edit();
		// Keyed by the widget's own ID, so each widget keeps a separate JSON config.
		editor.putString(KEY_WIDGET_CONFIG
				+ String.valueOf(widget.getAppwidgetID()), json);
		editor.commit();
	}

	/**
	 * Load config.
	 * 
	 * @param appwidgetID
	 *            the appwidget id to be called by update method of boradcast
	 *            receiver
	 * @return the widget
	 */
	public Widget loadWidgetConfig(final int appwidgetID) {
		// With no saved config the empty default reaches Gson, which returns null, so callers must
		// handle null.
		String json = preferences.getString(KEY_WIDGET_CONFIG + appwidgetID, "");
		Gson gson = new Gson();
		Widget loadedWidget = gson.fromJson(json, Widget.class);
		return loadedWidget;
	}

	/**
	 * Checks for app successfully beend licend.
	 * 
	 * @return true, if successful
	 */
	public final boolean hasAppSuccessfullyBeenLicend() {
		Calendar cal;
		cal = Calendar.getInstance();
		// 0 when no check has ever succeeded, which is always outside the 15-day window.
		long millis = preferences.getLong(LICENED_BEFORE, 0);
		// a successful check stays valid for 15 days
		return ((1296000000L + millis)
				- cal.getTimeInMillis() > 0);
	}

	/**
	 * Checks for app ever successfully beend licend.
	 * 
	 * @return true, if successful
	 */
	public final boolean hasAppEverSuccessfullyBeenLicend() {
		// Any stored timestamp counts, however old.
		return (preferences.getLong(LICENED_BEFORE, 0) > 0);
	}

	/**
	 * Sets the app successfully beend licend.
	 */
	public final void setAppSuccessfullyBeenLicend() {
		Editor editor = preferences.edit();
		editor.putLong(LICENED_BEFORE, Calendar.getInstance()
				.getTimeInMillis());
		// Resets the fail count in the same commit as the timestamp, so the two values always
		// change together.
		editor.putInt(LICENCE_FAIL_COUNT, 0);
		editor.commit();
		Log.i(LOG_TAG, "license successfully proved");
	}

	/**
	 * Gets the refresh time. Only x hours should passed until refresh was
	 * created.
	 * 
	 * @return the refresh time in hours.
	 */
	public final int getRefreshTime() {
		// Hours. A missing or unparseable value gives 3, but unlike the lesson length the bad
		// value is not rewritten.
		int refreshTime;
		try {
			String rt = preferences
					.getString(WIDGET_REFRESH_TIME, "3");
			refreshTime = Integer.parseInt(rt);
		} catch (NumberFormatException e) {
			refreshTime = 3;
			Log.e(LOG_TAG, "refresh time is not a valid value. resetting...");
		} catch (Exception e) {
			Log.e(LOG_TAG, "hard error " + e.getMessage());
			refreshTime = 3;
		}

		Log.d(LOG_TAG, "refreshtime: " + refreshTime);
		return refreshTime;
	}

	/**
	 * Increase licening attemps.
	 */
	public void increaseLiceningAttemps() {
		int attemps = getLiceningAttemps();
		attemps++;
		Editor editor = preferences.edit();
		editor.putInt(LICENCE_FAIL_COUNT, attemps);
		editor.commit();
	}

	/**
	 * Gets the licening attemps.
	 * 
	 * @return the liceningAttemps
	 */
	public int getLiceningAttemps() {
		return preferences.getInt(LICENCE_FAIL_COUNT, 0);
	}

	/**
	 * Checks if is the auto mute for timetable is enabled.
	 * 
	 * @return true, if is auto mute enabled
	 */
	public final boolean isAutoMuteEnabled() {
		return preferences.getBoolean("auto_mute_enabled", true);
	}

	/** The Constant MUTED_BY_APP. */
	private static final String MUTED_BY_APP = "phone_muted_by_app";

	/** The Constant AUTO_MUTE_SET_VIBRATE. */
	private static final String AUTO_MUTE_SET_VIBRATE = "enable_vibrate";

	/**
	 * Was muted by timetable. Possible return values: {@link AudioManager} -
	 * RINGER_MODE_SILENT RINGER_MODE_VIBRATE RINGER_MODE_NORMAL and -1 for
	 * undefined.
	 * 
	 * @return the ringer mode stored by this app, -1 if none.
	 */
	public final int wasMutedByApp() {
		// -1 is outside AudioManager's ringer modes and means no mode was saved by the app.
		return preferences.getInt(MUTED_BY_APP, -1);
	}

	/**
	 * Sets the muted by app.
	 * 
	 * @param wasIt
	 *            the new muted by app
	 */
	public final void setMutedByApp(final int wasIt) {
		Editor editor = preferences.edit();
		editor.putInt(MUTED_BY_APP, wasIt);
		editor.commit();

	}

	/**
	 * Gets the muted ringer mode based on the phone vibration settings set by
	 * user.
	 * 
	 * @return the muted ringer mode {@link AudioManager}.RINGER_MODE_SILENT or
	 *         RINGER_MODE_VIBRATE if no user input or input is false t
	 *         RINGER_MODE_SILENT
	 */
	public final int getMutedRingerMode() {
		boolean useVibrate = preferences.getBoolean(AUTO_MUTE_SET_VIBRATE,
				false);
		// Vibrate only if the user opted in. Otherwise the phone goes fully silent.
		return useVibrate ? AudioManager.RINGER_MODE_VIBRATE
				: AudioManager.RINGER_MODE_SILENT;
	}

	/** The Constant IS_APP_RATED. */
	private static final String IS_APP_RATED = "app_is_rated";

	/**
	 * Checks if is app rated. From user
	 * 
	 * @return true, if is app rated
	 */
	public final boolean isAppRated() {
		return preferences.getBoolean(IS_APP_RATED, false);
	}

	/**
	 * Sets the app rated.
	 * 
	 * @param status
	 *            the new app rated
	 */
	public final void setAppRated(final boolean status) {
		Editor editor = preferences.edit();
		editor.putBoolean(IS_APP_RATED, status);
		editor.commit();
	}

	/**
	 * Gets the rating intent.
	 * 
	 * @return the rating intent
	 */
	public final Intent getRatingIntent() {
		// Points at this app's own listing, so free and plus builds each get their own page.
		String plusURL = "market://details?id=" + mContext.getPackageName();
		return new Intent(Intent.ACTION_VIEW, Uri.parse(plusURL));
	}

	/** The Constant IS_LOCATION_ENABLED. */
	private static final String IS_LOCATION_ENABLED = "widget_show_location";

	/**
	 * Checks if is location enabled.
	 * 
	 * @return true, if is location enabled
	 */
	public final boolean isWidgetLocationEnabled() {
		return preferences.getBoolean(IS_LOCATION_ENABLED, true);
	}

	/**
	 * Gets the number of exams to be shown on widget.
	 * 
	 * @return the number of exams, at least 1.
	 */
	public final int getNumberExamsForWidget() {
		// Always at least 1. "0", "-2" and "abc" all give 1, and there is no upper bound.
		int number = 1;
		try {
			final String defaultValue = "1";
			String value = preferences
					.getString(WIDGET_MAX_EXAMS, defaultValue);
			number = Integer.parseInt(value);
			if (number < 1) {
				number = 1;
			}
		} catch (NumberFormatException e) {
			number = 1;
		} catch (ClassCastException e) {
			number = 1;
		}

		return number;
	}

	/**
	 * Gets the directory to save data in.
	 * 
	 * @return the directory named after R.string.timetable on the external
	 *         storage
	 */
	public final File getDirectory() {

		return new File(Environment.getExternalStorageDirectory(),
				mContext.getString(R.string.timetable));

	}

	public final void setWrittenExamsSortorder(Property key) {
		Editor editor = preferences.edit();
		Gson gson = new Gson();
		// Stored as Gson JSON of the Property, while the getter's default is the plain property
		// name, so readers can see either form.
		String serialised = gson.toJson(key);
		editor.putString(SORT_ODER_WRITTEN_EXAMS, serialised);
		editor.commit();
	}

	/** The Constant SORT_ODER_WRITTEN_EXAMS. */
	public static final String SORT_ODER_WRITTEN_EXAMS = "written_exams_sort_order";

	public final String getWrittenExamsSortorder() {
		// Defaults to sorting written exams by grade.
		final String serilisedProperty = preferences.getString(
				TimetableConfiguration.SORT_ODER_WRITTEN_EXAMS,
				ExamDao.Properties.Grade.name);
		return serilisedProperty;
	}

	public final void setOpenExamsSortorder(Property key) {
		Editor editor = preferences.edit();
		Gson gson = new Gson();
		String serialised = gson.toJson(key);
		editor.putString(SORT_ORDER_OPEN_EXAMS, serialised);
		editor.commit();
	}

	/** The Constant SORT_ORDER_OPEN_EXAMS. */
	public static final String SORT_ORDER_OPEN_EXAMS = "open_exams_sort_order";

	public final String getOpenExamsSortorder() {
		// Defaults to sorting open exams by time.
		final String serilisedProperty = preferences.getString(
				SORT_ORDER_OPEN_EXAMS, ExamDao.Properties.TimeMillis.name);
		return serilisedProperty;
	}

	/**
	 * Sets the hint as shown.
	 * 
	 * @param messageID
	 *            the new hint as shown
	 */
	public void setHintAsShown(String messageID) {
		Editor editor = preferences.edit();
		// The message ID is used directly as the preference key, so an ID equal to another
		// setting's key would overwrite that setting.
		editor.putBoolean(messageID, true);
		editor.commit();
	}

	/**
	 * Was hint shown.
	 * 
	 * @param messageID
	 *            the id of a message
	 * @return true, if is hint shown
	 */
	public final boolean wasHintShown(String messageID) {
		return preferences.getBoolean(messageID, false);
	}

	public boolean isStudent() {
		Profile p = profileManager.getProfile();
		return p.getStatus() == UserStatus.student;
	}

}
