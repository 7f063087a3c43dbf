package com.fenreno.timetable.app.entity;

import com.fenreno.database.greendao.Lesson;
import com.fenreno.utilities.TimeUtils;

import java.util.Calendar;

import org.threeten.bp.LocalTime;

/**
 * Represents an event in time.
 * Wraps a {@link Lesson}, adds a {@link Type} and some helper methods.
 */

public abstract class Event {

    /**
     * Creates a new {@link Event} for the given {@link Lesson}.
     *
     * @param lesson {@link Lesson} holding data
     * @param type   {@link Type} of the event
     */
    public static Event create(Lesson lesson, Type type) {
        // Every event built here is a LessonEvent; the type is passed through unchanged.
        return new LessonEvent(lesson, type);
    }

    public abstract Lesson getEntry();

    /**
     * Combined with the entry's date in getCalendar.
     */
    private int getOffset() {
        return getEntry().getStartMinute();
    }

    @Deprecated
    public Calendar getCalendar() {
        return TimeUtils.toCalendar(getEntry()
                .getDate(), getOffset());
    }

    public abstract Type getType();

    public LocalTime getStartTime() {
        return LocalTime.from(
                getEntry()
                        .getStart());
    }

    public LocalTime getEndTime() {
        return LocalTime.from(
                getEntry()
                        .getEnd());
    }

    @Override
    public String toString() {
        String text;
        // Both Type constants have a text. A constant added later prints "none" until it gets its
        // own case.
        switch (getType()) {
            case LessonBegin:
                text = String.format("LessonBegin at %s: %s", getStartTime(), getEntry().getName());
                break;
            case LessonEnd:
                text = String.format("LessonEnd at %s: %s", getEndTime(), getEntry().getName());
                break;
            default:
                text = "none";
                break;
        }
        return text;
    }

    /**
     * Type of the event
     */
    public enum Type {
        /**
         * Kept in step with the switch in toString.
         */
        LessonBegin,
        LessonEnd
    }
}
