/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served. It starts no kit; it
 * logs which kits the app hands it and whether their core is enabled.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Returns nothing and takes only Crashlytics kits, whereas Fabric.with takes any Kit and
     * returns the Fabric instance.
     */
    public static void with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            Log.i("Fabric", "Crashlytics set up for " + context.getPackageName()
                    + (kit.getCore().isDisabled() ? " (disabled)" : ""));
        }
    }
}
