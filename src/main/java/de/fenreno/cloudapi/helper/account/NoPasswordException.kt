/*
 * Fixed-message credentials error; full message reads "No credentials:Account has no password".
 */
package de.fenreno.cloudapi.helper.account

class NoPasswordException : NoCredentialsError("Account has no password")
