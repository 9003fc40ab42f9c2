/*
 * Toast helpers that do nothing when the context is null; resource toasts go through the shared
 * show function, and text toasts are built here directly.
 */
package commons.ui

import android.content.Context
import android.widget.Toast
import loyalty.app.shared.components.core.ui.show

object ToastUtils {
    fun showToast(context: Context?, stringRes: Int, duration: Int) {
        context?.let { show(it, stringRes, duration) }
    }

    fun showTextToast(context: Context?, text: String, duration: Int) {
        context?.let { Toast.makeText(it, text, duration).show() }
    }
}
