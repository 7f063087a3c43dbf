package com.fenreno.timetable.user.profile;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.CloudUser;

/**
 * Keeps the user's profile in the shared preferences and tells its observers of each change.
 * The sync flag of the setters marks a change the user made here, which the cloud is to get too
 * with the next sync; changes that come from the cloud are set without it.
 */
@Singleton
public class ProfileRepository implements ProfileStore {

    private static final String NAME = "profile_name";
    private static final String EMAIL = "profile_email";
    private static final String USER_ID = "profile_user_id";
    private static final String AGE_GROUP = "profile_age_group";
    private static final String STATUS = "profile_status";
    private static final String INSTITUTION = "profile_institution";
    /**
     * Set while the profile holds a change for the cloud.
     */
    private static final String CHANGED = "profile_changed";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final BehaviorSubject<UserProfile> profile;
    @Inject
    Lazy<AccountHelper> accountHelper;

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
     * Marks the edit as a change for the cloud if it is one.
     */
    private SharedPreferences.Editor forCloud(SharedPreferences.Editor editor, boolean sync) {
        return sync ? editor.putBoolean(CHANGED, true) : editor;
    }

    /**
     * The profile is emitted at once, so blockingFirst() gives the current one.
     *
     * @param refresh whether a signed-in user's profile is to be synced with the cloud too: the
     *                synced profile follows, a failed sync ends the stream with its error
     */
    @Override
    public Observable<UserProfile> observeProfile(boolean refresh) {
        if (!refresh || !isSignedIn()) {
            return profile;
        }
        return profile.mergeWith(syncProfile().ignoreElement().<UserProfile>toObservable());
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
        save(forCloud(preferences.edit().putString(NAME, name), sync));
    }

    @Override
    public void setAgeGroup(Integer ageGroup, boolean sync) {
        save(ageGroup == null ? preferences.edit().remove(AGE_GROUP) : preferences.edit().putInt(AGE_GROUP, ageGroup));
    }

    @Override
    public void setStatus(StatusEnum status, boolean sync) {
        save(forCloud(preferences.edit().putString(STATUS, status.name()), sync));
    }

    /**
     * @param institution the school or university, or null for none
     */
    @Override
    public void setInstitution(CloudInstitution institution, boolean sync) {
        save(forCloud(preferences.edit().putString(INSTITUTION, institution == null ? null : gson.toJson(institution)), sync));
    }

    /**
     * Forgets the whole profile, as when the user signs out.
     */
    public Completable clearProfile() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                save(preferences.edit().remove(NAME).remove(EMAIL).remove(USER_ID).remove(AGE_GROUP)
                        .remove(STATUS).remove(INSTITUTION).remove(CHANGED));
            }
        });
    }

    /**
     * The cloud keeps the name, the status and the id of the institution; the age group stays
     * here. A name or status the cloud does not have is kept.
     */
    @Override
    public Single<UserProfile> syncProfile() {
        final AccountHelper account = accountHelper.get();
        return account.getUser()
                .flatMap(new Function<CloudUser, SingleSource<CloudUser>>() {
                    @Override
                    public SingleSource<CloudUser> apply(CloudUser user) {
                        if (!preferences.getBoolean(CHANGED, false)) {
                            return Single.just(user);
                        }
                        final UserProfile local = profile.getValue();
                        final CloudInstitution institution = local.getInstitution();
                        return account.updateUser(new CloudUser(user.getUserId(), user.getEmail(), local.getName(),
                                local.getStatus().name(), institution == null ? null : institution.getId(), null));
                    }
                })
                .map(new Function<CloudUser, UserProfile>() {
                    @Override
                    public UserProfile apply(CloudUser user) {
                        final SharedPreferences.Editor editor = preferences.edit().remove(CHANGED)
                                .putString(USER_ID, user.getUserId()).putString(EMAIL, user.getEmail());
                        if (user.getName() != null) {
                            editor.putString(NAME, user.getName());
                        }
                        if (user.getStatus() != null) {
                            editor.putString(STATUS, user.getStatus());
                        }
                        save(editor);
                        return profile.getValue();
                    }
                });
    }
}
