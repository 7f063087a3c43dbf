/*
 * Extends SettingsPreferences with writes that go elsewhere. The name, age group and status go to
 * the profile repository, the region goes through CountryIntents into the same shared preferences,
 * and the backup folder is given as a path on external storage.
 */
package com.fenreno.timetable.app.settings;

import android.content.SharedPreferences;
import android.os.Environment;

import com.fenreno.timetable.misc.CountryIntents;
import com.fenreno.timetable.user.profile.ProfileRepository;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.model.Region;

/**
 * The settings the screens get injected or read through getSettings(). What the user tells about
 * themselves goes into the local profile without a sync, the chosen region where the school
 * selection reads it.
 */
@Singleton
public class AppSettings extends SettingsPreferences {

    /**
     * The folder of the backups on the external storage, named as the older version named it.
     */
    private static final String BACKUP_FOLDER = "Timetable";

    private final ProfileRepository profile;

    @Inject
    public AppSettings(SharedPreferences preferences, ProfileRepository profile) {
        super(preferences);
        this.profile = profile;
    }

    public void setName(String name) {
        profile.setName(name, false);
    }

    /**
     * A null age group is passed on as it is.
     */
    public void setAgeGroup(Integer ageGroup) {
        profile.setAgeGroup(ageGroup, false);
    }

    public void setStatus(StatusEnum status) {
        profile.setStatus(status, false);
    }

    /**
     * Keeps the region where the school selection reads it.
     */
    public void setRegion(Region region) {
        // Uses the shared preferences inherited from SettingsPreferences, the same instance the
        // other settings read.
        CountryIntents.save(region, preferences);
    }

    /**
     * @return the folder the backups are written to and looked for in
     */
    public File getBackupDirectory() {
        // Only builds the path: a new File is made at each call, and the folder is not created
        // here.
        return new File(Environment.getExternalStorageDirectory(), BACKUP_FOLDER);
    }
}
