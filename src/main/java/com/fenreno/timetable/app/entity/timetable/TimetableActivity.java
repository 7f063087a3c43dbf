/*
 * Shows the weekly timetable screen. It picks which timetable to display and shows either an
 * empty-state fragment or the lesson grid. It also drives the action bar subtitle, the floating
 * button and the options menu. createFragment reads that timetable's lessons to choose the
 * fragment and whether the floating button shows. The week field holds the week state used by the
 * subtitle and menu, and switching it updates all dependent views. timetableFragment is set only
 * when lessons exist, and the screenshot action depends on it.
 */
package com.fenreno.timetable.app.entity.timetable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivityWithFragment;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.components.screenshot.ScreenshotHelper;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.app.settings.activities.SettingsActivityTimetable;
import com.fenreno.utilities.Week;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.WeekFields;

import timber.log.Timber;

public class TimetableActivity extends BaseActivityWithFragment {

	private TimetableFragment timetableFragment;
	private Week week;
	@Inject
	TimetableRepository timetableRepository;
	@Inject
	LessonDao lessonRepository;
	@Inject
	AppSettings screenshotSettings;
	@Inject
	PlusStatus premiumChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection runs before super.onCreate, so the repositories and settings are already set
		// for any setup the base class performs.
		StundenplanApplication.getAppComponent().inject(this);
		super.onCreate(savedInstanceState);
		week = new Week(getSettings(), LocalDate.now());
	}

	public static void launch(Context context) {
		Intent i = new Intent(context, TimetableActivity.class);
		context.startActivity(i);
	}


	@Override
	protected Fragment createFragment() {
		// The id defaults to the repository's current timetable, and a "timetable_id" extra
		// replaces it; if the intent has extras but not that key, getLong returns the default id.
		Long id = timetableRepository.getCurrentTimetableId(R.string.timetable);
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getLong("timetable_id", id);
		}
		List<Lesson> all = lessonRepository.getLessons(id);
		BaseFragment fragment;
		// With no lessons, the empty-state fragment is used and the floating button is shown so a
		// first lesson can be added.
		if (all.isEmpty()) {
			fragment = new TimetablEmptyFragment();
			setFabShown(true);
			showEmptyState(true);

		} else {
			showEmptyState(false);
			timetableFragment = new TimetableFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("timetable_id", id);
			timetableFragment.setArguments(bundle);
			fragment = timetableFragment;
			// With 1 to 4 lessons the floating button is also shown; with 5 or more this method
			// leaves it untouched.
			if (all.size() < 5) {
				setFabShown(true);
			}
		}
		return fragment;
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setTitle(R.string.week_view);
		WeekFields weekFields = WeekFields.of(Locale.getDefault());
		// The week number follows the default locale's week rules, so one date can give different
		// numbers in different locales.
		int calendarWeek = LocalDate.now().get(weekFields.weekOfWeekBasedYear());
		if (week.isAbWeekEnabled()) {
			actionBar.setSubtitle(getString(R.string.calendarweek_x_s, calendarWeek, week.toString()));
		} else {
			actionBar.setSubtitle(getString(R.string.calendarweek_x, calendarWeek));
		}
	}

	@Override
	protected void fabAction() {
		startActivity(new Intent(getApplicationContext(), LessonEditActivity.class));
	}

	// MENU ---------------------------------------------------------------------------------------------------------

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CONFIG, Menu.NONE, R.string.schedule_configuration).setIcon(android.R.drawable.ic_menu_preferences);
		if (week.isAbWeekEnabled()) {
			menu.add(Menu.NONE, MENU_SWITCH_WEEK, Menu.NONE, R.string.button_switch_week).setIcon(R.drawable.ic_menu_rotate);
		}
		menu.addSubMenu(Menu.NONE, MENU_SCREENSHOT, Menu.NONE, R.string.screenshot).setIcon(android.R.drawable.ic_menu_camera);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	private static final int MENU_CONFIG = Menu.FIRST;
	private static final int MENU_SWITCH_WEEK = Menu.FIRST + 1;
	private static final int MENU_SCREENSHOT = Menu.FIRST + 2;

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case MENU_CONFIG:
				final Intent prefActivityIntent = new Intent(getApplicationContext(), SettingsActivityTimetable.class);
				startActivity(prefActivityIntent);
				// The activity finishes after opening settings, so returning from settings does
				// not land on this instance.
				finish();
				break;

			case MENU_SCREENSHOT:
				getTracker().trackScreenshot();
				// Screenshots need the lesson grid, so with the empty fragment the click is only
				// tracked. Users without Plus are sent to the Plus info screen instead.
				if (timetableFragment != null) {
					if (premiumChecker.isPlus()) {
						ScreenshotHelper screenshotHelper = new ScreenshotHelper(this, screenshotSettings);
						screenshotHelper.takeScreenshot(timetableFragment.getScreenshotView());
					} else {
						startActivity(new Intent(getApplicationContext(), PlusInfoActivity.class));
					}
				}

				break;

			case MENU_SWITCH_WEEK:
				// The result of switchWeek replaces the field, and the subtitle is rebuilt from it
				// before the toast and reload, so all three show the new week.
				week = week.switchWeek();
				setupActionBar(getSupportActionBar());
				Toast.makeText(getApplicationContext(), getString(R.string.week_switched_message, week), Toast.LENGTH_LONG).show();
				reloadFragment();
				break;
		}

		// Handled items still fall through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void navigateUp() {
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		// Without a declared parent, Up just closes this activity. When a new task is needed or
		// this is the task root, the parent stack is rebuilt; otherwise it navigates up to the
		// existing parent.
		if (upIntent == null) {
			finish();
		} else if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
			Timber.d("Recreate back stack");
			TaskStackBuilder.create(this)
					.addNextIntentWithParentStack(upIntent)
					.startActivities();
		} else {
			NavUtils.navigateUpTo(this, upIntent);
		}
	}
}
