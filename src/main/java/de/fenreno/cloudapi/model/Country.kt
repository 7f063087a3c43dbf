package de.fenreno.cloudapi.model

/**
 * A country of the cloud's school directory. The id is its ISO code ("DE"); regions is null in
 * the country list, where only the counts are given.
 */
data class Country(
        val id: String,
        val name: String,
        val regions: List<Region>?,
        val regionCount: Int,
        val institutionCount: Int)
