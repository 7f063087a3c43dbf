package com.fenreno.timetable.app.base.injection;

import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.base.activities.MasterActivity;
import com.fenreno.timetable.app.data.startup.StartupRepository;
import com.fenreno.timetable.app.entity.subject.SubjectSummaryActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.settings.AppSettings;
import com.fenreno.timetable.misc.analytics.AnalyticsController;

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

    AnalyticsController analyticsController();

    AppSettings appSettings();

    PlusStatus plusStatus();

    StartupRepository startupRepository();
}
