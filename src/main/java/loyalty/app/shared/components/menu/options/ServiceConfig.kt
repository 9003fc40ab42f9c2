/*
 * Adds the service menu to an options menu and opens the customer service page when that item is
 * chosen.
 */
package loyalty.app.shared.components.menu.options

import android.app.Activity
import android.net.Uri
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import javax.inject.Inject
import loyalty.app.shared.components.offers.R
import no.dravanor.loyaltyapp.components.offers.tools.WebActivateActivity

class ServiceConfig @Inject constructor() {
    fun create(menu: Menu, inflater: MenuInflater): Boolean {
        inflater.inflate(R.menu.service, menu)
        return true
    }

    /**
     * Returns false for every other item so the caller can pass it on; the page address comes from
     * a string resource and opens in the web activity.
     */
    fun handle(item: MenuItem, activity: Activity): Boolean {
        if (item.itemId != R.id.customer_service) return false
        activity.startActivity(WebActivateActivity.createIntent(activity, Uri.parse(activity.getString(R.string.service_url))))
        return true
    }
}
