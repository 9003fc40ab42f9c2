package commons.ui

import android.app.Dialog
import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {
    /** A tap beside the dialog does not close it, so typed text is not lost. */
    fun configureDialog(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(false)
    }
}
