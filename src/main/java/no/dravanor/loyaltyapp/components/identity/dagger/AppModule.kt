/*
 * Dagger module for the login screens, made through create. Each request gets a new LoginConfig
 * read from the application's resources, along with the default EventBus and IdentityBackend as
 * IdentityApi.
 */
package no.dravanor.loyaltyapp.components.identity.dagger

import android.app.Application
import backend.IdentityBackend
import dagger.Module
import dagger.Provides
import no.dravanor.loyaltyapp.components.identity.LoginConfig
import no.dravanor.loyaltyapp.components.identity.api.IdentityApi
import org.greenrobot.eventbus.EventBus

@Module
class AppModule private constructor(private val application: Application) {
    @Provides
    fun loginConfig() = LoginConfig(application.resources)

    @Provides
    fun eventBus(): EventBus = EventBus.getDefault()

    @Provides
    fun identityApi(): IdentityApi = IdentityBackend

    companion object {
        fun create(application: Application) = AppModule(application)
    }
}
