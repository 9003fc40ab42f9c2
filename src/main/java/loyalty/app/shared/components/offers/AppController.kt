package loyalty.app.shared.components.offers

import android.app.Application

class AppController : Application() {
    /** The label of the collections strip's leading item, which shows all offers. */
    fun collectionsConfig(): String = getString(R.string.offers_all)
}
