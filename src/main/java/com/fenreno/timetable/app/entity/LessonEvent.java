/*
 * Pairs a lesson with whether the event is its begin or end; both are fixed when built and
 * returned as given.
 */
package com.fenreno.timetable.app.entity;

import com.fenreno.database.greendao.Lesson;

/**
 * The begin or the end of a {@link Lesson}.
 */
public class LessonEvent extends Event {

    private final Lesson lesson;
    private final Type type;

    public LessonEvent(Lesson lesson, Type type) {
        this.lesson = lesson;
        this.type = type;
    }

    @Override
    public Lesson getEntry() {
        return lesson;
    }

    @Override
    public Type getType() {
        return type;
    }
}
