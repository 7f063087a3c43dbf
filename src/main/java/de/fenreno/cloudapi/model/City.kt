package de.fenreno.cloudapi.model

/**
 * A city of the directory, with the ids of its region and country.
 */
data class City(val id: String, val name: String, val region: String, val country: String)
