/*
 * Injects the analytics controller and shared preferences into every subclass from the application
 * component, then lets subclasses inject their own fields, all before the platform onCreate runs.
 * It also logs create, resume, pause and stop under the concrete class name.
 */
package com.fenreno.timetable.app.base.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.fenreno.timetable.app.base.StundenplanApplication
import com.fenreno.timetable.app.base.injection.InjectionComponent
import com.fenreno.timetable.misc.analytics.AnalyticsController
import timber.log.Timber
import javax.inject.Inject

abstract class MasterActivity : AppCompatActivity() {

    @Inject
    lateinit var reporter: AnalyticsController
    @Inject
    lateinit var preferences: SharedPreferences

    protected val simpleClassName: String
        get() = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // inject this for every activity included in the master
        val injector = StundenplanApplication.getAppComponent()
        injector.inject(this)
        // Subclasses override this hook to inject their own fields; it runs after the base
        // injection and before super.onCreate.
        injectDependencies(injector)

        logLifecycleEvent("onCreate")

        super.onCreate(savedInstanceState)
    }

    /**
     * The default does nothing, so subclasses without extra fields need not override it.
     */
    protected open fun injectDependencies(daggerInjector: InjectionComponent) {

    }


    override fun onStop() {
        logLifecycleEvent("onStop")
        super.onStop()
    }

    override fun onPause() {
        logLifecycleEvent("onPause")
        super.onPause()
    }

    override fun onResume() {
        logLifecycleEvent("onResume")
        super.onResume()
    }

    protected open fun logLifecycleEvent(message: String) {
        // Timber's tag applies only to the next log call, so it must be set right before d.
        Timber.tag(simpleClassName)
        Timber.d(message)
    }
}
