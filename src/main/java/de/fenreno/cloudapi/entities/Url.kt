package de.fenreno.cloudapi.entities

/**
 * A web address of an institution.
 */
data class Url(val value: String)
