/*
 * Runs the home screen. It injects dependencies, binds views, and wires the navigation drawer and
 * a profile list. On each resume it refreshes the header user name, the action bar date and the
 * background job schedules. When online and allowed, it also syncs the user profile. Widget
 * launches are handed to their target screen first. The adapter and the user-name subscription are
 * attached in onResume and released in onPause, so they are active only while the screen is
 * resumed. The options menu offers a Plus entry only to long-time users without Plus.
 */
package com.fenreno.timetable.app.home2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.background.jobs.DailyBackgroundJob;
import com.fenreno.timetable.app.background.jobs.WeeklyBackgroundJob;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.core.error.ErrorUtils;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.data.session.SessionStore;
import com.fenreno.timetable.app.widget.updater.common.WidgetIntentHelper;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.fenreno.timetable.user.account.LoginStatusActivity;
import com.fenreno.timetable.user.profile.ProfileStore;
import com.fenreno.timetable.user.profile.UserProfile;

import dagger.Lazy;

import de.fenreno.cloudapi.helper.CloudApiHelper;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.NoPasswordException;
import de.fenreno.cloudapi.network.ConnectivityChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.MaybeObserver;

import java.text.DateFormat;
import java.util.Date;

import javax.inject.Inject;

import timber.log.Timber;

public class HomeActivity extends BaseActivity {

	/**
	 * Fixed id for the Plus menu item, matched in onOptionsItemSelected.
	 */
	private static final int MENU_GET_PRO = 4213;

	@Inject
	ProfileStore profileManager;
	@Inject
	ProfileAdapter adapter;
	@Inject
	SessionStore trialManager;
	@Inject
	PlusStatus purchaseManager;
	@Inject
	Lazy<CloudApiHelper> cloudApiHelperProvider;
	@Inject
	Lazy<AccountHelper> accountHelperProvider;
	@BindView(R.id.drawer_layout)
	DrawerLayout drawerLayout;
	@BindView(R.id.nav_view)
	NavigationView mNavigationView;
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	private TextView userNameView;
	/**
	 * Holds the user-name subscription; it is cleared on every pause so a late result does not
	 * update the header after the screen is paused.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection precedes super.onCreate and the layout, so injected fields such as the adapter
		// exist before the views use them.
		StundenplanApplication.getAppComponent().inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);

		Bundle extras = getIntent().getExtras();
		// Widget launches carry "widget_key" and "extra_entity". finish() does not return, so the
		// rest of onCreate still runs.
		if (extras != null && extras.containsKey("widget_key")) {
			int key = extras.getInt("widget_key");
			// getLong yields 0 when "extra_entity" is absent.
			long timetableId = extras.getLong("extra_entity");
			// The boolean result decides whether this activity is finished.
			boolean finished = WidgetIntentHelper.startTargetActivity(this, key, timetableId);
			if (finished) {
				finish();
			}
		}

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

		mNavigationView.setNavigationItemSelectedListener(new NavigationListener(this, toolbar, drawerLayout));
		// The drawer header is header view 0; its name text and image both open the login status
		// screen through one shared listener.
		View headerLayout = mNavigationView.getHeaderView(0);
		userNameView = headerLayout.findViewById(R.id.drawer_header_user_name);
		ImageView imageView = headerLayout.findViewById(R.id.drawer_header_image);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent startLoginActivity = new Intent(getApplicationContext(), LoginStatusActivity.class);
				startActivity(startLoginActivity);
			}
		};

		userNameView.setOnClickListener(onClickListener);
		imageView.setOnClickListener(onClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with adapter.detach in onPause, so the adapter is attached only while the
		// activity is resumed.
		adapter.attach(this);

		showUserName();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.app_name));
			// The subtitle shows today's date in the locale's full date style and is refreshed on
			// every resume.
			actionBar.setSubtitle(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));
		}

		// The three background jobs are scheduled on each resume, not once in onCreate.
		WidgetUpdater.schedule();
		DailyBackgroundJob.schedule();
		WeeklyBackgroundJob.schedule();

		// Profile sync runs only when online, the account sync preference is on and a user is
		// signed in; its subscription is not kept in disposables.
		if (ConnectivityChecker.INSTANCE.isOnline(getApplicationContext())) {
			if (accountHelperProvider.get().getSyncPreference().get() && profileManager.isSignedIn()) {
				profileManager.syncProfile().subscribe(new Consumer<UserProfile>() {
					@Override
					public void accept(UserProfile user) throws Exception {
						Timber.d("Synced  " + user);

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// A missing password is only logged. Other errors are reported only when
						// ErrorUtils.shouldReport accepts them, and the rest are dropped.
						if (throwable instanceof NoPasswordException) {
							Timber.w(throwable.toString());
						} else if (ErrorUtils.shouldReport(throwable)) {
							Timber.d(throwable);
							String tag = String.format("Updating account failed (%s)", throwable);
							Timber.e(new Error(tag));
						}
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		// Cancels the user-name subscription started by showUserName in onResume.
		disposables.clear();
		adapter.detach();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; the default back handling runs only when the drawer is
		// closed.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPlusRequested() {
		super.onPlusRequested();
		Intent intent = new Intent(getApplicationContext(), PlusInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Plus item appears only for users without Plus whose session count exceeds 30: a
		// count of 31 shows it, a count of 30 does not.
		if (!purchaseManager.isPlus() && trialManager.getSessionCount() > 30) {
			// The heart icon is tinted with SRC_IN, so only its shape is kept, filled white.
			Drawable donate = ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_24dp);
			donate.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
			menu.add(Menu.NONE, MENU_GET_PRO, Menu.NONE, R.string.timetable_deluxe_plus)
					.setIcon(donate)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean handled;
		switch (item.getItemId()) {
			// The Plus item is tracked and then routed through requestPlus; every other item goes
			// to the superclass.
			case MENU_GET_PRO:
				getTracker().trackPlusClick();
				requestPlus();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	private void showUserName() {
		// Results are delivered on the main thread because the callbacks set text on a view.
		profileManager.getUserName().observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<String>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Stored so onPause can cancel the lookup.
				disposables.add(d);
			}

			@Override
			public void onSuccess(String s) {
				userNameView.setText(s);
			}

			@Override
			public void onError(Throwable e) {
				Timber.e(new Error("Getting a user name failed: " + e));
				userNameView.setText(R.string.not_signed_in);
			}

			// An empty result, with no name emitted, shows the not-signed-in text just as an error
			// does.
			@Override
			public void onComplete() {
				userNameView.setText(R.string.not_signed_in);
			}
		});
	}

}
