/*
 * Turns each app event into one Google Analytics event sent through the injected Tracker. Every
 * public method, including the Reporter callbacks, ends in the four-argument send, which sets a
 * category, an action, an optional label and a numeric value. Screen lifecycle calls go under
 * "Screen", most Reporter methods under "Report" and API results under "Api call". As a singleton,
 * one instance and one tracker serve the whole app.
 */
package com.fenreno.timetable.misc.analytics;

import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.timetable.misc.crowdinapi.TranslationInfo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.places.Place;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.entities.JsonInstitution;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudHoliday;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.Country;
import de.fenreno.cloudapi.model.Region;

/**
 * Sends what the user does as events to the app's Google Analytics tracker.
 */
@Singleton
public class AnalyticsController implements Reporter {

    /**
     * The only field, so the controller keeps no state between calls.
     */
    private final Tracker tracker;

    @Inject
    public AnalyticsController(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * The value is always set, and is 0 when the caller has none. The label is set only when it is
     * non-null, so events without one carry no label at all.
     */
    private void send(String category, String action, String label, long value) {
        final HitBuilders.EventBuilder event = new HitBuilders.EventBuilder(category, action).setValue(value);
        if (label != null) {
            event.setLabel(label);
        }
        tracker.send(event.build());
    }

    /**
     * For events with a label but no value; the value defaults to 0.
     */
    private void send(String category, String action, String label) {
        send(category, action, label, 0);
    }

    /**
     * For events with neither a label nor a value.
     */
    private void send(String category, String action) {
        send(category, action, null, 0);
    }

    public void trackPlusClick() {
        send("Plus", "click");
    }

    /**
     * @param exam            the saved exam, or null if it was lost
     * @param addedToCalendar whether the user also put it into the calendar
     */
    public void trackExamSaved(Exam exam, boolean addedToCalendar) {
        // The label is "calendar" only when the exam also went into the calendar; otherwise the
        // event has no label. No field of the exam is sent.
        send("Exam", "saved", addedToCalendar ? "calendar" : null);
    }

    public void trackScreenshot() {
        send("Timetable", "screenshot");
    }

    public void trackHolidayCreated() {
        send("Holiday", "created");
    }

    public void trackHolidayUpdated() {
        send("Holiday", "updated");
    }

    public void trackHolidayDeleted() {
        send("Holiday", "deleted");
    }

    public void trackHolidays(Collection<?> holidays) {
        // The value is the number of holidays, so a list of 3 sends the value 3.
        send("Holiday", "list", null, holidays.size());
    }

    public void trackPublishHolidayOpened() {
        send("Holiday", "publish opened");
    }

    public void trackHolidayPublished(CloudHoliday holiday, List<CloudHoliday> holidays) {
        // A null list sends the value 0. Otherwise the list's size is the value and the holiday's
        // name is the label.
        send("Holiday", "published", holiday.getName(), holidays == null ? 0 : holidays.size());
    }

    public void trackHolidayPublishFailed(CloudHoliday holiday, int statusCode) {
        // The status code is the event value, with the holiday's name as the label.
        send("Holiday", "publish failed", holiday.getName(), statusCode);
    }

    public void lessonCreated(Lesson lesson) {
        // Only the category and action are sent; no field of the lesson reaches the tracker.
        send("Lesson", "created");
    }

    public void lessonUpdated(Lesson lesson) {
        send("Lesson", "updated");
    }

    public void setLessonCount(long count) {
        // The count becomes the event value.
        send("Lesson", "count", null, count);
    }

    public void setTimetableCount(long count) {
        send("Timetable", "count", null, count);
    }

    /**
     * @param provider the short class name of the widget's provider
     */
    public void trackWidgetAdded(String provider) {
        // The provider name is the label, so the events can be told apart by provider.
        send("Widget", "added", provider);
    }

    public void trackPlace(Place place) {
        // The label is the place's id, not its name.
        send("Institution", "place", place.getId());
    }

    public void trackInstitution(JsonInstitution institution) {
        send("Institution", "created", institution.getName());
    }

    public void logSignUp() {
        send("Account", "sign up");
    }

    @Override
    public void onStart() {
        // Each lifecycle callback sends one "Screen" event with no label or value.
        send("Screen", "start");
    }

    @Override
    public void onStop() {
        send("Screen", "stop");
    }

    @Override
    public void onPause() {
        send("Screen", "pause");
    }

    @Override
    public void onResume() {
        send("Screen", "resume");
    }

    @Override
    public void onDestroy() {
        send("Screen", "destroy");
    }

    @Override
    public void reportMessage(String message) {
        send("Report", "message", message);
    }

    @Override
    public void reportPlace(Place place) {
        send("Report", "place", place.getId());
    }

    @Override
    public void reportPlaceCleared(Place place) {
        send("Report", "place cleared", place.getId());
    }

    @Override
    public void reportDetail(String detail) {
        send("Report", "detail", detail);
    }

    @Override
    public void reportLesson(Lesson lesson) {
        send("Report", "lesson");
    }

    @Override
    public void reportLessonRemoved(Lesson lesson) {
        send("Report", "lesson removed");
    }

    @Override
    public void reportSubject(Subject subject) {
        send("Report", "subject");
    }

    @Override
    public void reportSubjectRemoved(Subject subject) {
        send("Report", "subject removed");
    }

    @Override
    public void reportTitle(String title) {
        send("Report", "title", title);
    }

    @Override
    public void reportTimetable(Timetable timetable) {
        send("Report", "timetable");
    }

    @Override
    public void reportOffset(long offset) {
        send("Report", "offset", null, offset);
    }

    @Override
    public void reportRecordChange(Exam exam, boolean b) {
        // The boolean is sent as the label text "true" or "false"; the exam is not sent.
        send("Report", "record change", String.valueOf(b));
    }

    @Override
    public void reportSync() {
        send("Report", "sync");
    }

    @Override
    public void reportEnabled(boolean toggled) {
        send("Report", "enabled", String.valueOf(toggled));
    }

    @Override
    public void reportFloat(float value) {
        // String.valueOf gives labels such as "2.5" for 2.5f.
        send("Report", "float", String.valueOf(value));
    }

    @Override
    public void reportToggle(boolean toggled) {
        send("Report", "toggle", String.valueOf(toggled));
    }

    @Override
    public void reportCardEvent(CardEvent event, TranslationInfo card) {
        // The enum constant's name becomes the action and the card's language code becomes the
        // label.
        send("Card", event.name(), card.getLanguageCode());
    }

    @Override
    public void reportBackPressed() {
        send("Report", "back pressed");
    }

    @Override
    public void reportInt(int value) {
        // The int widens to the long event value.
        send("Report", "int", null, value);
    }

    @Override
    public void reportLong(long value) {
        send("Report", "long", null, value);
    }

    @Override
    public void reportElapsed(long weeks) {
        send("Report", "elapsed weeks", null, weeks);
    }

    @Override
    public void reportInstitution(CloudInstitution cloudInstitution) {
        send("Report", "institution", cloudInstitution.getName());
    }

    @Override
    public void reportQuery(String query) {
        send("Report", "query", query);
    }

    @Override
    public void reportCloudEntries(CloudHoliday cloudHoliday, List<CloudHoliday> holidays) {
        // The value is the size of the list, with the holiday's name as the label.
        send("Report", "cloud entries", cloudHoliday.getName(), holidays.size());
    }

    @Override
    public void reportSubjectCount(long count) {
        // Sent as the action "count" under "Report", the same action text that setLessonCount
        // sends under "Lesson".
        send("Report", "count", null, count);
    }

    @Override
    public void reportCloudEntrySet(Set<CloudHoliday> holidays) {
        send("Report", "cloud entry set", null, holidays.size());
    }

    @Override
    public void reportCloudEntryCount(CloudHoliday holiday, int count) {
        send("Report", "cloud entry count", holiday.getName(), count);
    }

    @Override
    public void reportDuration(long duration) {
        send("Report", "duration", null, duration);
    }

    @Override
    public void reportCountry(Country country) {
        send("Report", "country", country.getName());
    }

    @Override
    public void reportTimetableCount(long count) {
        // Sent as the action "id", with the count as the value.
        send("Report", "id", null, count);
    }

    @Override
    public void reportFlag(boolean isTablet) {
        send("Report", "tablet", String.valueOf(isTablet));
    }

    @Override
    public void reportCity(City city) {
        send("Report", "city", city.getName());
    }

    @Override
    public void reportError(String error) {
        send("Report", "error", error);
    }

    @Override
    public void reportRefresh() {
        send("Report", "refresh");
    }

    @Override
    public void reportIntCode(int code) {
        send("Report", "code", null, code);
    }

    @Override
    public void reportStatus(StatusEnum status) {
        // The label is the constant's name().
        send("Report", "status", status.name());
    }

    @Override
    public void reportRegion(Region region) {
        send("Report", "region", region.getName());
    }

    @Override
    public void reportDismiss() {
        send("Report", "dismiss");
    }

    /**
     * @param message a message that came with the status, or null
     */
    @Override
    public void reportApiCall(API_CALL_STATUS status, int errorCode, String message) {
        // The status constant's name is the action, the error code is the value and the message is
        // the label. A null message leaves the event without a label.
        send("Api call", status.name(), message, errorCode);
    }

    @Override
    public void reportReset() {
        send("Report", "reset");
    }

    @Override
    public void reportClose() {
        send("Report", "close");
    }
}
