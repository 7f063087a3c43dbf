package de.fenreno.cloudapi

/**
 * The cloud server failed to answer a request, e.g. with 500 or 503.
 */
class CloudServerError(code: Int) : Error("Cloud server error $code")
