/*
 * Feeds a home-screen list widget with lesson rows. The host calls onDataSetChanged to refill the
 * lessons list from LessonRepository for one fixed timetable and the current week, then reads
 * getCount, getViewAt and getItemId against that same list, and onDestroy empties it. Every row
 * uses the same layout, so one view type is declared.
 */
package com.fenreno.timetable.app.widget.updater.common;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.LessonRepository;
import com.fenreno.utilities.Week;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * The rows of the lessons widget: today's lessons of the timetable from the one running now, each
 * with its times and room.
 */
public class LessonsViewFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final Timetable timetable;
    /**
     * Starts empty, so getCount is 0 until the first refresh. Each refresh replaces the whole list
     * rather than changing it in place.
     */
    private List<Lesson> lessons = new ArrayList<>();

    public LessonsViewFactory(Context context, Timetable timetable) {
        this.context = context;
        this.timetable = timetable;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // LocalDate.now() is read on every refresh, so the first refresh after midnight builds the
        // week for the new day.
        final Week week = new Week(PreferenceManager.getDefaultSharedPreferences(context), LocalDate.now());
        // The bounds passed are the fixed numbers 0 and 24 * 60 = 1440, so no time of day from the
        // clock enters this query.
        lessons = new LessonRepository(new LessonDao(context), new GradeDao(context), timetable,
                new HolidayDao(context), week).getLessons(0, 24 * 60);
    }

    @Override
    public void onDestroy() {
        lessons.clear();
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final Lesson lesson = lessons.get(position);
        final RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        row.setTextViewText(R.id.widget_item_title, lesson.getTitle());
        // Start "8:00", end "8:45" and a location named "A1" give "8:00 - 8:45 | A1". Without a
        // location, the part after the bar is left off.
        String details = lesson.getStartTimeString(context) + " - " + lesson.getEndTimeString(context);
        if (lesson.getLocation() != null) {
            details += " | " + lesson.getLocation().getName();
        }
        row.setTextViewText(R.id.widget_item_details, details);
        // An empty fill-in adds nothing, so a click fires whatever pending-intent template the
        // list has, unchanged.
        row.setOnClickFillInIntent(R.id.widget_item, new Intent());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Database ids keep each row tied to its lesson across refreshes, which is what
        // hasStableIds promises.
        return lessons.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
