/*
 * No-op completion callback for the institution stream feeding the form fields.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import io.reactivex.functions.Action

internal object UpdateViewsCompleteAction : Action {
    override fun run() {
    }
}
