package com.fenreno.timetable.app.entity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Subject;
import com.fenreno.timetable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Exams from their screen: one is added in the editor, then listed and counted in the grade
 * overview.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Test
    public void anAddedExamIsListedAndGraded() {
        final Subject maths = new Subject();
        maths.setName("Maths");
        maths.setColor(0xff2196f3);
        final long subjectId = new SubjectDao(RuntimeEnvironment.getApplication()).save(maths);

        final ActivityController<ExamActivity> screen = Robolectric.buildActivity(ExamActivity.class).setup();
        final ExamActivity exams = screen.get();
        exams.findViewById(R.id.fab).performClick();
        final Intent add = shadowOf(exams).getNextStartedActivity();
        assertEquals(ExamEditActivity.class.getName(), add.getComponent().getClassName());

        final ExamEditActivity editor = Robolectric.buildActivity(ExamEditActivity.class, add).setup().get();
        // the subject list answers with the chosen subject
        editor.findViewById(R.id.buttonSubjectSelect).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("key_subject_id", subjectId));
        ((EditText) editor.findViewById(R.id.examGrade)).setText("2,5");
        ((EditText) editor.findViewById(R.id.examWeight)).setText("2");
        editor.onOptionsItemSelected(new RoboMenuItem(7));

        final Exam stored = new GradeDao(editor).getExams(null).get(0);
        assertEquals(subjectId, stored.getSubjectId());
        assertEquals(2.5f, stored.getGrade(), 0f);
        assertEquals(2f, stored.getWeight(), 0f);

        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        final ViewPager pager = (ViewPager) exams.findViewById(R.id.task_fragment_pager);
        assertEquals(3, pager.getAdapter().getCount());
        final ListView list = (ListView) exams.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        final TextView mean = (TextView) exams.findViewById(R.id.mean);
        assertTrue(mean.getText().toString(), mean.getText().toString().contains("2.50"));
        final ExpandableListView grades = (ExpandableListView) exams.findViewById(R.id.expandableGradeView);
        assertEquals(1, grades.getExpandableListAdapter().getGroupCount());
    }
}
