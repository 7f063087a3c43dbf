/*
 * Builds the lessons of one timetable for a date from the DAO's full list. It drops holidays,
 * wrong weekdays, dates outside a lesson's range and lessons of other weeks, and stamps the date
 * on each lesson it keeps. The time-window and next-lesson queries both go through
 * getLessons(LocalDate), so every filter applies to them too.
 */
package com.fenreno.timetable.app.entity;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.utilities.TimeUtils;
import com.fenreno.utilities.Week;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

/**
 * The lessons of one timetable as they take place on the days of the calendar.
 */
public class LessonRepository {

    private final LessonDao lessonDao;
    private final GradeDao examDao;
    private final Timetable timetable;
    private final HolidayDao holidayDao;
    private final Week week;

    /**
     * @param examDao    the exams of the timetable
     * @param holidayDao the holidays, on which no lesson takes place; null to ignore holidays
     * @param week       the week whose lessons are taken; null for the lessons of every week
     */
    public LessonRepository(LessonDao lessonDao, GradeDao examDao, Timetable timetable, HolidayDao holidayDao, Week week) {
        this.lessonDao = lessonDao;
        this.examDao = examDao;
        this.timetable = timetable;
        this.holidayDao = holidayDao;
        this.week = week;
    }

    /**
     * @return today's lessons, by start, that run at some time from minutesBefore minutes before
     * now to minutesAfter minutes after now: (0, 0) gives the lessons running now
     */
    public List<Lesson> getLessons(int minutesBefore, int minutesAfter) {
        final LocalDateTime now = LocalDateTime.now();
        // Minutes since midnight, matching the lessons' start and end minutes; 10:30 gives 630.
        final int minute = now.getHour() * 60 + now.getMinute();
        final List<Lesson> lessons = new ArrayList<>();
        for (Lesson lesson : getLessons(now.toLocalDate())) {
            // Start is inclusive and end exclusive: at 630 with (0, 0), a lesson from 540 to 630
            // is left out and one from 630 to 675 is kept; a minutesAfter of 15 would also keep
            // one starting at 645.
            if (lesson.getStartMinute() <= minute + minutesAfter && lesson.getEndMinute() > minute - minutesBefore) {
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    /**
     * @return the first lesson that starts after the given time, looking one week ahead, or null
     */
    public Lesson getNextLesson(LocalDateTime dateTime) {
        final int minute = dateTime.getHour() * 60 + dateTime.getMinute();
        // Days 0 to 7 make eight days, so the same weekday a week later is checked too.
        for (int day = 0; day <= 7; day++) {
            for (Lesson lesson : getLessons(dateTime.toLocalDate().plusDays(day))) {
                // Today only lessons starting strictly after the time count; on later days the
                // first lesson in list order wins.
                if (day > 0 || lesson.getStartMinute() > minute) {
                    return lesson;
                }
            }
        }
        return null;
    }

    /**
     * The lessons of the timetable that take place on the date, by start, each with the date set.
     */
    public List<Lesson> getLessons(LocalDate date) {
        final List<Lesson> lessons = new ArrayList<>();
        // noon lies inside every day of a holiday, whose first and last instants are excluded
        if (holidayDao != null && holidayDao.isHolyday(TimeUtils.toCalendar(date, 12 * 60)) != null) {
            return lessons;
        }
        // Calendar numbering: Sunday 1 to Saturday 7
        final int dayOfWeek = date.getDayOfWeek().getValue() % 7 + 1;
        for (Lesson lesson : lessonDao.getLessons(timetable.getId())) {
            if (lesson.getDayOfWeek() == dayOfWeek && isValidOn(lesson, date) && isInWeek(lesson)) {
                // The date is set on the DAO's lesson object itself.
                lesson.setDate(date);
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    private boolean isValidOn(Lesson lesson, LocalDate date) {
        // Start and end dates are inclusive; a missing one leaves that side open.
        return (lesson.getStartDate() == null || !date.isBefore(lesson.getStartDate()))
                && (lesson.getEndDate() == null || !date.isAfter(lesson.getEndDate()));
    }

    /**
     * A lesson without weeks (0) takes place in every week.
     */
    private boolean isInWeek(Lesson lesson) {
        final int weeks = lesson.getWeek() == null ? 0 : lesson.getWeek();
        // The weeks are a bit mask matched against the week's value: weeks 3 with value 2 gives 2,
        // so the lesson is kept; weeks 1 with value 2 gives 0, so it is dropped. A null week or
        // one of type ALL keeps every lesson.
        return week == null || week.getWeekTypeId() == Week.WeekType.ALL.getId() || weeks == 0
                || (weeks & week.getValue()) != 0;
    }
}
