/*
 * Lets the user create or edit one lesson. onCreate wires the time buttons, the day gallery and
 * the selection buttons, then loads the lesson named by the intent's id or creates a new one.
 * onResume rebuilds the subject gallery and copies the lesson's values into the views. Pickers,
 * galleries and onActivityResult write each change straight into the in-memory lesson, and onPause
 * copies the A/B week checkboxes into it. Only the save menu item writes the lesson to the
 * database, and it then finishes the activity; times are kept as minutes since midnight.
 */
package deluxe.timetable.main.entity.lesson;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.fenreno.timetable.R;

import deluxe.core.Useful;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.Subject;
import deluxe.timetable.main.HintManager;
import deluxe.timetable.main.activities.BaseActivity;
import deluxe.timetable.main.activities.BaseListActivity;
import deluxe.timetable.main.datastructure.SubjectAdapter;
import deluxe.timetable.main.datastructure.WeekdayAdapter;
import deluxe.timetable.main.entity.subject.SubjectEditActivity;

/**
 * This class represents an activity to edit an lesson.
 * <p/>
 * This can be to create a new lesson, or to edit all fields of
 * a lesson, including: - Location - Teacher - Type
 */
public class LessonEdit extends BaseActivity {

    /**
     * Intent extra with the id of the lesson to load. It is read with getInt, so a missing extra
     * gives 0, and onCreate then creates a new lesson instead of fetching one.
     */
    public static final String KEY_EDIT_LESSON_ID = "lesson_id";

    /**
     * Boolean extra, false when absent. When it is true and the id is positive, the lesson fetched
     * for that id is replaced by a newly created lesson.
     */
    public static final String KEY_CREATE_NEW = "lesson_create_new";
    /**
     * Request codes for startActivityForResult. onActivityResult compares against them to decide
     * which lesson field the returned id is written into.
     */
    public static final int CREATE_NEW_SUBJECT = 2001;
    public static final int SELECT_TEACHER = 2002;
    public static final int SELECT_LESSONTYPE = 2003;
    public static final int SELECT_LOCATION = 2004;

    static final int TIME_DIALOG_START_ID = 0;
    static final int TIME_DIALOG_END_ID = 1;

    /**
     * Item id of the save action, added in onCreateOptionsMenu and handled in
     * onOptionsItemSelected.
     */
    private static final int MENU_SAVE = 13;
    private static final String TAG = LessonEdit.class.getSimpleName();

    /**
     * The lesson being edited. It is set in onCreate, and every listener below reads or writes it
     * directly, so they all rely on onCreate having run first. Changes stay in memory until the
     * save item is chosen.
     */
    private Lesson lesson;
    private LessonManager lessonManager;

    private Button mPickStartTime;
    private Button mPickEndTime;
    private Button mTeacherSelect;
    private Button mLocationSelect;
    private Button mLessonTypeSelect;
    private CheckBox mWeekA;
    private CheckBox mWeekB;
    private LinearLayout mABBlck;
    private Gallery subjectSelector;
    private Gallery dayselector;
    /**
     * Default lesson length in minutes, read from settings in onCreate. It is added to a newly
     * picked start time to get the end time.
     */
    private int defaultLessonLength;
    private AdView adView;

    // the callback received when the user
    // "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // Converts the picked time to minutes since midnight, for example 9:45 becomes 585. The
        // end time is the start plus the default length, capped at 1439 (23:59) so it stays on the
        // same day. For example, a start of 23:30 (1410) with a 45 minute default gives 1455,
        // which is clamped to 1439.
        public void onTimeSet(TimePicker view, int hh, int mm) {
            lesson.setStartTime(hh * 60 + mm);
            setTimePickerButtonText(mPickStartTime, lesson.getStartTime());
            int newEndTime = lesson.getStartTime() + defaultLessonLength;
            if (newEndTime > 1439) {
                newEndTime = 1439;
            }
            lesson.setEndTime(newEndTime);
            setTimePickerButtonText(mPickEndTime, lesson.getEndTime());
        }
    };

    // the callback received when the user
    // "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // Sets only the end time and its button. The start time and its button are left unchanged.
        public void onTimeSet(TimePicker view, int hh, int mm) {
            lesson.setEndTime(hh * 60 + mm);
            setTimePickerButtonText(mPickEndTime, lesson.getEndTime());
        }
    };

    @Override
    public final void onCreate(Bundle icicle) {
        setContentView(R.layout.lesson_edit);
        super.onCreate(icicle);

        // load settings
        defaultLessonLength = getSettings().getDefaultLessonLength();
        // The manager is built on the application context and is used for fetching, creating and,
        // through its session, saving the lesson.
        lessonManager = new LessonManager(getApplicationContext());

        ActionBar ab = getSupportActionBar();
        ab.setSubtitle(R.string.edit_lesson);
        ab.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.ab_unselected_green));

        // Capture buttons from layout
        mPickStartTime = (Button) findViewById(R.id.TimePickerStart);
        mPickEndTime = (Button) findViewById(R.id.TimePickerEnd);
        mTeacherSelect = (Button) findViewById(R.id.Teacher);
        mLocationSelect = (Button) findViewById(R.id.Room);
        mLessonTypeSelect = (Button) findViewById(R.id.SubjectType);

        mABBlck = (LinearLayout) findViewById(R.id.LayoutABWeek);
        mWeekA = (CheckBox) findViewById(R.id.weekA);
        mWeekB = (CheckBox) findViewById(R.id.weekB);

        // Must run after setContentView, because it looks up the hint views in the inflated
        // layout.
        displayActivityHint();

        // capture our View elements
        initiateTimePicker();

        // init subject and day selector
        // subject selector is reloaded onResume
        initiateDaySelector();
        // The day gallery and the buttons are set up once here. The subject gallery is built in
        // onResume so that it is rebuilt each time the activity returns to the front.
        setUpButtons();

        // Get data from intent
        final Bundle extras = getIntent().getExtras();
        // With no extras at all, lesson stays null and the null check below creates a new lesson.
        if (extras != null) {
            int lessonId = extras.getInt(KEY_EDIT_LESSON_ID);
            boolean createNew = extras.getBoolean(KEY_CREATE_NEW, false);

            Log.d(TAG, "got intent. id is " + lessonId);
            // Only positive ids are fetched. With an id of 0 or less, lesson stays null and a new
            // lesson is created below.
            if (lessonId > 0) { // if id is > 0, then we have to fetch the data from the db.
                lesson = lessonManager.fetch(lessonId);

                if (createNew) { // persevere id of constructor
                    lesson = lessonManager.createNewLesson();
                }
            }
        }

        // create new lesson, if activity is created now.
        if (lesson == null) {
            // Reached when there were no extras, when the id was 0 or less, or when fetch returned
            // null.
            lesson = lessonManager.createNewLesson();
        }

    }

    /**
     * Will display hint, if not read yet.
     */
    private void displayActivityHint() {

        // The hint panel is shown until the user dismisses it. Dismissing it stores the flag in
        // settings, so the panel stays hidden on later launches.
        if (!getSettings().wasHintShown(HintManager.APPHINT_LESSON_EDIT)) {
            final LinearLayout hint = (LinearLayout) findViewById(R.id.hintfield);
            hint.setVisibility(View.VISIBLE);
            ImageButton dismissHint = (ImageButton) hint
                    .findViewById(R.id.buttonHideHint);
            dismissHint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getSettings().setHintAsShown(
                            HintManager.APPHINT_LESSON_EDIT);
                    hint.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Initiate subject selector for buttons
     */
    private void initiateSubjectSelector() {
        // handle subject spinner
        subjectSelector = (Gallery) findViewById(R.id.subjectslector);

        // init Adapter with data
        subjectSelector.setAdapter(new SubjectAdapter(this));
        // Writes the selected Subject object into the lesson. It reads the gallery's selected item
        // rather than the position argument, and ignores a null item.
        subjectSelector
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        Object item = subjectSelector.getSelectedItem();

                        if (item != null) {
                            Subject subject = (Subject) item;
                            lesson.setSubject(subject);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        // long click opens the subject for editing
        subjectSelector
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        // only edit, if not new subject button
                        if (id >= 0) {
                            Intent intent = new Intent(getApplicationContext(),
                                    SubjectEditActivity.class);
                            // The subject id is passed as a long under the "subject_id" key.
                            intent.putExtra("subject_id", id);
                            startActivity(intent);
                        }
                        return false;
                    }

                });
    }

    /**
     * Will initiate the day selector
     */
    private void initiateDaySelector() {
        // handle weekday spinner
        dayselector = (Gallery) findViewById(R.id.weekdayslector);

        // init Adapter with data
        WeekdayAdapter adapter = new WeekdayAdapter(getApplicationContext());
        // The adapter is built on the application context rather than on this activity.
        dayselector.setAdapter(adapter);
        dayselector
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // The lesson's day is the adapter's item id, not the position.
                        // setValuesToViews maps back with position dayId - 1, so for example day 1
                        // is shown at position 0.
                        lesson.setDayId((int) id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
    }

    @Override
    protected final void onResume() {
        // The subject gallery is rebuilt first, so subjects created or changed in
        // SubjectEditActivity show up. setValuesToViews then looks up the lesson's subject in this
        // gallery, so the order of these two calls matters.
        initiateSubjectSelector();
        setValuesToViews();
        super.onResume();
    }

    @Override
    protected final void onPause() {
        // Copies the A/B checkboxes into the lesson before the activity leaves the front. Without
        // this, setABWeek in the next onResume would reset the boxes from the lesson's old week
        // id.
        saveFieldsIntoLesson();

        super.onPause();
    }

    private void setABWeek() {
        // Week id 0 means both weeks, 1 means week A only and 2 means week B only. Any other value
        // leaves both checkboxes as they are.
        switch (lesson.getWeekId()) {
            case 0: {
                mWeekA.setChecked(true);
                mWeekB.setChecked(true);
                break;
            }
            case 1: {
                mWeekA.setChecked(true);
                mWeekB.setChecked(false);
                break;
            }
            case 2: {
                mWeekA.setChecked(false);
                mWeekB.setChecked(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void saveABWeek() {
        boolean a = mWeekA.isChecked();
        boolean b = mWeekB.isChecked();

        // Both boxes checked, or neither checked, both store 0 (every week). Only A checked stores
        // 1, and only B checked stores 2.
        if (a && b) {

            lesson.setWeekId(0);
        } else {
            if (a) {
                lesson.setWeekId(1);
            } else if (b) {
                lesson.setWeekId(2);
            } else {
                lesson.setWeekId(0);
            }

        }

    }

    private void setUpButtons() {
        mLessonTypeSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(),
                        BaseListActivity.class);
                // list_type tells BaseListActivity which list to show, and selectable asks it to
                // return a choice. The result comes back to onActivityResult with
                // SELECT_LESSONTYPE.
                intent.putExtra("list_type", 7);
                intent.putExtra("selectable", true);
                startActivityForResult(intent, SELECT_LESSONTYPE);

            }
        });

        mTeacherSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        BaseListActivity.class);
                intent.putExtra("list_type", 3);
                intent.putExtra("selectable", true);
                startActivityForResult(intent, SELECT_TEACHER);
            }
        });

        mLocationSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        BaseListActivity.class);
                intent.putExtra("list_type", 4);
                intent.putExtra("selectable", true);
                startActivityForResult(intent, SELECT_LOCATION);
            }
        });

    }

    private void initiateTimePicker() {
        // add a click listener to the button
        mPickStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens at the lesson's stored start time, split into hours and
                // minutes, for example 585 becomes 9 and 45. The final true selects the 24-hour
                // view.
                final int sTime = lesson.getStartTime();

                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        LessonEdit.this, mStartTimeSetListener, sTime / 60,
                        sTime % 60, true);
                timePickerDialog.show();

            }
        });

        mPickEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens at the lesson's current end time, using the same minute split as the start
                // picker.
                final int startTime = lesson.getEndTime();

                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        LessonEdit.this, mEndTimeSetListener, startTime / 60,
                        startTime % 60, true);

                timePickerDialog.show();
            }
        });
    }

    /**
     * For a teacher with a given name if the user wants to use this teacher for
     * this lesson. In front of that a dialog is shown.
     *
     * @param teacherName name of the teachers
     */
    protected final void showSetTeacherAlert(final String teacherName) {
        // The message wording depends on whether settings mark the user as a student. Choosing yes
        // only changes the teacher button's text; it does not change the lesson's teacher id.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message;
        if (getSettings().isStudent()) {
            message = getString(R.string.is_s_the_lecturer_of_this_lecture_,
                    teacherName);
        } else {
            message = getString(R.string.is_s_the_teacher_of_this_lesson_,
                    teacherName);
        }
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                mTeacherSelect.setText(teacherName);
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts speech recognition with a given type
     *
     * @param type int for the code which defines the type for the recognition
     */
    protected final void fireSpeechIntent(int type) {
        // Starts free-form speech recognition with a spoken prompt. The result is delivered to
        // onActivityResult with the given type as its request code.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.talk_now));
        startActivityForResult(intent, type);
    }

    private void setValuesToViews() {

        // Gallery positions start at 0 while day ids start at 1, so day 1 is selected at position
        // 0. The true argument animates the change.
        dayselector.setSelection(lesson.getDayId() - 1, true);

        setTimePickerButtonText(mPickStartTime, lesson.getStartTime());
        setTimePickerButtonText(mPickEndTime, lesson.getEndTime());

        // preselect subject in subject selector
        if (lesson.getSubjectId() > 0) {
            // Linear search for the gallery item whose id equals the lesson's subject id. If no
            // item matches, the current selection is kept.
            for (int i = 0; i < subjectSelector.getCount(); i++) {
                long id = subjectSelector.getItemIdAtPosition(i);
                if (id == lesson.getSubjectId()) {
                    subjectSelector.setSelection(i);
                    break;
                }

            }

        }

        // set lesson type button
        if (lesson.getTypeId() == null
                || lesson.getTypeId() <= 0
                || lesson.getLessonType() == null) {

            // The prompt text is shown when the type id is null, not positive, or when the type
            // object itself is not loaded. The same three-way check is used for the teacher and
            // location buttons below.
            mLessonTypeSelect.setText(R.string.choose_lesson_type);
        } else {
            mLessonTypeSelect.setText(lesson.getLessonType().getName());
        }

        // set teacher button text
        if (lesson.getTeacherId() == null // no teacher id
                || lesson.getTeacherId() <= 0 // teacher id is invalid
                || lesson.getTeacher() == null) { // teacher is not loaded
            mTeacherSelect.setText(R.string.choose_teacher);
        } else {
            mTeacherSelect.setText(lesson.getTeacher().getName());
        }

        // set location button text
        if (lesson.getLocationId() == null
                || lesson.getLocationId() <= 0
                || lesson.getLocation() == null) {
            mLocationSelect.setText(R.string.choose_location);
        } else {
            mLocationSelect.setText(lesson.getLocation().getName());
        }

        // Week a or be?
        if (getSettings().isABenabled()) {
            // The checkboxes are filled only when A/B weeks are enabled. When they are disabled,
            // the block is hidden, but saveABWeek still reads the checkboxes on pause.
            setABWeek();
            mABBlck.setVisibility(LinearLayout.VISIBLE);

        } else {

            mABBlck.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Writes the values of the views into the lesson.
     */
    private void saveFieldsIntoLesson() {
        Log.d(TAG, "save fields into lesson");
        // TODO check if necessary fields are filled out

        saveABWeek();

    }

    /**
     * Will update the given button with a given time.
     *
     * @param btn  button to set text
     * @param time minutes of day
     */
    private void setTimePickerButtonText(final Button btn, final int time) {
        Log.d(TAG, "setTimePickerButtonText");

        // Splits minutes since midnight into hours and minutes, for example 585 gives 9 and 45.
        // Each part goes through Useful.pad before the two are joined with a colon.
        int hours = time / 60;
        int min = time % 60;

        btn.setText(new StringBuilder().append(Useful.pad(hours)).append(":")
                .append(Useful.pad(min)));

    }

    @Override
    protected final void onActivityResult(final int requestCode,
                                          final int resultCode, final Intent data) {

        // Each request code is checked in its own if block. For any result code other than
        // RESULT_OK, the switch does nothing.
        if (requestCode == CREATE_NEW_SUBJECT) {
            // handle create subject activity return

            Log.d(TAG, "task: create new subject");
            switch (resultCode) {
                case RESULT_OK:
                    Log.d(TAG, " -> reult: ok");
                    // handle saving
                    Bundle extras = data.getExtras();
                    long id = extras.getLong("subject_id");
                    lesson.setSubjectId(id);
                    break;
            }

        }

        // Handle select lesson type activity return
        if (requestCode == SELECT_LESSONTYPE) {
            // The field is cleared before the result is read, so cancelling the selection leaves
            // the lesson with no type at all. The teacher and location blocks below work the same
            // way.
            lesson.setTypeId(null); // reset it
            switch (resultCode) {
                case RESULT_OK:
                    Bundle extras = data.getExtras();
                    long id = extras.getLong("location_id");
                    Log.d(TAG, "selected lessontype id is " + id);
                    lesson.setTypeId(id);
                    break;
            }
        }

        // Handle seleect teacher activity return
        if (requestCode == SELECT_TEACHER) {
            // Cleared first, so only an OK result that carries a teacher_id sets a teacher again.
            lesson.setTeacherId(null); // reset it
            switch (resultCode) {
                case RESULT_OK:
                    Bundle extras = data.getExtras();
                    long id = extras.getLong("teacher_id");
                    Log.d(TAG, "selected teacher id is " + id);
                    lesson.setTeacherId(id);
                    break;
            }

        }

        // Handle select location activity return
        if (requestCode == SELECT_LOCATION) {
            // Cleared first, so cancelling the location list removes any location the lesson had
            // before.
            lesson.setLocationId(null);
            switch (resultCode) {
                case RESULT_OK:
                    Bundle extras = data.getExtras();
                    long id = extras.getLong("location_id");
                    Log.d(TAG, "selected location id is " + id);
                    lesson.setLocationId(id);
                    break;
            }
        }

        // Passes the result on to BaseActivity after the lesson fields have been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // The save item is always shown directly in the action bar.
        menu.add(0, MENU_SAVE, 0, getString(R.string.save))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                // edit mode, save with persevered id
                saveFieldsIntoLesson();
                // saveFieldsIntoLesson runs first so the checkbox state is written into the
                // lesson. insertOrReplace then updates an existing row or adds a new one.
                lessonManager.getSession().insertOrReplace(lesson);

                // The lesson id is read after the insert and converted to an int for the tracking
                // event.
                getTracker().trackEvent("/LessonEdit", "Lesson saved", "id",
                        lesson.getId().intValue());
                // close activity
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
