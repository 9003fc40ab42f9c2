package no.dravanor.loyaltyapp.components.identity.session

import android.content.Context
import javax.inject.Inject

class SessionProvider @Inject constructor(private val context: Context) {
    /** The stored session token, or null when nobody is signed in. */
    fun getSession(): String? =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(TOKEN_KEY, null)

    companion object {
        const val PREFERENCES = "session"
        const val TOKEN_KEY = "token"
    }
}
