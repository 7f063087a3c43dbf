/*
 * Open Throwable whose message is always prefixed "No credentials:" with no space.
 */
package de.fenreno.cloudapi.helper.account

open class NoCredentialsError(message: String) : Throwable("No credentials:" + message)
