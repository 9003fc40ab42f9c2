/*
 * Turns a user's stored consent map into on/off switches for Facebook automatic app-event logging
 * and Firebase Analytics collection. Both are set from the same cookie_tracking status.
 */
package no.dravanor.loyaltyapp.components.identity.profile

import android.content.Context
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.internal.LinkedTreeMap
import no.dravanor.loyaltyapp.components.identity.api.rro.UserRRO
import timber.log.Timber

class CookieConsentManager(private val context: Context) {
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    @Suppress("UNCHECKED_CAST")
    private fun readCookieStatus(map: HashMap<String, Any>): Boolean {
        // The nested map may arrive as a HashMap or as Gson's LinkedTreeMap, so both are handled.
        // Any other or missing value counts as no consent.
        map["cookie_tracking"].let {
            return when (it) {
                is HashMap<*, *> -> {
                    (it as HashMap<String, Any>)["status"] as Boolean
                }
                is LinkedTreeMap<*, *> -> {
                    (it as LinkedTreeMap<String, Any>)["status"] as Boolean
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * If the status is missing or is not a Boolean, the cast throws. The exception is swallowed
     * and neither setting changes.
     */
    fun applyConsents(consents: HashMap<String, Any>) = try {
        val cookieConsentStatus = readCookieStatus(consents)
        Timber.d("Updating cookie consents: $cookieConsentStatus")
        FacebookSdk.setAutoLogAppEventsEnabled(cookieConsentStatus)
        analytics.setAnalyticsCollectionEnabled(cookieConsentStatus)
    } catch (e: Exception) {
        //ignored
    }

    fun applyUserConsents(body: UserRRO) {
        body.consents?.let { consents ->
            consents.consents?.let { applyConsents(it as HashMap<String, Any>) }
        }
    }
}
