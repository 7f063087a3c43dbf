/*
 * Dagger component built on AppModule; its @Singleton scope lets it hold the single instances of
 * @Singleton classes such as SessionStore, StartupRepository and the shared preferences. Each
 * inject method fills the @Inject fields of the class it names, and that class must call it
 * itself. The getters at the end hand single objects to code that looks them up through the
 * application's component, such as BaseFragment and CloudSelectionFragment.
 */
package com.fenreno.timetable.app.base.injection;

import com.fenreno.timetable.StartScreenActivity;
import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.backup.ImportActivity;
import com.fenreno.timetable.app.base.activities.MasterActivity;
import com.fenreno.timetable.app.data.startup.StartupRepository;
import com.fenreno.timetable.app.entity.cloud.country.CountrySelectionFragment;
import com.fenreno.timetable.app.entity.cloud.institution.creation.InstitutionCreationActivity;
import com.fenreno.timetable.app.entity.cloud.institution.overview.InstitutionActivity;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionStepsFragment;
import com.fenreno.timetable.app.entity.cloud.region.RegionSelectionFragment;
import com.fenreno.timetable.app.entity.exam.ExamEditActivity;
import com.fenreno.timetable.app.entity.exam.ExamScoreFragment;
import com.fenreno.timetable.app.entity.holiday.publish.PublishHolidayActivity;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditFragmentBasic;
import com.fenreno.timetable.app.entity.subject.SubjectSummaryActivity;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.app.widget.setup.WidgetSetupActivity;
import com.fenreno.timetable.misc.analytics.AnalyticsController;
import com.fenreno.timetable.user.account.LoginStatusActivity;
import com.fenreno.timetable.user.account.stundenplan.LogInActivity;
import com.fenreno.timetable.user.account.stundenplan.RecoverActivity;
import com.fenreno.timetable.user.account.stundenplan.SignupActivity;
import com.fenreno.timetable.user.profile.ProfileStore;
import com.fenreno.timetable.user.profile.UserProfileFragment;

import de.fenreno.cloudapi.helper.CloudRepository;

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

    void inject(StartScreenActivity activity);

    void inject(HomeActivity activity);

    void inject(PlusInfoActivity activity);

    void inject(ImportActivity activity);

    void inject(TimetableActivity activity);

    void inject(LessonEditActivity activity);

    void inject(LessonEditFragmentBasic fragment);

    void inject(SubjectSummaryActivity activity);

    void inject(ExamEditActivity activity);

    void inject(ExamScoreFragment fragment);

    void inject(PublishHolidayActivity activity);

    void inject(CountrySelectionFragment fragment);

    void inject(RegionSelectionFragment fragment);

    void inject(InstitutionSelectionStepsFragment fragment);

    void inject(InstitutionActivity activity);

    void inject(InstitutionCreationActivity activity);

    void inject(LoginStatusActivity activity);

    void inject(LogInActivity activity);

    void inject(RecoverActivity activity);

    void inject(SignupActivity activity);

    void inject(UserProfileFragment fragment);

    void inject(WidgetSetupActivity activity);

    /**
     * Read by BaseFragment.getTracker on each call.
     */
    AnalyticsController analyticsController();

    /**
     * Read by BaseFragment.getSettings on each call.
     */
    AppSettings appSettings();

    /**
     * Read by CloudSelectionFragment in onCreate for its directory requests.
     */
    CloudRepository cloudRepository();

    PlusStatus plusStatus();

    /**
     * Served by the AppModule binding, so this returns a ProfileRepository.
     */
    ProfileStore profileStore();

    /**
     * A singleton, so whoever sets the start time and whoever reads it share one instance.
     */
    StartupRepository startupRepository();
}
