/*
 * Checks, through the app component's PlusStatus, that plus depends on an installed plus app
 * signed with the same key as the app. The version text gains " Plus" only in that case.
 */
package com.fenreno.timetable.app.plus.status;

import com.fenreno.timetable.app.base.StundenplanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenreno.timetable.app.PlusInfoActivityTest.installPlusApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlusStatusTest {

    @Test
    public void withoutThePlusAppThisIsNotPlus() {
        PlusStatus plusStatus = StundenplanApplication.getAppComponent().plusStatus();

        assertFalse(plusStatus.isPlus());
        assertEquals("Version 1.0", plusStatus.getVersionText());
    }

    @Test
    public void aPlusAppSignedWithAnotherKeyDoesNotCount() {
        // The two arguments differ, so the plus app's signature does not match the app's.
        installPlusApp("0a0b", "0c0d");

        assertFalse(StundenplanApplication.getAppComponent().plusStatus().isPlus());
    }

    @Test
    public void thePlusAppSignedWithTheAppsKeyMakesItPlus() {
        // Equal arguments make the two signatures match.
        installPlusApp("0a0b", "0a0b");
        PlusStatus plusStatus = StundenplanApplication.getAppComponent().plusStatus();

        assertTrue(plusStatus.isPlus());
        assertEquals("Version 1.0 Plus", plusStatus.getVersionText());
    }
}
