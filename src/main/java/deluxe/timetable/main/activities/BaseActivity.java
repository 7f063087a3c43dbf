/*
 * Base for activities that show an ad in a footer view when isPlusVersion is false, and that
 * report every resume as a page view to Google Analytics. Subclasses must call setContentView
 * before super.onCreate, because onCreate looks up R.id.footer right away. onCreate also builds
 * the TimetableConfiguration that subclasses reach through getSettings. The tracker is only
 * assigned in onResume, so onPause and onDestroy rely on onResume having run first.
 */
package deluxe.timetable.main.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.fenreno.timetable.R;

import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.tool.AdManager;

/**
 * Base activity that shows ads in the footer of the free version and tracks
 * page views.
 * 
 */
public class BaseActivity extends SherlockActivity {

	private static final String TAG = "Baseactivity";
	private LinearLayout footer;
	private boolean adsEnabled = false;
	private TimetableConfiguration mSettings;
	private AdManager am;

	protected TimetableConfiguration getSettings() {
		return mSettings;
	}

	/** Shared Google analytics tracker. */
	private GoogleAnalyticsTracker tracker;

	protected final GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSettings = new TimetableConfiguration(this);

		// A null footer means no layout holding R.id.footer is set yet; ads then stay disabled and
		// am stays null.
		footer = (LinearLayout) findViewById(R.id.footer);

		if (footer != null && !mSettings.isPlusVersion()) {
			Log.d(TAG, "ads enabled");
			adsEnabled = true;
			am = new AdManager(); 
		} else if (footer != null) {
			Log.d(TAG, "ads disabled");
			footer.setVisibility(View.GONE);
		} else {
			Log.e(
					TAG,
					"What about setting your layout first and right after that call super.onCreate()?");
		}
	}

	@Override
	protected void onDestroy() {
		if (null != tracker) {
			tracker.stopSession();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		tracker.dispatch();
		if (am != null) {
			am.pauseAd();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		Class<? extends BaseActivity> clazz = getClass();
		PackageInfo pinfo;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionNumber = pinfo.versionCode;

			// The page name joins the installed version code and the simple class name. For
			// example, version 42 in StartScreenActivity gives "42/StartScreenActivity".
			tracker.trackPageView(versionNumber + "/" + clazz.getSimpleName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			tracker.trackPageView("???" + "/" + clazz.getSimpleName());
		}

		// adsEnabled is only true when onCreate also created am. When resumeAd returns false, a
		// new ad is added to the footer.
		if (adsEnabled){
		if (!am.resumeAd())
			am.addAdToView(this, footer);
		}

		super.onResume();
	}

}
