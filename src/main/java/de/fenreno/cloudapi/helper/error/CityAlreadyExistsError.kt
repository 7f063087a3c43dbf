/*
 * Message-less Error carrying the clashing City; data class equality compares only city.
 */
package de.fenreno.cloudapi.helper.error

import de.fenreno.cloudapi.model.City

data class CityAlreadyExistsError(val city: City) : Error()
