/*
 * Throwable with only a message; extends Throwable directly, so catching Exception misses it.
 */
package de.fenreno.cloudapi.helper.account

class MultipleAccountsException(message: String) : Throwable(message)
