package com.fenreno.timetable.rest.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AndroidSyncService extends Service {
    // Storage for an instance of the sync adapter
    private static SyncAdapter syncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        /*
         * Create the sync adapter as a singleton.
         */
        synchronized (lock) {
            // The check runs under the lock, so concurrent onCreate calls build the adapter only
            // once.
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android runs onCreate before onBind, so syncAdapter is set here.
        return syncAdapter.getSyncAdapterBinder();
    }
}
