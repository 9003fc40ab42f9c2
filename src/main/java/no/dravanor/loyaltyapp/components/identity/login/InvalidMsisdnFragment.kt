/*
 * Dialog telling the user the phone number is invalid, with a single OK button that just dismisses
 * it. The dialog is built from the hosting activity each time the fragment creates it.
 */
package no.dravanor.loyaltyapp.components.identity.login

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import no.dravanor.loyaltyapp.components.identity.StringIds

class InvalidMsisdnFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(activity)
            .setMessage(StringIds.invalidMsisdn)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
