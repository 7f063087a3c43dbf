package com.fenreno.timetable.app.entity.cloud.institution.creation

import d.a.a_2
import io.reactivex.functions.Consumer

/**
 * Logs only. The postal code stream ends until the next onResume.
 */
internal object PostalCodeErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        a_2.c(throwable)
    }
}
