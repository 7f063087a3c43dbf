package com.fenreno.timetable.app.entity.cloud.institution.creation

import d.a.a_2
import io.reactivex.functions.Action

/**
 * Logs that the place update finished. The view updates through observeInstitution.
 */
internal object GeocodingSuccessAction : Action {

    @Throws(Exception::class)
    override fun run() {
        a_2.b("Geocoding successful")
    }
}
