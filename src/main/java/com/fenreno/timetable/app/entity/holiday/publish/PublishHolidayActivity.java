/*
 * Lets the user send one locally stored holiday to the cloud for a chosen institution. onCreate
 * loads the holiday named by the "holiday.id" extra into holidayData and reads a saved institution
 * from settings. If none is saved, onResume opens the institution picker, and onActivityResult
 * either stores its choice or closes the screen. A click on the button calls publishHoliday, which
 * subscribes to the repository call and shows progress. Success closes the activity, each failure
 * re-enables the button, the fifth failure closes it, and onStop disposes any pending call.
 */
package com.fenreno.timetable.app.entity.holiday.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.database.greendao.Holiday;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionActivity;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.model.CloudHoliday;
import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Publishes a {@link com.fenreno.database.greendao.Holiday}  to {@link CloudInstitution}.
 */

public class PublishHolidayActivity extends BaseActivity {

    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Institution the holiday is sent to. It is null until it is read from settings or returned by
     * the picker, and publishHoliday dereferences it, so it must be set before the button is
     * enabled.
     */
    private CloudInstitution institution;

    @Inject
    CloudRepository holidayPublisher;

    /**
     * Cloud-side copy of the holiday (name, start and end date), built once in onCreate and sent
     * unchanged on every attempt.
     */
    private CloudHoliday holidayData;
    /**
     * Holds the subscription of each publish attempt. Only onStop clears it, so its size stays
     * above zero after an attempt until the activity stops.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Number of failed attempts so far; it is read and incremented only by showPublishFailure.
     */
    private int failureCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so holidayPublisher is already set during it.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_holiday);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.message_publishing_holiday);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final long id = extras.getLong("holiday.id");
            final Holiday holidayEntity = new HolidayDao(getApplicationContext()).getById(id);
            holidayData = new CloudHoliday(holidayEntity.getName(), holidayEntity.getStartDate(), holidayEntity.getEndDate());
        } else {
            finish();
        }

        // Null when no institution is stored, in which case onResume starts the picker.
        institution = CountryIntents.fromPreferences(CloudInstitution.class, getSettings());
        getTracker().trackPublishHolidayOpened();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (institution == null) {
            button.setEnabled(false);
            // Request code 2 is matched in onActivityResult. The button stays disabled here; once
            // the picker returns an institution, the next onResume takes the else branch and
            // enables it.
            startActivityForResult(new Intent(this, InstitutionSelectionActivity.class), 2);
        } else {
            // The status text and button are refreshed only while disposables holds no publish
            // attempt. Otherwise the text set by a publish attempt stays.
            if (disposables.size() == 0) {
                final String message = getString(R.string.holiday_publishing_x_for_y, holidayData.getName(), institution.getName());
                status.setText(message);
                button.setEnabled(true);
            }
        }
    }

    @Override
    protected void onStop() {
        // Disposing drops the pending callbacks so none of them touch views after the activity
        // stops. It also empties disposables, so the next onResume rewrites the status text.
        disposables.clear();
        super.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Cancelling the picker closes this screen, because publishing needs an
                // institution.
                if (resultCode == Activity.RESULT_OK) {
                    institution = CountryIntents.readFromBundle(CloudInstitution.class, data.getExtras());
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.button)
    void publishHoliday() {
        final String id = institution.getId();
        // observeOn moves the callbacks to the main thread, because each of them changes views.
        holidayPublisher.publishHoliday(holidayData, id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Response<List<CloudHoliday>>>() {
            @Override
            public void onSubscribe(final Disposable d) {
                // Registering the subscription here is what lets onStop dispose it.
                disposables.add(d);
                button.setEnabled(false);
                progress.setIndeterminate(true);
                progress.setVisibility(View.VISIBLE);
                final String message = getString(R.string.holiday_publishing_x_for_y, holidayData.getName(), institution.getName());
                status.setText(message);
            }

            @Override
            public void onSuccess(final Response<List<CloudHoliday>> response) {
                int code = response.code();
                // Retrofit delivers HTTP error responses through onSuccess too. isSuccessful is
                // true only for codes 200 to 299, so a 500, for example, goes to
                // showPublishFailure with code 500.
                if (response.isSuccessful()) {
                    getTracker().trackHolidayPublished(holidayData, response.body());
                    showStringResource(R.string.holiday_publish_success_message);
                    showStringResource(R.string.thank_you_);
                    finish();
                } else {
                    Timber.e(new Error("Holiday publishing failed with status " + code));
                    showPublishFailure(code);
                }
            }

            @Override
            public void onError(final Throwable e) {
                Timber.e("Publishing holiday failed with exception");
                Timber.e(e);
                // Zero is passed as the status because the call ended without any HTTP response.
                showPublishFailure(0);

            }

        });
    }

    /**
     * Records the failure, shows it, hides the progress bar and re-enables the button for a retry.
     */
    private void showPublishFailure(int statusCode) {
        getTracker().trackHolidayPublishFailed(holidayData, statusCode);
        String message = getString(R.string.holiday_publish_failed, holidayData.getName());
        status.setText(message);
        progress.setVisibility(View.INVISIBLE);
        button.setEnabled(true);
        // The post-increment compares the old count. Calls one to four see 0 to 3 and keep the
        // screen open, while the fifth sees 4 > 3 and finishes.
        if (failureCount++ > 3) {
            finish();
        }
    }


}
