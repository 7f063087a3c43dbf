/*
 * Builds the program's notifications. newBuilder makes a builder in the shared channel and creates
 * that channel on Android 8 and later; MutingManager also calls it statically. Subclasses supply
 * the title, the text and the tap intent. createBuilder puts these into a builder, and
 * showNotification posts it under a given id through the NotificationManager obtained in the
 * constructor.
 */
package com.fenreno.timetable.app.background.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenreno.timetable.R;

/**
 * A notification of the program about one subject (a lesson...): the subclass gives its title,
 * text and what a tap opens.
 */
public abstract class NotificationBase {

    /**
     * One channel for all of the program's notifications, the muting notification included.
     */
    static final String CHANNEL_ID = "lessons";

    /**
     * The id the subclass shows and cancels its notification under.
     */
    int notificationId = 1;

    private final Context context;
    private final NotificationManager notificationManager;

    NotificationBase(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    abstract String getTitle(Object subject);

    abstract String getText(Object subject);

    abstract PendingIntent buildContentIntent();

    /**
     * A notification in the program's channel, which is created on first use.
     */
    public static NotificationCompat.Builder newBuilder(Context context) {
        // Notification channels exist only from Android 8. Creating a channel whose id already
        // exists does not add a second one, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_lessons),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_school_black_24dp);
    }

    NotificationCompat.Builder createBuilder(Object subject) {
        // The subject is handed to both getTitle and getText; buildContentIntent takes no subject,
        // so every notification of a subclass opens the same target.
        return newBuilder(context)
                .setContentTitle(getTitle(subject))
                .setContentText(getText(subject))
                .setContentIntent(buildContentIntent());
    }

    void showNotification(int id, NotificationCompat.Builder builder) {
        // The id comes from the caller; posting again with the same id replaces the earlier
        // notification.
        notificationManager.notify(id, builder.build());
    }

    Context getContext() {
        return context;
    }

    String getString(int resId) {
        return context.getString(resId);
    }

    NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
