/*
 * Maps deep link paths to an offer id or a collection id, both kept as strings.
 */
package no.dravanor.loyaltyapp.components.offers.tools.deeplinks.parsing

import android.net.Uri

object OfferUriParser {
    class OfferLink(val offerId: String? = null, val collectionId: String? = null)

    fun parse(uri: Uri): OfferLink {
        val path = uri.pathSegments
        return when {
            // "/offers/12" gives offer "12" and "/offers/collections/3" gives collection "3".
            // "/offers/collections" alone gives offer "collections", and any other path gives an
            // empty link.
            path.size == 2 && path[0] == "offers" -> OfferLink(offerId = path[1])
            path.size == 3 && path[0] == "offers" && path[1] == "collections" -> OfferLink(collectionId = path[2])
            else -> OfferLink()
        }
    }
}
