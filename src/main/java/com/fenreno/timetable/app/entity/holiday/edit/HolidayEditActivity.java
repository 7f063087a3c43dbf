package com.fenreno.timetable.app.entity.holiday.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.entity.holiday.publish.PublishHolidayActivity;
import com.fenreno.timetable.app.tool.DateSelectionActivity;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * Edit or manually create a holiday.
 */
public class HolidayEditActivity extends BaseActivity {

  /**
   * Request code that onActivityResult matches to recognise a result from DateSelectionActivity.
   * Results for any other request code are only passed to super.
   */
  private static final int SELECT_DAYS = 127;

  @BindView(R.id.holiday_start) TextView start;
  @BindView(R.id.holiday_end) TextView end;
  @BindView(R.id.holiday_duration) TextView duration;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.holidayName) EditText nameInput;
  private HolidayDao holidayDao;
  private Holiday holiday;
  /**
   * FULL-style formatter for the start and end labels set in updateViews.
   */
  private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.holiday_edit);
    ButterKnife.bind(this);
    holidayDao = new HolidayDao(getApplicationContext());

    // Check whether we are editing an existing holiday or creating a new one.
    if (holiday == null) {
      // Extras mean edit mode, with the stored holiday's id under "HOLIDAY". getLong returns 0
      // when that key is absent.
      final Bundle extras = getIntent().getExtras();
      if (extras != null) {
        // Get existing holiday to be edited.
        long id = extras.getLong("HOLIDAY");
        holiday = holidayDao.getById(id);
      } else {
        // default values
        holiday = new Holiday();
        // A new holiday starts today. Its id stays null, so saveHoliday inserts it instead of
        // updating it.
        holiday.setStart(LocalDate.now());
        holiday.setEnd(LocalDate.now().plusDays(5L));
      }
    }

    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      if (holiday.getId() != null) {
        actionBar.setTitle(R.string.holiday_edit_title);
      } else {
        actionBar.setTitle(R.string.holiday_edit_title);
      }
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
    }
  }

  @Override
  protected final void onResume() {
    super.onResume();
    // This runs every time the activity returns to the foreground, including after the date
    // picker. It fills nameInput with holiday.getName() only while the field is empty.
    updateViews();
  }

  @OnTextChanged(R.id.holidayName)
  void resetInputError() {
    nameInput.setError(null);
  }

  @OnClick(R.id.holiday_date_layout)
  public void setHolidayDate() {
    // Keep the typed name in the holiday before leaving.
    holiday.setName(nameInput.getText().toString().trim());

    final Intent intent = new Intent(getApplicationContext(), DateSelectionActivity.class);
    // Dates are passed as epoch days, e.g. 1970-01-02 is 1. The same keys are read back in
    // onActivityResult.
    intent.putExtra("date.start.epoch.day", holiday.getStart().toEpochDay());
    intent.putExtra("date.end.epoch.day", holiday.getEnd().toEpochDay());
    // false asks the picker for a start/end range rather than one date.
    intent.putExtra("date.single", false);
    startActivityForResult(intent, SELECT_DAYS);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item id 0 is the save action that onOptionsItemSelected matches.
    menu.add(0, 0, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final boolean result;
    int id = item.getItemId();
    switch (id) {
      // The close icon finishes without saving anything.
      case android.R.id.home:
        finish();
        result = true;
        break;
      case 0:
        saveHoliday();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * Saves only if the trimmed name is longer than 2 characters, so "Xmas" passes and "Ab" or "  "
   * fail. A holiday with an id is updated and the activity closes. A holiday without an id is
   * inserted and publishing is offered.
   */
  protected final void saveHoliday() {
    final String name = nameInput.getText().toString().trim();
    if (name.length() > 2) {
      holiday.setName(name);
      if (holiday.getId() != null) {
        // existing holiday updated
        holidayDao.update(holiday);
        getTracker().trackHolidayUpdated();
        finish();
      } else {
        // New holiday added
        // Save holiday in local db:
        final long id = holidayDao.insert(holiday);
        getTracker().trackHolidayCreated();
        // Offer to publish the holiday to the cloud:
        showPublishDialog(id);
      }
    } else {
      // name is missing or too short
      nameInput.setError(getString(R.string.holiday_no_name_message));
      nameInput.requestFocus();
    }
  }

  /**
   * Either answer finishes this activity. "Yes" first starts PublishHolidayActivity with the id
   * under "holiday.id".
   */
  private void showPublishDialog(final long holidayId) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.publish_holiday_to_online_holiday_database_);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(getApplicationContext(), PublishHolidayActivity.class);
        intent.putExtra("holiday.id", holidayId);
        startActivity(intent);
        finish();
      }
    });
    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        finish();
      }
    });
    builder.create().show();
  }

  /**
   * Update name, start, end and duration views with the current values of
   * {@link #holiday}.
   */
  private void updateViews() {
    // title, kept as typed once there is one
    if (nameInput.length() == 0) {
      nameInput.setText(holiday.getName());
    }

    if (holiday.getStart().isAfter(holiday.getEnd())) {
      holiday.setEnd(holiday.getStart());
    }
    final String dayStart = holiday.getStart().format(dateFormatter);
    // Show date(s) in list.
    if (holiday.getDuration() > 1) {
      final String dayEnd = holiday.getEnd().format(dateFormatter);
      start.setText(dayStart);
      end.setText(dayEnd);
      duration.setText(getString(R.string.x_days, holiday.getDuration()));
    } else {
      start.setText(dayStart);
      end.setText(null);
      duration.setText(null);
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    // A cancelled pick or another request code leaves holiday unchanged.
    if (requestCode == SELECT_DAYS && resultCode == RESULT_OK) {
      final Bundle extras = intent.getExtras();
      if (extras != null) {
        // Read date(s) returned from {@link DateSelectionActivity}
        final long startEpoch = extras.getLong("date.start.epoch.day", 0);
        final long endEpoch = extras.getLong("date.end.epoch.day", 0);

        // Set start and end date.
        holiday.setStart(LocalDate.ofEpochDay(startEpoch));
        holiday.setEnd(LocalDate.ofEpochDay(endEpoch));
        // Update start/end/duration.
        updateViews();
      }
    }
    // super receives every result, handled here or not.
    super.onActivityResult(requestCode, resultCode, intent);
  }

}
