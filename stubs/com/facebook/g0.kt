// Stand-in for a tracking SDK call: it keeps the flag.
package com.facebook

object g0 {
    var trackingEnabled: Boolean? = null

    fun U(enabled: Boolean) {
        trackingEnabled = enabled
    }
}
