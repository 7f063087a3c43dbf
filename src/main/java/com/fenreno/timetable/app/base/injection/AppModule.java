/*
 * Dagger module that binds the application object, which also serves as the Context, along with
 * the default shared preferences, the analytics Tracker and ProfileStore. Only the preferences are
 * @Singleton, one instance per component; Context and the application are the same object.
 */
package com.fenreno.timetable.app.base.injection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.user.profile.ProfileRepository;
import com.fenreno.timetable.user.profile.ProfileStore;
import com.google.android.gms.analytics.Tracker;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application and what cannot be built through an @Inject constructor.
 */
@Module
public class AppModule {

    private final StundenplanApplication application;

    public AppModule(StundenplanApplication application) {
        this.application = application;
    }

    @Provides
    StundenplanApplication provideApplication() {
        return application;
    }

    @Provides
    Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @SuppressWarnings("deprecation")
    Tracker provideTracker() {
        // Unscoped, so every injection asks the application again.
        return application.getTracker();
    }

    @Provides
    ProfileStore provideProfileStore(ProfileRepository repository) {
        // Anyone asking for ProfileStore gets the ProfileRepository Dagger builds for it.
        return repository;
    }
}
