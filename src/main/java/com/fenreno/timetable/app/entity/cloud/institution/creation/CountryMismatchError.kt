/*
 * Throwable whose message names both differing countries.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

class CountryMismatchError(private val expected: String, private val actual: String) : Throwable() {

    override val message: String?
        get() = "Countries do not match: $expected - $actual"
}
