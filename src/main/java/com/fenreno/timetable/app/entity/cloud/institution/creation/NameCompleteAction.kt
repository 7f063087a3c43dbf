/*
 * No-op completion callback for the school-name change subscription.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import io.reactivex.functions.Action

internal object NameCompleteAction : Action {
    override fun run() {
    }
}
