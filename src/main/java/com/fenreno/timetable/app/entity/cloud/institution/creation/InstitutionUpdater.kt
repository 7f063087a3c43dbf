/*
 * Changes the given institution directly and returns nothing, so callers see the result on the
 * object they passed in. All its other fields stay as they were.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import com.fenreno.timetable.misc.places.InstitutionData
import de.fenreno.cloudapi.model.CloudInstitution

/**
 * Takes a place that the user confirmed into the institution: its address and place id.
 */
object InstitutionUpdater {

    @JvmStatic
    fun apply(institution: CloudInstitution, place: InstitutionData) {
        institution.address = place.address
        institution.placeId = place.placeId
    }
}
