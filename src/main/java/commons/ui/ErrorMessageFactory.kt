/*
 * Turns a failure into text for the user, using the activity to read string resources.
 */
package commons.ui

import androidx.appcompat.app.AppCompatActivity
import java.io.IOException
import javax.inject.Inject
import no.dravanor.loyaltyapp.R
import no.dravanor.loyaltyapp.components.identity.api.ApiException

class ErrorMessageFactory @Inject constructor(private val activity: AppCompatActivity) {
    /**
     * API errors show their own message, or an empty string if it is null; I/O failures get the
     * generic text and anything else the unknown-error text.
     */
    fun messageFor(throwable: Throwable): String = when (throwable) {
        is ApiException -> throwable.message.orEmpty()
        is IOException -> activity.getString(R.string.generic_error)
        else -> activity.getString(R.string.unknown_error)
    }
}
