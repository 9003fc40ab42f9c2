/*
 * Application class whose collectionsConfig returns the offers_all string resource.
 */
package loyalty.app.shared.components.offers

import android.app.Application

class AppController : Application() {
    fun collectionsConfig(): String = getString(R.string.offers_all)
}
