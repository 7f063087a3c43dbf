package com.fenreno.timetable.app.entity.cloud.institution.creation

import d.a.a_2
import io.reactivex.functions.Consumer

/**
 * Logs only. Views stop following the presenter until the next onResume.
 */
internal object UpdateErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        a_2.c(throwable)
    }
}
