/*
 * Throwable whose message names both differing cities.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

class CityMismatchError(private val expected: String, private val actual: String) : Throwable() {
    override val message: String?
        get() = "Cities do not match: $expected - $actual"
}
