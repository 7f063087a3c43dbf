/*
 * Rx predicate passing only non-empty name text, so clearing the name field sends nothing to the
 * presenter.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import android.text.TextUtils
import io.reactivex.functions.Predicate

internal object NameNotEmptyFilter : Predicate<CharSequence> {
    override fun test(charSequence: CharSequence): Boolean = isNameNotEmpty(charSequence)

    fun isNameNotEmpty(charSequence: CharSequence): Boolean = !TextUtils.isEmpty(charSequence)
}
