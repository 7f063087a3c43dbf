package com.fenreno.timetable.app.entity.cloud.institution.creation

import io.reactivex.functions.Function

internal object HttpPrefixMapper : Function<String, String> {
    override fun apply(text: String): String {
        return withHttpPrefix(text)
    }

    fun withHttpPrefix(text: String): String =
            if (text.startsWith("http://") || text.startsWith("https://")) text else "http://" + text
}
