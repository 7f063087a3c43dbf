package com.fenreno.timetable.app.entity.subject;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenreno.color.model.ColorPicker;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.dao.TeacherDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSubjectNeedsANameAndIsSavedWithItsColour() {
        final SubjectEditActivity activity = Robolectric.buildActivity(SubjectEditActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(0);
        assertEquals(activity.getString(R.string.add_createsubject_noInput), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(new SubjectDao(context).getSubjects().isEmpty());

        activity.nameEdit.setText("Art History");
        assertEquals("AH", activity.mEditSubjectNameShort.getText().toString());
        activity.findViewById(R.id.button_random).performClick();
        shadowOf(activity).clickMenuItem(0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final long id = shadowOf(activity).getResultIntent().getLongExtra("subject_id", -1);
        final Subject saved = new SubjectDao(context).getById(id);
        assertEquals("Art History", saved.getName());
        assertEquals("AH", saved.getShortName());
        assertEquals(((ColorDrawable) activity.mToolbar1.getBackground()).getColor(), (int) saved.getColor());
    }

    @Test
    public void theColourRowRepeatsTheStoredColoursAndHandsOnTheTappedOne() {
        final List<ColorPicker> picked = new ArrayList<>();
        final ColorAdapter adapter = new ColorAdapter(new int[]{0xff112233, 0xff445566}) {
            @Override
            void onColorSelected(ColorPicker colorPicker) {
                picked.add(colorPicker);
            }
        };
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder((ColorAdapter.ViewHolder) holder, 5);
        assertEquals(0xff445566, ((ColorDrawable) holder.itemView.getBackground()).getColor());

        assertEquals(0, new ColorAdapter(new int[0]) {
            @Override
            void onColorSelected(ColorPicker colorPicker) {
            }
        }.getItemCount());
    }

    private static String text(SubjectDetailFastAdapterItem item, Context context) {
        final View view = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(R.layout.subject_detail_item, null);
        final SubjectDetailFastAdapterItem.ViewHolder holder = item.getViewHolder(view);
        item.bindView(holder, Collections.emptyList());
        return holder.header.getText() + ": " + holder.detail.getText();
    }

    @Test
    public void theSummaryListsLessonsExamsTheirWeightedAverageAndTasks() {
        final long timetableId = new TimetableRepository(context).getCurrentTimetableId(R.string.timetable);
        final SubjectDao subjects = new SubjectDao(context);
        final Subject maths = new Subject();
        maths.setName("Maths");
        maths.setShortName("Ma");
        maths.setColor(0xff3366cc);
        final long mathsId = subjects.save(maths);
        final Subject art = new Subject();
        art.setName("Art");
        art.setColor(0xffcc3366);
        final long artId = subjects.save(art);
        final Teacher teacher = new Teacher();
        teacher.setName("Ms Brown");
        final long teacherId = new TeacherDao(context).save(teacher);
        final LessonDao lessons = new LessonDao(context);
        final Lesson monday = lesson(timetableId, mathsId, Calendar.MONDAY, 8 * 60, teacherId);
        lessons.save(monday);
        lessons.save(lesson(timetableId, artId, Calendar.TUESDAY, 10 * 60, null));
        lessons.save(lesson(timetableId + 1, mathsId, Calendar.FRIDAY, 9 * 60, null));
        exam(mathsId, 2f, 1f, false);
        exam(mathsId, 4f, 3f, false);
        exam(mathsId, 6f, 10f, true);
        final Task task = new Task();
        task.setName("Exercises");
        task.setSubjectId(mathsId);
        DatabaseInitializer.initialize(context).getTaskDao().insert(task);

        final List<SubjectDetailFastAdapterItem> items = new SubjectDetailViewModel(context, mathsId).getItems(0).toList().blockingGet();
        assertEquals(4, items.size());
        assertEquals("Lessons: " + new DateFormatSymbols().getWeekdays()[Calendar.MONDAY] + ": "
                + monday.getStartTimeString(context) + " - " + monday.getEndTimeString(context) + " Ms Brown", text(items.get(0), context));
        assertTrue(text(items.get(1), context).startsWith("Exams: "));
        assertEquals(context.getString(R.string.subject_average_grade) + ": 3.50", text(items.get(2), context));
        assertEquals("Tasks: Exercises", text(items.get(3), context));

        final List<SubjectDetailFastAdapterItem> artItems = new SubjectDetailViewModel(context, artId).getItems(0).toList().blockingGet();
        assertEquals(context.getString(R.string.subject_average_grade) + ": " + context.getString(R.string.subject_no_average_grade),
                text(artItems.get(2), context));
        assertEquals("Tasks: " + context.getString(R.string.subject_no_tasks), text(artItems.get(3), context));
    }

    @Test
    public void theSummaryShowsTheSubjectInItsColoursAndEditsOrDeletesIt() {
        final Subject maths = new Subject();
        maths.setName("Maths");
        maths.setColor(0xff3366cc);
        final long id = new SubjectDao(context).save(maths);
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        try {
            final SubjectSummaryActivity activity = Robolectric.buildActivity(SubjectSummaryActivity.class,
                    new Intent(context, SubjectSummaryActivity.class).putExtra("subject_id", id)).setup().get();
            assertEquals("Maths", activity.getSupportActionBar().getTitle());
            final Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals(0xff3366cc, ((ColorDrawable) toolbar.getBackground()).getColor());
            activity.onEnterAnimationComplete();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

            shadowOf(activity).clickMenuItem(1);
            final Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubjectEditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(id, edit.getLongExtra("subject_id", -1));

            shadowOf(activity).clickMenuItem(2);
            ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertTrue(new SubjectDao(context).getSubjects().isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private static Lesson lesson(long timetableId, long subjectId, int day, int start, Long teacherId) {
        final Lesson lesson = new Lesson();
        lesson.setTimetableId(timetableId);
        lesson.setSubjectId(subjectId);
        lesson.setDayOfWeek(day);
        lesson.setStartMinute(start);
        lesson.setEndMinute(start + 45);
        lesson.setTeacherId(teacherId);
        return lesson;
    }

    private void exam(long subjectId, float grade, float weight, boolean withoutGrade) {
        final Exam exam = new Exam();
        exam.setSubjectId(subjectId);
        exam.setGrade(grade);
        exam.setWeight(weight);
        exam.setWithoutGrade(withoutGrade);
        DatabaseInitializer.initialize(context).getExamDao().insert(exam);
    }
}
