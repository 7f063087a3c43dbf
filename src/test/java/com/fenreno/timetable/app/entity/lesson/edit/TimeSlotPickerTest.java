package com.fenreno.timetable.app.entity.lesson.edit;

import android.app.Application;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en")
public class TimeSlotPickerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the dialog is made in the lesson editor, whose theme is the app's
        context.setTheme(R.style.AppTheme);
    }

    @Test
    public void eachStartIsPairedWithTheFirstEndAfterIt() {
        final LessonDao lessonDao = new LessonDao(context);
        lessonDao.save(lesson(2, 480, 525));
        lessonDao.save(lesson(2, 530, 575));
        lessonDao.save(lesson(3, 480, 525));
        lessonDao.save(lesson(3, 600, 690));
        final List<int[]> picked = new ArrayList<>();

        final Pair<Set<Integer>, Set<Integer>> slots = lessonDao.getTimeSlots();
        final AlertDialog dialog = TimeSlotPicker.create(context, slots.first, slots.second, new TimeSlotPicker.TimeSlotListener() {
            @Override
            public void onTimeSlotPicked(int startTime, Integer endTime) {
                picked.add(new int[]{startTime, endTime});
            }
        });
        dialog.show();

        final ListAdapter items = dialog.getListView().getAdapter();
        assertEquals(3, items.getCount());
        assertEquals("8:00 AM - 8:45 AM", items.getItem(0).toString());
        assertEquals("8:50 AM - 9:35 AM", items.getItem(1).toString());
        assertEquals("10:00 AM - 11:30 AM", items.getItem(2).toString());

        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(530, picked.get(0)[0]);
        assertEquals(575, picked.get(0)[1]);
    }

    @Test
    public void withoutLessonsItSaysSo() {
        final Set<Integer> none = Collections.emptySet();
        final AlertDialog dialog = TimeSlotPicker.create(context, none, none, null);
        dialog.show();

        assertNull(dialog.getListView());
        assertEquals(context.getString(R.string.no_time_slots_message),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private Lesson lesson(int dayOfWeek, int start, int end) {
        final Subject subject = new Subject();
        subject.setName("Maths");
        subject.setColor(0xff3366cc);
        final Lesson lesson = new Lesson();
        lesson.setTimetable(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable));
        lesson.setSubject(new SubjectDao(context).getById(new SubjectDao(context).save(subject)));
        lesson.setDayOfWeek(dayOfWeek);
        lesson.setStartMinute(start);
        lesson.setEndMinute(end);
        return lesson;
    }
}
