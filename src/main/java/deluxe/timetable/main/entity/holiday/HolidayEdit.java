package deluxe.timetable.main.entity.holiday;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fenreno.timetable.R;

import deluxe.core.dbmanager.HolidayManager;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.main.tool.Tools;

import java.text.DateFormat;
import java.text.Format;
import java.util.Calendar;

/**
 * Creates or edits a holiday. A "HOLIDAY" extra holds the id of the holiday to edit; without
 * extras a new holiday starting today is built.
 */
public class HolidayEdit extends Activity {

    private HolidayManager hManager;
    private final Format format = DateFormat.getDateInstance(DateFormat.FULL);
    private Holiday holiday = new Holiday();
    private Button holydayButton1;
    private Button holydayButton2;
    private EditText nameInput;

    /**
     * 
     * Called when the activity is first created.
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
	setContentView(R.layout.holyday_edit);
	setTitle(R.string.holiday_edit_title);

	hManager = new HolidayManager(getApplicationContext());

	// load the holyday out of the db
	final Bundle extras = getIntent().getExtras();

	if (extras != null) {
	    final long id = extras.getLong("HOLIDAY");
	    holiday = hManager.fetch(id);
	} else {
	    // create a new holiday, starting from today
	    holiday.setMicroTimeFrom(Calendar.getInstance().getTimeInMillis());
	}

	nameInput = (EditText) findViewById(R.id.holidayName);
	holydayButton1 = (Button) findViewById(R.id.holydaybutton1);
	holydayButton1.setOnClickListener(new View.OnClickListener() {

	    public void onClick(final View v) {
		showDialog(DATE_DIALOG_ID_FROM);
	    }
	});

	holydayButton2 = (Button) findViewById(R.id.holydaybutton2);
	holydayButton2.setOnClickListener(new View.OnClickListener() {

	    public void onClick(final View v) {
		showDialog(DATE_DIALOG_ID_TO);
	    }
	});

	final Button holydaySaveButton = (Button) findViewById(R.id.holydayButtonSave);
	holydaySaveButton.setOnClickListener(new View.OnClickListener() {

	    public void onClick(final View v) {
		saveState();
	    }
	});

	super.onCreate(savedInstanceState);
    }

    /**
     * Saves the holiday if it has a name and closes the activity on success.
     */
    protected final void saveState() {
	// The name is trimmed, so a whitespace-only name counts as empty and is rejected with a toast.
	holiday.setName(nameInput.getText().toString().trim());

	if (holiday.getName().length() > 0) {

	    if (holiday.getGlobalId() == null) {
		holiday.setGlobalId(hManager.getCreateGlobalId());
	    }

	    // The activity closes only when a positive row id comes back; otherwise it stays open.
	    final long result = hManager.getSession().insertOrReplace(holiday);

	    if (result > 0) {
		Tools.longToast(getString(R.string.holiday_s_created_successfully_, holiday.getName()),
			getApplicationContext());
		this.finish();
	    }
	} else {
	    Tools.longToast(getString(R.string.holiday_no_name_message), getApplicationContext());
	}
    }

    @Override
    protected final void onResume() {
	// Refreshes the fields before the activity becomes visible, including after returning from a
	// date dialog.
	updateDisplay();
	super.onResume();
    }

    // the callback received when the user "sets" the date in the dialog
    private final DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

	@Override
	public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
		final int dayOfMonth) {
	    final Calendar from = Calendar.getInstance();
	    // The picked day is stored with hours, minutes and seconds set to zero in local time.
	    from.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
	    holiday.setMicroTimeFrom(from.getTimeInMillis());
	    // Reading the field keeps the typed name in the holiday.
	    holiday.setName(nameInput.getText().toString().trim());
	    updateDisplay();
	}
    };

    // the callback received when the user "sets" the date in the dialog
    private final DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

	@Override
	public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
		final int dayOfMonth) {
	    final Calendar to = Calendar.getInstance();
	    to.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
	    holiday.setMicroTimeTo(to.getTimeInMillis());
	    holiday.setName(nameInput.getText().toString().trim());
	    updateDisplay();
	}
    };

    private void updateDisplay() {
	// The name is filled in only while the field is empty, so a typed name stays on resume.
	if (nameInput.length() == 0) {
	    nameInput.setText(holiday.getName());
	}
	// Keeps the end from falling before the start. For example, moving the start to the 10th while
	// the end is the 5th sets the end to the 10th.
	if (holiday.getFrom().after(holiday.getTo())) {
	    holiday.setMicroTimeTo(holiday.getFrom().getTimeInMillis());
	}
	holydayButton1.setText(format.format(holiday.getFrom().getTime()));
	holydayButton2.setText(format.format(holiday.getTo().getTime()));
    }

    // the dialog id for the date picker dialog
    protected static final int DATE_DIALOG_ID_FROM = 1;
    protected static final int DATE_DIALOG_ID_TO = 2;

    // creates the given date picker dialog
    @Override
    protected final Dialog onCreateDialog(final int id) {
	// Any id other than the two date dialogs gets null.
	DatePickerDialog dialog = null;
	Calendar date;
	switch (id) {
	case DATE_DIALOG_ID_FROM:
	    // get the current date
	    date = holiday.getFrom();

	    // Calendar.MONTH and DatePickerDialog are both zero-based, so the month passes through
	    // unchanged.
	    dialog = new DatePickerDialog(this, mDateSetListener1, date.get(Calendar.YEAR),
		    date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

	    break;
	case DATE_DIALOG_ID_TO:
	    // get the current date
	    date = holiday.getTo();

	    dialog = new DatePickerDialog(this, mDateSetListener2, date.get(Calendar.YEAR),
		    date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

	    break;

	default:
	    break;
	}
	return dialog;
    }

    // a cached date dialog shows the holiday's current date each time it opens again
    @Override
    protected final void onPrepareDialog(final int id, final Dialog dialog) {
	final Calendar date = id == DATE_DIALOG_ID_FROM ? holiday.getFrom() : holiday.getTo();
	((DatePickerDialog) dialog).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
		date.get(Calendar.DAY_OF_MONTH));
    }

}
