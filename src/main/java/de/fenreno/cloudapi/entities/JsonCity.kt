package de.fenreno.cloudapi.entities

/**
 * The city an institution is created in, named by country id, region id and city name.
 */
data class JsonCity(val country: String, val region: String, val name: String)
