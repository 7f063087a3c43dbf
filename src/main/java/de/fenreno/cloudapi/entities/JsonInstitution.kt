package de.fenreno.cloudapi.entities

/**
 * An institution being created: what is sent to the cloud and what it returns.
 */
data class JsonInstitution(
        val city: JsonCity,
        val name: String = "",
        val postalCode: String = "",
        val urls: List<Url> = emptyList())
