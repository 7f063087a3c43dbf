/*
 * Declares the reporting contract for analytics events. It has lifecycle hooks matching an
 * activity's start, stop, pause, resume and destroy, and report methods taking app entities, cloud
 * API models, places, strings and primitive values. Its two nested enums describe the outcome of
 * an API call and the steps of a card interaction. Implementations decide what each report
 * records.
 */
package com.fenreno.timetable.misc.analytics;

import com.fenreno.database.greendao.Exam;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Timetable;

import com.fenreno.timetable.misc.crowdinapi.TranslationInfo;
import com.google.android.gms.location.places.Place;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudHoliday;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.Country;
import de.fenreno.cloudapi.model.Region;

import java.util.List;
import java.util.Set;

/**
 * Every member is abstract, so an implementation must supply all of them, including the lifecycle
 * hooks.
 */
public interface Reporter {
    void onStart();

    void onStop();

    void reportMessage(String message);

    void reportPlace(Place place);

    void reportDetail(String detail);

    void reportLesson(Lesson lesson);

    void reportSubject(Subject subject);

    void reportTitle(String title);

    void reportLessonRemoved(Lesson lesson);

    void reportTimetable(Timetable timetable);

    void reportOffset(long offset);

    void reportRecordChange(Exam exam, boolean b);

    void reportSync();

    void reportSubjectRemoved(Subject subject);

    void reportEnabled(boolean toggled);

    void reportFloat(float value);

    void reportToggle(boolean toggled);

    /**
     * Pairs a CardEvent step with the TranslationInfo card the event belongs to.
     */
    void reportCardEvent(CardEvent event, TranslationInfo card);

    void reportBackPressed();

    void reportInt(int value);

    void reportPlaceCleared(Place place);

    void reportLong(long value);

    void reportElapsed(long weeks);

    void reportInstitution(CloudInstitution cloudInstitution);

    void reportQuery(String query);

    /**
     * Takes a single holiday together with a list of holidays; the meaning of each argument is
     * left to the implementation.
     */
    void reportCloudEntries(CloudHoliday cloudHoliday, List<CloudHoliday> holidays);

    void reportSubjectCount(long count);

    void reportCloudEntrySet(Set<CloudHoliday> holidays);

    void reportCloudEntryCount(CloudHoliday holiday, int count);

    void reportDuration(long duration);

    void reportCountry(Country country);

    void reportTimetableCount(long count);

    void reportFlag(boolean isTablet);

    void reportCity(City city);

    void reportError(String error);

    void reportRefresh();

    void reportIntCode(int code);

    void reportStatus(StatusEnum status);

    void reportRegion(Region region);

    void reportDismiss();

    /**
     * Takes an API_CALL_STATUS along with an int error code and a message, so one method covers
     * success, error and exception outcomes.
     */
    void reportApiCall(API_CALL_STATUS status, int errorCode, String message);

    void reportReset();

    void reportClose();

    void onPause();

    void onResume();

    void onDestroy();

    /**
     * Nested enums in an interface are implicitly public and static, so they are used as
     * Reporter.API_CALL_STATUS and Reporter.CardEvent.
     */
    public enum API_CALL_STATUS {SUCCESS, ERROR, EXCEPTION}

    /**
     * Lists the states of a card, from being shown through its steps to one of three button
     * clicks, as passed to reportCardEvent.
     */
    public enum CardEvent {
        SHOWN,
        FISRT_STEP_SHOWN,
        SECOND_STEP_SHOWN,
        CLICK_POSITIVE,
        CLICK_NEUTRAL,
        CLICK_NEGATIVE
    }
}
