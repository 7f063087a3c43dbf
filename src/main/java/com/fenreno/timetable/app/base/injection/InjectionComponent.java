package com.fenreno.timetable.app.base.injection;

import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.backup.ImportActivity;
import com.fenreno.timetable.app.base.activities.MasterActivity;
import com.fenreno.timetable.app.data.startup.StartupRepository;
import com.fenreno.timetable.app.entity.subject.SubjectSummaryActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.misc.analytics.AnalyticsController;
import com.fenreno.timetable.user.account.stundenplan.LogInActivity;
import com.fenreno.timetable.user.account.stundenplan.RecoverActivity;
import com.fenreno.timetable.user.account.stundenplan.SignupActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's injector: the classes that inject themselves, and what the base classes ask
 * for without injecting.
 */
@Singleton
@Component(modules = AppModule.class)
public interface InjectionComponent {

    void inject(MasterActivity activity);

    void inject(PlusInfoActivity activity);

    void inject(SubjectSummaryActivity activity);

    void inject(ImportActivity activity);

    // waiting for other areas (home), to come with StartScreenActivity and HomeActivity:
    // void inject(com.fenreno.timetable.StartScreenActivity activity);
    // void inject(com.fenreno.timetable.app.home2.HomeActivity activity);

    void inject(LogInActivity activity);

    void inject(RecoverActivity activity);

    void inject(SignupActivity activity);

    // waiting for other areas (school), to come with LoginStatusActivity and UserProfileFragment:
    // void inject(com.fenreno.timetable.user.account.LoginStatusActivity activity);
    // void inject(com.fenreno.timetable.user.profile.UserProfileFragment fragment);

    AnalyticsController analyticsController();

    AppSettings appSettings();

    PlusStatus plusStatus();

    StartupRepository startupRepository();
}
