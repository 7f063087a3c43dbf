/*
 * Drives the exam screen's three-tab ViewPager. Page 0 lists all stored exams: a click opens the
 * edit screen, and a long click asks before deleting. Pages 1 and 2 are ExamScoreFragment
 * instances, told through their arguments how to group the grades. Because getItemPosition always
 * answers POSITION_NONE, notifyDataSetChanged makes the pager drop and rebuild every page. That is
 * how a deletion on page 0 reaches the grade pages.
 */
package com.fenreno.timetable.app.entity.exam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.exam.calculation.ExamCalculator;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * The tabs of {@link ExamActivity}: the stored exams, and the grade overview grouped by subject
 * and by exam group.
 */
public class ExamPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public ExamPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A new page object is made on each call. FragmentPagerAdapter calls getItem only when
            // it holds no fragment for that position yet.
            return new ExamListPage();
        }
        final Bundle arguments = new Bundle();
        // Position 1 passes EXAMS_AS_GROUP, which ExamCalculator groups by subject, and position 2
        // passes EXAMGROUPS_AS_GROUP. The grouping travels under the key "group.type".
        arguments.putInt("group.type", position == 1 ? ExamCalculator.EXAMS_AS_GROUP : ExamCalculator.EXAMGROUPS_AS_GROUP);
        final ExamScoreFragment fragment = new ExamScoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order as getItem: exams, grades by subject, grades by group.
        final int[] titles = {R.string.exams, R.string.grades_by_subject, R.string.grades_by_group};
        return context.getString(titles[position]);
    }

    /**
     * The pages build their views again whenever the exams change (on every resume of the screen).
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * The stored exams, earliest first. A click edits an exam, a long click deletes it.
     */
    public static class ExamListPage extends ListFragment {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Passing null loads exams without limiting them to one timetable, as ExamCalculator
            // does for exam groups.
            final List<Exam> exams = new GradeDao(getContext()).getExams(null);
            setListAdapter(new ArrayAdapter<Exam>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, exams) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final View row = super.getView(position, convertView, parent);
                    final Exam exam = getItem(position);
                    // An exam without a subject shows an empty subject name instead of failing.
                    final String subject = exam.getSubject() != null ? exam.getSubject().getName() : "";
                    ((TextView) row.findViewById(android.R.id.text1)).setText(exam.getExamType() != null
                            ? exam.getExamType().getName() + ": " + subject : getString(R.string.exam_, subject));
                    // The second line holds the medium date and short time, then the grade when it
                    // is above 0, in the default locale's format. For example, 2.5 shows as "2.5"
                    // and 1.33333 as "1.333", with at most three decimals.
                    String details = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(exam.getTimeMillis()));
                    if (exam.getGrade() != null && exam.getGrade() > 0) {
                        details += "   " + new DecimalFormat("##.###").format(exam.getGrade());
                    }
                    ((TextView) row.findViewById(android.R.id.text2)).setText(details);
                    return row;
                }
            });
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true consumes the long click, so it is not also handled as a click
                    // that opens the editor.
                    confirmDelete((Exam) parent.getItemAtPosition(position));
                    return true;
                }
            });
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            final Intent intent = new Intent(getContext(), ExamEditActivity.class);
            // The edit screen receives the exam's id under "exam_id_instance".
            intent.putExtra("exam_id_instance", ((Exam) l.getItemAtPosition(position)).getId());
            startActivity(intent);
        }

        private void confirmDelete(final Exam exam) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.delete_x_question_title, getString(R.string.exam_, exam.getSubject().getName())))
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by id through a fresh GradeDao, then updates the widgets.
                            // The page's view sits directly inside the ViewPager, which is how its
                            // adapter is reached for the rebuild.
                            new GradeDao(getContext()).delete(exam.getId());
                            WidgetUpdater.update();
                            // the grade overview changes with it
                            ((ViewPager) getView().getParent()).getAdapter().notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
