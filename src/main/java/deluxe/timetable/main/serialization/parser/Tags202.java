/*
 * Fills the inherited tagMap, declared in the Tags base class, with the text name for each
 * ParseTags key. The first group covers entity fields and lists, and the group after the settings
 * marker covers settings entries. The names are kept exactly as written and mix capitalised forms
 * ("Color", "DayId") with lower-case ones ("defaultLength", "examGroup"). Several keys map to a
 * name that differs from the key itself.
 */
package deluxe.timetable.main.serialization.parser;

public class Tags202 extends Tags
{
    /**
     * Overrides the protected init of Tags, and the whole mapping is built by this one method.
     */
    @Override
    protected void init()
    {
        tagMap.put(ParseTags.color, "Color");
        tagMap.put(ParseTags.dayId, "DayId");
        tagMap.put(ParseTags.defaultLength, "defaultLength");
        tagMap.put(ParseTags.dueUntil, "DueUntil");        
        tagMap.put(ParseTags.endTime, "EndTime");
        tagMap.put(ParseTags.examGroup, "examGroup");
        tagMap.put(ParseTags.examList, "examList");
        tagMap.put(ParseTags.examType, "examType");
        tagMap.put(ParseTags.globalId, "GlobalId");
        tagMap.put(ParseTags.grade, "Grade");
        tagMap.put(ParseTags.groupId, "GroupId");
        tagMap.put(ParseTags.holidays, "holidays");
        tagMap.put(ParseTags.id, "id");
        tagMap.put(ParseTags.isDone, "isDone");
        tagMap.put(ParseTags.lessonList, "lessonList");
        tagMap.put(ParseTags.lessonType, "lessonType");
        tagMap.put(ParseTags.location, "location");
        tagMap.put(ParseTags.locationId, "LocationId");        
        tagMap.put(ParseTags.mail, "Mail");
        tagMap.put(ParseTags.microTimeFrom, "MicroTimeFrom");
        tagMap.put(ParseTags.microTimeTo, "MicroTimeTo");
        tagMap.put(ParseTags.name, "Name");
        tagMap.put(ParseTags.note, "Note");
        tagMap.put(ParseTags.passed, "Passed");
        tagMap.put(ParseTags.priority, "Priority");
        tagMap.put(ParseTags.settings, "settings");
        tagMap.put(ParseTags.shortName, "ShortName");
        tagMap.put(ParseTags.startTime, "StartTime");
        tagMap.put(ParseTags.subject, "subject");        
        tagMap.put(ParseTags.subjectId, "SubjectId");
        tagMap.put(ParseTags.tasks, "tasks");                
        tagMap.put(ParseTags.teacher, "teacher");        
        tagMap.put(ParseTags.teacherId, "TeacherId");
        // teacherId and teacherID are two separate keys whose names differ only in the case of the
        // final letter, and each gets its own text.
        tagMap.put(ParseTags.teacherID, "TeacherID");
        // The key is spelled timeMilis, but its text is "TimeMillis" with a double l.
        tagMap.put(ParseTags.timeMilis, "TimeMillis");
        tagMap.put(ParseTags.timetableId, "TimetableId");
        tagMap.put(ParseTags.timetables, "timetables");
        tagMap.put(ParseTags.typeId, "TypeId");
        tagMap.put(ParseTags.url, "url");        
        tagMap.put(ParseTags.validFrom, "ValidFrom");
        tagMap.put(ParseTags.validUntil, "ValidUntil");
        // validTo and validUntil are distinct keys with distinct names, alongside validFrom.
        tagMap.put(ParseTags.validTo, "ValidTo");
        tagMap.put(ParseTags.versionnr, "versionnr");
        tagMap.put(ParseTags.weekId, "WeekId");
        tagMap.put(ParseTags.weight, "Weight");
        tagMap.put(ParseTags.userstatus, "userstatus");
        tagMap.put(ParseTags.saturday, "saturday");
        tagMap.put(ParseTags.sunday, "sunday");
        //settings
        tagMap.put(ParseTags.settings_lesson_length, "duration");
        // From here on, several settings keys map to a shorter name: screenshot_format becomes
        // "format" and enable_vibrate becomes "vibrate".
        tagMap.put(ParseTags.screenshot_format, "format");
        tagMap.put(ParseTags.auto_mute_enabled, "auto_mute_enabled");
        tagMap.put(ParseTags.enable_vibrate, "vibrate");
        tagMap.put(ParseTags.ab_enabled, "ab_enabled");
        tagMap.put(ParseTags.a_is_even, "a_is_even");
        // The widget keys drop their prefix, so widget_refresh_time becomes "widget_refresh" and
        // widget_max_exams becomes "max_exams".
        tagMap.put(ParseTags.widget_refresh_time, "widget_refresh");
        tagMap.put(ParseTags.widget_show_location, "show_location");
        tagMap.put(ParseTags.widget_max_exams, "max_exams");
        tagMap.put(ParseTags.fit_timetable_to_screen, "fit_timetable_to_screen");
        tagMap.put(ParseTags.timefactor, "timefactor");
        // showfirstcolumn gains underscores as "show_first_column", so the key and its text are
        // not spelled alike.
        tagMap.put(ParseTags.showfirstcolumn, "show_first_column");
        tagMap.put(ParseTags.show_breaks, "show_breaks");
        tagMap.put(ParseTags.show_end, "show_end");
        tagMap.put(ParseTags.show_room, "show_room");
        tagMap.put(ParseTags.show_start, "show_start");
        tagMap.put(ParseTags.use_short_names, "use_short_names");
        tagMap.put(ParseTags.creation_date, "creation_date");                
    }    
}
