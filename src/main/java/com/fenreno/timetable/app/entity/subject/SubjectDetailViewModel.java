/*
 * Loads one subject in the constructor and builds four text items about it from the database.
 * getItems computes all four texts at once on the calling thread, and only then emits the items
 * one by one with a delay. The exams are queried once and serve both the exam list and the
 * average. The title and colour getters read the subject loaded at construction, and delete goes
 * to SubjectDao by id.
 */
package com.fenreno.timetable.app.entity.subject;

import android.content.Context;

import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.ExamDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.task.TaskManager;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * What the subject summary shows of one subject: its name and colours, and as list items its
 * lessons in the active timetable, its exams, their average grade and its tasks.
 */
class SubjectDetailViewModel {

    private final Context context;
    private final SubjectDao subjectDao;
    private final long subjectId;
    /**
     * Read once, so the getters do not see later edits to the subject.
     */
    private final Subject subject;

    SubjectDetailViewModel(Context context, long subjectId) {
        this.context = context;
        this.subjectDao = new SubjectDao(context);
        this.subjectId = subjectId;
        this.subject = subjectDao.getById(subjectId);
    }

    /**
     * @param delayMillis the time before each item, so the list fills one item after another
     * @return the summary's items: lessons, exams, average grade and tasks
     */
    Observable<SubjectDetailFastAdapterItem> getItems(final int delayMillis) {
        final List<SubjectDetailFastAdapterItem> items = new ArrayList<>();
        items.add(new SubjectDetailFastAdapterItem(R.string.lessons, getLessonsText()));
        final List<Exam> exams = getExams();
        items.add(new SubjectDetailFastAdapterItem(R.string.exams, getExamsText(exams)));
        items.add(new SubjectDetailFastAdapterItem(R.string.subject_average_grade, getAverageText(exams)));
        items.add(new SubjectDetailFastAdapterItem(R.string.tasks, getTasksText()));
        // concatMap subscribes to each delayed item only after the previous one has finished. With
        // a delay of 200 ms, the four items arrive in order at about 200, 400, 600 and 800 ms.
        // delay emits on RxJava's computation scheduler by default, not on the caller's thread.
        return Observable.fromIterable(items).concatMap(new Function<SubjectDetailFastAdapterItem, ObservableSource<SubjectDetailFastAdapterItem>>() {
            @Override
            public ObservableSource<SubjectDetailFastAdapterItem> apply(SubjectDetailFastAdapterItem item) {
                return Observable.just(item).delay(delayMillis, TimeUnit.MILLISECONDS);
            }
        });
    }

    private String getLessonsText() {
        final long timetableId = new TimetableRepository(context).getCurrentTimetableId(R.string.timetable);
        final String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        final StringBuilder text = new StringBuilder();
        // All lessons of the current timetable are read here and then filtered by subject id.
        for (Lesson lesson : new LessonDao(context).getLessons(timetableId)) {
            if (lesson.getSubjectId() == subjectId) {
                // The teacher's name is added after a space only when the lesson has a teacher.
                appendLine(text, weekdays[lesson.getDayOfWeek()] + ": " + lesson.getStartTimeString(context)
                        + " - " + lesson.getEndTimeString(context)
                        + (lesson.getTeacher() != null ? " " + lesson.getTeacher().getName() : ""));
            }
        }
        // A non-empty text holds at least one line; otherwise a placeholder string stands in, as
        // in the other texts below.
        return text.length() > 0 ? text.toString() : context.getString(R.string.subject_no_lessons);
    }

    private List<Exam> getExams() {
        // The subject's exams, oldest first by TimeMillis.
        return subjectDao.getSession().getExamDao().queryBuilder()
                .where(ExamDao.Properties.SubjectId.eq(subjectId))
                .orderAsc(ExamDao.Properties.TimeMillis)
                .list();
    }

    private String getExamsText(List<Exam> exams) {
        final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        final StringBuilder text = new StringBuilder();
        for (Exam exam : exams) {
            // Each part is optional: the date in the default locale's medium format, the name, and
            // ": grade" only for a graded exam.
            appendLine(text, (exam.getTimeMillis() != null ? format.format(new Date(exam.getTimeMillis())) + " " : "")
                    + (exam.getName() != null ? exam.getName() : "")
                    + (isGraded(exam) ? ": " + exam.getGrade() : ""));
        }
        return text.length() > 0 ? text.toString() : context.getString(R.string.subject_no_exams);
    }

    /**
     * The grades weighted by the exams' weights (1 where none is set): grade 2 with weight 1 and
     * grade 4 with weight 3 give 3.5.
     */
    private String getAverageText(List<Exam> exams) {
        float sum = 0;
        float weights = 0;
        for (Exam exam : exams) {
            if (isGraded(exam)) {
                final float weight = exam.getWeight() != null ? exam.getWeight() : 1;
                sum += exam.getGrade() * weight;
                weights += weight;
            }
        }
        // The average prints with two decimals in the default locale's number style. Without a
        // graded exam, or when all weights add up to 0, the placeholder shows instead.
        return weights > 0 ? String.format(Locale.getDefault(), "%.2f", sum / weights)
                : context.getString(R.string.subject_no_average_grade);
    }

    private static boolean isGraded(Exam exam) {
        // A null grade, a grade of 0 or below, or an exam marked without grade is left out of both
        // the exam list and the average.
        return exam.getGrade() != null && exam.getGrade() > 0 && !exam.isWithoutGrade();
    }

    private String getTasksText() {
        final StringBuilder text = new StringBuilder();
        for (Task task : new TaskManager(context).fetchAll(subjectId)) {
            // The due date is appended in its string form.
            appendLine(text, task.getName() + (task.getDueDate() != null ? " - " + task.getDueDate() : ""));
        }
        return text.length() > 0 ? text.toString() : context.getString(R.string.subject_no_tasks);
    }

    private static void appendLine(StringBuilder text, String line) {
        // The newline goes only between lines, so the text has none at its start or end.
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    Subject getSubject() {
        return subject;
    }

    long getSubjectId() {
        return subjectId;
    }

    String getTitle() {
        return subject.getName();
    }

    String getSubtitle() {
        return subject.getShortName();
    }

    /**
     * @return the subject's colour, which the toolbar takes
     */
    int getToolbarColor() {
        return subject.getColorScheme().getColor();
    }

    /**
     * @return the colour that reads on the subject's colour
     */
    int getTextColor() {
        return subject.getColorScheme().getTextColor();
    }

    int getStatusBarColor() {
        return subject.getColorScheme().getDarkColor();
    }

    /**
     * Deletes the subject with its lessons, exams and tasks.
     */
    void delete() {
        subjectDao.delete(subjectId);
    }
}
