/*
 * The dates are kept as the strings the cloud sends and parsed on every access. A malformed string
 * therefore fails with a parse exception only when start or end is read.
 */
package de.fenreno.cloudapi.model

import org.threeten.bp.LocalDate

/**
 * A holiday published for an institution. The dates travel as ISO strings (2024-07-25).
 */
data class CloudHoliday(val name: String, val startDate: String, val endDate: String) {

    val start: LocalDate
        get() = LocalDate.parse(startDate)

    val end: LocalDate
        get() = LocalDate.parse(endDate)

    val isSingleDay: Boolean
        get() = startDate == endDate
}
