/*
 * Rx predicate passing only non-empty postal-code text, so clearing that field sends nothing to
 * the presenter.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import android.text.TextUtils
import io.reactivex.functions.Predicate

internal object PostalCodeNotEmptyFilter : Predicate<CharSequence> {
    override fun test(charSequence: CharSequence): Boolean = isPostalCodeNotEmpty(charSequence)

    fun isPostalCodeNotEmpty(charSequence: CharSequence): Boolean = !TextUtils.isEmpty(charSequence)
}
