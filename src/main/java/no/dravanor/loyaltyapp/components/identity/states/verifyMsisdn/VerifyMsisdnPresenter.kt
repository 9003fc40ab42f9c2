/*
 * Drives the phone verification screen. refresh loads the user and fills the form, and
 * requestVerification checks the number locally before asking the identity API to verify it.
 * Results go to the attached view, and detachView cancels any call still running.
 */
package no.dravanor.loyaltyapp.components.identity.states.verifyMsisdn

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.io.IOException
import javax.inject.Inject
import no.dravanor.loyaltyapp.components.identity.api.ApiException
import no.dravanor.loyaltyapp.components.identity.api.IdentityApi
import no.dravanor.loyaltyapp.components.identity.msisdn.CountryFormat

class VerifyMsisdnPresenter @Inject constructor(private val api: IdentityApi) : MvpPresenter<VerifyMsisdnView> {
    private var view: VerifyMsisdnView? = null
    private val disposables = CompositeDisposable()

    override fun attachView(view: VerifyMsisdnView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    /**
     * The loading state and the country choices, with Norway as default, are shown before the user
     * arrives.
     */
    fun refresh() {
        view?.showView(ViewState.LOADING)
        view?.showSupportedFormats(CountryFormat.SUPPORTED, CountryFormat.NORWAY)
        disposables += api.getUser().subscribe({ user ->
            if (user.msisdnVerified) {
                view?.onFlowCancelled()
            } else {
                // A missing country code is passed as an empty string; with no number, nothing is
                // prefilled.
                user.msisdn?.let { view?.showPrefilledMsisdn(it, user.countryCode.orEmpty()) }
                view?.showView(ViewState.CONTENT)
            }
        }, { view?.showView(ViewState.ERROR) })
    }

    fun requestVerification(msisdn: String) {
        when {
            // Empty input asks for a number. A number matching no supported format opens the
            // invalid dialog; "+4712345678", for example, fails because of the plus.
            msisdn.isEmpty() -> view?.showMsisdnEntry()
            CountryFormat.SUPPORTED.none { it.matches(msisdn) } -> view?.showInvalidMsisdnFragment()
            else -> disposables += api.requestMsisdnVerification(msisdn).subscribe({ view?.startVerificationFlow() }, {
                // An API error is shown as an invalid number, an I/O error gets the generic
                // message and anything else the unknown-error message.
                when (it) {
                    is ApiException -> view?.showInvalidMsisdnMessage()
                    is IOException -> view?.showGenericError()
                    else -> view?.showUnknownError()
                }
            })
        }
    }
}
