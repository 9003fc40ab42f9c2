/*
 * Dagger component for the login flow, combining the application and activity modules. It fills
 * the injected fields of the phone verification activity, the password reset dialog and the magic
 * link fragment, and builds a VerifyMsisdnPresenter with its IdentityApi on request.
 */
package no.dravanor.loyaltyapp.components.identity.dagger.components

import dagger.Component
import no.dravanor.loyaltyapp.components.identity.dagger.AppModule
import no.dravanor.loyaltyapp.components.identity.dagger.modules.ActivityModule
import no.dravanor.loyaltyapp.components.identity.login.passwordreset.PasswordResetDialog
import no.dravanor.loyaltyapp.components.identity.magicLink.MagicLinkFragment
import no.dravanor.loyaltyapp.components.identity.states.verifyMsisdn.VerifyMsisdnActivity
import no.dravanor.loyaltyapp.components.identity.states.verifyMsisdn.VerifyMsisdnPresenter

@Component(modules = [AppModule::class, ActivityModule::class])
interface LoginComponent {
    fun inject(activity: VerifyMsisdnActivity)
    fun inject(dialog: PasswordResetDialog)
    fun inject(fragment: MagicLinkFragment)
    fun verifyMsisdnActivityPresenter(): VerifyMsisdnPresenter
}
