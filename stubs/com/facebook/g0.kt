// Stand-in for the tracking SDK call that CookieConsentManager makes: it only keeps the flag.
package com.facebook

object g0 {
    var trackingEnabled: Boolean? = null

    fun U(enabled: Boolean) {
        trackingEnabled = enabled
    }
}
