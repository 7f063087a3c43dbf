/*
 * One no-argument callback; the tapped exam is not passed on.
 */
package com.fenreno.timetable.app.entity.lesson.day.listener;

/**
 * What the day view does when an exam row is tapped.
 */
public interface ExamActions {

    void onExamClick();
}
