package com.fenreno.timetable.user.profile;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.subjects.BehaviorSubject;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.model.CloudInstitution;

/**
 * Keeps the user's profile in the shared preferences and tells its observers of each change.
 * The sync flag of the setters marks a change the user made here, which the cloud is to get too;
 * changes that come from the cloud are set without it.
 */
@Singleton
public class ProfileRepository implements ProfileStore {

    private static final String NAME = "profile_name";
    private static final String EMAIL = "profile_email";
    private static final String USER_ID = "profile_user_id";
    private static final String AGE_GROUP = "profile_age_group";
    private static final String STATUS = "profile_status";
    private static final String INSTITUTION = "profile_institution";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final BehaviorSubject<UserProfile> profile;

    @Inject
    public ProfileRepository(SharedPreferences preferences) {
        this.preferences = preferences;
        this.profile = BehaviorSubject.createDefault(load());
    }

    private UserProfile load() {
        final Integer ageGroup = preferences.contains(AGE_GROUP) ? preferences.getInt(AGE_GROUP, 0) : null;
        final StatusEnum status = StatusEnum.from(preferences.getString(STATUS, null));
        final CloudInstitution institution = gson.fromJson(preferences.getString(INSTITUTION, null), CloudInstitution.class);
        return new UserProfile(preferences.getString(NAME, null), getEmail(), ageGroup, status, institution);
    }

    /**
     * Stores the edit and hands the changed profile to the observers.
     */
    private void save(SharedPreferences.Editor editor) {
        editor.apply();
        profile.onNext(load());
    }

    /**
     * The profile is emitted at once, so blockingFirst() gives the current one.
     *
     * @param refresh whether the profile is to be fetched from the cloud first, which joins with
     *                the account's sync
     */
    @Override
    public Observable<UserProfile> observeProfile(boolean refresh) {
        return profile;
    }

    @Override
    public Maybe<String> getUserName() {
        if (!isSignedIn()) {
            return Maybe.empty();
        }
        final String name = preferences.getString(NAME, null);
        return Maybe.just(name != null ? name : getEmail());
    }

    /**
     * @return true while the profile holds the id of a signed-in user
     */
    @Override
    public boolean isSignedIn() {
        return preferences.getString(USER_ID, null) != null;
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public void setEmail(String email, boolean sync) {
        save(preferences.edit().putString(EMAIL, email));
    }

    public void setUserId(String userId, boolean sync) {
        save(preferences.edit().putString(USER_ID, userId));
    }

    @Override
    public void setName(String name, boolean sync) {
        save(preferences.edit().putString(NAME, name));
    }

    @Override
    public void setAgeGroup(Integer ageGroup, boolean sync) {
        save(ageGroup == null ? preferences.edit().remove(AGE_GROUP) : preferences.edit().putInt(AGE_GROUP, ageGroup));
    }

    @Override
    public void setStatus(StatusEnum status, boolean sync) {
        save(preferences.edit().putString(STATUS, status.name()));
    }

    /**
     * @param institution the school or university, or null for none
     */
    @Override
    public void setInstitution(CloudInstitution institution, boolean sync) {
        save(preferences.edit().putString(INSTITUTION, institution == null ? null : gson.toJson(institution)));
    }

    /**
     * Forgets the whole profile, as when the user signs out.
     */
    public Completable clearProfile() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                save(preferences.edit().remove(NAME).remove(EMAIL).remove(USER_ID).remove(AGE_GROUP)
                        .remove(STATUS).remove(INSTITUTION));
            }
        });
    }
}
