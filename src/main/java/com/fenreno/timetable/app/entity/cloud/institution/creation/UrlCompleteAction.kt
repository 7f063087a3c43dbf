/*
 * No-op completion callback for the URL change subscription.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import io.reactivex.functions.Action

internal object UrlCompleteAction : Action {
    override fun run() {
    }
}
