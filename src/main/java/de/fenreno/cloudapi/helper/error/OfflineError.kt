/*
 * Open Error with a fixed message; handlers catching Exception won't catch it.
 */
package de.fenreno.cloudapi.helper.error

open class OfflineError : Error("Device is offline")
