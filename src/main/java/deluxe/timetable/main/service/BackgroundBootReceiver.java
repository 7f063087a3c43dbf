/*
 * Restarts both alarm chains from scratch on any broadcast it receives: the next MainReceiver
 * alarm and the hourly Watchdog alarm.
 */
package deluxe.timetable.main.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackgroundBootReceiver extends BroadcastReceiver
{

    private static final String LOGTAG = "Background Operations";

    
    @Override
    public final void onReceive(Context context, Intent intent)
    {    
        

        MainReceiver.setNextAlarm(context);
        Watchdog.setNextAlarm(context);
        
        
        
    }



}
