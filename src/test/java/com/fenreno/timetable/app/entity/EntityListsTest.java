package com.fenreno.timetable.app.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenreno.database.dao.ExamTypeDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.LessonTypeDao;
import com.fenreno.database.dao.LocationDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.database.greendao.ExamType;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.LessonType;
import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.examtype.ExamTypeListFragment;
import com.fenreno.timetable.app.entity.generic.EntityListFragment;
import com.fenreno.timetable.app.entity.lessontype.LessonTypeListFragment;
import com.fenreno.timetable.app.entity.location.LocationListFragment;
import com.fenreno.timetable.app.entity.subject.SubjectListFragment;
import com.fenreno.timetable.app.entity.subject.SubjectSummaryActivity;
import com.fenreno.timetable.app.entity.teacher.TeacherListFragment;
import com.fenreno.timetable.app.entity.timetable.TimetableListFragment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists EntityListActivity shows, each in a plain host screen: choosing returns the id under
 * the key its caller reads, a tap outside choosing does what the list does, delete as each list
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityListsTest {

    /**
     * A screen with an action bar, as EntityListActivity is.
     */
    public static class ListHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme_WithActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private static ListHost show(BaseListFragment fragment, boolean selectable) {
        final Bundle args = new Bundle();
        args.putBoolean("selectable", selectable);
        fragment.setArguments(args);
        final ListHost host = Robolectric.buildActivity(ListHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static void tap(BaseListFragment fragment, long id) {
        final ListView list = fragment.getListView();
        for (int position = 0; position < list.getCount(); position++) {
            if (list.getItemIdAtPosition(position) == id) {
                list.performItemClick(null, position, id);
                return;
            }
        }
        throw new AssertionError("no row for " + id);
    }

    /**
     * @return the id the list returns when opened to choose and tapped on the entity's row
     */
    private static long choose(BaseListFragment fragment, long id, String key) {
        final ListHost host = show(fragment, true);
        tap(fragment, id);
        assertTrue(host.isFinishing());
        assertEquals(AppCompatActivity.RESULT_OK, shadowOf(host).getResultCode());
        final Intent result = shadowOf(host).getResultIntent();
        return result.getLongExtra(key, -1);
    }

    @Test
    public void eachListReturnsTheChosenIdUnderItsCallersKey() {
        final Subject subject = new Subject();
        subject.setName("Maths");
        subject.setColor(0xff3366cc);
        final long subjectId = new SubjectDao(context).save(subject);
        final Teacher teacher = new Teacher();
        teacher.setName("Ms Brown");
        final long teacherId = new TeacherDao(context).save(teacher);
        final Location location = new Location();
        location.setName("Room 12");
        final long locationId = new LocationDao(context).save(location);
        final ExamType examType = new ExamType();
        examType.setName("Oral");
        final long examTypeId = new ExamTypeDao(context).save(examType);
        final LessonType lessonType = new LessonType();
        lessonType.setName("Lab");
        final long lessonTypeId = new LessonTypeDao(context).save(lessonType);
        final Timetable timetable = new Timetable();
        timetable.setName("Year 10");
        final long timetableId = new TimetableRepository(context).save(timetable);
        final ExamGroup group = new ExamGroup();
        group.setName("Finals");
        final long groupId = DatabaseInitializer.initialize(context).getExamGroupDao().insert(group);

        assertEquals(subjectId, choose(new SubjectListFragment(), subjectId, "key_subject_id"));
        assertEquals(teacherId, choose(new TeacherListFragment(), teacherId, "teacher_id"));
        assertEquals(locationId, choose(new LocationListFragment(), locationId, "location_id"));
        assertEquals(examTypeId, choose(new ExamTypeListFragment(), examTypeId, "exam_type_id"));
        assertEquals(lessonTypeId, choose(new LessonTypeListFragment(), lessonTypeId, "lesson_type_id"));
        assertEquals(timetableId, choose(new TimetableListFragment(), timetableId, "schedule_id"));
        assertEquals(groupId, choose(new EntityListFragment(), groupId, "exam_group_id"));
    }

    @Test
    public void aTapOutsideChoosingActivatesATimetableOrOpensASubjectsSummary() {
        final TimetableRepository timetables = new TimetableRepository(context);
        final Timetable first = new Timetable();
        first.setName("Year 10");
        timetables.save(first);
        final Timetable second = new Timetable();
        second.setName("Year 11");
        final long secondId = timetables.save(second);
        final TimetableListFragment timetableList = new TimetableListFragment();
        final ListHost host = show(timetableList, false);
        tap(timetableList, secondId);
        assertEquals(secondId, new TimetableRepository(context).getCurrentTimetableId(R.string.timetable));
        assertEquals("2 timetables", host.getSupportActionBar().getSubtitle().toString());

        final Subject subject = new Subject();
        subject.setName("Maths");
        subject.setColor(0xff3366cc);
        final long subjectId = new SubjectDao(context).save(subject);
        final SubjectListFragment subjectList = new SubjectListFragment();
        final ListHost subjects = show(subjectList, false);
        tap(subjectList, subjectId);
        final Intent summary = shadowOf(subjects).getNextStartedActivity();
        assertEquals(SubjectSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(subjectId, summary.getLongExtra("subject_id", -1));
    }

    /**
     * Long-presses the entity's row and picks the menu entry with the given title.
     */
    private static void pickFromContextMenu(BaseListFragment fragment, long id, final int title) {
        final int[] itemId = new int[1];
        final ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class[]{ContextMenu.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("add") && args.length == 4 && args[3].equals(title)) {
                            itemId[0] = (Integer) args[1];
                        }
                        return null;
                    }
                });
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, id);
        fragment.onCreateContextMenu(menu, fragment.getListView(), info);
        fragment.onContextItemSelected((MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(),
                new Class[]{MenuItem.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getItemId") ? itemId[0]
                                : method.getName().equals("getMenuInfo") ? info : null;
                    }
                }));
    }

    @Test
    public void deletingASubjectTakesItsLessonsWhileATeachersLessonsStay() {
        final long timetableId = new TimetableRepository(context).getCurrentTimetableId(R.string.timetable);
        final Subject subject = new Subject();
        subject.setName("Maths");
        subject.setColor(0xff3366cc);
        final long subjectId = new SubjectDao(context).save(subject);
        final Teacher teacher = new Teacher();
        teacher.setName("Ms Brown");
        final long teacherId = new TeacherDao(context).save(teacher);
        final LessonDao lessons = new LessonDao(context);
        final Lesson maths = new Lesson();
        maths.setTimetableId(timetableId);
        maths.setSubjectId(subjectId);
        final long mathsId = lessons.save(maths);
        final Subject other = new Subject();
        other.setName("Art");
        other.setColor(0xffcc3366);
        final Lesson art = new Lesson();
        art.setTimetableId(timetableId);
        art.setSubjectId(new SubjectDao(context).save(other));
        art.setTeacherId(teacherId);
        final long artId = lessons.save(art);

        final SubjectListFragment subjectList = new SubjectListFragment();
        show(subjectList, false);
        pickFromContextMenu(subjectList, subjectId, R.string.delete);
        // the subject list asks first
        assertNotNull(new SubjectDao(context).getById(subjectId));
        final AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new SubjectDao(context).getById(subjectId));
        assertNull(lessons.getById(mathsId));
        assertEquals(1, subjectList.getListAdapter().getCount());

        final TeacherListFragment teacherList = new TeacherListFragment();
        show(teacherList, false);
        pickFromContextMenu(teacherList, teacherId, R.string.delete);
        assertNull(new TeacherDao(context).getById(teacherId));
        assertEquals(0, teacherList.getListAdapter().getCount());
        final Lesson stays = lessons.getById(artId);
        assertNotNull(stays);
        assertNull(stays.getTeacher());
    }
}
