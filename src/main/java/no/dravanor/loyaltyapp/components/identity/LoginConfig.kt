/*
 * Reads the login and verification flow switches from boolean resources once, at construction;
 * both stay writable afterwards.
 */
package no.dravanor.loyaltyapp.components.identity

import android.content.res.Resources
import no.dravanor.loyaltyapp.R

class LoginConfig(resources: Resources) {
    var isFlowEnabled = resources.getBoolean(R.bool.login_flow_enabled)
    var isVerificationFlowEnabled = resources.getBoolean(R.bool.verification_flow_enabled)
}
