package com.fenreno.timetable.app.base.injection;

import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.base.activities.MasterActivity;
import com.fenreno.timetable.app.data.startup.StartupRepository;
import com.fenreno.timetable.app.entity.cloud.institution.creation.InstitutionCreationActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.misc.analytics.AnalyticsController;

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

    void inject(PlusInfoActivity activity);

    void inject(InstitutionCreationActivity activity);

    AnalyticsController analyticsController();

    AppSettings appSettings();

    CloudRepository cloudRepository();

    PlusStatus plusStatus();

    StartupRepository startupRepository();
}
