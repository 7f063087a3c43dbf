/*
 * Hosts one list fragment in R.id.fragment_content, chosen from the int KEY_LISTTYPE extra, and
 * tracks every resume as a page view. onCreate reads the extras, maps the list type to a fragment,
 * and gives that fragment an argument bundle. The bundle always carries KEY_SELECTABLE and, for
 * the task list only, KEY_SORTABLE. The analytics tracker is fetched in onResume, dispatched in
 * onPause and stopped in onDestroy. Those later calls depend on onResume having assigned it.
 */
package deluxe.timetable.main.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.fenreno.timetable.R;

import deluxe.timetable.main.entity.exam.ExamGroupListFragment;
import deluxe.timetable.main.entity.examtype.ExamTypeListFragment;
import deluxe.timetable.main.entity.holiday.HolidayListFragment;
import deluxe.timetable.main.entity.lessontype.LessonTypeListFragment;
import deluxe.timetable.main.entity.location.LocationListFragment;
import deluxe.timetable.main.entity.schedule.ScheduleListFragment;
import deluxe.timetable.main.entity.subject.SubjectListFragment;
import deluxe.timetable.main.entity.task.TaskListFragment;
import deluxe.timetable.main.entity.teacher.TeacherListFragment;

/**
 * Shows the list fragment chosen by the list type extra and tracks page views.
 */
public class BaseListActivity extends SherlockFragmentActivity
{

	/** The Constant KEY_TIMETABLE_LIST. */
	public final static int KEY_TIMETABLE_LIST = 1;
	/** The Constant KEY_SUBJECT_LIST. */
	public final static int KEY_SUBJECT_LIST = 2;
	/** The Constant KEY_TEACHER_LIST. */
	public final static int KEY_TEACHER_LIST = 3;
	/** The Constant KEY_LOCATION_LIST. */
	public final static int KEY_LOCATION_LIST = 4;
	/** The Constant KEY_HOLIDAY_LIST. */
	public final static int KEY_HOLIDAY_LIST = 5;
	/** The Constant KEY_EXAMTYPE_LIST. */
	public final static int KEY_EXAMTYPE_LIST = 6;
	/** The Constant KEY_LESSONTYPE_LIST. */
	public final static int KEY_LESSONTYPE_LIST = 7;
	/** The Constant KEY_EXAMGROUP_LIST. */
	public final static int KEY_EXAMGROUP_LIST = 8;
	/** The Constant KEY_TASK_LIST. */
	public final static int KEY_TASK_LIST = 9;

	/** The listtype. */
	public final static String KEY_LISTTYPE = "list_type";
	/** The selectable. */
	public final static String KEY_SELECTABLE = "selectable";
	/** The sortable. */
	public final static String KEY_SORTABLE = "sortable";

	private String LOGTAG = "Base List Activity";
	private boolean selectable = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os.
	 * Bundle)
	 */
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);

		setContentView(R.layout.base_fragment);

		Bundle extras = getIntent().getExtras();
		// Without any extras listType stays 0, which matches no case, so no fragment is added.
		// With extras but no list type, the subject list is used.
		int listType = 0;

		if (extras != null)
		{
			selectable = extras.getBoolean(KEY_SELECTABLE, false);
			listType = extras.getInt(KEY_LISTTYPE, KEY_SUBJECT_LIST);
		}

		final FragmentManager fm = this.getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();

		Fragment fragment = null;
		final Bundle bundle = new Bundle();

		// Each KEY_*_LIST constant from 1 to 9 maps to one fragment class. Any other value falls
		// to default and leaves fragment null. For example, a list type of 9 builds a
		// TaskListFragment.
		switch (listType)
		{
			case KEY_TIMETABLE_LIST:
				fragment = new ScheduleListFragment();
				break;

			case KEY_SUBJECT_LIST:
				fragment = new SubjectListFragment();
				break;

			case KEY_TEACHER_LIST:
				fragment = new TeacherListFragment();
				break;

			case KEY_LOCATION_LIST:
				fragment = new LocationListFragment();
				break;

			case KEY_HOLIDAY_LIST:
				fragment = new HolidayListFragment();
				break;

			case KEY_EXAMTYPE_LIST:
				fragment = new ExamTypeListFragment();
				break;

			case KEY_LESSONTYPE_LIST:
				fragment = new LessonTypeListFragment();
				break;

			case KEY_EXAMGROUP_LIST:
				fragment = new ExamGroupListFragment();
				break;

			case KEY_TASK_LIST:
				fragment = new TaskListFragment();
				// Only the task list is marked sortable; every other fragment receives just the
				// selectable flag.
				bundle.putBoolean(KEY_SORTABLE, true);
				break;

			default:
				break;
		}

		if (fragment != null)
		{
			// The arguments are attached before the fragment is added, so the fragment can read
			// them once it is created.
			bundle.putBoolean(KEY_SELECTABLE, selectable);
			fragment.setArguments(bundle);
			ft.add(R.id.fragment_content, fragment);
		}
		else
		{
			Log.d(LOGTAG, "Fragment not set!");
		}

		// The transaction is committed even when no fragment was added, in which case the content
		// container simply stays empty.
		ft.commit();
	}

	/** The tracker. */
	private GoogleAnalyticsTracker tracker;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		tracker = GoogleAnalyticsTracker.getInstance();
		// A new session starts on every resume. Unlike BaseActivity, the page name is the bare
		// simple class name, with no version prefix.
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView(getClass().getSimpleName());

		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause()
	{
		tracker.dispatch();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// This stops the session of the tracker assigned by the most recent onResume.
		tracker.stopSession();
		super.onDestroy();
	}

	/**
	 * Gets the tracker.
	 * 
	 * @return the tracker
	 */
	protected final GoogleAnalyticsTracker getTracker()
	{
		return tracker;
	}
}
