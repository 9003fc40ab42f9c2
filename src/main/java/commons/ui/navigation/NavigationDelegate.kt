/*
 * Activity helper that sets the content layout, installs a toolbar as the action bar with an Up
 * arrow, and closes the activity when Up is pressed.
 */
package commons.ui.navigation

import android.R
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import javax.inject.Inject

class NavigationDelegate @Inject constructor(private val activity: AppCompatActivity) {
    fun setLayout(layoutId: Int) = activity.setContentView(layoutId)

    /**
     * The toolbar is looked up in the current layout, so setLayout must run first.
     */
    fun setMenu(toolbarId: Int) {
        activity.setSupportActionBar(activity.findViewById<Toolbar>(toolbarId))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Only the platform home item is handled: it finishes the activity and returns true, and any
     * other item returns false so the caller can handle it.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.home) return false
        activity.finish()
        return true
    }

    fun onResume() {}
}
