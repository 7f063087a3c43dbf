/*
 * Lets screens read and change the profile without knowing where it is kept: observeProfile
 * streams it, getUserName and isSignedIn answer at once, syncProfile reconciles it with the cloud,
 * and each setter changes one field.
 */
package com.fenreno.timetable.user.profile;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.model.CloudInstitution;

/**
 * The user's profile as the home screen, the sign-up and the profile screen use it. The setters'
 * flag tells whether the change is meant for the cloud too.
 */
public interface ProfileStore {

    /**
     * @return the current profile, then each change of it
     */
    Observable<UserProfile> observeProfile(boolean refresh);

    /**
     * @return the name of the signed-in user; empty if nobody is signed in
     */
    Maybe<String> getUserName();

    boolean isSignedIn();

    /**
     * Brings the profile and the signed-in user's profile in the cloud in step: what was changed
     * here for the cloud goes there, then the cloud's name and status are taken.
     *
     * @return the profile after the sync
     */
    Single<UserProfile> syncProfile();

    void setName(String name, boolean sync);

    /**
     * Null stands for no age group given.
     */
    void setAgeGroup(Integer ageGroup, boolean sync);

    void setStatus(StatusEnum status, boolean sync);

    void setInstitution(CloudInstitution institution, boolean sync);
}
