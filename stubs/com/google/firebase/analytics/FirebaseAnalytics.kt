// Stand-in for the analytics SDK, which no registry here serves: it only keeps the collection flag.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    var collectionEnabled: Boolean? = null

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context) = instance
    }
}
