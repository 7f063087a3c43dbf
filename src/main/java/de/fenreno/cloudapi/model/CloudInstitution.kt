package de.fenreno.cloudapi.model

/**
 * A school or university of the directory with the holidays published for it. Address and place
 * id come from a place search and may be missing.
 */
data class CloudInstitution(
        val id: String,
        val name: String,
        var address: String?,
        val city: City?,
        var placeId: String?,
        val holidays: List<CloudHoliday>)
