/*
 * View contract for the phone verification screen and the three states it switches between:
 * content, loading and error. The presenter calls these methods to fill the country list, prefill
 * or ask for a number, report errors and leave the flow.
 */
package no.dravanor.loyaltyapp.components.identity.states.verifyMsisdn

import no.dravanor.loyaltyapp.components.identity.msisdn.CountryFormat

enum class ViewState { CONTENT, LOADING, ERROR }

interface VerifyMsisdnView {
    fun showView(currentView: ViewState)
    fun showSupportedFormats(supportedFormats: List<CountryFormat>, defaultFormat: CountryFormat)
    fun showPrefilledMsisdn(msisdn: String, countryCode: String)
    fun showMsisdnEntry()
    fun showInvalidMsisdnFragment()
    fun showInvalidMsisdnMessage()
    fun showGenericError()
    fun showUnknownError()
    fun startVerificationFlow()
    fun onFlowCancelled()
}
