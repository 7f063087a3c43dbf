/*
 * Lists the lessons of the current timetable in two-line rows: the title, then the weekday with
 * start and end time. createListAdapter creates the lessonDao that deleteEntity uses, so it has to
 * run first. Adding and editing both go to LessonEditActivity with one request code, and any
 * activity result then leads to refreshList.
 */
package com.fenreno.timetable.app.entity.lesson.list;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 * The stored lessons of the active timetable (EntityListActivity type 11), by weekday and start.
 * The FAB adds a lesson and a tap edits one, both in LessonEditActivity.
 */
public class LessonListFragment extends BaseListFragment {

    /**
     * Both add and edit use this code, and onActivityResult does not check it.
     */
    private static final int KEY_EDIT_LESSON = 11;

    private LessonDao lessonDao;

    @Override
    protected ListAdapter createListAdapter() {
        lessonDao = new LessonDao(getActivity());
        final long timetableId = new TimetableRepository(getActivity()).getCurrentTimetableId(R.string.timetable);
        final List<Lesson> lessons = lessonDao.getLessons(timetableId);
        // Full weekday names indexed by Calendar day numbers, so a getDayOfWeek of 2 shows
        // Monday's name.
        final String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        return new ArrayAdapter<Lesson>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, lessons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass reuses convertView and fills text1 from the lesson's toString.
                // The lines below overwrite text1 with the title and fill text2.
                final View row = super.getView(position, convertView, parent);
                final Lesson lesson = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(lesson.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(weekdays[lesson.getDayOfWeek()] + ", "
                        + lesson.getStartTimeString(getContext()) + " - " + lesson.getEndTimeString(getContext()));
                return row;
            }

            @Override
            public long getItemId(int position) {
                // Item ids are the lessons' database ids, which deleteEntity and editEntity look
                // up.
                return getItem(position).getId();
            }
        };
    }

    @Override
    protected void createNewEntity() {
        startActivityForResult(new Intent(getActivity(), LessonEditActivity.class), KEY_EDIT_LESSON);
    }

    @Override
    protected void deleteEntity(long id) {
        lessonDao.getById(id).delete();
        refreshList();
    }

    @Override
    protected void editEntity(long id) {
        final Intent intent = new Intent(getActivity(), LessonEditActivity.class);
        intent.putExtra("lesson_id", id);
        // Tells the editor the lesson already exists, with the same extras LessonDayFragment sends
        // on a tap.
        intent.putExtra("lesson_create_new", false);
        startActivityForResult(intent, KEY_EDIT_LESSON);
    }

    @Override
    protected void onItemClicked(long id) {
        editEntity(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, a cancelled edit included.
        refreshList();
    }
}
