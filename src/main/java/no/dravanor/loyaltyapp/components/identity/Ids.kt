/*
 * Groups this module's resource ids into small objects, so other code reaches animations,
 * drawables, layouts, strings and views from one place.
 */
package no.dravanor.loyaltyapp.components.identity

import no.dravanor.loyaltyapp.R

object AnimationIds {
    val invalidInput = R.anim.invalid_input
}

object DrawableIds {
    val background = R.drawable.background
}

object LayoutIds {
    val passwordResetDialog = R.layout.password_reset_dialog
    val magicLinkFragment = R.layout.magic_link_fragment
    val verifyMsisdnActivity = R.layout.activity_verify_msisdn
}

/**
 * String ids for phone number validation, the error texts, and the title, messages and buttons of
 * the password reset dialog.
 */
object StringIds {
    val invalidMsisdn = R.string.invalid_msisdn
    val verificationFlowDisabled = R.string.verification_flow_disabled
    val unknownError = R.string.unknown_error
    val genericError = R.string.generic_error
    val passwordResetEmailSent = R.string.password_reset_email_sent
    val passwordResetSuccess = R.string.password_reset_success
    val passwordResetTitle = R.string.password_reset_title
    val passwordResetCancel = R.string.password_reset_cancel
    val passwordResetConfirm = R.string.password_reset_confirm
}

object ViewIds {
    val contentView = R.id.contentView
    val msisdn = R.id.msisdn
    val primary = R.id.primary
    val country_code_spinner = R.id.country_code_spinner
    val loadingView = R.id.loadingView
    val errorView = R.id.errorView
    val errorRetry = R.id.errorRetry
    val toolbar = R.id.toolbar
    val magicLinkSendButton = R.id.magicLinkSendButton
    val passwordResetEmail = R.id.passwordResetEmail
}
