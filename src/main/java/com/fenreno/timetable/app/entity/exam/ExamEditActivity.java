/*
 * Edits a single exam: it loads the exam by id from the saved state or the launching intent, or
 * builds a new one with defaults, then shows its fields for the user to change. Subject, type,
 * group and timetable come back from list choosers started for a result, and the day comes from a
 * date screen. onActivityResult writes each choice into the shared exam object, and onResume,
 * which runs after it, redraws every label through populateFields. Grade, weight and note are read
 * from the text fields only when saving, and saving succeeds only once a subject is set. A saved
 * exam that is still ahead in time leads to an offer to open a calendar event.
 */
package com.fenreno.timetable.app.entity.exam;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.database.dao.ExamGroupDao;
import com.fenreno.database.dao.ExamTypeDao;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.database.greendao.ExamType;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.tool.DateSelectionActivity;
import com.fenreno.timetable.app.tool.MessageUtils;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.fenreno.timetable.user.profile.ProfileRepository;
import com.fenreno.timetable.user.profile.UserProfile;
import com.fenreno.utilities.DateConverter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

public class ExamEditActivity extends BaseActivity {
    /**
     * Read once in onCreate, only to choose the hint of the weight field.
     */
    @Inject
    ProfileRepository profileSettings;
    /**
     * Gives a new exam its default timetable id.
     */
    @Inject
    TimetableRepository schedules;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.examGrade)
    EditText mGrade;
    @BindView(R.id.examWeight)
    EditText mWeight;
    @BindView(R.id.exam_passed_checkbox)
    CheckBox withoutGradeCheckbox;
    @BindView(R.id.button_exam_group)
    Button mExamGroupSelect;
    @BindView(R.id.button_exam_note)
    Button examNoteButton;
    @BindView(R.id.exam_note)
    EditText examNote;
    @BindView(R.id.button_exam_type)
    Button mExamTypeSelect;
    @BindView(R.id.buttonSubjectSelect)
    Button mSubjectSelect;
    @BindView(R.id.buttonSchedule)
    Button mTimetableSelect;
    @BindView(R.id.examDayPicker)
    Button mPickDay;
    @BindView(R.id.examTimePicker)
    Button mPickTime;
    /**
     * Loads exams by id, saves them, and gives the last used subject id for new exams.
     */
    private GradeDao examDao;
    /**
     * Resolves group ids, both from the group chooser's result and from the stored exam in
     * populateFields.
     */
    private ExamGroupDao examGroupDao;
    /**
     * The exam being edited. loadExam sets it in onCreate, and every later handler reads or writes
     * it without a null check.
     */
    private Exam exam = null;

    /**
     * Returns no floating action button for this screen.
     */
    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Injection comes first so that the profile and timetable repositories are ready before
        // onCreate uses them below.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_edit);

        ButterKnife.bind(this);
        examDao = new GradeDao(getApplicationContext());
        examGroupDao = new ExamGroupDao(getApplicationContext());
        // blockingFirst waits for the first profile emitted; the profile is used only for the
        // weight hint below.
        UserProfile user = profileSettings.observeProfile(false).blockingFirst();
        // Toolbar
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.exam_edit_title);
        }
        // Must run before the lines below, since they all read exam.
        loadExam(savedInstanceState);
        // Filled once from the loaded exam, so a chooser's return keeps what was typed.
        setGradeAndWeight(exam.getGrade(), exam.getWeight());
        final String note = exam.getNote();
        if (note != null && note.length() > 0) {
            examNote.setText(note);
            showCommentSection();
        }

        // With credit points enabled, the weight field asks for credit points instead of a weight.
        if (user.isCreditPointsEnabled()) {
            mWeight.setHint(R.string.creditpoints);
        } else {
            mWeight.setHint(R.string.weight);
        }

        // populateFields calls setChecked, which fires this listener and brings the grade and
        // weight visibility in line with the stored flag.
        withoutGradeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the flag straight into the exam, so saveState never has to read the
                // checkbox.
                exam.setWithoutGrade(isChecked);
                if (isChecked) {
                    mWeight.setVisibility(View.GONE);
                    mGrade.setVisibility(View.GONE);
                } else {
                    mWeight.setVisibility(View.VISIBLE);
                    mGrade.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Runs again after each return from a chooser, so the labels show any choice
        // onActivityResult has just stored.
        populateFields();
    }

    @OnClick(R.id.button_exam_group)
    protected final void chooseExamGroup() {
        final Intent i = new Intent(getApplicationContext(), EntityListActivity.class);
        i.putExtra("list_type", 8);
        i.putExtra("selectable", true);
        startActivityForResult(i, 2);
    }

    @OnClick(R.id.button_exam_type)
    protected final void chooseExamType() {
        final Intent i = new Intent(getApplicationContext(), EntityListActivity.class);
        i.putExtra("list_type", 6);
        i.putExtra("selectable", true);
        startActivityForResult(i, 3);
    }

    @OnClick(R.id.buttonSubjectSelect)
    protected final void chooseSubject() {
        final Intent i = new Intent(getApplicationContext(), EntityListActivity.class);
        i.putExtra("list_type", 2);
        // return the user selection
        i.putExtra("selectable", true);
        startActivityForResult(i, 1);

    }

    @OnClick(R.id.buttonSchedule)
    protected final void chooseTimetable() {
        final Intent i = new Intent(getApplicationContext(), EntityListActivity.class);
        i.putExtra("list_type", 1);
        // Make it selectable
        i.putExtra("selectable", true);

        startActivityForResult(i, 5);
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each branch acts only on RESULT_OK, so a cancelled chooser leaves the exam as it was.
        Long id;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // If the key is missing, getLong yields 0; when the lookup gives null,
                    // setSubject marks the subject as unset.
                    id = data.getExtras().getLong("key_subject_id");
                    final SubjectDao subjectDao = new SubjectDao(getApplicationContext());
                    setSubject(subjectDao.getById(id));
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    id = data.getExtras().getLong("schedule_id");
                    final TimetableRepository scheduleDao = new TimetableRepository(getApplicationContext());
                    final Timetable schedule = scheduleDao.getById(id);
                    // An id that no longer resolves leaves the previous timetable and its label
                    // unchanged.
                    if (schedule != null) {
                        exam.setTimetableId(id);
                        mTimetableSelect.setText(schedule.getName());
                    } else {
                        Log.d("ExamEdit", "schedule was null");
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    id = data.getExtras()
                            .getLong("exam_group_id");
                    final ExamGroup group = examGroupDao.getById(id);
                    // A null group resets the label to the add-group text and stores -1.
                    setExamGroup(group);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    id = data.getExtras().getLong("exam_type_id");
                    final ExamTypeDao daoExamType = new ExamTypeDao(getApplicationContext());
                    setExamType(daoExamType.getById(id));
                }
                break;
            case 127:
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    // see result of DateSelectionActivity
                    long epochDays = data.getExtras().getLong("date.start.epoch.day", LocalDate.now().toEpochDay());

                    // selected day
                    Calendar selected = Calendar.getInstance();
                    // The epoch day counts local days (as DateSelectionActivity does), so its
                    // local midnight is taken. Only its year, month and day are read below.
                    selected.setTime(DateConverter.toDate(LocalDate.ofEpochDay(epochDays)));

                    // keep the current time of day, take over the selected date
                    Calendar current = Calendar.getInstance();
                    // Only the date is replaced: an exam at 09:30 moved to another day stays at
                    // 09:30 there, and seconds and milliseconds are kept as well.
                    current.setTimeInMillis(exam.getTimeMillis());
                    current.set(Calendar.YEAR, selected.get(Calendar.YEAR));
                    current.set(Calendar.MONTH, selected.get(Calendar.MONTH));
                    current.set(Calendar.DAY_OF_MONTH, selected.get(Calendar.DAY_OF_MONTH));

                    exam.setTimeMillis(current.getTimeInMillis());

                    updateDayAndTime();
                }
            default:
                break;
        }

        // The base class still receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the exam id first in the saved state and then in the intent extras. A fresh exam is
     * built when no id is found or nothing is stored under it.
     */
    private void loadExam(Bundle savedInstanceState) {
        // restore the exam id from the saved state
        Long id = savedInstanceState == null ? null : (Long) savedInstanceState.getSerializable("exam_id_instance");
        if (id == null) {
            // nothing saved, check if it was passed via the intent
            Timber.d("there was no saved instance, checking intent");
            final Bundle extras = getIntent().getExtras();
            // When extras exist but lack the key, getLong returns 0, so id becomes 0 rather than
            // null and a lookup is still tried.
            id = extras != null ? extras.getLong("exam_id_instance") : null;
        }

        if (id != null) {
            Timber.d("Loading exam with id: %s", id);
            exam = examDao.getById(id);
        }
        if (exam == null) {
            // create a new exam and insert sensible default parameter
            exam = new Exam();
            // Attached to the session, so its subject and type resolve before it is first saved.
            exam.setDaoSession(examDao.getSession());
            //  select timetable by default
            exam.setTimetableId(schedules.getCurrentTimetableId(R.string.timetable));

            //  Set day to be tomorrow at the current full hour
            Calendar c = Calendar.getInstance();
            // Example: at 14:37 this gives tomorrow at 14:00.
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            exam.setTimeMillis(c.getTimeInMillis());

            exam.setWithoutGrade(false);

            exam.setWeight(1.0f);

            // A new exam starts with the subject used last; if that id does not resolve,
            // setSubject marks it as unset.
            exam.setSubjectId(examDao.getLastUsedSubjectId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding a second save item.
        menu.clear();
        // Item id 7 is the one onOptionsItemSelected handles.
        final MenuItem itemSave = menu.add(Menu.NONE, 7, Menu.NONE, getString(R.string.save));
        itemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 7:
                // After a successful save the widgets are refreshed. Only an exam not yet in the
                // past gets the calendar dialog, whose buttons finish the activity themselves.
                if (saveState()) {
                    WidgetUpdater.update();
                    if (!exam.isInPast()) {
                        // notify user that exam is saved and ask if it should be added to the calendar
                        createConfirmDialog().show();
                    } else {
                        getTracker().trackExamSaved(exam, false);
                        finish();
                    }
                } else {
                    // A failed save, as when no subject is set, keeps the screen open with a
                    // message.
                    MessageUtils.INSTANCE.showMessage(getString(R.string.new_exam_not_complete), getApplicationContext());
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws every chooser label, the date and time, and the checkbox from the exam on each
     * resume; the text fields are not touched here.
     */
    private void populateFields() {
        Timber.d("populateFields()");
        if (exam != null) {
            setSubject(exam.getSubject());
            setExamType(exam.getExamType());
            updateDayAndTime();
            // A null or non-positive group id means no group, so the group label keeps its current
            // text.
            if (exam.getExamGroupId() != null && exam.getExamGroupId() > 0) {
                setExamGroup(examGroupDao.getById(exam.getExamGroupId()));
            }
            if (exam.isWithoutGrade()) {
                withoutGradeCheckbox.setChecked(true);
            } else {
                withoutGradeCheckbox.setChecked(false);
            }
            if (exam.getTimetableId() != null && exam.getTimetableId() > 0) {
                // The timetable is looked up by id on each resume; an id that resolves to nothing
                // leaves the label as it is.
                final TimetableRepository schedules = new TimetableRepository(getApplicationContext());
                final Timetable schedule = schedules.getById(exam.getTimetableId());
                if (schedule != null) {
                    mTimetableSelect.setText(schedule.getName());
                }
            }
        } else {
            Timber.w("exam is null");
        }
    }

    /**
     * Formats with at most three decimals and no forced zeros in the default locale: 1.5 gives
     * "1.5" and 2.0 gives "2". A locale with a decimal comma shows "1,5", which saveState turns
     * back into 1.5. A negative grade means none, so -1 leaves the grade field empty.
     */
    private void setGradeAndWeight(Float grade, Float weight) {
        final NumberFormat format = new DecimalFormat("##.###");
        if (weight != null) {
            mWeight.setText(format.format(weight));
        }
        if (grade != null && grade >= 0) {
            mGrade.setText(format.format(grade));
        }

    }

    /**
     * A null type stores -1 and greys the label without changing its text.
     */
    private void setExamType(ExamType examType) {
        if (examType != null) {
            exam.setExamTypeId(examType.getId());
            mExamTypeSelect.setText(examType.getName());
            mExamTypeSelect.setTextColor(ContextCompat.getColor(this, R.color.primary));
        } else {
            Timber.d("ExamType is null");
            exam.setExamTypeId(-1L);
            mExamTypeSelect.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * Fills both picker buttons from the one stored instant, setting it to now first if none is
     * stored. The date uses the medium style and the time the short style of the default locale.
     */
    private void updateDayAndTime() {
        Timber.d("update day and time");

        if (exam.getTimeMillis() == null) {
            exam.setTimeMillis(Calendar.getInstance().getTimeInMillis());
        }

        final Date date = new Date(exam.getTimeMillis());
        final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        final DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);
        mPickTime.setText(tf.format(date));
        mPickDay.setText(df.format(date));
    }

    /**
     * Stores the group id and shows its name, or stores -1 and shows the add-group text when the
     * group is null.
     */
    private void setExamGroup(ExamGroup examGroup) {
        if (examGroup != null) {
            exam.setExamGroupId(examGroup.getId());
            mExamGroupSelect.setText(examGroup.getName());
            mExamGroupSelect.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
        } else {
            Timber.d("Group is null");
            exam.setExamGroupId(-1L);
            mExamGroupSelect.setText(R.string.add_group);
            mExamGroupSelect.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * Colours the button with the subject's own background and text colours.
     */
    private void setSubject(Subject subject) {
        if (subject != null) {
            exam.setSubjectId(subject.getId());
            mSubjectSelect.setText(subject.getName());
            mSubjectSelect.setBackgroundColor(subject.getColorScheme().getColor());
            mSubjectSelect.setTextColor(subject.getColorScheme().getTextColor());
        } else {
            Timber.d("Subject is null");
            // -1 makes saveState refuse to save until a subject is chosen.
            exam.setSubjectId(-1L);
            mSubjectSelect.setText(R.string.choose_subject);
            mSubjectSelect.setBackgroundColor(Color.TRANSPARENT);
            mSubjectSelect.setTextColor(Color.RED);
        }
    }

    @OnClick(R.id.button_exam_note)
    protected final void showCommentSection() {
        // remove the 'add comment' button
        examNoteButton.setVisibility(View.GONE);
        // display the textfield
        examNote.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the grade, weight and note fields into the exam, but stores it only when its subject
     * id is above 0. Returns whether it stored.
     */
    private boolean saveState() {
        // Without a bound grade view nothing is read or stored.
        if (mGrade == null) {
            return false;
        }
        Timber.d("saveState()");

        // grade
        String gradeText = mGrade.getText().toString().trim();
        if (gradeText.length() > 0) {
            // A decimal comma is accepted: "2,3" becomes 2.3.
            gradeText = gradeText.replace(",", ".");
            // Text that does not parse, such as "abc", stores -1, the same as an empty field.
            float grade = -1;
            try {
                grade = Float.parseFloat(gradeText);
            } catch (NumberFormatException e) {
                Timber.d("Grade invalid: %s", gradeText);
            }
            exam.setGrade(grade);
        } else {
            exam.setGrade(-1f);
        }

        // weight, stays at the default if the input is invalid
        float weight = 1.0f;
        try {
            // Accepts a decimal comma as the grade does: "1,5" → 1.5. An empty field keeps 1.0.
            weight = Float.parseFloat(mWeight.getText().toString().trim().replace(",", "."));
        } catch (NumberFormatException e) {
        }

        exam.setWeight(weight);

        // note
        final String note = examNote.getText().toString().trim();
        exam.setNote(note);

        if (exam.getSubjectId() > 0) {
            examDao.save(exam);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its buttons, and each button
     * finishes the activity. Only the yes path records the save and opens the calendar editor.
     */
    private AlertDialog createConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exam_ask_add_to_calendar)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        if (exam != null) {
                            // record this action
                            getTracker().trackExamSaved(exam, true);
                            addToCalendar(exam);
                        } else {
                            getTracker().trackExamSaved(exam, false);
                            Timber.w("Exam is null");
                        }
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    // No tracking call is made on this path.
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                });
        return builder.create();
    }

    /**
     * Hands a prefilled event to whatever app handles the event edit intent; it does nothing when
     * no app resolves it.
     */
    private void addToCalendar(Exam exam) {
        Timber.d("creating exam event");

        final Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.setData(Events.CONTENT_URI);

        // Timing according to exam
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, exam.getTimeMillis());
        // The event ends one hour after the start.
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, exam.getTimeMillis() + TimeUnit.HOURS.toMillis(1));

        // Reached only after saveState accepted a subject id above 0.
        final String subject = exam.getSubject().getName();
        String details;

        // The title is "<type>: <subject>" when a type resolves; otherwise it is the localized
        // exam string formatted with the subject.
        if (exam.getExamType() != null) {
            details = exam.getExamType().getName() + ": " + subject;
        } else {
            details = getString(R.string.exam_, subject);
        }
        intent.putExtra(Events.TITLE, details);
        // The note is the trimmed text set in saveState and may be an empty string.
        intent.putExtra(Events.DESCRIPTION, details + "\n" + exam.getNote());

        // resolveActivity skips the start when no app handles the intent; the catch swallows a
        // start failure that still occurs.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }

    }

    /**
     * Sends the current day to the date screen; request code 127 brings the chosen day back to
     * onActivityResult.
     */
    @OnClick(R.id.examDayPicker)
    protected final void pickDay() {
        final Intent intent = new Intent(getApplicationContext(), DateSelectionActivity.class);
        // The local day of the stored instant. The reverse conversion is at request code 127.
        intent.putExtra("date.start.epoch.day", DateConverter.toEpochDay(new Date(exam.getTimeMillis())));
        startActivityForResult(intent, 127);
    }

    /**
     * Opens a time dialog seeded with the stored hour and minute, in 24-hour mode when the device
     * uses it.
     */
    @OnClick(R.id.examTimePicker)
    protected final void pickTime() {
        Calendar c = Calendar.getInstance();
        if (exam.getTimeMillis() != null) {
            c.setTimeInMillis(exam.getTimeMillis());
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        final TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Replaces only the hour and minute on the stored day: an exam at 14:00 set to
                // 9:15 moves to 09:15 on the same date.
                Calendar calendar = Calendar.getInstance();
                if (exam.getTimeMillis() != null) {
                    calendar.setTimeInMillis(exam.getTimeMillis());
                }
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                exam.setTimeMillis(calendar.getTimeInMillis());
                updateDayAndTime();
            }
        }, hour, minute, android.text.format.DateFormat.is24HourFormat(getApplicationContext()));

        dialog.show();
    }

}
