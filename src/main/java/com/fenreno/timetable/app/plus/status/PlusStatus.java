/*
 * Tells whether the Plus app is installed and signed with this app's key, and puts that into the
 * version text. The check runs at each call, so installing or removing Plus shows at the next one.
 */
package com.fenreno.timetable.app.plus.status;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.external.store.StoreLinks;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether this is Plus: the Plus app is installed and signed with the same key as this app.
 */
@Singleton
public class PlusStatus {

    private final Context context;

    @Inject
    public PlusStatus(Context context) {
        this.context = context;
    }

    public boolean isPlus() {
        // checkSignatures yields SIGNATURE_MATCH only when both packages are installed and their
        // signatures match, so a missing Plus app gives false.
        return context.getPackageManager().checkSignatures(context.getPackageName(), StoreLinks.PLUS_PACKAGE)
                == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * @return the version of this app, marked as Plus if it is
     */
    public String getVersionText() {
        final String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return context.getString(isPlus() ? R.string.version_text_plus : R.string.version_text, versionName);
    }
}
