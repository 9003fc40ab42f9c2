/*
 * Shows a toast with the text of a string resource for the given duration.
 */
package loyalty.app.shared.components.core.ui

import android.content.Context
import android.widget.Toast

fun show(context: Context, stringRes: Int, duration: Int) = Toast.makeText(context, stringRes, duration).show()
