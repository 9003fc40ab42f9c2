/*
 * Reads the saved session token from private preferences, and returns null when none is stored.
 */
package no.dravanor.loyaltyapp.components.identity.session

import android.content.Context
import javax.inject.Inject

class SessionProvider @Inject constructor(private val context: Context) {
    fun getSession(): String? =
            context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("token", null)
}
