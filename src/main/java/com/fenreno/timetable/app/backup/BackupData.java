/*
 * Holds one backup, a snapshot of every table. It is either loaded through a DaoSession for
 * writing, or filled by Gson through the no-argument constructor when a backup file is read. Gson
 * uses the field names as JSON keys. BackupImportTask reads the reference lists through the
 * package-private fields and the main lists through the getters. isComplete checks a file that was
 * read; isEmpty decides whether a backup is worth writing.
 */
package com.fenreno.timetable.app.backup;

import com.fenreno.database.greendao.DaoSession;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.database.greendao.ExamType;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.LessonType;
import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.greendao.Timetable;

import java.util.List;

/**
 * What a backup holds: the timetables, lessons, exams and tasks, and the subjects, teachers,
 * locations, lesson types, exam types and exam groups that these refer to by id.
 */
public class BackupData {

    /**
     * The field names are the JSON keys of the backup file, so renaming a field stops older
     * backups from being read.
     */
    private List<Timetable> timetables;
    private List<Lesson> lessons;
    private List<Exam> exams;
    private List<Task> tasks;
    /**
     * Package-private so BackupImportTask can read them directly; they have no getters.
     */
    List<Subject> subjects;
    List<Teacher> teachers;
    List<Location> locations;
    List<LessonType> lessonTypes;
    List<ExamType> examTypes;
    List<ExamGroup> examGroups;

    /**
     * For the JSON reader.
     */
    BackupData() {
    }

    /**
     * @param session the database whose content the backup takes
     */
    BackupData(DaoSession session) {
        // Every row of each table is loaded, whichever timetable it belongs to.
        timetables = session.getTimetableDao().loadAll();
        lessons = session.getLessonDao().loadAll();
        exams = session.getExamDao().loadAll();
        tasks = session.getTaskDao().loadAll();
        subjects = session.getSubjectDao().loadAll();
        teachers = session.getTeacherDao().loadAll();
        locations = session.getLocationDao().loadAll();
        lessonTypes = session.getLessonTypeDao().loadAll();
        examTypes = session.getExamTypeDao().loadAll();
        examGroups = session.getExamGroupDao().loadAll();
    }

    /**
     * A backup names every list, empty ones too; a JSON file without them is no backup.
     */
    boolean isComplete() {
        // Gson leaves a field null when its key is missing from the file, while an empty JSON
        // array gives an empty list; so any null here marks a file that is not a backup.
        return timetables != null && lessons != null && exams != null && tasks != null && subjects != null
                && teachers != null && locations != null && lessonTypes != null && examTypes != null
                && examGroups != null;
    }

    /**
     * @return whether there is nothing the user entered: no lessons, exams or tasks
     */
    boolean isEmpty() {
        // Expects the lists to be set, as they are after the database constructor. Timetables and
        // the referenced tables do not count, so a database with subjects but no lessons, exams or
        // tasks counts as empty.
        return lessons.isEmpty() && exams.isEmpty() && tasks.isEmpty();
    }

    public List<Timetable> getTimetables() {
        return timetables;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public List<Exam> getExams() {
        return exams;
    }

    public List<Task> getTasks() {
        return tasks;
    }
}
