/*
 * One no-argument callback; the tapped row passes no task.
 */
package com.fenreno.timetable.app.entity.lesson.day.actions;

/**
 * What the day view does when the tasks row is tapped.
 */
public interface TaskActions {

    void onTasksClicked();
}
