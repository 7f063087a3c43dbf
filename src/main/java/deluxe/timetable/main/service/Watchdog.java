/*
 * Hourly alarm that, on each receipt, sets the MainReceiver alarm again and then re-arms itself.
 * This keeps the lesson alarm chain going even if it stops rescheduling.
 */
package deluxe.timetable.main.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * Watches the {@link MainReceiver} and periodically restarts its alarm.
 */
public class Watchdog extends BroadcastReceiver
{
    private static final String LOGTAG = "TT_Watchdog";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(LOGTAG, "Restart Mainreceiver");
        MainReceiver.setNextAlarm(context);
        setNextAlarm(context);
    }

    public static void setNextAlarm(Context context)
    {
        Log.i(LOGTAG, "Watchdog alive");

        Intent myIntent = new Intent(context, Watchdog.class);

        // Same intent and request code on every call, so the new alarm replaces the pending
        // watchdog alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 60 × 60 × 1000 = 3600000 ms; the L suffix makes the product a long.
        long triggerTime = ServiceConstants.WATCHDOG_ALARM_MINUTES * 60 * 1000L; // 1h
        Calendar cal = Calendar.getInstance();

        long triggerAtTime = cal.getTimeInMillis() + triggerTime;

        Log.d(LOGTAG, "triggerTime " + triggerTime);
        // RTC does not wake the device, so the alarm fires once the device is next awake.
        alarmManager.set(AlarmManager.RTC, triggerAtTime, pendingIntent);
    }

}
