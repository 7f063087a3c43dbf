/*
 * Exercises the repository and DAO rules against a Robolectric database. Each test builds its rows
 * with the lesson and subject helpers at the end. New repository instances are created mid-test so
 * the assertions read state from storage rather than from one object's fields.
 */
package com.fenreno.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v4.util.Pair;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.LessonRepository;

import de.fenreno.cloudapi.model.CloudHoliday;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

/**
 * The rules the screens rely on: the current timetable, the time slots, holidays already imported,
 * subject colours and the lessons that take place on a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepositoryRulesTest {

    /**
     * Initialised per test instance, and JUnit makes one instance per test method, so each test
     * gets the application Robolectric set up for it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void currentTimetableIsCreatedOnceAndFollowsTheStoredOne() {
        final TimetableRepository repository = new TimetableRepository(context);
        // The test starts from an empty table, so getOrCreateTimetable below has to create one.
        assertEquals(0, repository.count());

        // none yet: one is created, named after the string and the year, with the default length
        final Timetable created = repository.getOrCreateTimetable(R.string.timetable);
        assertEquals("Timetable " + Calendar.getInstance().get(Calendar.YEAR), created.getName());
        assertEquals(45, repository.getDefaultLessonDuration());
        // The cast selects assertEquals(long, long). A second repository finding the same id shows
        // that the current id is stored, not held in the first instance.
        assertEquals((long) created.getId(), new TimetableRepository(context).getCurrentTimetableId(R.string.timetable));
        assertEquals(1, repository.count());

        final Timetable other = new Timetable();
        other.setName("Year 11");
        other.setDefaultLessonLength(50);
        repository.save(other);
        repository.setActiveId(other.getId());
        // The default lesson duration follows the active timetable's length: 45 for the created
        // one, 50 once the other one is active.
        assertEquals(50, new TimetableRepository(context).getDefaultLessonDuration());

        // a deleted active timetable falls back to the first one
        repository.delete(other.getId());
        // The fallback creates nothing new: the count stays at 1.
        assertEquals((long) created.getId(), new TimetableRepository(context).getCurrentTimetableId(R.string.timetable));
        assertEquals(1, repository.count());
    }

    @Test
    public void timeSlotsAreTheDistinctStartsAndEnds() {
        final LessonDao lessonDao = new LessonDao(context);
        lessonDao.save(lesson(2, 480, 525));
        lessonDao.save(lesson(3, 530, 575));
        // The day-4 lesson repeats the 480–525 slot, so each set ends up with two entries, not
        // three.
        lessonDao.save(lesson(4, 480, 525));

        final Pair<Set<Integer>, Set<Integer>> slots = lessonDao.getTimeSlots();
        // Comparing against lists also fixes the order the sets iterate in, which here is
        // ascending.
        assertEquals(Arrays.asList(480, 530), Arrays.asList(slots.first.toArray()));
        assertEquals(Arrays.asList(525, 575), Arrays.asList(slots.second.toArray()));
    }

    @Test
    public void aHolidayIsImportedOnce() {
        final HolidayDao holidayDao = new HolidayDao(context);
        final CloudHoliday autumn = new CloudHoliday("Autumn", "2024-10-28", "2024-11-01");
        assertFalse(holidayDao.exists(autumn));

        final long id = holidayDao.insert(autumn);
        assertTrue(id > 0);
        assertTrue(holidayDao.exists(autumn));
        // A second insert of the same holiday is refused with -1 instead of an id, and the next
        // check shows that a differing end date alone makes a different holiday.
        assertEquals(-1, holidayDao.insert(autumn));
        assertFalse(holidayDao.exists(new CloudHoliday("Autumn", "2024-10-28", "2024-11-02")));

        final Holiday stored = holidayDao.getById(id);
        assertEquals("2024-10-28", stored.getStartDate());
        assertEquals("2024-11-01", stored.getEndDate());
        // The duration counts both ends: start and end lie four days apart, which gives 5.
        assertEquals(5, stored.getDuration());
    }

    @Test
    public void subjectColoursAreListedOnce() {
        final SubjectDao subjectDao = new SubjectDao(context);
        subjectDao.save(subject("Maths", 0xff3366cc));
        subjectDao.save(subject("Physics", 0xffcc3333));
        subjectDao.save(subject("Chemistry", 0xff3366cc));

        final int[] colors = subjectDao.getColors();
        // Sorted first so the check does not depend on the order getColors returns; the colour
        // shared by Maths and Chemistry appears once.
        Arrays.sort(colors);
        assertArrayEquals(new int[]{0xff3366cc, 0xffcc3333}, colors);
        // listed by name: Chemistry, Maths, Physics
        assertEquals(0xffcc3333, subjectDao.getSubjects().get(2).getColorScheme().getColor());
    }

    @Test
    public void nextLessonSkipsPastLessonsAndHolidays() {
        final TimetableRepository timetables = new TimetableRepository(context);
        final Timetable timetable = timetables.getOrCreateTimetable(R.string.timetable);
        final LessonDao lessonDao = new LessonDao(context);
        // 2024-10-07 is a Monday (Calendar day 2)
        lessonDao.save(lesson(2, 480, 525));
        final Lesson mondayLate = lesson(2, 660, 705);
        lessonDao.save(mondayLate);
        final Lesson tuesday = lesson(3, 480, 525);
        lessonDao.save(tuesday);
        // Its weekday and start time are still ahead at nine, but its end date lies before that
        // Monday, so the search must skip it.
        final Lesson expired = lesson(2, 600, 645);
        expired.setEndDate(LocalDate.of(2024, 10, 1));
        lessonDao.save(expired);
        final HolidayDao holidayDao = new HolidayDao(context);
        // At nine o'clock, minute 540 of the day, the 480–525 lesson is over, so the 660–705
        // lesson is the next one on the same day.
        final LocalDateTime mondayNine = LocalDateTime.of(2024, 10, 7, 9, 0);

        final LessonRepository repository = new LessonRepository(lessonDao, new GradeDao(context), timetable, holidayDao, null);
        assertEquals(mondayLate.getId(), repository.getNextLesson(mondayNine).getId());
        assertEquals(LocalDate.of(2024, 10, 7), repository.getNextLesson(mondayNine).getDate());

        final Holiday holiday = new Holiday();
        holiday.setName("Bridge day");
        holiday.setStart(LocalDate.of(2024, 10, 7));
        holiday.setEnd(LocalDate.of(2024, 10, 7));
        // With that Monday now a holiday, the search passes over the remaining Monday lesson and
        // lands on the Tuesday one.
        holidayDao.insert(holiday);
        assertEquals(tuesday.getId(), repository.getNextLesson(mondayNine).getId());
    }

    /**
     * The lesson is not saved here; callers save it. Each call saves a new Maths subject with
     * colour 0 and attaches the current timetable, whose id save returns for getById.
     */
    private Lesson lesson(int dayOfWeek, int start, int end) {
        final Lesson lesson = new Lesson();
        lesson.setTimetable(new TimetableRepository(context).getOrCreateTimetable(R.string.timetable));
        lesson.setSubject(new SubjectDao(context).getById(new SubjectDao(context).save(subject("Maths", 0))));
        lesson.setDayOfWeek(dayOfWeek);
        lesson.setStartMinute(start);
        lesson.setEndMinute(end);
        return lesson;
    }

    private static Subject subject(String name, int color) {
        final Subject subject = new Subject();
        subject.setName(name);
        subject.setColor(color);
        return subject;
    }
}
