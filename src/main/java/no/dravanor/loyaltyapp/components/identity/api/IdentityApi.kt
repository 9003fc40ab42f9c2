/*
 * Reactive contract for the identity backend: request a password reset, fetch the user and request
 * phone verification.
 */
package no.dravanor.loyaltyapp.components.identity.api

import io.reactivex.Completable
import io.reactivex.Single
import no.dravanor.loyaltyapp.components.identity.api.rro.UserRRO

interface IdentityApi {
    fun requestPasswordReset(email: String): Completable
    fun getUser(): Single<UserRRO>
    fun requestMsisdnVerification(msisdn: String): Completable
}

/**
 * Failure from the identity API carrying a numeric code.
 */
class ApiException(val code: Int, message: String) : Exception(message)
