package deluxe.timetable.main.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.fenreno.timetable.R;

import deluxe.timetable.main.HintManager;
import deluxe.timetable.main.StartScreenWorker;
import deluxe.timetable.main.service.MainReceiver;
import deluxe.timetable.main.service.Watchdog;

import java.util.Random;

/**
 * The Class StartScreenActivity.
 */
public class StartScreenActivity extends BaseActivity {

	/** The log tag. */
	private static final String LOGTAG = "Startscreen";

	/**
	 * Progressbar indicating the progress until MainActivity is displayed.
	 */
	private ProgressBar mProgressbar;
	/**
	 * Version code of the installed app.
	 */
	private int currentVersionCode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Started before anything else so crashes during setup are reported.
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		// The layout must be set before super.onCreate so that BaseActivity finds the footer.
		setContentView(R.layout.startscreen);
		
		super.onCreate(savedInstanceState);
		
		
		mProgressbar = (ProgressBar) findViewById(R.id.startscreenprogress);
		mProgressbar.setProgress(0);

		// show app version info
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			TextView tvAppVersion = (TextView) findViewById(R.id.app_version_info);
			tvAppVersion.setText(version);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {
			// Covers a layout that has no version text view.
			BugSenseHandler.sendException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * INFOMREATION AND USER RATING SECTION
		 */
		// dialog to show to user if not null - changelog, hint or rating
		// request
		AlertDialog hint = null;

		// Also sets currentVersionCode, which displayChangeLog needs, so it must run first.
		if (wasAppUpdated()) {
			hint = displayChangeLog(currentVersionCode);
		} else {
			// nextInt(100) gives 0–99, and only 67–99 pass, so about a third of starts try a hint.
			// A changelog always takes precedence.
			if (new Random().nextInt(100) > 66) {
				HintManager hm = new HintManager(this);
				Log.d(LOGTAG, "fetching a new hint");
				// get a new dialog show
				hint = hm.getHint();
				Log.d(LOGTAG, "got a new hint");
			} else if (!getSettings().isAppRated()
					&& getSettings().getAppStartCount() > 30) {
				hint = askForAppRating();
			}
		}

		if (hint != null) {
			hint.show();
		}

		/*
		 * WATCHDOG SECTION
		 */
		MainReceiver.setNextAlarm(getApplicationContext());
		// Alarms are rescheduled on every resume so they survive restarts of the app.
		Watchdog.setNextAlarm(getApplicationContext());
		/*
		 * STARTSCREEN WORKER
		 */
		Log.d(LOGTAG, "Starting Worker");

		// The worker gets the dialog, which may be null.
		new StartScreenWorker(this, mProgressbar, hint).execute();
	}

	/**
	 * Was app updated.
	 * 
	 * @return true, if the installed version is newer than the last changelog
	 *         viewed
	 */
	private boolean wasAppUpdated() {
		boolean updated = false;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			currentVersionCode = packageInfo.versionCode;

			// changelog shown for this or higher versin code?
			int viewedChangelogVersion = getSettings()
					.getLastChangelogVersion();

			// The stored value defaults to 0, so a fresh install also counts as updated and sees
			// the changelog.
			if (viewedChangelogVersion < currentVersionCode) {
				updated = true;
			} else {
				updated = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("Unable to get version code. Will not show changelog", e);
		}
		return updated;
	}

	/**
	 * Displays app changes to the user in a alternative window after update
	 * 
	 * @param versionCode
	 *            the version code
	 * @return the alert dialog
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private AlertDialog displayChangeLog(final int versionCode) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);

		View v = layoutInflater.inflate(R.layout.changelog_view, null);

		// load content
		final WebView myWebView = (WebView) v.findViewById(R.id.webview);
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.loadUrl("https://www.timetable-site.example/changelog");

		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
				R.string.changelog_title).setIcon(
				android.R.drawable.ic_menu_info_details).setView(v)
				.setNegativeButton(getString(R.string.close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The version is recorded only through this button. Dismissing the
								// dialog any other way shows the changelog again next time.
								getSettings().setLastChangelogVersion(
										versionCode);
							}
						}).create();

		return dialog;
	}

	/**
	 * Ask for app rating.
	 * 
	 * @return the rating dialog
	 */
	private AlertDialog askForAppRating() {
		final AlertDialog alert;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must pick one of the three buttons.
		builder.setMessage(R.string.rate_app_message)
				.setCancelable(false)
				.setPositiveButton(R.string.rate_app_now,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								startActivity(getSettings().getRatingIntent());
								getSettings().setAppRated(true);
								dialog.cancel();
							}
						})
				.setNeutralButton(R.string.rate_app_later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// "Later" leaves the app unrated, so the request can come back on
								// a later start.
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.rate_app_not,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Declining also marks the app as rated, which stops further
								// requests.
								getSettings().setAppRated(true);
								dialog.cancel();
							}
						});
		alert = builder.create();
		return alert;

	}
}
