/*
 * Builds the current week's grid for one timetable by hand. The time ruler is first set to cover
 * the hours of all the timetable's lessons. Then each shown day from Monday on gets a label and an
 * equal-width column. Each lesson LessonRepository gives for that date becomes a coloured view
 * placed at the ruler's offsets for its start and end. Tapping a lesson opens LessonEditActivity
 * for it.
 */
package com.fenreno.timetable.app.entity.timetable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreno.color.model.ColorPicker;
import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.entity.LessonRepository;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.utilities.TimeUtils;
import com.fenreno.utilities.Week;

import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;

import deluxe.timetable.main.schedule.TimeRulerView;

/**
 * The week grid of one timetable (argument "timetable_id"): a column for each day from Monday to
 * Friday, and for Saturday and Sunday as the settings show them. The lessons that take place in
 * the current week (its A/B week, within their validity dates) stand in their day's column at
 * their start and end on the time ruler, in their subject's colours. A tap edits the lesson.
 */
public class TimetableFragment extends BaseFragment {

    /**
     * Kept for getScreenshotView, which hands out the grid together with its day names.
     */
    private View weekView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.timetable_week, container, false);
        weekView = view.findViewById(R.id.timetable_week);

        // A missing argument reads as 0.
        final long timetableId = getArguments().getLong("timetable_id");
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final LessonDao lessonDao = new LessonDao(getContext());
        // previousOrSame gives today on a Monday and the Monday before on any other day, so the
        // grid always shows the week that holds today.
        final LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        final LessonRepository lessons = new LessonRepository(lessonDao, new GradeDao(getContext()),
                new TimetableRepository(getContext()).getById(timetableId), null, new Week(preferences, monday));

        // the ruler spans the hours of all the timetable's lessons, so the grid keeps its size
        // when the week is switched
        final TimeRulerView ruler = view.findViewById(R.id.time_ruler);
        // The start values lie beyond any lesson, so the first lesson sets both. Minutes count
        // from midnight, as the division by 60 below treats them.
        int firstMinute = 24 * 60;
        int lastMinute = 0;
        for (Lesson lesson : lessonDao.getLessons(timetableId)) {
            firstMinute = Math.min(firstMinute, lesson.getStartMinute());
            lastMinute = Math.max(lastMinute, lesson.getEndMinute());
        }
        // The end rounds up to the next full hour and is capped at 24: lessons from minute 485 to
        // minute 1050 give hours 8 to 18.
        ruler.setHours(firstMinute / 60, Math.min((lastMinute + 59) / 60, 24));

        final LinearLayout days = view.findViewById(R.id.timetable_days);
        final LinearLayout columns = view.findViewById(R.id.timetable_columns);
        // Both rows are padded by the ruler's header width, so labels and columns start right of
        // the hour labels and line up with each other.
        days.setPadding(ruler.getHeaderWidth(), 0, 0, 0);
        columns.setPadding(ruler.getHeaderWidth(), 0, 0, 0);
        for (int day = 0; day < 7; day++) {
            final LocalDate date = monday.plusDays(day);
            if ((date.getDayOfWeek() == DayOfWeek.SATURDAY && !getSettings().isShowSaturday())
                    || (date.getDayOfWeek() == DayOfWeek.SUNDAY && !getSettings().isShowSunday())) {
                continue;
            }
            final TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            // Zero width with weight 1 gives every shown day the same share of the row, for labels
            // and columns alike.
            days.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            final FrameLayout column = new FrameLayout(getContext());
            columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            addLessons(column, lessons.getLessons(date), ruler);
        }
        return view;
    }

    private void addLessons(FrameLayout column, List<Lesson> lessons, TimeRulerView ruler) {
        for (final Lesson lesson : lessons) {
            // The hour and the minute within it (485 % 60 = 5 at hour 8) become a time in millis,
            // which the ruler maps to a vertical position.
            final int top = ruler.getTimeVerticalOffset(
                    TimeUtils.toCalendar(lesson.getStartHour(), lesson.getStartMinute() % 60).getTimeInMillis());
            final int bottom = ruler.getTimeVerticalOffset(
                    TimeUtils.toCalendar(lesson.getEndHour(), lesson.getEndMinute() % 60).getTimeInMillis());
            final ColorPicker colors = lesson.getSubject().getColorScheme();

            final TextView lessonView = new TextView(getContext());
            lessonView.setTag(lesson);
            lessonView.setText(lesson.getTitle());
            lessonView.setBackgroundColor(colors.getColor());
            lessonView.setTextColor(colors.getTextColor());
            lessonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(getContext(), LessonEditActivity.class);
                    intent.putExtra("lesson_id", lesson.getId());
                    intent.putExtra("lesson_create_new", false);
                    startActivity(intent);
                }
            });
            // The height is the distance between the two offsets, and the view sits at the start
            // offset in its column. One pixel on each side keeps a gap between neighbouring
            // columns.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom - top);
            params.topMargin = top;
            params.leftMargin = 1;
            params.rightMargin = 1;
            column.addView(lessonView, params);
        }
    }

    /**
     * @return the week grid with its day names, as a screenshot shows it
     */
    public View getScreenshotView() {
        return weekView;
    }
}
