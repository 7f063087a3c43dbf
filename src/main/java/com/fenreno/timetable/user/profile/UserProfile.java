/*
 * Holds one snapshot of the profile, any field of which may be null, and never changes after
 * construction; ProfileRepository builds a new one on each change. Its helpers derive the status
 * label and whether credit points apply.
 */
package com.fenreno.timetable.user.profile;

import android.content.Context;
import android.content.res.Resources;

import com.fenreno.timetable.R;

import java.util.Arrays;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.model.CloudInstitution;

/**
 * The user's profile as it is kept on this device.
 */
public class UserProfile {

    private final String name;
    private final String email;
    private final Integer ageGroup;
    private final StatusEnum status;
    private final CloudInstitution institution;

    public UserProfile(String name, String email, Integer ageGroup, StatusEnum status, CloudInstitution institution) {
        this.name = name;
        this.email = email;
        this.ageGroup = ageGroup;
        this.status = status;
        this.institution = institution;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * @return the year the user started school, or null if not given
     */
    public Integer getAgeGroup() {
        return ageGroup;
    }

    public StatusEnum getStatus() {
        return status;
    }

    /**
     * @return the status as the status dialog names it
     */
    public String getStatusText(Context context) {
        final Resources resources = context.getResources();
        // The status's name is looked up in the codes array and the label is taken at the same
        // index, so both arrays must list the statuses in the same order; e.g. STUDENT third among
        // the codes gives the third label.
        final int index = Arrays.asList(resources.getStringArray(R.array.status_array_codes)).indexOf(status.name());
        return resources.getStringArray(R.array.status_array)[index];
    }

    /**
     * @return the school or university, or null if none is chosen
     */
    public CloudInstitution getInstitution() {
        return institution;
    }

    /**
     * Students get credit points for their exams.
     */
    public boolean isCreditPointsEnabled() {
        return status == StatusEnum.STUDENT;
    }
}
