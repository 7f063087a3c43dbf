package com.fenreno.timetable.app.entity.cloud.institution.creation

import android.text.TextUtils
import io.reactivex.functions.Predicate

internal object UrlNotEmptyFilter : Predicate<String> {
    override fun test(charSequence: String): Boolean = isUrlNotEmpty(charSequence)

    fun isUrlNotEmpty(charSequence: String): Boolean = !TextUtils.isEmpty(charSequence)
}
