package de.fenreno.cloudapi.model

/**
 * A region of a country ("DE-BW"), possibly split into sub-regions.
 */
data class Region(val id: String, val name: String, val subRegions: List<Region>?)
