/*
 * Activity helper that sets the layout and remembers one section menu id, so clicks on that item
 * are reported as handled.
 */
package loyalty.app.shared.components.core.ui.navigation

import android.R
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject

class NavigationDelegate @Inject constructor(private val activity: AppCompatActivity) {
    private var section = 0

    fun setLayout(layoutId: Int) = activity.setContentView(layoutId)

    fun setMenu(sectionId: Int) {
        section = sectionId
    }

    /**
     * Home finishes the activity, and the stored section id is consumed with no action. Before
     * setMenu, section is 0, so an item with id 0 counts as handled.
     */
    fun onItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.home -> true.also { activity.finish() }
        section -> true
        else -> false
    }

    fun onResume() {}
}
