/*
 * Mutable user record with defaults, so an empty instance has no number, country code or consents
 * and is not verified.
 */
package no.dravanor.loyaltyapp.components.identity.api.rro

data class UserRRO(
        var consents: Consents? = null,
        var msisdn: String? = null,
        var countryCode: String? = null,
        var msisdnVerified: Boolean = false
) {
    data class Consents(var consents: HashMap<String, Any>? = null)
}
