/*
 * Dagger modules for the offers screens. AppModule supplies the AppController both as itself and
 * as Context, and supplies OffersBackend as OffersApi; ActivityModule supplies the hosting
 * activity.
 */
package loyalty.app.shared.components.offers.di.module

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import backend.OffersBackend
import dagger.Module
import dagger.Provides
import loyalty.app.shared.components.offers.AppController
import no.dravanor.loyaltyapp.components.offers.api.OffersApi

@Module
class AppModule(private val application: AppController) {
    @Provides
    fun application() = application

    @Provides
    fun context(): Context = application

    @Provides
    fun offersApi(): OffersApi = OffersBackend
}

@Module
class ActivityModule(private val activity: AppCompatActivity) {
    @Provides
    fun activity() = activity
}
