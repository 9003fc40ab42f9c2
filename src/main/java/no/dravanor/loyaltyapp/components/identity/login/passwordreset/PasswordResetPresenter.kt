/*
 * Presenter for the password reset dialog: it checks the email, calls the identity API and reports
 * the outcome to a PasswordResetView. attach must come before requestReset for results to be
 * shown. detach drops the view and cancels pending requests while keeping the presenter reusable.
 */
package no.dravanor.loyaltyapp.components.identity.login.passwordreset

import android.util.Patterns
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import no.dravanor.loyaltyapp.components.identity.api.IdentityApi

interface PasswordResetView {
    fun animateEmailField()
    fun showEmailSent()
    fun onResetSuccess()
    fun showError(throwable: Throwable)
}

class PasswordResetPresenter @Inject constructor(private val api: IdentityApi) {
    private var view: PasswordResetView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: PasswordResetView) {
        this.view = view
    }

    fun detach() {
        view = null
        disposables.clear()
    }

    fun requestReset(email: String) {
        // A malformed address only animates the field, and no request is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view?.animateEmailField()
            return
        }
        // On success the view first shows the sent notice and is then told the reset succeeded.
        disposables += api.requestPasswordReset(email).subscribe({
            view?.showEmailSent()
            view?.onResetSuccess()
        }, { view?.showError(it) })
    }
}
