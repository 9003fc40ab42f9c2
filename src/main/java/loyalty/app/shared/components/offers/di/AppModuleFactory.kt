/*
 * Builds the offers AppModule from the running Application, which must be an AppController or the
 * cast throws ClassCastException.
 */
package loyalty.app.shared.components.offers.di

import android.app.Application
import loyalty.app.shared.components.offers.AppController
import loyalty.app.shared.components.offers.di.module.AppModule

object AppModuleFactory {
    fun createAppModule(application: Application) = AppModule(application as AppController)
}
