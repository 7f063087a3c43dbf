/*
 * Holds the mapping from each ParseTags key to the JSON field name a parser looks up. Subclasses
 * fill tagMap in init, which the constructor calls once, and get turns an unmapped key into an
 * empty string.
 */
package deluxe.timetable.main.serialization.parser;

import java.util.HashMap;

public abstract class Tags {

    /**
     * Filled once by init; get only reads it.
     */
    protected HashMap<ParseTags, String> tagMap;

    /**
     * init runs from this constructor before any subclass field initialisers, so implementations
     * should only write into tagMap and not rely on their own fields.
     */
    protected Tags() {
        tagMap = new HashMap<Tags.ParseTags, String>();
        init();
    }

    /**
     * Never returns null: an unmapped key gives an empty string, so callers can pass the result
     * straight to JSON lookups.
     */
    protected String get(ParseTags name) {
        String res = tagMap.get(name);
        if (res == null) {
            res = "";
        }
        return res;
    }

    protected abstract void init();

    /**
     * Logical field names shared by the parser; the JSON name for each comes from the subclass's
     * tagMap.
     */
    public enum ParseTags {
        timetables,
        holidays,
        tasks,
        settings,

        id,
        globalId,
        name,

        defaultLength,
        validFrom,
        validUntil,
        validTo,
        lessonList,
        examList,

        timetableId,
        subjectId,
        subject,
        dayId,
        startTime,
        endTime,
        weekId,
        teacherId,
        locationId,
        teacher,
        location,
        typeId,
        lessonType,

        mail,
        color,
        shortName,
        teacherID,
        note,
        url,
        isDone,
        priority,
        dueUntil,
        microTimeTo,
        microTimeFrom,
        timeMilis,
        examType,
        groupId,
        examGroup,
        grade,
        weight,
        passed,

        versionnr,
        userstatus,
        creation_date,
        saturday,
        sunday,
        settings_lesson_length,
        screenshot_format,
        auto_mute_enabled,
        enable_vibrate,
        ab_enabled,
        a_is_even,
        widget_refresh_time,
        widget_show_location,
        widget_max_exams,
        fit_timetable_to_screen,
        timefactor,
        showfirstcolumn,
        show_breaks,
        show_end,
        show_room,
        show_start,
        use_short_names;

    }

    public enum SupportedTags {
        tags202,
        tagsOld
    }
}
