/*
 * Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker); see
 * GoogleAnalytics. A hit is the screen name set last plus the hit's own fields, written to
 * android.util.Log under the tracking id.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        // Only stores a flag shown in the log line, whereas the real tracker installs a handler
        // that reports uncaught exceptions.
        exceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("screen", screenName);
        fields.putAll(hit);
        Log.i("GoogleAnalytics", trackingId + " " + fields
                + (advertisingIdCollection ? " adid" : "") + (exceptionReporting ? " exceptions" : ""));
    }
}
