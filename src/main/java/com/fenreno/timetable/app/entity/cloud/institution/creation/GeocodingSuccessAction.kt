/*
 * Completion callback for the place-update request; when run, it only writes a debug log entry.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import timber.log.Timber
import io.reactivex.functions.Action

internal object GeocodingSuccessAction : Action {

    @Throws(Exception::class)
    override fun run() {
        Timber.d("Geocoding successful")
    }
}
