/*
 * No-op completion callback for the postal-code change subscription.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import io.reactivex.functions.Action

internal object PostalCodeCompleteAction : Action {
    override fun run() {
    }
}
