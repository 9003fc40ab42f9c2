/*
 * Dialog fragment base whose configureDialog keeps a given dialog open when the user touches
 * outside it.
 */
package commons.ui

import android.app.Dialog
import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {
    fun configureDialog(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(false)
    }
}
