/*
 * Edits a single task: title mode, subject, description, priority and due date. onCreate starts
 * from a new task for the active timetable. It swaps in the stored task when saved state or intent
 * extras carry an id above zero. Widget listeners write straight into that shared task object.
 * populateFields runs on each resume and pushes the task back into the views. The save menu item
 * copies the text fields in, works out the name, and stores the task only if isTaskSetUp accepts
 * it.
 */
package deluxe.timetable.main.entity.task;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenreno.timetable.R;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.TaskDao;
import deluxe.timetable.main.activities.BaseActivity;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.entity.subject.SubjectManager;
import deluxe.timetable.main.tool.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskEditActivity extends BaseActivity {

	/**
	 * Menu id of the save action, matched in onOptionsItemSelected.
	 */
	private static final int MENU_SAVE = 7;
	private TextView mPriorityText;
	private EditText mTitleText;
	private Spinner mTitleSpinner;
	private ArrayList<Subject> subjects;
	private EditText mBodyText;
	private RadioButton radioMan;
	private RadioButton radioAuto;
	private RadioButton radioSubject;
	private SeekBar mSetPriority;
	/**
	 * True only after the manual title button is chosen. saveFormIntoNote then uses the typed
	 * title instead of generating one.
	 */
	private boolean titleManually = false;
	private Button mPickDate;

	/**
	 * indicates that a new Task is being created or an existent Task being
	 * edited
	 */
	private Task task;

	private TaskManager taskManager;

	static final int DATE_DIALOG_ID = 100;

	private String TAG = "TT_NoteEdit";

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "creating NoteEdit activity");
		taskManager = new TaskManager(getApplicationContext());

		// A new task is made up front so the listeners always have an object to write to. The
		// fetch below may replace it.
		task = taskManager.createNewTask(getSettings().getActiveTimetableID());

		setContentView(R.layout.task_edit);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.edit_task);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ab_unselected_green));
		// Saved state is checked first and intent extras second.
		Long mRowId = savedInstanceState == null ? null
				: (Long) savedInstanceState
						.getSerializable(TaskDao.Properties.Id.columnName);
		if (mRowId == null) {
			Bundle extras = getIntent().getExtras();
			// getLong returns 0 for a missing key. An intent without an id therefore fails the
			// check below and keeps the new task.
			mRowId = extras != null ? extras
					.getLong(TaskDao.Properties.Id.columnName) : null;
		}
		if (mRowId != null && mRowId > 0) {
			// fetch can return null here. updateDisplay then replaces it with a new task.
			task = taskManager.fetch(mRowId);
		}
		// findViews must run before setTitleRadioButtons, because the radio listeners use the
		// spinner and title field it looks up. Both must run before onResume, where populateFields
		// performs clicks on the radio buttons.
		findViews();
		setTitleRadioButtons();

		updateDisplay();

	}

	/**
	 * set RadioButton OnClickListeners
	 */
	private void setTitleRadioButtons() {
		radioMan = (RadioButton) findViewById(R.id.note_title_man);
		radioAuto = (RadioButton) findViewById(R.id.note_title_auto);
		radioSubject = (RadioButton) findViewById(R.id.note_title_sub);
		radioMan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mTitleSpinner.setVisibility(View.GONE);
				mTitleText.setVisibility(View.VISIBLE);
				// -1 marks the task as having no subject. saveFormIntoNote's "above 0" check then
				// takes the name from the title field.
				task.setSubjectId((long) -1);
				titleManually = true;
			}
		});
		radioAuto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTitleSpinner.setVisibility(View.GONE);
				mTitleText.setVisibility(View.GONE);
				// Auto mode also drops the subject, and the name is later generated from the
				// description.
				task.setSubjectId((long) -1);
				titleManually = false;
			}
		});
		radioSubject.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTitleSpinner.setVisibility(View.VISIBLE);
				mTitleText.setVisibility(View.GONE);
				// The subject id is not set here. Only a selection in the spinner sets it.
				titleManually = false;
			}
		});

	}

	private void findViews() {
		Log.d(TAG, "starting to find views");
		mTitleSpinner = (Spinner) findViewById(R.id.TitleSpinner);
		mTitleText = (EditText) findViewById(R.id.title);
		mBodyText = (EditText) findViewById(R.id.body);
		mPickDate = (Button) findViewById(R.id.pickDate);
		mPriorityText = (TextView) findViewById(R.id.priorityText);
		mSetPriority = (SeekBar) findViewById(R.id.prioritySeekBar);
		// The spinner is filled before the listeners are attached.
		initializeTitleSpinner();

		mSetPriority.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean arg2) {
				switch (progress) {
				case 0:
					mPriorityText.setText(R.string.low);
					break;
				case 1:
					mPriorityText.setText(R.string.normal);
					break;
				case 2:
					mPriorityText.setText(R.string.high);
					break;
				default:
					mPriorityText.setText(R.string.low);
					// Progress outside 0..2 is stored as priority 0.
					progress = 0;
					break;
				}
				// Every change writes the priority into the task immediately. This includes the
				// setProgress call in populateFields.
				task.setPriority(progress);
			}

		});

		mPickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// The picker opens on the task's current due date.
				c.setTimeInMillis(task.getDueUntil());

				new DatePickerDialog(TaskEditActivity.this, mDateSetListener, c
						.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		Log.d(TAG, "... setting buttons done");
	}

	/**
	 * updates display
	 */
	private void updateDisplay() {
		// TODO check Date of Task and decide if week or day or month is most
		// descriptive
		if (task != null) {
			// The button text shows the due date. The else branch only creates a task and leaves
			// the button text unchanged.
			mPickDate.setText(task.getDueToDateString());
		} else {
			task = taskManager.createNewTask(getSettings().getActiveTimetableID());
		}

	}

	// Listener for datepicker
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// setting new date
			Calendar cal = Calendar.getInstance();
			// The calendar keeps the current time of day; only the date changes before it is
			// stored in milliseconds.
			cal.set(year, monthOfYear, dayOfMonth);

			task.setDueUntil(cal.getTimeInMillis());
			// setting new name for Button
			updateDisplay();
		}

	};

	private void initializeTitleSpinner() {
		Log.d(TAG, "initializing title spinner");
		SubjectManager sm = new SubjectManager(getApplicationContext());
		subjects = new ArrayList<Subject>(sm.fetchAll());
		// With no subjects, the spinner is disabled. The list is empty, so populateFields' search
		// for the task's subject finds nothing.
		if (subjects != null && subjects.size() > 0) {
			mTitleSpinner.setEnabled(true);
			ArrayAdapter<Subject> adapter = new ArrayAdapter<Subject>(
					getApplicationContext(),
					android.R.layout.simple_spinner_item, subjects);

			mTitleSpinner.setAdapter(adapter);
			mTitleSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							Subject subject = (Subject) mTitleSpinner
									.getSelectedItem();
							// Choosing another subject links it and moves the due date to that
							// subject's next lesson. The selection populateFields restores for the
							// task's own subject changes neither.
							if (!subject.getId().equals(task.getSubjectId())) {
								task.setSubjectId(subject.getId());
								setTaskDueTo(subject);
							}
							updateDisplay();
						};

						public void onNothingSelected(AdapterView<?> parent) {
						}

						private void setTaskDueTo(Subject subject) {

							LessonManager lManager = new LessonManager(
									getApplicationContext());
							List<Lesson> lessons = lManager
									.fetchAllForSubject(getSettings()
											.getActiveTimetableID(), subject
											.getId());

							// The due date is computed from today's Calendar day-of-week number
							// compared with each lesson's getDayId. When there are no lessons, the
							// due date becomes the current moment.
							Calendar today = Calendar.getInstance();
							int day = today.get(Calendar.DAY_OF_WEEK);
							boolean foundNext = false;
							// Takes the first lesson, in list order, whose day is later than
							// today. Example: today is day 3 and the lesson days are 2 and 5. Day
							// 5 matches, so the date moves forward 2 days.
							for (int i = 0; i < lessons.size(); i++) {
								int lessonDay = lessons.get(i).getDayId();
								if (lessonDay > day) {
									foundNext = true;
									today.add(Calendar.DAY_OF_WEEK, lessonDay
											- day);
									break;
								}
							}
							if (!foundNext) {
								// seems like every lesson has been held, but
								// task is due
								// next week
								for (int i = 0; i < lessons.size(); i++) {
									int lessonDay = lessons.get(i).getDayId();
									if (lessonDay <= day) {
										today.add(Calendar.DAY_OF_WEEK,
												lessonDay - day);
										today.add(Calendar.WEEK_OF_YEAR, 1);
										break;
									}
								}
							}

							task.setDueUntil(today.getTimeInMillis());
						};

					});
		} else {
			mTitleSpinner.setEnabled(false);
		}
		Log.d(TAG, "...initializing title spinner done");
	}

	/**
	 * fire an intent to start the speech recognition activity.
	 * 
	 */
	protected void fireSpeechIntent(int whatTo) {
		// The recognition result comes back through onActivityResult, with whatTo as the request
		// code.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "sprich!");
		startActivityForResult(intent, whatTo);
	}

	private void populateFields() {
		Log.d(TAG, "populating fields");
		// Only stored tasks, with an id above 0, are loaded into the views. A new task keeps the
		// layout's defaults.
		if (task != null && task.getId() != null && task.getId() > 0) {

			if (task.getSubjectId() != null && task.getSubjectId() > 0) {
				// performClick runs the radio listener, so the fields show and hide just as they
				// would on a tap.
				radioSubject.performClick();

				// Selects the task's subject in the spinner. The selection listener sees the same
				// id, so the due date stays as it is.
				for (int i = 0; i < subjects.size(); i++) {
					if (task.getSubjectId().equals(subjects.get(i).getId())) {
						mTitleSpinner.setSelection(i);
						break;
					}
				}

			} else {
				// This runs the manual listener, which sets the subject to -1 and titleManually to
				// true. A stored task without a subject therefore reopens in manual mode.
				radioMan.performClick();
				// Title and description typed before the screen was left stay.
				if (mTitleText.length() == 0) {
					mTitleText.setText(task.getName());
				}
			}

			if (mBodyText.length() == 0) {
				mBodyText.setText(task.getDescription());
			}
			// setProgress fires onProgressChanged, which writes the priority back into the task.
			mSetPriority.setProgress(task.getPriority());
			updateDisplay();
		}
	}

	@Override
	protected final void onResume() {
		Log.d(TAG, "resuming note editing");
		super.onResume();
		// This runs on every resume, not only after onCreate, so the views are refilled from the
		// task object each time, except for text already in the title and description fields.
		populateFields();
	}

	private void saveFormIntoNote() {
		// The description is set first because gernerateTitle reads and splits it.
		task.setDescription(mBodyText.getText().toString().trim());
		if (task.getSubjectId() != null && task.getSubjectId() > 0) {
			// A task with a subject takes that subject's name, and the title field is ignored.
			task.setName(task.getSubject().getName());
		} else {
			if (titleManually) {
				task.setName(mTitleText.getText().toString().trim());
			} else {
				gernerateTitle();
			}
		}
	}

	/**
	 * Generates a name for internal usage.
	 */
	private void gernerateTitle() {
		Log.d(TAG, "generating Title");
		String description = task.getDescription();

		// Example: "Read chapter 4" gives firstBlanc 4, so the name becomes "Read" and the
		// description " chapter 4". With no space, or an empty description, indexOf gives -1 and
		// the name falls back to the task string.
		int firstBlanc = description.indexOf(" ");
		if (firstBlanc > 0 && firstBlanc <= description.length()) {
			Log.d(TAG,
					firstBlanc + ".generating Title: "
							+ description.substring(0, firstBlanc));

			task.setName(description.substring(0, firstBlanc));
			task.setDescription(description.substring(firstBlanc));
		} else {
			task.setName(getString(R.string.task));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;
		item = menu.add(0, MENU_SAVE, 0, getString(R.string.save));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE:
			saveFormIntoNote();
			// When the check fails, the screen stays open with a toast. The task object keeps the
			// values saveFormIntoNote already wrote into it.
			if (task.isTaskSetUp()) {
				taskManager.save(task);
				// RESULT_OK is set before finish. The list fragment refreshes on any result.
				setResult(RESULT_OK);
				// The id is read after save because insertOrReplace gives a new task its key.
				getTracker().trackEvent("/TaskEdit", // Category
						"Task saved", // Action
						"id", // Label
						task.getId().intValue()); // Value

				finish();
			} else {
				Tools.longToast(
						getString(R.string.description_must_not_be_empty_),
						getApplicationContext());
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
