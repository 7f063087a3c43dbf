/*
 * Robolectric tests of the Plus info screen. With no Plus package installed, the screen stays
 * open, shows its title, and its button opens the store page of the Plus package. When a Plus
 * package signed like this app is installed, the screen finishes during setup. installPlusApp
 * changes the shadow package manager and is shared with the backup tests.
 */
package com.fenreno.timetable.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.external.store.StoreLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlusInfoActivityTest {

    /**
     * Installs the Plus app, signed with the given key, beside this app signed with its own.
     */
    public static void installPlusApp(String appKey, String plusKey) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Writes the signature into the package manager's own record of this app, so signature
        // checks made later by the code under test read appKey.
        packages.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{new Signature(appKey)};
        PackageInfo plus = new PackageInfo();
        plus.packageName = StoreLinks.PLUS_PACKAGE;
        plus.signatures = new Signature[]{new Signature(plusKey)};
        // After this, lookups of the Plus package name find it, with plusKey as its only
        // signature.
        packages.installPackage(plus);
    }

    @Test
    public void offersThePlusAppInTheStore() {
        PlusInfoActivity activity = Robolectric.buildActivity(PlusInfoActivity.class).setup().get();

        assertNotNull(activity.plusStatus);
        assertNotNull(activity.getTracker());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.timetable_deluxe_plus), activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.buttonGotoPlus).performClick();
        // lets ButterKnife take clicks again (it ignores them until the main looper runs)
        ShadowLooper.idleMainLooper();

        // The click does not really start the store; Robolectric records the intent, and this
        // returns the one the click tried to start.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + StoreLinks.PLUS_PACKAGE, store.getDataString());
    }

    @Test
    public void closesWhenThisIsPlusAlready() {
        // Equal strings give equal signatures, which is the case where this app already counts as
        // Plus.
        installPlusApp("0a0b", "0a0b");

        PlusInfoActivity activity = Robolectric.buildActivity(PlusInfoActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}
