package de.fenreno.cloudapi.model

/**
 * The signed-in user as the cloud knows it. The access token is only sent with a sign-in.
 */
data class CloudUser(
        val userId: String,
        val email: String,
        val name: String?,
        val status: String?,
        val institutionId: String?,
        val accessToken: String?)
