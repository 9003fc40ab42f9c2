/*
 * Event type for magic link actions; the only kind is the send button.
 */
package no.dravanor.loyaltyapp.components.identity.magicLink

object MagicLinkAction {
    enum class MagicLinkActionKind { SEND_BUTTON }
}

data class MagicLinkEvent(val kind: MagicLinkAction.MagicLinkActionKind)
