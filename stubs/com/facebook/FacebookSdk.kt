// Stand-in for the Facebook SDK: it keeps the flag.
package com.facebook

object FacebookSdk {
    var trackingEnabled: Boolean? = null

    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        // Only stores the value, unlike the real SDK, which applies it to automatic event logging.
        trackingEnabled = enabled
    }
}
