// Stand-in for the analytics SDK: it keeps the flag.
package com.google.firebase.analytics

import android.content.Context

object FirebaseAnalytics {
    var collectionEnabled: Boolean? = null

    fun getInstance(context: Context) = this

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        // Only stores the flag, unlike the real method, which turns analytics collection on or
        // off.
        collectionEnabled = enabled
    }
}
