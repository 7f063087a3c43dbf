/*
 * Fragment for the lesson details: lesson type, teacher, location and a free-text note. In
 * onCreate it takes its starting values from saved state, or else from the lesson whose id is
 * given as "lesson_id" in the arguments. Each picker button opens EntityListActivity in selectable
 * mode, and onActivityResult stores the returned id. onResume then reloads the button labels from
 * the database, so a new choice shows when the fragment comes back from the picker. populateLesson
 * copies the note and any positive ids into a lesson the caller supplies, and validate returns
 * true whatever the state.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.LessonTypeDao;
import com.fenreno.database.dao.LocationDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.LessonType;
import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.base.fragments.BaseFragment;

import timber.log.Timber;

public class LessonEditFragmentDetails extends BaseFragment implements LessonEditActivity.LessonEditor {

    /**
     * Saved-state key for the note; the three id keys are written as literals in onCreate and
     * onSaveInstanceState and must match in both places.
     */
    private static String NOTE_KEY = "nl.note";
    @BindView(R.id.type)
    Button btnType;
    @BindView(R.id.teacher)
    Button btnTeacher;
    @BindView(R.id.location)
    Button btnLocation;
    @BindView(R.id.note)
    EditText noteEdit;
    /**
     * An id of 0 means nothing is chosen; each stays 0 when neither saved state nor the lesson
     * supplies a value.
     */
    private long lessonTypeId, locationId, teacherId;
    private String note;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();


        // load from state
        if (savedInstanceState != null) {
            Timber.d("Laoding values from savedInstanceState");
            // Each key is checked on its own, so a missing key leaves that field at 0, or null for
            // the note.
            if (savedInstanceState.containsKey("lesson_type_id"))
                lessonTypeId = savedInstanceState.getLong("lesson_type_id");
            if (savedInstanceState.containsKey("location_id"))
                locationId = savedInstanceState.getLong("location_id");
            if (savedInstanceState.containsKey("teacher_id"))
                teacherId = savedInstanceState.getLong("teacher_id");
            if (savedInstanceState.containsKey(NOTE_KEY))
                note = savedInstanceState.getString(NOTE_KEY);

            // load from the stored lesson
        } else if (args != null && args.containsKey("lesson_id")) {
            Timber.d("Laoding values from lesson");
            long lessonId = args.getLong("lesson_id");
            Lesson lesson = new LessonDao(getContext()).getById(lessonId);
            // A null foreign id on the lesson leaves the field at 0, which the buttons show as the
            // choose prompt.
            if (lesson.getLessonTypeId() != null) lessonTypeId = lesson.getLessonTypeId();
            if (lesson.getLocationId() != null) locationId = lesson.getLocationId();
            if (lesson.getTeacherId() != null) teacherId = lesson.getTeacherId();
            note = lesson.getNote();
        }
        else Timber.d("Not loading anything");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.lesson_edit_details, container, false);
        ButterKnife.bind(this, view);

        // The value from onCreate fills the field; Android's setText treats a null note as empty
        // text.
        noteEdit.setText(note);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The note is read from the field, not from note, so unsaved typing survives recreation.
        // It is trimmed the same way as in populateLesson.
        outState.putString(NOTE_KEY, noteEdit.getText().toString().trim());
        outState.putLong("lesson_type_id", lessonTypeId);
        outState.putLong("teacher_id", teacherId);
        outState.putLong("location_id", locationId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // These run on every resume, including after returning from a picker; onActivityResult has
        // already stored the new id by then.
        updateTypeButton();
        updateTeacherButton();
        updateLocationButton();
    }

    private void updateLocationButton() {
        // If the record no longer exists, the id is reset to 0. That way the prompt shows, and
        // populateLesson never writes the stale id.
        if (locationId > 0) {
            Location location = new LocationDao(getActivity()).getById(locationId);
            if (location != null) {
                btnLocation.setText(location.getName());
                btnLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_dark));
            } else
                locationId = 0;
        }
        if (locationId <= 0) {
            btnLocation.setText(R.string.choose_location);
            btnLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
        }
    }

    /**
     * Follows the same reset rule as updateLocationButton; for example, if teacherId 5 no longer
     * exists, it becomes 0 and the button shows choose_teacher in the accent color.
     */
    private void updateTeacherButton() {
        if (teacherId > 0) {
            Teacher teacher = new TeacherDao(getActivity()).getById(teacherId);
            if (teacher != null) {
                btnTeacher.setText(teacher.getName());
                btnTeacher.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_dark));
            } else
                teacherId = 0;
        }
        if (teacherId <= 0) {
            btnTeacher.setText(R.string.choose_teacher);
            btnTeacher.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
        }
    }

    private void updateTypeButton() {
        if (lessonTypeId > 0) {
            LessonType lessonType = new LessonTypeDao(getActivity()).getById(lessonTypeId);
            if (lessonType != null) {
                btnType.setText(lessonType.getName());
                btnType.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_dark));
            } else
                lessonTypeId = 0;
        }
        if (lessonTypeId <= 0) {
            btnType.setText(R.string.choose_lesson_type);
            btnType.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
        }
    }

    @OnClick(R.id.type)
    void selectType() {
        // The request code here must match a case in onActivityResult; each picker uses its own
        // list_type and request code.
        Intent intent = new Intent(getActivity(), EntityListActivity.class);
        intent.putExtra("list_type", 7);
        intent.putExtra("selectable", true);
        startActivityForResult(intent, 2004);
    }

    @OnClick(R.id.teacher)
    void selectTeacher() {
        Intent intent = new Intent(getActivity(), EntityListActivity.class);
        intent.putExtra("list_type", 3);
        intent.putExtra("selectable", true);
        startActivityForResult(intent, 2002);
    }

    @OnClick(R.id.location)
    void selectLocation() {
        Intent intent = new Intent(getActivity(), EntityListActivity.class);
        intent.putExtra("list_type", 4);
        intent.putExtra("selectable", true);
        startActivityForResult(intent, 2003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the current id unchanged; a RESULT_OK reply without the
        // expected extra gives 0, which clears that choice.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2003:
                    locationId = data.getLongExtra("location_id", 0);
                    break;
                case 2004:
                    lessonTypeId = data.getLongExtra("lesson_type_id", 0);
                    break;
                case 2002:
                    teacherId = data.getLongExtra("teacher_id", 0);
                    break;
            }

        }

        // super runs for every request code, so results meant for other receivers still pass
        // through.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void populateLesson(Lesson lesson) {
        // The trimmed note is always written, so an empty field replaces an existing note with an
        // empty string; ids are written only when positive, so an unset id leaves the lesson's
        // current value in place.
        lesson.setNote(noteEdit.getText().toString().trim());
        if (teacherId > 0) lesson.setTeacherId(teacherId);
        if (locationId > 0) lesson.setLocationId(locationId);
        if (lessonTypeId > 0) lesson.setLessonTypeId(lessonTypeId);
    }

    @Override
    public boolean validate() {
        return true;
    }
}
