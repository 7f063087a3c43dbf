/*
 * Error callback for the institution stream that redraws the form; it logs, and that stream then
 * stops updating the views.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import timber.log.Timber
import io.reactivex.functions.Consumer

internal object UpdateErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}
