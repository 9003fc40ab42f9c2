/*
 * Offer and collection records; an offer's favourite flag is mutable so the list can change it in
 * place.
 */
package no.dravanor.loyaltyapp.components.offers.api.rro

data class OfferRRO(
        val id: Int,
        val title: String,
        val description: String,
        val imageUrl: String,
        val category: String,
        val collectionIds: List<Int>,
        var isFavourite: Boolean = false
)

data class OffersCollectionRRO(val id: Int, val title: String)
