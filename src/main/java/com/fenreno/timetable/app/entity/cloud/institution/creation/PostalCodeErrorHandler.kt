/*
 * Error callback for the postal-code change subscription; it only logs the throwable at error
 * level.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import timber.log.Timber
import io.reactivex.functions.Consumer

internal object PostalCodeErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}
