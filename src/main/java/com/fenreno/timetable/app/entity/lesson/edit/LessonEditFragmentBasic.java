/*
 * Edits the basic properties of one lesson: weekday, subject, start and end minute, optional date
 * range and the rotation weeks it applies to. Its state lives in plain fields. In onCreate they
 * are filled from saved instance state, else from the stored lesson named by lesson_id, else from
 * defaults. onSaveInstanceState writes them back under the lesson.creation keys. View callbacks,
 * time pickers and results from the date and subject selection activities update those fields and
 * refresh the buttons. The hosting activity calls validate and then populateLesson to copy the
 * fields into the lesson it saves.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.tool.DateSelectionActivity;
import com.fenreno.timetable.app.tool.MessageUtils;
import com.fenreno.utilities.TimeFormat;
import com.fenreno.utilities.Week;
import com.fenreno.utilities.Weekday;

import java.text.DateFormat;
import java.text.Format;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import javax.inject.Inject;

import timber.log.Timber;

public class LessonEditFragmentBasic extends BaseFragment implements LessonEditActivity.LessonEditor {

    /**
     * Bundle keys for the instance state written in onSaveInstanceState and read back in onCreate.
     */
    private static String dayKey = "lesson.creation.day";
    private static String subjectIdKey = "lesson.creation.subjectid";
    private static String startKey = "lesson.creation.start";
    private static String endKey = "lesson.creation.end";
    private static String fromKey = "lesson.creation.from";
    private static String toKey = "lesson.creation.to";
    private static String weekKey = "lesson.creation.week";

    @BindView(R.id.btn_time_from)
    Button btnTimeStart;
    @BindView(R.id.btn_time_to)
    AppCompatButton btnTimeEnd;
    @BindView(R.id.button_subject)
    AppCompatButton btnSelectSubject;
    @BindView(R.id.weekday_recyclerview)
    RecyclerView weekdayRecyclerView;
    @BindView(R.id.button_date_from_to)
    AppCompatButton btnDateFromTo;
    @BindView(R.id.date_checkBox)
    CheckBox dateCheckBox;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;
    @BindView(R.id.weekA)
    CheckBox mWeekA;
    @BindView(R.id.weekB)
    CheckBox mWeekB;
    @BindView(R.id.weekC)
    CheckBox mWeekC;
    @BindView(R.id.weekD)
    CheckBox mWeekD;

    private SubjectDao subjectRepository;
    private TimetableRepository timetableRepository;
    private LessonDao lessonRepository;
    private Weekday weekday;
    private Subject subject;
    /**
     * Minutes since midnight, e.g. 8:30 is 510; updateTimeButtons caps endMinute at 1439 (23:59).
     */
    private int startMinute;
    private int endMinute;
    private boolean is24Hour;
    /**
     * Both are null when the lesson has no date range; they are set and cleared together.
     */
    protected LocalDate dateFrom;
    protected LocalDate dateTo;
    private Format dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Kept so the time-slot listener can dismiss the dialog it belongs to.
     */
    private AlertDialog timeSlotDialog;
    /**
     * Set of rotation weeks (A to D) the lesson applies to; rebuilt from the check boxes whenever
     * one changes.
     */
    private Week week;
    @Inject
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);

        subjectRepository = new SubjectDao(getContext());
        timetableRepository = new TimetableRepository(getContext());
        lessonRepository = new LessonDao(getContext());
        is24Hour = android.text.format.DateFormat.is24HourFormat(getContext());

        Bundle args = getArguments();

        long subjectId;
        // Saved state wins over the lesson arguments, so edits survive recreation instead of being
        // reloaded from the database.
        if (savedInstanceState != null) {
            Timber.d("Laoding values from savedInstanceState");
            weekday = Weekday.of(savedInstanceState.getInt(dayKey));
            // Reads as 0 when no subject had been chosen, which leads to the fallback below.
            subjectId = savedInstanceState.getLong(subjectIdKey);
            startMinute = savedInstanceState.getInt(startKey);
            endMinute = savedInstanceState.getInt(endKey);
            long fromDate = savedInstanceState.getLong(fromKey);
            long toDate = savedInstanceState.getLong(toKey);
            // The range is restored only when both epoch days are positive, matching
            // onSaveInstanceState, which writes them only as a pair.
            if (fromDate > 0 && toDate > 0) {
                dateFrom = LocalDate.ofEpochDay(fromDate);
                dateTo = LocalDate.ofEpochDay(toDate);
            }
            week = new Week(preferences, savedInstanceState.getInt(weekKey));
        } else if (args != null && args.containsKey("lesson_id")) {
            Timber.d("Laoding values from lesson");
            long lessonId = args.getLong("lesson_id");
            Lesson lesson = lessonRepository.getById(lessonId);
            weekday = lesson.getWeekday();
            subjectId = lesson.getSubjectId();
            startMinute = lesson.getStartMinute();
            endMinute = lesson.getEndMinute();
            if (lesson.getStartDate() != null && lesson.getEndDate() != null) {
                dateFrom = lesson.getStartDate();
                dateTo = lesson.getEndDate();
            }
            week = lesson.getWeek(preferences);
        } else {
            Timber.d("Not loading anything - setting defaults");
            // default values
            Calendar calendar = Calendar.getInstance();
            // Defaults to today's weekday as Calendar reports it.
            weekday = Weekday.of(calendar.get(Calendar.DAY_OF_WEEK));

            // Starts on the current full hour, e.g. at 14:37 startMinute is 840; the end adds the
            // timetable's default lesson duration.
            startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60;
            endMinute = startMinute + timetableRepository.getDefaultLessonDuration();

            week = new Week(preferences, Week.WeekType.ALL);

            subjectId = 0;
        }

        // init subject
        if (subjectId > 0) {
            subject = subjectRepository.getById(subjectId);
        } else {
            List<Subject> subjects = subjectRepository.getSubjects();
            if (subjects.size() == 1) subject = subjects.get(0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View lessonLayout = inflater.inflate(R.layout.lesson_edit_basics, container, false);
        // Binding also attaches the checked-change and click listeners, so the setChecked calls
        // below can already fire them.
        ButterKnife.bind(this, lessonLayout);

        setupWeekdayList();
        updateSubjectButton();
        updateWeekChecks();

        // If this changes the box's state, dateCheckBoxChecked runs and shows or hides the date
        // layout.
        dateCheckBox.setChecked(dateFrom != null & dateTo != null);
        if (dateCheckBox.isChecked()) {
            updateDateText();
        }

        // weeks C and D are hidden unless enabled; without multiple weeks the whole week selection is hidden
        if (week.isAbWeekEnabled()) {
            if (!Week.usesFourWeeks(preferences)) {
                mWeekC.setVisibility(View.GONE);
                mWeekD.setVisibility(View.GONE);
            }
        } else {
            lessonLayout.findViewById(R.id.LayoutABWeek).setVisibility(View.GONE);
        }

        return lessonLayout;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the end time is clamped and the start/end warning is shown
        // again whenever the fragment comes back.
        updateTimeButtons();
        super.onResume();
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(dayKey, weekday.dayOfWeek);
        // Subject and date range are written only when set; onCreate reads the missing keys as 0
        // and skips them.
        if (subject != null) {
            outState.putLong(subjectIdKey, subject.getId());
        }
        outState.putInt(startKey, startMinute);
        outState.putInt(endKey, endMinute);
        if (dateFrom != null && dateTo != null) {
            outState.putLong(fromKey, dateFrom.toEpochDay());
            outState.putLong(toKey, dateTo.toEpochDay());
        }
        outState.putInt(weekKey, week.getValue());
        super.onSaveInstanceState(outState);
    }


    @OnCheckedChanged(R.id.date_checkBox)
    void dateCheckBoxChecked(CheckBox cb) {
        // Checking the box with no range yet starts one today and ends it nine months later;
        // unchecking drops the range, so populateLesson stores null dates.
        if (cb.isChecked()) {
            dateLayout.setVisibility(View.VISIBLE);
            if (dateFrom == null) {
                dateFrom = LocalDate.now();
                dateTo = dateFrom.plusMonths(9L);
            }
            updateDateText();
        } else {
            dateLayout.setVisibility(View.GONE);
            dateFrom = null;
            dateTo = null;
        }
    }


    @OnCheckedChanged({R.id.weekA, R.id.weekB, R.id.weekC, R.id.weekD})
    public void checkedChange() {
        // Rebuilds the week from all four boxes rather than applying the single change, so the
        // result matches what is checked at this moment.
        week = new Week(preferences);
        if (mWeekA.isChecked()) week.add(Week.WeekType.A);
        if (mWeekB.isChecked()) week.add(Week.WeekType.B);
        if (mWeekC.isChecked()) week.add(Week.WeekType.C);
        if (mWeekD.isChecked()) week.add(Week.WeekType.D);
        Timber.d("Week checked: " + week.toString());
    }

    private void setupWeekdayList() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        weekdayRecyclerView.setLayoutManager(llm);
        // The list starts on Monday and writes the tapped day straight into weekday.
        WeekdayAdapter adapter = new WeekdayAdapter(llm, Calendar.MONDAY, new WeekdayAdapter.OnWeekdaySelectedListener() {
            @Override
            public void onWeekdaySelected(Weekday weekday) {
                LessonEditFragmentBasic.this.weekday = weekday;
            }
        });
        adapter.setSelectedWeekday(this.weekday);
        weekdayRecyclerView.setAdapter(adapter);
    }


    @OnClick(R.id.button_date_from_to)
    void selectDatePeriod() {
        Intent intent = new Intent(getActivity(), DateSelectionActivity.class);
        // Dereferences the date range, which exists while the date checkbox is checked; the result
        // comes back in onActivityResult under request code 127.
        intent.putExtra("date.start.epoch.day", dateFrom.toEpochDay());
        intent.putExtra("date.end.epoch.day", dateTo.toEpochDay());
        intent.putExtra("date.single", false);
        startActivityForResult(intent, 127);
    }


    @OnClick(R.id.button_subject)
    void startSubjectSelection() {
        Intent intent = new Intent(getContext(), EntityListActivity.class);
        // Opens the entity list with list type 2 in selectable mode; the chosen id returns as
        // key_subject_id under request code 3489.
        intent.putExtra("list_type", 2);
        intent.putExtra("selectable", true);
        startActivityForResult(intent, 3489);
    }

    protected void updateDateText() {
        assert dateFrom != null;
        assert dateTo != null;
        // An equal start and end date is accepted; a start after the end throws instead of showing
        // the text.
        if (!dateFrom.isAfter(dateTo)) {
            btnDateFromTo.setText(dateFrom.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                    + " - " + dateTo.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
        } else {
            throw new IllegalArgumentException("From/To not valid!");
        }
    }

    private void updateTimeButtons() {
        // Caps the end at 23:59, e.g. a start of 23:00 (1380) plus a 90-minute default gives 1470,
        // stored as 1439.
        if (endMinute > 23 * 60 + 59) endMinute = 23 * 60 + 59;
        // An end at or before the start marks the start button red with an error and shows a
        // message, but both times are still displayed.
        if (endMinute <= startMinute) {
            btnTimeStart.setTextColor(Color.RED);
            btnTimeStart.setError(getString(R.string.start_time_before_end_time_message));
            MessageUtils.INSTANCE.showMessage(R.string.start_time_before_end_time_message, getContext());

        } else {
            btnTimeStart.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            btnTimeStart.setError(null);
        }
        btnTimeStart.setText(TimeFormat.format(startMinute, is24Hour));
        btnTimeEnd.setText(TimeFormat.format(endMinute, is24Hour));
    }

    private void updateWeekChecks() {
        // A copy is read because each setChecked below can fire checkedChange, which replaces week
        // with whatever boxes are checked at that moment.
        Week selected = week.copy();
        if (week.isAbWeekEnabled()) {
            mWeekA.setChecked(selected.contains(Week.WeekType.A));
            mWeekB.setChecked(selected.contains(Week.WeekType.B));
        }
        // Without four weeks, C and D are forced off so they cannot end up in a rebuilt week.
        if (Week.usesFourWeeks(preferences)) {
            mWeekC.setChecked(selected.contains(Week.WeekType.C));
            mWeekD.setChecked(selected.contains(Week.WeekType.D));
        } else {
            mWeekC.setChecked(false);
            mWeekD.setChecked(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("activity result was called");
        if (requestCode == 127) {
            // Extras are read only on RESULT_OK; a missing key reads as epoch day 0.
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                dateFrom = LocalDate.ofEpochDay(data.getExtras().getLong("date.start.epoch.day", 0));
                dateTo = LocalDate.ofEpochDay(data.getExtras().getLong("date.end.epoch.day", 0));
                updateDateText();
            }
        } else if (requestCode == 3489) {
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                long subjectId = data.getExtras().getLong("key_subject_id", 0);
                subject = subjectRepository.getById(subjectId);
                updateSubjectButton();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateSubjectButton() {
        if (subject != null) {
            // A chosen subject is shown in its own color; without one the button shows a prompt in
            // the accent color.
            btnSelectSubject.setTextColor(subject.getColor());
            btnSelectSubject.setText(subject.getName());
        } else {
            Timber.d("Subject is null");
            btnSelectSubject.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
            btnSelectSubject.setText(R.string.choose_subject);
        }
    }

    @OnClick(R.id.btn_time_from)
    void pickStartTime() {
        new LessonTimePicker(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Picking a start also resets the end to the start plus the default duration,
                // discarding any end chosen earlier, e.g. 9:15 with 45 minutes gives 555 to 600.
                startMinute = hour * 60 + minute;
                endMinute = startMinute + timetableRepository.getDefaultLessonDuration();
                updateTimeButtons();
            }
        }, startMinute, is24Hour).show();
    }

    @OnClick(R.id.btn_time_to)
    void pickEndTime() {
        new LessonTimePicker(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Changes only the end; a value at or before the start is kept and only flagged by
                // updateTimeButtons.
                endMinute = hour * 60 + minute;
                updateTimeButtons();
            }
        }, endMinute, is24Hour).show();
    }

    @Override
    public void populateLesson(Lesson lesson) {
        // Relies on validate having run first, since it copies the fields without checks,
        // including null dates.
        lesson.setDayOfWeek(weekday.dayOfWeek);
        lesson.setSubject(subject);
        lesson.setStartMinute(startMinute);
        lesson.setEndMinute(endMinute);
        lesson.setStartDate(dateFrom);
        lesson.setEndDate(dateTo);
        lesson.setWeek(week.getValue());
    }

    @Override
    public boolean validate() {
        boolean result = true;
        // validate
        if (startMinute < 0 || startMinute >= endMinute) {
            result = false;
            showError(R.string.start_time_before_end_time_message);
        } else if (subject == null) {
            result = false;
            showError(R.string.subject_missing_message);
        }
        return result;
    }

    @OnClick(R.id.time_picker)
    void pickTime() {
        Pair<Set<Integer>, Set<Integer>> timeSlots = lessonRepository.getTimeSlots();
        timeSlotDialog = TimeSlotPicker.create(getContext(), timeSlots.first, timeSlots.second, new TimeSlotPicker.TimeSlotListener() {
            @Override
            public void onTimeSlotPicked(int startTime, Integer endTime) {
                Timber.d("Start %d and end %d picked", startTime, endTime);
                startMinute = startTime;
                endMinute = endTime;
                updateTimeButtons();
                // The dialog is closed after a pick and the reference dropped, so the same dialog
                // is not dismissed twice.
                if (timeSlotDialog != null) {
                    timeSlotDialog.dismiss();
                    timeSlotDialog = null;
                }
            }
        });
        timeSlotDialog.show();
    }
}
