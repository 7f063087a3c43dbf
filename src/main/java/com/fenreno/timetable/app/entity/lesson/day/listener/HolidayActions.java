/*
 * One callback; LessonDayFragment answers it by hiding the holiday card of its day.
 */
package com.fenreno.timetable.app.entity.lesson.day.listener;

/**
 * What the day view does when the holiday card is closed.
 */
public interface HolidayActions {

    void onCloseClick();
}
