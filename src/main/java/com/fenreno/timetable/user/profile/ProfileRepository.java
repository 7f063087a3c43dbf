/*
 * Holds the profile as separate keys in the shared preferences, with the institution stored as
 * Gson JSON, and mirrors it in a BehaviorSubject. Every setter goes through save, which applies
 * the edit, raises the pending-sync flag when asked and pushes a freshly loaded profile to the
 * subject. syncProfile reads the cloud user through AccountHelper, first sending local changes
 * when the flag is up, then writes the cloud's values back with keep, which clears the flag and
 * may load a new institution through InstitutionRepository.
 */
package com.fenreno.timetable.user.profile;

import android.content.SharedPreferences;

import com.fenreno.timetable.app.entity.cloud.institution.InstitutionRepository;
import com.google.gson.Gson;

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
    private static final String SYNC_PENDING = "profile_sync_pending";

    private final SharedPreferences preferences;
    private final AccountHelper accountHelper;
    private final InstitutionRepository institutionRepository;
    private final Gson gson = new Gson();
    /**
     * Always holds the last profile read from the preferences, seeded in the constructor, so new
     * subscribers get it at once.
     */
    private final BehaviorSubject<UserProfile> profile;

    @Inject
    public ProfileRepository(SharedPreferences preferences, AccountHelper accountHelper,
                             InstitutionRepository institutionRepository) {
        this.preferences = preferences;
        this.accountHelper = accountHelper;
        this.institutionRepository = institutionRepository;
        this.profile = BehaviorSubject.createDefault(load());
    }

    private UserProfile load() {
        // getInt needs a default, so the contains check keeps a missing age group as null rather
        // than 0.
        final Integer ageGroup = preferences.contains(AGE_GROUP) ? preferences.getInt(AGE_GROUP, 0) : null;
        final StatusEnum status = StatusEnum.from(preferences.getString(STATUS, null));
        // Gson gives null for a null string, so no stored institution loads as null.
        final CloudInstitution institution = gson.fromJson(preferences.getString(INSTITUTION, null), CloudInstitution.class);
        return new UserProfile(preferences.getString(NAME, null), getEmail(), ageGroup, status, institution);
    }

    /**
     * Stores the edit and hands the changed profile to the observers.
     *
     * @param sync whether the change is to go to the cloud with the next sync
     */
    private void save(SharedPreferences.Editor editor, boolean sync) {
        if (sync) {
            // The flag is only raised here; a save without sync leaves an earlier flag as it is,
            // and only keep and clearProfile remove it.
            editor.putBoolean(SYNC_PENDING, true);
        }
        // apply writes to disk later but updates the in-memory preferences at once, so the load
        // right after already sees this edit.
        editor.apply();
        profile.onNext(load());
    }

    /**
     * The profile is emitted at once, so blockingFirst() gives the current one.
     *
     * @param refresh whether a signed-in user's profile is to be synced with the cloud too, when
     *                the account's sync is on: the synced profile follows, a failed sync ends the
     *                stream with its error
     */
    @Override
    public Observable<UserProfile> observeProfile(boolean refresh) {
        if (!refresh || !isSignedIn() || !accountHelper.getSyncPreference().get()) {
            return profile;
        }
        // The sync's own result is dropped, since keep already pushes the new profile through the
        // subject; the subject never completes, so the merged stream ends only with a sync error.
        return profile.mergeWith(syncProfile().ignoreElement().<UserProfile>toObservable());
    }

    @Override
    public Maybe<String> getUserName() {
        if (!isSignedIn()) {
            return Maybe.empty();
        }
        final String name = preferences.getString(NAME, null);
        // Without a stored name the email stands in, so a user who never entered a name is shown
        // by address.
        final String shown = name != null ? name : getEmail();
        return shown != null ? Maybe.just(shown) : Maybe.<String>empty();
    }

    /**
     * @return true while the cloud's account is on this device
     */
    @Override
    public boolean isSignedIn() {
        return accountHelper.isSignedIn();
    }

    /**
     * Changes made here with the sync flag go to the cloud first; then the cloud's user is kept
     * here, with its institution when that is another one than the local one. The cloud keeps the
     * name, the status and the id of the institution; the age group stays here. A name or status
     * the cloud does not have is kept.
     */
    @Override
    public Single<UserProfile> syncProfile() {
        Single<CloudUser> user = accountHelper.getUser();
        // The flag is read when syncProfile is called, not when the returned Single is subscribed.
        if (preferences.getBoolean(SYNC_PENDING, false)) {
            user = user.flatMap(new Function<CloudUser, SingleSource<CloudUser>>() {
                @Override
                public SingleSource<CloudUser> apply(CloudUser cloudUser) {
                    // The user the cloud returns after the update is what keep then stores.
                    return accountHelper.updateUser(withLocalChanges(cloudUser));
                }
            });
        }
        return user.flatMap(new Function<CloudUser, SingleSource<UserProfile>>() {
            @Override
            public SingleSource<UserProfile> apply(CloudUser cloudUser) {
                return keep(cloudUser);
            }
        });
    }

    /**
     * Builds the cloud user to send: the local name and institution id win when set, else the
     * cloud's stay, and the local status is always sent by name; the age group is not part of it.
     */
    private CloudUser withLocalChanges(CloudUser user) {
        final UserProfile local = load();
        final String name = local.getName() != null ? local.getName() : user.getName();
        final String institutionId = local.getInstitution() != null ? local.getInstitution().getId() : user.getInstitutionId();
        return new CloudUser(user.getUserId(), user.getEmail(), name, local.getStatus().name(), institutionId, null);
    }

    private Single<UserProfile> keep(CloudUser user) {
        final SharedPreferences.Editor editor = preferences.edit()
                .putString(USER_ID, user.getUserId())
                .putString(EMAIL, user.getEmail())
                .remove(SYNC_PENDING);
        if (user.getName() != null) {
            editor.putString(NAME, user.getName());
        }
        if (user.getStatus() != null) {
            // Passing the status through StatusEnum.from stores NONE for a name it does not know.
            editor.putString(STATUS, StatusEnum.from(user.getStatus()).name());
        }
        // Saving without the sync flag, with the flag removed above, marks the local profile as
        // matching the cloud.
        save(editor, false);
        final CloudInstitution institution = load().getInstitution();
        // No institution id from the cloud, or the same id as the local one, needs no load, so the
        // profile saved above is returned.
        if (user.getInstitutionId() == null || (institution != null && institution.getId().equals(user.getInstitutionId()))) {
            return Single.just(profile.getValue());
        }
        return institutionRepository.loadInstitution(user.getInstitutionId())
                .map(new Function<CloudInstitution, UserProfile>() {
                    @Override
                    public UserProfile apply(CloudInstitution cloudInstitution) {
                        // Stored without the sync flag, since the value came from the cloud.
                        setInstitution(cloudInstitution, false);
                        return profile.getValue();
                    }
                })
                .toSingle(profile.getValue());
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public void setEmail(String email, boolean sync) {
        save(preferences.edit().putString(EMAIL, email), sync);
    }

    public void setUserId(String userId, boolean sync) {
        save(preferences.edit().putString(USER_ID, userId), sync);
    }

    @Override
    public void setName(String name, boolean sync) {
        save(preferences.edit().putString(NAME, name), sync);
    }

    @Override
    public void setAgeGroup(Integer ageGroup, boolean sync) {
        save(ageGroup == null ? preferences.edit().remove(AGE_GROUP) : preferences.edit().putInt(AGE_GROUP, ageGroup), sync);
    }

    @Override
    public void setStatus(StatusEnum status, boolean sync) {
        // status must not be null, as its name is what gets stored.
        save(preferences.edit().putString(STATUS, status.name()), sync);
    }

    /**
     * @param institution the school or university, or null for none
     */
    @Override
    public void setInstitution(CloudInstitution institution, boolean sync) {
        // A null value in putString works as remove, so the key is dropped and load gives no
        // institution.
        save(preferences.edit().putString(INSTITUTION, institution == null ? null : gson.toJson(institution)), sync);
    }

    /**
     * Forgets the whole profile, as when the user signs out.
     */
    public Completable clearProfile() {
        // Nothing is removed until the Completable is subscribed; then observers get a profile
        // with every field empty and status NONE.
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                save(preferences.edit().remove(NAME).remove(EMAIL).remove(USER_ID).remove(AGE_GROUP)
                        .remove(STATUS).remove(INSTITUTION).remove(SYNC_PENDING), false);
            }
        });
    }
}
