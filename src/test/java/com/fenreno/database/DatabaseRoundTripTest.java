/*
 * Writes one instance of each entity with explicit ids and values unique to it, then clears the
 * session cache. Each entity is read back twice: by load, and by refreshing a blank object with
 * the same id. assertReadsBack compares every non-relation getter reflectively, so a getter added
 * to an entity is covered without touching this code. The last assertions check that the foreign
 * keys resolve to the related rows.
 */
package com.fenreno.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.fenreno.database.dao.ExamTypeDao;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.LessonTypeDao;
import com.fenreno.database.dao.LocationDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.entity.DatabaseEntity;
import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.greendao.DaoSession;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.database.greendao.ExamType;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.LessonType;
import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;

import java.lang.reflect.Method;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;

/**
 * Every entity written through its DAO, with a distinct value in every column (ids included),
 * reads back the same, by key and by refresh, with its relations resolved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseRoundTripTest {

    @Test
    public void everyEntityReadsBackAsWritten() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Reads go through this session while most writes use the DAO wrappers; the round trip
        // only holds if both reach the same database.
        final DaoSession session = DatabaseInitializer.initialize(context);

        // Ids 31 to 41 and strings prefixed per entity make every value distinct, so a value read
        // from another column or another table shows up as a mismatch.
        final Timetable timetable = new Timetable(31L, "tt-global", true, 11L, "Year 10", "tt-extra", 1000L, 2000L, 50);
        new TimetableRepository(context).save(timetable);
        final Subject subject = new Subject(32L, "s-global", true, 12L, "Maths", "s-extra", "Ma", 0xff3366cc);
        new SubjectDao(context).save(subject);
        final Teacher teacher = new Teacher(33L, "te-global", true, 13L, "Mrs Smith", "te-extra");
        new TeacherDao(context).save(teacher);
        final Location location = new Location(34L, "lo-global", true, 14L, "Room 12", "lo-extra");
        new LocationDao(context).save(location);
        final LessonType lessonType = new LessonType(35L, "lt-global", true, 15L, "Lab", "lt-extra");
        new LessonTypeDao(context).save(lessonType);
        final ExamType examType = new ExamType(36L, "et-global", true, 16L, "Oral", "et-extra");
        new ExamTypeDao(context).save(examType);
        final ExamGroup examGroup = new ExamGroup(37L, "eg-global", true, 17L, "Term 1", "eg-extra");
        session.getExamGroupDao().insert(examGroup);

        // The teacher, location and type keys go in as constructor ids, while timetable and
        // subject are set through the relation setters; the name checks at the end cover both
        // paths.
        final Lesson lesson = new Lesson(38L, "l-global", true, 18L, "l-name", "l-extra", 0, 0, 3, 495, 540,
                LocalDate.of(2024, 9, 2), LocalDate.of(2025, 7, 18), 2, "bring the atlas",
                teacher.getId(), location.getId(), lessonType.getId());
        lesson.setTimetable(timetable);
        lesson.setSubject(subject);
        new LessonDao(context).save(lesson);
        // The two float values differ, so reading them back swapped would fail the comparison.
        final Exam exam = new Exam(39L, "e-global", true, 19L, "Test 1", "e-extra", subject.getId(), 1700000000000L,
                timetable.getId(), 2.5f, 0.75f, "chapter 4", true, examType.getId(), examGroup.getId());
        new GradeDao(context).save(exam);
        final Holiday holiday = new Holiday(40L, "h-global", true, 20L, "Autumn", "h-extra", 0, 0);
        holiday.setStart(LocalDate.of(2024, 10, 28));
        holiday.setEnd(LocalDate.of(2024, 11, 1));
        new HolidayDao(context).insert(holiday);
        final Task task = new Task(41L, "t-global", true, 21L, "Essay", "t-extra", "two pages", subject.getId(),
                LocalDate.of(2024, 10, 1), LocalDate.of(2024, 9, 30), true, TaskPriority.HIGH, "/photo.jpg");
        session.getTaskDao().insert(task);

        // drop the cached entities, so that every read goes through the cursor
        session.clear();

        final Object[] written = {timetable, subject, teacher, location, lessonType, examType, examGroup, lesson,
                exam, holiday, task};
        for (Object entity : written) {
            assertReadsBack(session, entity);
        }

        // assertReadsBack skips relation getters, so these name checks are what cover the foreign
        // keys.
        final Lesson readLesson = new LessonDao(context).getById(lesson.getId());
        assertEquals("Year 10", readLesson.getTimetable().getName());
        assertEquals("Maths", readLesson.getSubject().getName());
        assertEquals("Mrs Smith", readLesson.getTeacher().getName());
        assertEquals("Room 12", readLesson.getLocation().getName());
        assertEquals("Lab", readLesson.getType().getName());
        final Exam readExam = new GradeDao(context).getById(exam.getId());
        assertEquals("Maths", readExam.getSubject().getName());
        assertEquals("Oral", readExam.getExamType().getName());
    }

    /**
     * Loads the entity by its key and refreshes a blank one with that key: every value its getters
     * return (relations aside) must equal the written one.
     */
    private static void assertReadsBack(DaoSession session, Object written) throws Exception {
        // The unchecked cast assumes every entity has a Long key; session.getDao finds the DAO by
        // the entity's class.
        @SuppressWarnings("unchecked")
        final AbstractDao<Object, Long> dao = (AbstractDao<Object, Long>) session.getDao(written.getClass());
        final Long id = ((DatabaseEntity) written).getId();
        // An entity that was written without getting an id fails here, and the message names its
        // class.
        assertNotNull(written.getClass().getSimpleName(), id);

        // newInstance needs a public no-argument constructor on every entity. The blank object
        // carries only its id, so every value compared on it came from the refresh.
        final Object refreshed = written.getClass().newInstance();
        ((DatabaseEntity) refreshed).setId(id);
        dao.refresh(refreshed);

        for (Object read : new Object[]{dao.load(id), refreshed}) {
            // getDeclaredMethods lists only the methods declared by the entity class itself, not
            // inherited ones, and in no fixed order.
            for (Method getter : written.getClass().getDeclaredMethods()) {
                final String name = getter.getName();
                // Getters with a get or is prefix and no parameters are compared, except those
                // returning another entity; those are relations, which the test body checks by
                // name.
                if ((name.startsWith("get") || name.startsWith("is")) && getter.getParameterTypes().length == 0
                        && !DatabaseEntity.class.isAssignableFrom(getter.getReturnType())) {
                    // The message reads Class.getter, so a failure points at the column even
                    // though the order of checks varies.
                    assertEquals(written.getClass().getSimpleName() + "." + name, getter.invoke(written), getter.invoke(read));
                }
            }
        }
    }
}
