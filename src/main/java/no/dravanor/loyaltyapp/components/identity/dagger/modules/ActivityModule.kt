/*
 * Dagger module that hands the current AppCompatActivity to anything that injects it.
 */
package no.dravanor.loyaltyapp.components.identity.dagger.modules

import androidx.appcompat.app.AppCompatActivity
import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val activity: AppCompatActivity) {
    @Provides
    fun activity() = activity
}
