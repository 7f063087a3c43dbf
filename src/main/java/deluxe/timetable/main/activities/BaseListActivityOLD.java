/*
 * Deprecated list-activity base that reports every resume to Google Analytics under the activity's
 * simple class name. It dispatches queued data on pause and stops the session on destroy. The
 * tracker is only assigned in onResume.
 */
package deluxe.timetable.main.activities;

import com.actionbarsherlock.app.SherlockListActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Old base list activity that tracks page views.
 */
@Deprecated
public class BaseListActivityOLD extends SherlockListActivity
{

	/**
	 * The tracker.
	 */
	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onResume()
	{
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView(getClass().getSimpleName());
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		tracker.dispatch();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		tracker.stopSession();
		super.onDestroy();
	}

	protected final GoogleAnalyticsTracker getTracker()
	{
		return tracker;
	}

}
