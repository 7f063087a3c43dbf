/*
 * Builds the intent that widgets use to open HomeActivity, and maps a widget target code back to
 * the screen it opens. Callers start with createForContext, then chain withTarget and
 * withEntityId, which write the target code under "widget_key" and the id under "extra_entity",
 * and finally read the intent with getIntent. The static startTargetActivity turns a code into an
 * activity launch through IntentTarget.fromCode. It opens the timetable (with an optional id),
 * tasks or exams screen and returns true. For MAIN, DAILY and unknown codes it starts nothing and
 * returns false, leaving those cases to the caller.
 */
package com.fenreno.timetable.app.widget.updater.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenreno.timetable.app.entity.exam.ExamActivity;
import com.fenreno.timetable.app.entity.task.TaskActivity;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;
import com.fenreno.timetable.app.home2.HomeActivity;

import timber.log.Timber;

public class WidgetIntentHelper {

    private final Context context;
    private final Intent intent;

    /**
     * @param context this context will be used to create the intent to the main activity
     */
    private WidgetIntentHelper(Context context) {
        this.context = context;
        // One intent is created per helper and the builder methods change it in place, so
        // getIntent returns that same instance and later builder calls still change an intent
        // already handed out.
        intent = new Intent(context, HomeActivity.class);
    }

    public static WidgetIntentHelper createForContext(Context context) {
        return new WidgetIntentHelper(context);
    }

    public WidgetIntentHelper withTarget(IntentTarget target) {
        intent.putExtra("widget_key", target.getCode());
        return this;
    }

    public WidgetIntentHelper withEntityId(long entityId) {
        intent.putExtra("extra_entity", entityId);
        return this;
    }

    public Intent getIntent() {
        return intent;
    }


    /**
     * Starts the activity belonging to the given widget target id.
     *
     * @return true, if the target action was performed, because the target was valid.
     */
    public static boolean startTargetActivity(Activity activity, int targetId, long entityId) {
        Timber.d("Widget targetId is %d", targetId);
        switch (IntentTarget.fromCode(targetId)) {
            case TIMETABLE:
                final Intent timetableIntent = new Intent(activity, TimetableActivity.class);
                // An id of zero or below adds no extra; for example, entityId 0 starts
                // TimetableActivity without "timetable_id".
                if (entityId > 0) {
                    timetableIntent.putExtra("timetable_id", entityId);
                }
                activity.startActivity(timetableIntent);
                return true;
            case TASKS:
                activity.startActivity(new Intent(activity, TaskActivity.class));
                return true;
            case EXAMS:
                activity.startActivity(new Intent(activity, ExamActivity.class));
                return true;
            // MAIN falls through to DAILY's break, so both reach the final return false without
            // starting anything.
            case MAIN:

            case DAILY:
                break;
            default:
                break;
        }

        return false;
    }


    public enum IntentTarget {
        /**
         * These ints are what withTarget writes and fromCode reads back, so they must stay
         * distinct: with a duplicate, fromCode would always return the constant declared first.
         */
        MAIN(0), TIMETABLE(1), DAILY(2), EXAMS(3), TASKS(4);

        private final int code;

        IntentTarget(int code) {
            this.code = code;
        }

        /**
         * Does a linear search over values(); an unknown code such as 7 yields MAIN, which makes
         * startTargetActivity return false.
         */
        public static IntentTarget fromCode(int code) {
            for (IntentTarget target : IntentTarget.values()) {
                if (code == target.getCode()) return target;
            }
            return MAIN;
        }

        public int getCode() {
            return code;
        }
    }
}
