/*
 * Builds the views of a weekly lesson timetable: a time column of hour blocks and one vertical
 * column per weekday with that day's lessons stacked in time order. Every block's height is its
 * length in minutes taken as dip and multiplied by timefactor, so lessons, breaks and hour blocks
 * share one scale and line up across columns. The day's first and last minute come from
 * LessonManager once, in the constructor, and display options come from shared preferences through
 * reloadSettings; until it runs, the fields keep their initial values. getDay sets thisIsToday
 * before creating each lesson view, and createLessonView reads it to frame the lesson running now.
 */
package deluxe.timetable.main.lessons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenreno.timetable.R;

import deluxe.core.Useful;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.main.quickaction.QuickAction;
import deluxe.timetable.main.tool.ColorManager;
import deluxe.timetable.main.tool.Tools;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

/**
 * Helper Class to create and manage the LessonTable
 */
public class LessonTableHelper {

	private static String LOGTAG = "LessonTableHelper";

	private static final int ONE_HOUR_IN_MINUTES = 60;
	/**
	 * Set through setQuickAction; every lesson's long-click handler uses it, so it must be set
	 * before a lesson is long-pressed.
	 */
	private QuickAction quickaction;

	public boolean settings_a_is_even;
	// settings
	private boolean firstColumnEnabled, fitToScreen, pref_use_short_names,
			showBreaks;
	/**
	 * These three defaults hold until reloadSettings reads the show_start, show_end and show_room
	 * preferences.
	 */
	private boolean showLessonBegin = true;
	private boolean showLessonRoom = false;
	private boolean showLessonEnd = true;
	/**
	 * Height scale applied to every block; reloadSettings replaces it with the parsed
	 * "settings.timefactor" preference, or with 1.0 if parsing fails.
	 */
	private float timefactor = 1.5f;
	private Context context;

	private LessonManager lessonManager;
	private TimetableConfiguration settings;

	/**
	 * Shared templates; methods copy them with new LayoutParams(template) before changing height
	 * or gravity, so the templates themselves stay unchanged.
	 */
	private LinearLayout.LayoutParams weightParamFill = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	private LinearLayout.LayoutParams weightParamWrap = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

	/**
	 * Start and End time of the day in minutes
	 */
	private int dayStartTime, dayEndTime;
	/**
	 * Written by getDay for the column being built and read by createLessonView for that column's
	 * lessons.
	 */
	boolean thisIsToday = false;
	/**
	 * Fixed at the moment the helper is created, so "today" and "now" do not advance while the
	 * same instance is reused.
	 */
	Calendar calendar = Calendar.getInstance();

	public LessonTableHelper(Context context) {
		this.context = context;
		settings = new TimetableConfiguration(context);

		Log.d(LOGTAG, "creating lesson manger");
		lessonManager = new LessonManager(context);

		Log.d(LOGTAG, "getting begintime");

		// Read once here; if lessons change afterwards, only a new helper picks up the new day
		// range.
		dayStartTime = lessonManager.getStartTimeOfFirstLesson();
		dayEndTime = lessonManager.getEndOfLastLesson();
		Log.d(LOGTAG, "onCreate() finished");
	}

	/**
	 * A negative dayID gives the header of the time column; any other dayID is a Calendar weekday
	 * number (Sunday = 1), which matches the indexing of getShortWeekdays.
	 */
	private TextView getLessonTableColumnTitle(int dayID) {
		Log.d(LOGTAG, "creating title");
		TextView tableTitle = new TextView(context);
		if (dayID < 0) {
			tableTitle.setPadding(0, 5, 0, 10);
			tableTitle.setText(context.getString(R.string.time));
		} else {// Create day name
			String dayName;

			if (this.isShortNamesEnabled())
				dayName = new DateFormatSymbols().getShortWeekdays()[dayID];
			else
				dayName = Tools.getWeekdayName(context, dayID);

			tableTitle.setPadding(5, 5, 5, 10);
			tableTitle.setText(dayName);
		}

		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(
				weightParamWrap);
		paramsTitle.gravity = Gravity.CENTER;
		tableTitle.setLayoutParams(paramsTitle);
		tableTitle.setLines(1); // no linebreak
		tableTitle.setTextAppearance(context, R.style.headline_item);
		return tableTitle;
	}

	public final View getTimeColumn() {
		// Create the column
		LinearLayout ll = new LinearLayout(context.getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(1, 0, 1, 0);
		ll.setLayoutParams(weightParamWrap);

		// Add the column title
		ll.addView(getLessonTableColumnTitle(-1));

		// Minutes left until the next full hour, e.g. a start at 485 (8:05) gives 485 % 60 = 5 and
		// timeDiff = 55, so the first block is 55 minutes tall and the following blocks begin at
		// 540 (9:00), 600 and so on; a start on a full hour gives a full 60-minute first block.
		int timeDiff = ONE_HOUR_IN_MINUTES - (dayStartTime % 60);

		// day start as time string
		ll.addView(createTimeBlock(dayStartTime, timeDiff));
		// add one block for each hour
		for (int i = dayStartTime + timeDiff; i <= dayEndTime; i = i + 60)
			ll.addView(createTimeBlock(i, ONE_HOUR_IN_MINUTES));

		return ll;
	}

	/**
	 * Adds a Textfield to the column to display either the time as string or
	 * the time in the short version as hours as integer.
	 * 
	 * @param startTime
	 *            in minutes
	 * 
	 * @param length
	 *            in minutes
	 */
	private View createTimeBlock(int startTime, int length) {

		// Calculate the real height of the block on this device
		Resources r = context.getResources();
		// Minutes are used directly as dip, so a 60-minute block with timefactor 1.5 is 90 dip
		// tall after rounding.
		float heightInDip = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, length, r.getDisplayMetrics());

		// Create a new textview
		TextView time = new TextView(context);

		LinearLayout.LayoutParams params;
		if (isShortNamesEnabled()) {
			// Integer division keeps only the hour, e.g. 485 is shown as "8 ".
			time.setText(startTime / 60 + " ");
			// Preferring hours
			time.setGravity(Gravity.RIGHT);
			params = new LinearLayout.LayoutParams(weightParamFill);
		} else {
			// Preferring hh:mm time strings
			String startString = Useful.createTimeString(startTime);
			time.setText(startString);
			time.setGravity(Gravity.CENTER_HORIZONTAL);
			params = new LinearLayout.LayoutParams(weightParamWrap);
		}

		// Set the height of the lesson block
		params.height = Math.round(timefactor * heightInDip);
		time.setLayoutParams(params);
		time.setTextAppearance(context, R.style.headline_item);
		time.setLines(1); // no linebreak

		// Highlight all hours that start on an odd
		// number (every 2nd hour)
		if ((startTime / 60) % 2 == 1) {
			time.setBackgroundColor(Color.parseColor("#dddddd"));
		}

		return time;
	}

	public final LinearLayout getDay(int dayID) {
		LinearLayout layout = new LinearLayout(context.getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setWeightSum(1.0f);

		// create spaceing
		layout.setPadding(1, 0, 1, 0);
		layout.setLayoutParams(weightParamFill);

		layout.addView(getLessonTableColumnTitle(dayID));

		// Highlight today's column if dayID==current weekday
		int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK uses the same numbering as dayID, so only the column for the current weekday
		// is highlighted.
		if (dayID == dayOfTheWeek) {
			thisIsToday = true;
			layout.setBackgroundColor(Color.parseColor("#eeeeee"));
		} else {
			thisIsToday = false;
		}

		// The loop below expects these lessons in ascending start order; gaps are measured from
		// the end of the previous lesson.
		List<Lesson> lessons = lessonManager.getLessonsOfDay(
				settings.getActiveTimetableID(), dayID, 0,
				settings.getCurrentWeek());

		int currentMinutes = dayStartTime; // dayStartTime
		if (lessons.size() > 0) {
			// Parse a set of lessons of the same day
			for (int i = 0; i < lessons.size(); i++) {

				int start = lessons.get(i).getStartTime();

				Log.d("FOO", "start: " + start + "  end: " + currentMinutes);
				// A spacer fills any gap. For example, a lesson ending at 560 followed by one
				// starting at 575 gives pause = 15. The gap before the first lesson is measured
				// from dayStartTime and stays blank, which keeps the column aligned with the time
				// column. A lesson starting before the previous one ended gets no spacer and is
				// stacked right after it.
				if (start > currentMinutes) {
					TextView tv = new TextView(context);

					int pause = (start - (currentMinutes));

					Resources r = context.getResources();
					float lengthInDip = TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, pause,
							r.getDisplayMetrics());

					android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							weightParamWrap);
					params.height = Math.round(timefactor * lengthInDip);
					params.gravity = Gravity.CENTER;
					tv.setLayoutParams(params);

					if ((i > 0) & showBreaks) {
						// Breaks of three minutes or less keep their height but get no label.
						if (pause > 3) {
							tv.setText(pause + " Min");
						}

						tv.setTextSize(8);
						tv.setGravity(Gravity.CENTER);
					}

					layout.addView(tv);
				}

				View newView = createLessonView(lessons.get(i));
				layout.addView(newView);

				// The next gap is measured from this lesson's end time.
				currentMinutes = lessons.get(i).getEndTime();
			}

			return layout;
		} else {
			// Return an empty day
			TextView tv = new TextView(context);
			// A day with no lessons holds only its title and one empty TextView.
			layout.addView(tv);
			return layout;
		}

	}

	private View createLessonView(Lesson lesson) {
		// Create subject name according to settings and phone orientation
		CharSequence subject_name;
		int displayMode = context.getResources().getConfiguration().orientation;
		
		// In portrait the short name is used when the columns are fitted to the width or short
		// names are enabled; in landscape the full name is always used.
		if (displayMode == Configuration.ORIENTATION_PORTRAIT) {
			if (isLessonSetToFitWidth())
				subject_name = lesson.getSubject().getShortName();
			else if (isShortNamesEnabled())
				subject_name = lesson.getSubject().getShortName();
			else
				subject_name = lesson.getSubject().getName();
		} else {
			subject_name = lesson.getSubject().getName();
		}

		// Inflate the content of the Lesson into a block
		// which will be returned later
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params are set explicitly below.
		View lesssonView = inflater.inflate(R.layout.lesson, null);

		// Calculate the real height of the block in pixel
		// based on the length of the lesson in minutes
		Resources r = context.getResources();
		float heightInDip = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, lesson.getDuration(),
				r.getDisplayMetrics());
		Log.d(LOGTAG, lesson.getSubject().getName() + " length: "
				+ lesson.getDuration());

		// Adjust the size of the lesson according to
		// the preferences
		LinearLayout.LayoutParams params;
		if (isLessonSetToFitWidth())
			params = new LinearLayout.LayoutParams(weightParamFill);
		else
			params = new LinearLayout.LayoutParams(weightParamWrap);

		// Same formula as the time blocks, so a lesson's top and bottom line up with the hour
		// rows.
		params.height = Math.round(timefactor * heightInDip);
		lesssonView.setLayoutParams(params);

		// Set the start time of the lesson
		TextView tvStart = (TextView) lesssonView
				.findViewById(R.id.ttStarttime);
		if (showLessonBegin)
			tvStart.setText(lesson.getStartTimeString());
		else
			tvStart.setVisibility(View.GONE);

		// Set the name of the lesson
		TextView tvSubject = (TextView) lesssonView
				.findViewById(R.id.ttSubject);
		tvSubject.setText(subject_name);
		// When not fitted to the width, the subject name is kept to one line.
		if (!isLessonSetToFitWidth())
			tvSubject.setLines(1);


		// Configure and set the visibility of the room information
		TextView tv_room = (TextView) lesssonView.findViewById(R.id.ttRoom);
		// The room is shown only when enabled and the lesson has a location with a non-empty name;
		// otherwise its row is removed with GONE.
		if (showLessonRoom && (lesson.getLocation() != null)
				&& (lesson.getLocation().getName().length() > 0)) {
			tv_room.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			tv_room.setText(lesson.getLocation().getName());
		} else {
			tv_room.setVisibility(View.GONE);
		}

		// Set the end time of the lesson
		TextView tvEnd = (TextView) lesssonView.findViewById(R.id.ttEndtime);
		if (showLessonEnd)
			tvEnd.setText(lesson.getEndTimeString());
		else
			tvEnd.setVisibility(View.GONE);

		// Colorize the lesson
		int blockBGColor = ColorManager.getColor(lesson.getSubject().getColor(), false);
		// The start, end, subject and room labels all use the single text color chosen for this
		// background.
		int subjectNameColor = ColorManager
				.getTextColorAccordingToBG(blockBGColor);

		tvSubject.setTextColor(subjectNameColor);
		tvStart.setTextColor(subjectNameColor);
		tvEnd.setTextColor(subjectNameColor);
		tv_room.setTextColor(subjectNameColor);
		lesssonView.setBackgroundDrawable(getRoundedColorDrawable(blockBGColor,
				5f, 0));

		// The view id carries the lesson id, narrowed to int, so both click handlers can recover
		// the lesson from the view.
		lesssonView.setId(lesson.getId().intValue());
		lesssonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showSubjectOverview(v.getId());
			}
		});

		lesssonView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(final View view) {
				quickaction.selectedID = view.getId();
				quickaction.show(view);
				return true;
			}
		});

		if (thisIsToday) {
			Log.d(LOGTAG, "this is today");
			// If the lesson is taking place RIGHT NOW, change the layout
			// to a boxed view...

			int now = calendar.get(Calendar.HOUR_OF_DAY) * 60
					+ calendar.get(Calendar.MINUTE);
			Log.d(LOGTAG, "this is today. now: " + now);
			// The bounds are strict, so a lesson from 600 to 645 is framed only while 600 < now <
			// 645, not at exactly 600.
			if ((lesson.getStartTime() < now) && (lesson.getEndTime() > now)) {
				// Wrapping the block in a 2-pixel padded layout with a colored background draws a
				// frame around the lesson running now.
				RelativeLayout rl = new RelativeLayout(context);
				rl.addView(lesssonView);
				rl.setPadding(2, 2, 2, 2);
				rl.setBackgroundColor(Color.parseColor("#E32A00"));
				return rl;
			}
		}
		return lesssonView;
	}

	/**
	 * The same padding is applied to all four sides.
	 */
	public static PaintDrawable getRoundedColorDrawable(int color,
			float roundRad, int padding) {
		PaintDrawable bgColor = new PaintDrawable(color);
		bgColor.setCornerRadius(roundRad);
		bgColor.setPadding(padding, padding, padding, padding);
		return bgColor;
	}

	/**
	 * Each preference falls back to the default given here when it is not set.
	 */
	void reloadSettings() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		firstColumnEnabled = preferences.getBoolean("showfirstcolumn", true);
		fitToScreen = preferences.getBoolean("fit_timetable_to_screen", true);
		pref_use_short_names = preferences.getBoolean("use_short_names", true);
		settings_a_is_even = preferences.getBoolean("a_is_even", false);
		showLessonBegin = preferences.getBoolean("show_start", true);
		showLessonEnd = preferences.getBoolean("show_end", true);
		showLessonRoom = preferences.getBoolean("show_room", false);
		showBreaks = preferences.getBoolean("show_breaks", false);

		try {
			String tf = preferences.getString("settings.timefactor", "1.0");
			// The time factor is stored as a string; a value that fails to parse falls back to
			// 1.0.
			timefactor = Float.valueOf(tf);
		} catch (Exception e) {
			Log.d(LOGTAG, "EXCEPTION: rounding failed!!!");
			timefactor = 1.0f;
		}
	}

	public final boolean isShortNamesEnabled() {
		return pref_use_short_names;
	}

	public final boolean isFirstColumnEnabled() {
		return firstColumnEnabled;
	}

	public final boolean isLessonSetToFitWidth() {
		return fitToScreen;
	}

	public void setQuickAction(QuickAction mQuickAction) {
		quickaction = mQuickAction;
	}

	private void showSubjectOverview(int lessonID) {
		Tools.longToast(
				context.getString(R.string.long_click_to_edit_lesson), context);

		// Shows a hint toast, then opens the overview of the clicked lesson's subject, looked up
		// by the lesson id stored in the view.
		Intent showSubjectDetails = new Intent(context,
				SubjectOverviewActivity.class);
		Lesson lesson = (lessonManager.fetch(lessonID));
		showSubjectDetails.putExtra("subject_id",
				lesson.getSubjectId());
		// Needed when context is not an Activity, since starting an activity from any other
		// context requires a new task.
		showSubjectDetails.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(showSubjectDetails);
	}

}
