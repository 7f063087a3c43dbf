/*
 * Callbacks for a lesson row with its lesson and the tapped view; LessonDayFragment anchors its
 * popup menu to that view.
 */
package com.fenreno.timetable.app.entity.lesson.day.listener;

import android.view.View;

import com.fenreno.database.greendao.Lesson;

/**
 * What the day view does when a lesson row is tapped or long-pressed.
 */
public interface LessonActions {

    void onLessonClick(Lesson lesson, View view);

    /**
     * @return true if the long press was handled
     */
    boolean onLessonLongClick(Lesson lesson, View view);
}
