/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics). The served
 * client (play-services-analytics 8.4.0) needs Play services classes of its own age, which the
 * 16.x libraries the app builds on no longer have, so it cannot run. This one makes trackers from
 * the app's tracker configuration; their hits go to android.util.Log.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Makes a new instance on every call, whereas the library's getInstance hands back one
        // shared instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /**
     * @param configResId an xml resource of string/integer/bool items such as ga_trackingId
     */
    public Tracker newTracker(int configResId) {
        final Map<String, String> config = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    config.put(name, parser.getText().trim());
                    name = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
        }
        return new Tracker(config.get("ga_trackingId"));
    }
}
