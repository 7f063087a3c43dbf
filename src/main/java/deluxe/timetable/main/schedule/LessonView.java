package deluxe.timetable.main.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreno.timetable.R;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.entity.subject.SubjectOverviewActivity;
import deluxe.timetable.main.tool.ColorManager;
import deluxe.timetable.main.tool.Tools;

import java.util.Calendar;

/**
 * One schedule block per lesson: subject short name, location and teacher stacked vertically on a
 * subject-colored rounded background.
 */
public class LessonView extends LinearLayout {

	private Context mContext;
	private Lesson mLesson;
	private ScheduleManager.ScheduleSettings scheduleSettings;
	private TextView tvLecteurer;
	private TextView tvLocation;
	private TextView tvSubject;
	private LessonManager lessonManager;
	private TextView tvStart;
	private TextView tvEnd;

	public LessonView(Context context, Lesson lesson, ScheduleManager.ScheduleSettings settings) {
		super(context);
		mContext = context;
		mLesson = lesson;
		scheduleSettings = settings;

		lessonManager = new LessonManager(mContext);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

		setOrientation(VERTICAL);

		tvSubject = new TextView(mContext);
		// Subject, location and teacher are dereferenced directly, so a lesson missing any of them
		// throws NullPointerException here.
		tvSubject.setText(mLesson.getSubject().getShortName());

		tvLocation = new TextView(mContext);
		tvLocation.setText(mLesson.getLocation().getName());

		tvLecteurer = new TextView(mContext);
		tvLecteurer.setText(mLesson.getTeacher().getName());


		// Must follow creation of the three text views, because it styles them.
		setColors();

		addView(tvSubject);
		addView(tvLocation);
		addView(tvLecteurer);

		setClickListeners();
	}

	/**
	 * If this lesson takes place on the current day and at the current
	 * time, it's marked via setting the background to full alpha
	 */
	private void markIfActive() {
		// The base alpha is half (128 of 255); a running lesson is raised to full. Times are
		// minutes since midnight, e.g. 9:30 gives 570. The comparisons are strict, so at the exact
		// start or end minute the lesson is not active. This runs only at construction, so the
		// highlight does not change while the view is shown.
		getBackground().setAlpha(128);
		if (mLesson.getDayId() == scheduleSettings.today) {
			Calendar calendar = Calendar.getInstance();
			int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			if (mLesson.getStartTime() < now && mLesson.getEndTime() > now)
				getBackground().setAlpha(255);

		}

	}

	/**
	 * Colorates the current view
	 */
	private void setColors() {
		int blockBGColor = ColorManager.getColor(mLesson.getSubject().getColor(), false);
		setBackgroundDrawable(LessonView.getRoundedColorDrawable(blockBGColor, 5, 0));
		// Needs the background set just above, since it changes getBackground()'s alpha.
		markIfActive();

		int textColor = ColorManager.getTextColorAccordingToBG(blockBGColor);

		tvSubject.setTextColor(textColor);
		tvSubject.setGravity(Gravity.CENTER);

		tvLocation.setTextColor(textColor);
		tvLocation.setGravity(Gravity.CENTER);
		tvLocation.setTextSize(10);

		tvLecteurer.setTextColor(textColor);
		tvLecteurer.setGravity(Gravity.CENTER);
		tvLecteurer.setTextSize(10);

	}

	/**
	 * Decides what happens, when this lesson is clicked (normal click
	 * and a long click)
	 */
	private void setClickListeners() {
		// The view id carries the lesson id so the click handler can fetch the lesson. intValue()
		// truncates ids outside int range.
		setId(mLesson.getId().intValue());

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubjectOverview(v.getId());
			}

		});

		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// TODO show contextmenu with delete option etc.
				return true;
			}

		});
	}

	/**
	 * Starts the activity for the subject which this lesson belongs to
	 * 
	 * @param lessonID
	 *            identifies correct lesson (int)
	 */
	private void showSubjectOverview(int lessonID) {

		// This toast appears on every normal click, before the overview opens.
		Tools.longToast(mContext.getString(R.string.long_click_to_edit_lesson), mContext);
		Intent subjectOverview = new Intent(mContext, SubjectOverviewActivity.class);

		subjectOverview.putExtra("subject_id", lessonManager.fetch(lessonID)
				.getSubjectId());
		// Needed because mContext may not be an Activity.
		subjectOverview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(subjectOverview);
	}

	/**
	 * get a rounded and colored drawable
	 * 
	 * @param color
	 *            of the resulting drawable
	 * @param radius
	 * @param padding
	 *            in the layout
	 * @return drawable which can be set as background at the LinearLayout
	 */
	public static PaintDrawable getRoundedColorDrawable(int color, float radius, int padding) {
		PaintDrawable pd = new PaintDrawable(color);
		pd.setCornerRadius(radius);
		pd.setPadding(padding, padding, padding, padding);
		return pd;
	}

	public long getStartTime() {
		// Minutes minus 60, in milliseconds: a start of 570 gives 510 * 60000 = 30,600,000.
		return (mLesson.getStartTime() - 60) * 60 * 1000;
	}

	public long getEndTime() {
		return (mLesson.getEndTime() - 60) * 60 * 1000;
	}

	public int getColumn(int maxColumn) {
		// Wraps day ids into columns. With maxColumn 7, day 2 gives column 0 and day 1 gives
		// column 6.
		return (mLesson.getDayId() + 5) % maxColumn;
	}

}
