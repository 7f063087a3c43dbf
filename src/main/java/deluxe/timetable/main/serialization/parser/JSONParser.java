/*
 * Turns a JSON export into a MainSerializationObject holding settings, timetables (with their
 * lessons and exams), tasks and holidays. parseMSO drives the walk. It parses settings first,
 * because parseSettings replaces the tags field that every later key lookup goes through, and then
 * handles each top-level section in turn. Every section and nested list is parsed on its own, so a
 * broken section or entry is skipped and counted instead of aborting the import. Per-section
 * counts and errors are posted to the activity's log adapter on the UI thread, while internal
 * faults go to the Android log.
 */
package deluxe.timetable.main.serialization.parser;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.fenreno.timetable.R;

import deluxe.core.dbmanager.IScheduleEntity;
import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.ExamType;
import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.database.LessonType;
import deluxe.timetable.database.Location;
import deluxe.timetable.database.Subject;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Teacher;
import deluxe.timetable.database.Timetable;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.exam.ExamManager;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.entity.subject.SubjectEditActivity;
import deluxe.timetable.main.entity.subject.SubjectManager;
import deluxe.timetable.main.entity.task.TaskManager;
import deluxe.timetable.main.serialization.ImportExportActvity;
import deluxe.timetable.main.serialization.MainSerializationObject;
import deluxe.timetable.main.serialization.SettingsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    private static final String TAG = "TT_JSON_PARSER";
    /**
     * Activity used as the Context for the entity managers, string resources, package info and
     * active settings, and to reach the UI thread for log messages.
     */
    private ImportExportActvity ieActivity;
    /**
     * User-visible import log; it is only changed inside the UI-thread runnable of logPublic.
     */
    private ArrayAdapter<String> mlogAdapter;

    /**
     * Maps each ParseTags key to the JSON field name used by every lookup; it starts as a Tags202
     * and is replaced again in parseSettings.
     */
    private Tags tags;


    public JSONParser(ImportExportActvity ieActvity, ArrayAdapter<String> logAdapter) {
        mlogAdapter = logAdapter;
        ieActivity = ieActvity;
        tags = new Tags202();
    }

    /**
     * Reports one section's result as two log lines labelled with the section's JSON key; e.g.
     * failed=2 and owerall=10 with owner L give "L success: 8" and "L failed: 2".
     */
    private void logSuccess(int failed, int owerall, String owner) {
        logPublic(owner + " success: " + (owerall - failed));
        logPublic(owner + " failed: " + failed);
    }

    /**
     * Posts the message to the UI thread so it can be called from any thread; the adapter is only
     * modified and refreshed inside the runnable, and s is final so the anonymous Runnable can
     * capture it.
     */
    private void logPublic(final String s) {
        ieActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "passed a message to ui thread: " + s);
                mlogAdapter.add(s);
                mlogAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Parses a whole export; it never returns null and never throws JSONException, and any section
     * that cannot be read is left unset on the returned object.
     */
    public MainSerializationObject parseMSO(JSONObject jMso) {
        logPublic("started import");
        MainSerializationObject mso = new MainSerializationObject();
        // Settings go first because parseSettings reassigns tags, and the sections below look up
        // their keys through it. A missing or non-object settings entry is only written to the
        // Android log, not to the user log.
        try {
            String tag = tags.get(Tags.ParseTags.settings);
            JSONObject jSettings = jMso.getJSONObject(tag);
            SettingsStore ss = parseSettings(jSettings);

            mso.setSettings(ss);
        } catch (JSONException e) {
            Log.w(TAG, "Fault on parsing 'settigs' !");
        }

        // The three sections are independent and each catches its own JSONException, so a broken
        // timetables array does not stop tasks or holidays.
        parseTimetables(jMso, mso);

        parseTasks(jMso, mso);

        parseHolidays(jMso, mso);

        return mso;
    }

    /**
     * Method to parse the holidays
     *
     * @param jMso The mso containing the holiday to parse
     * @param mso  The mso to add the parsed holidays to
     */
    private void parseHolidays(JSONObject jMso, MainSerializationObject mso) {
        Collection<Holiday> holidays;
        try {
            int failed = 0;
            String tag = tags.get(Tags.ParseTags.holidays);

            // A missing key or a non-array value throws here and skips the whole section;
            // mso.setHolidays is then never called, and the failure is shown in the user log.
            JSONArray jHolidays = jMso.getJSONArray(tag);
            holidays = new ArrayList<Holiday>(jHolidays.length());
            // getJSONObject(i) throws if an element is not an object, which ends the whole
            // section, whereas an object with missing fields just yields null and is counted in
            // failed.
            for (int i = 0; i < jHolidays.length(); i++) {
                Holiday h = parseHoliday(jHolidays.getJSONObject(i));
                if (h != null) {
                    holidays.add(h);
                } else {
                    failed++;
                }
            }
            logSuccess(failed, jHolidays.length(), tag);
            // Set only after the loop, so the object receives either the complete list of parsed
            // holidays or nothing.
            mso.setHolidays(holidays);
        } catch (JSONException e) {
            Log.w(TAG, "Fault on parsing 'holidays' !");
            logPublic(ieActivity.getString(R.string.error_while_importing_) + ieActivity.getString(R.string.holidays_title));
        }
    }

    /**
     * Method to parse a single holiday
     *
     * @param jHoliday THe holiday to be parsed
     * @return The parsed holiday
     */
    private Holiday parseHoliday(JSONObject jHoliday) {
        Holiday h = new Holiday();
        try {
            // id, globalId, microTimeFrom and microTimeTo are all required; a missing or mistyped
            // one makes the holiday null, which the caller counts as failed.
            parseSuper(jHoliday, h);
            h.setMicroTimeFrom(jHoliday.getLong(tags.get(Tags.ParseTags.microTimeFrom)));
            h.setMicroTimeTo(jHoliday.getLong(tags.get(Tags.ParseTags.microTimeTo)));
        } catch (JSONException e) {
            h = null;
        }
        return h;
    }

    /**
     * Method to parse all tasks
     *
     * @param jMso The mso containing all tasks
     * @param mso  The mso to add all tasks to
     */
    private void parseTasks(JSONObject jMso, MainSerializationObject mso) {
        Collection<Task> tasks;
        try {
            int failed = 0;
            String tag = tags.get(Tags.ParseTags.tasks);
            // Same rules as the holiday section: a missing array skips all tasks, a non-object
            // element ends the loop, and null results are counted as failed.
            JSONArray jTasks = jMso.getJSONArray(tag);
            tasks = new ArrayList<Task>(jTasks.length());
            for (int i = 0; i < jTasks.length(); i++) {
                Task t = parseTask(jTasks.getJSONObject(i));
                if (t != null) {
                    tasks.add(t);
                } else {
                    failed++;
                }
            }
            logSuccess(failed, jTasks.length(), tag);
            mso.setTasks(tasks);
        } catch (JSONException e) {
            Log.w(TAG, "Fault on parsing 'tasks' !");
            logPublic(ieActivity.getString(R.string.error_while_importing_) + ieActivity.getString(R.string.task));
        }
    }

    /**
     * Method to parse a single task
     *
     * @param jTask The task to be parsed
     * @return The parsed task
     */
    private Task parseTask(JSONObject jTask) {
        // The task is created through TaskManager with the active timetable's ID from the current
        // settings, not with an ID taken from the JSON.
        TaskManager tm = new TaskManager(ieActivity);
        Task t = tm.createNewTask(ieActivity.getSettings().getActiveTimetableID());
        try {
            // id, globalId and isDone are required; without any of them the task is dropped by
            // returning null.
            parseSuper(jTask, t);
            t.setIsDone(jTask.getBoolean(tags.get(Tags.ParseTags.isDone)));

        } catch (JSONException e) {
            return null;
        }

        try {
            // Each optional field has its own try, so one missing value does not affect the
            // others: priority falls back to 0 and dueUntil to the current time in milliseconds.
            t.setPriority(jTask.getInt(tags.get(Tags.ParseTags.priority)));
        } catch (JSONException e) {
            t.setPriority(0);
        }

        try {
            t.setDueUntil(jTask.getLong(tags.get(Tags.ParseTags.dueUntil)));
        } catch (JSONException e) {
            t.setDueUntil(new GregorianCalendar().getTimeInMillis());
        }

        try {
            // The subject is optional; if the subject object is absent or lacks its id or
            // globalId, parseSubject throws and no subject is set from the JSON.
            Subject s = parseSubject(jTask.getJSONObject(tags.get(Tags.ParseTags.subject)));
            t.setSubject(s);

        } catch (JSONException e) {
            // no subject yet!
        }
        return t;
    }

    /**
     * Method to parse all timetables of an mso
     *
     * @param jMso The mso containing the timetables
     * @param mso  The mso to add all timetables
     */
    private void parseTimetables(JSONObject jMso, MainSerializationObject mso) {
        Collection<Timetable> timetables;
        try {
            int failed = 0;
            final String tag = tags.get(Tags.ParseTags.timetables);
            // A missing timetables array skips every timetable; a timetable with a bad lesson or
            // exam list is still added, since those lists catch their own errors.
            JSONArray jTimetables = jMso.getJSONArray(tag);
            timetables = new ArrayList<Timetable>(jTimetables.length());
            for (int i = 0; i < jTimetables.length(); i++) {
                Timetable t = parseTimetable(jTimetables.getJSONObject(i));
                if (t != null) {
                    timetables.add(t);
                } else {
                    failed++;
                }
            }
            logSuccess(failed, jTimetables.length(), tag);
            mso.setTimetables(timetables);

        } catch (JSONException e) {
            Log.w(TAG, "Fault on parsing 'timetables' !");
            logPublic(ieActivity.getString(R.string.error_while_importing_) + ieActivity.getString(R.string.timetable));
        }
    }

    /**
     * Method to parse a single timetable
     *
     * @param jTimetable The timetable to parse
     * @return The parsed timetable
     */
    private Timetable parseTimetable(JSONObject jTimetable) {
        Timetable t = new Timetable();
        try {
            // Only id and globalId are required for a timetable.
            parseSuper(jTimetable, t);
        } catch (JSONException e) {
            return null;
        }

        try {
            t.setDefaultLength(jTimetable.getInt(tags.get(Tags.ParseTags.defaultLength)));
        } catch (JSONException e) {
            // A missing or non-integer defaultLength falls back to 45.
            t.setDefaultLength(45);
        }

        try {
            // Both dates share one try: if validFrom parses but validUntil is missing, validFrom
            // is kept and validUntil keeps the timetable's initial value.
            t.setValidFrom(jTimetable.getLong(tags.get(Tags.ParseTags.validFrom)));
            t.setValidUntil(jTimetable.getLong(tags.get(Tags.ParseTags.validUntil)));
        } catch (JSONException e) {
        }

        // Lessons and exams are parsed into t after its own fields; errors there are logged but
        // never make this method return null.
        parseLessons(jTimetable, t);

        parseExams(jTimetable, t);

        return t;
    }

    /**
     * Method to parse all exams of a timetable
     *
     * @param jTimetable The timetable containing all exams
     * @param t          The timetable to add all exams to
     */
    private void parseExams(JSONObject jTimetable, Timetable t) {
        Collection<Exam> exams;
        try {
            int failed = 0;
            String tag = tags.get(Tags.ParseTags.examList);
            // If the array is missing, initExamList is never reached, so the timetable's exam list
            // stays as the constructor left it.
            JSONArray jExams = jTimetable.getJSONArray(tag);
            exams = new ArrayList<Exam>(jExams.length());
            for (int i = 0; i < jExams.length(); i++) {
                Exam e = parseExam(jExams.getJSONObject(i));
                if (e != null) {
                    exams.add(e);
                } else {
                    failed++;
                }
            }
            logSuccess(failed, jExams.length(), tag);
            // The list is initialised only after every element has been parsed, so a section that
            // fails part-way leaves it untouched.
            t.initExamList();
            t.getExamList().addAll(exams);
        } catch (JSONException e) {
            Log.w(TAG, "Fault on parsing 'examList' !");
        }
    }

    /**
     * Method to parse a single exam
     *
     * @param jExam The exam to parse
     * @return The parsed exam
     */
    private Exam parseExam(JSONObject jExam) {
        ExamManager em = new ExamManager(ieActivity);
        // Created with the active timetable's ID, which the timetableId read below then
        // overwrites.
        Exam ex = em.createNewExam(ieActivity.getSettings().getActiveTimetableID());
        try {
            // id, globalId, timetableId, subjectId and a full subject object are required; any
            // failure here, including one thrown by parseSubject, drops the exam.
            parseSuper(jExam, ex);
            ex.setTimetableId(jExam.getLong(tags.get(Tags.ParseTags.timetableId)));
            ex.setSubjectId(jExam.getLong(tags.get(Tags.ParseTags.subjectId)));
            ex.setSubject(parseSubject(jExam.getJSONObject(tags.get(Tags.ParseTags.subject))));
        } catch (JSONException e) {
            return null;
        }

        try {
            ex.setTimeMillis(jExam.getLong(tags.get(Tags.ParseTags.timeMilis)));
        } catch (JSONException e) {
        }

        try {
            // The ID and its object share one try, so a present typeId with a missing or
            // incomplete examType object leaves the ID set but no type attached; the same holds
            // for the group below.
            ex.setTypeId(jExam.getLong(tags.get(Tags.ParseTags.typeId)));
            ex.setExamType(parseExamType(jExam.getJSONObject(tags.get(Tags.ParseTags.examType))));
        } catch (JSONException e) {
        }

        try {
            ex.setGroupId(jExam.getLong(tags.get(Tags.ParseTags.groupId)));
            ex.setExamGroup(parseExamGroup(jExam.getJSONObject(tags.get(Tags.ParseTags.examGroup))));
        } catch (JSONException e) {
        }

        try {
            // JSON numbers are read as double and narrowed to float.
            ex.setGrade((float) jExam.getDouble(tags.get(Tags.ParseTags.grade)));
        } catch (JSONException e) {
        }

        try {
            ex.setNote(jExam.getString(tags.get(Tags.ParseTags.note)));
        } catch (JSONException e) {
        }

        try {
            ex.setWeight((float) jExam.getDouble(tags.get(Tags.ParseTags.weight)));
        } catch (JSONException e) {
            // Weight defaults to 1 when absent.
            ex.setWeight(1);
        }

        try {
            ex.setPassed(jExam.getBoolean(tags.get(Tags.ParseTags.passed)));
        } catch (JSONException e) {
            // Without a passed flag, the grade decides: grade 2.3 gives passed true, while grade 0
            // or any value not above 0 gives false. The grade is the one set above, or the exam's
            // initial grade when none was read.
            if (ex.getGrade() > 0) {
                ex.setPassed(true);
            } else {
                ex.setPassed(false);
            }
        }
        return ex;
    }

    /**
     * Method to parse an exam group
     *
     * @param jExamGroup The exam group to parse
     * @return The parsed exam group
     * @throws JSONException
     */
    private ExamGroup parseExamGroup(JSONObject jExamGroup) throws JSONException {
        // parseSuper's exception is not caught here, so the caller decides what a malformed group
        // means; in parseExam the group is simply left unset.
        ExamGroup eg = new ExamGroup();
        parseSuper(jExamGroup, eg);
        return eg;
    }

    /**
     * Method to parse an ExamType
     *
     * @param jExamType The ExamType to parse
     * @return The parsed ExamType
     * @throws JSONException
     */
    private ExamType parseExamType(JSONObject jExamType)
            throws JSONException {
        ExamType et = new ExamType();
        parseSuper(jExamType, et);
        return et;
    }

    /**
     * Method to parse all lessons of a timetable
     *
     * @param jTimetable The timetable containing all the lessons
     * @param t          The timetable to add all lesson to
     */
    private void parseLessons(JSONObject jTimetable, Timetable t) {
        Collection<Lesson> lessons;
        try {
            int failed = 0;
            String tag = tags.get(Tags.ParseTags.lessonList);
            // Same rules as parseExams: a missing array leaves the lesson list untouched, and
            // initLessonList runs only after the whole loop completes.
            JSONArray jLessons = jTimetable.getJSONArray(tag);
            lessons = new ArrayList<Lesson>(jLessons.length());
            for (int i = 0; i < jLessons.length(); i++) {
                Lesson l = parseLesson(jLessons.getJSONObject(i));
                if (l != null) {
                    lessons.add(l);
                } else {
                    failed++;
                }
            }
            logSuccess(failed, jLessons.length(), tag);
            t.initLessonList();
            t.getLessonList().addAll(lessons);
        } catch (JSONException e) {
            Log.w(TAG, "Fault on parsing 'lessonList' !");
        }
    }

    /**
     * Method to parse a single lesson
     *
     * @param jLesson The lesson to parse
     * @return The parsed lesson
     */
    private Lesson parseLesson(JSONObject jLesson) {
        LessonManager lm = new LessonManager(ieActivity);
        // Unlike tasks and exams, the lesson is created without a timetable ID; the one from JSON
        // is set below.
        Lesson l = lm.createNewLesson();
        try {
            // Required fields mirror parseExam: id, globalId, timetableId, subjectId and the
            // subject object.
            parseSuper(jLesson, l);
            l.setTimetableId(jLesson.getLong(tags.get(Tags.ParseTags.timetableId)));
            l.setSubjectId(jLesson.getLong(tags.get(Tags.ParseTags.subjectId)));
            l.setSubject(parseSubject(jLesson.getJSONObject(tags.get(Tags.ParseTags.subject))));
        } catch (JSONException e) {
            return null;
        }

        try {
            // Each scheduling field is optional and set on its own; a missing one keeps the value
            // the lesson was created with.
            l.setDayId(jLesson.getInt(tags.get(Tags.ParseTags.dayId)));
        } catch (JSONException e) {
        }

        try {
            l.setStartTime(jLesson.getInt(tags.get(Tags.ParseTags.startTime)));
        } catch (JSONException e) {
        }

        try {
            l.setEndTime(jLesson.getInt(tags.get(Tags.ParseTags.endTime)));
        } catch (JSONException e) {
        }

        try {
            l.setValidFrom(jLesson.getLong(tags.get(Tags.ParseTags.validFrom)));
        } catch (JSONException e) {
        }

        try {
            l.setValidTo(jLesson.getLong(tags.get(Tags.ParseTags.validTo)));
        } catch (JSONException e) {
        }

        try {
            l.setWeekId(jLesson.getInt(tags.get(Tags.ParseTags.weekId)));
        } catch (JSONException e) {
        }

        try {
            l.setNote(jLesson.getString(tags.get(Tags.ParseTags.note)));
        } catch (JSONException e) {
        }

        try {
            // ID and object are paired as in parseExam: teacherId can be set while the teacher
            // object is not, and likewise for location and lesson type.
            l.setTeacherId(jLesson.getLong(tags.get(Tags.ParseTags.teacherId)));
            l.setTeacher(parseTeacher(jLesson.getJSONObject(tags.get(Tags.ParseTags.teacher))));
        } catch (JSONException e) {
        }
        try {
            l.setLocationId(jLesson.getLong(tags.get(Tags.ParseTags.locationId)));
            l.setLocation(parseLocation(jLesson.getJSONObject(tags.get(Tags.ParseTags.location))));

        } catch (JSONException e) {
        }

        try {
            l.setTypeId(jLesson.getLong(tags.get(Tags.ParseTags.typeId)));
            l.setLessonType(parseLessonType(jLesson.getJSONObject(tags.get(Tags.ParseTags.lessonType))));
        } catch (JSONException e) {
        }
        return l;
    }

    /**
     * Method to parse a lesson type
     *
     * @param jLessonType The lesson type to be parsed
     * @return The parsed lesson type
     * @throws JSONException
     */
    private LessonType parseLessonType(JSONObject jLessonType)
            throws JSONException {
        LessonType l = new LessonType();
        parseSuper(jLessonType, l);
        return l;
    }

    /**
     * Method to parse a location
     *
     * @param jLocation The loctaion to pares
     * @return The parsed location
     * @throws JSONException
     */
    private Location parseLocation(JSONObject jLocation) throws JSONException {
        Location l = new Location();
        parseSuper(jLocation, l);
        return l;
    }

    /**
     * Method to parse a teacher
     *
     * @param jTeacher The teacher to parse
     * @return The parsed teacher
     * @throws JSONException
     */
    private Teacher parseTeacher(JSONObject jTeacher) throws JSONException {
        Teacher t = new Teacher();
        parseSuper(jTeacher, t);
        try {
            // Mail is optional; a teacher without id or globalId throws to the caller, where it
            // only stops the teacher from being attached.
            t.setMail(jTeacher.getString(tags.get(Tags.ParseTags.mail)));
        } catch (JSONException e) {
        }
        return t;
    }

    /**
     * Method to parse the SettingsStore
     *
     * @param jSettings The Settings to parse
     * @return The parsed SettingsStore
     */
    private SettingsStore parseSettings(JSONObject jSettings) {

        // The store starts from the current TimetableConfiguration; each setting below has its own
        // try, so a missing key leaves the value the store started with.
        SettingsStore ss = new SettingsStore(new TimetableConfiguration(ieActivity));
        try {
            // Every branch installs a fresh Tags202, so the remaining setting keys and every later
            // section use that mapping whatever version is found.
            ss.setVersionNr(jSettings.getInt(tags.get(Tags.ParseTags.versionnr)));
            tags = new Tags202();
        } catch (JSONException jsone) {
            // got no versionnumber, lets determine a default
            try {
                // Without a version number in the JSON, the installed app's versionCode is used;
                // if the package cannot be found, no version is set.
                PackageInfo pinfo = ieActivity.getPackageManager().getPackageInfo(ieActivity.getPackageName(), 0);
                int versionNumber = pinfo.versionCode;
                ss.setVersionNr(versionNumber);
                tags = new Tags202();

            } catch (PackageManager.NameNotFoundException e) {
                tags = new Tags202();
            }

        }

        try {
            ss.setAbEnabled(jSettings.getBoolean(tags.get(Tags.ParseTags.ab_enabled)));
        } catch (JSONException e) {
        }

        try {
            ss.setaIsEven(jSettings.getBoolean(tags.get(Tags.ParseTags.a_is_even)));
        } catch (JSONException e) {
        }

        try {
            ss.setAutoMuteEnabled(jSettings.getBoolean(tags.get(Tags.ParseTags.auto_mute_enabled)));
        } catch (JSONException e) {
        }

        try {
            ss.setCreationDate(jSettings.getLong(tags.get(Tags.ParseTags.creation_date)));
        } catch (JSONException e) {
        }

        try {
            // Duration, format, max exams, time factor and widget refresh are read as strings,
            // while the flags are booleans and status is an int.
            ss.setDuration(jSettings.getString(tags.get(Tags.ParseTags.settings_lesson_length)));
        } catch (JSONException e) {
        }

        try {
            ss.setFitTimetableToScreen(jSettings.getBoolean(tags.get(Tags.ParseTags.fit_timetable_to_screen)));
        } catch (JSONException e) {
        }

        try {
            ss.setFormat(jSettings.getString(tags.get(Tags.ParseTags.screenshot_format)));
        } catch (JSONException e) {
        }

        try {
            ss.setMaxExams(jSettings.getString(tags.get(Tags.ParseTags.widget_max_exams)));
        } catch (JSONException e) {
        }

        try {
            ss.setSaturday(jSettings.getBoolean(tags.get(Tags.ParseTags.saturday)));
        } catch (JSONException e) {
        }

        try {
            ss.setShowBreaks(jSettings.getBoolean(tags.get(Tags.ParseTags.show_breaks)));
        } catch (JSONException e) {
        }

        try {
            ss.setShowEnd(jSettings.getBoolean(tags.get(Tags.ParseTags.show_end)));
        } catch (JSONException e) {
        }

        try {
            ss.setShowFirstColumn(jSettings.getBoolean(tags.get(Tags.ParseTags.showfirstcolumn)));
        } catch (JSONException e) {
        }

        try {
            ss.setShowLocation(jSettings.getBoolean(tags.get(Tags.ParseTags.widget_show_location)));
        } catch (JSONException e) {
        }

        try {
            ss.setShowRoom(jSettings.getBoolean(tags.get(Tags.ParseTags.show_room)));
        } catch (JSONException e) {
        }

        try {
            ss.setShowStart(jSettings.getBoolean(tags.get(Tags.ParseTags.show_start)));
        } catch (JSONException e) {
        }

        try {
            ss.setStatus(jSettings.getInt(tags.get(Tags.ParseTags.userstatus)));
        } catch (JSONException e) {
        }

        try {
            ss.setSunday(jSettings.getBoolean(tags.get(Tags.ParseTags.sunday)));
        } catch (JSONException e) {
        }

        try {
            ss.setTimefactor(jSettings.getString(tags.get(Tags.ParseTags.timefactor)));
        } catch (JSONException e) {
        }

        try {
            ss.setUseShortNames(jSettings.getBoolean(tags.get(Tags.ParseTags.use_short_names)));
        } catch (JSONException e) {
        }

        try {
            ss.setVibrate(jSettings.getBoolean(tags.get(Tags.ParseTags.enable_vibrate)));
        } catch (JSONException e) {
        }

        try {
            ss.setWidgetRefresh(jSettings.getString(tags.get(Tags.ParseTags.widget_refresh_time)));
        } catch (JSONException e) {
        }
        return ss;
    }

    /**
     * Method to parse a Subject
     *
     * @param jSubject The subject to parse
     * @return The parsed subject
     * @throws JSONException
     */
    private Subject parseSubject(JSONObject jSubject) throws JSONException {
        SubjectManager sm = new SubjectManager(ieActivity);
        // Created through SubjectManager; id and globalId from parseSuper are required, and their
        // exception propagates to the caller.
        Subject s = sm.createNewSubject();
        parseSuper(jSubject, s);

        try {
            s.setColor(jSubject.getInt(tags.get(Tags.ParseTags.color)));
        } catch (JSONException e) {
            // A missing colour is replaced by a random colour without alpha, so two imports of the
            // same subject may end up with different colours.
            s.setColor(SubjectEditActivity.getRandomColorWithoutAlpha());
        }


        try {
            s.setShortName(jSubject.getString(tags.get(Tags.ParseTags.shortName)));
        } catch (JSONException e) {
        }

        try {
            s.setTeacherID(jSubject.getLong(tags.get(Tags.ParseTags.teacherID)));
        } catch (JSONException e) {
        }

        try {
            s.setNote(jSubject.getString(tags.get(Tags.ParseTags.note)));
        } catch (JSONException e) {
        }

        try {
            s.setUrl(jSubject.getString(tags.get(Tags.ParseTags.url)));
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * Reads the fields common to every entity: id (long) and globalId (string) are required and
     * throw JSONException to the caller, while a missing name becomes "unknown" instead of
     * failing.
     */
    private void parseSuper(JSONObject jEntity, IScheduleEntity entity) throws JSONException {
        entity.setId(jEntity.getLong(tags.get(Tags.ParseTags.id)));
        entity.setGlobalId(jEntity.getString(tags.get(Tags.ParseTags.globalId)));
        try {
            entity.setName(jEntity.getString(tags.get(Tags.ParseTags.name)));
        } catch (JSONException e) {
            entity.setName("unknown");
        }

    }

}
