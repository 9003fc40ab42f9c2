/*
 * Reactive contract for offers: paged lists filtered by collection, favourites and category, plus
 * the collection list, single offers and favourite toggling.
 */
package no.dravanor.loyaltyapp.components.offers.api

import io.reactivex.Completable
import io.reactivex.Single
import no.dravanor.loyaltyapp.components.offers.api.rro.OfferRRO
import no.dravanor.loyaltyapp.components.offers.api.rro.OffersCollectionRRO

interface OffersApi {
    fun getOffers(page: Int, collectionId: Int?, favouritesOnly: Boolean, category: String?): Single<List<OfferRRO>>
    fun getCollections(): Single<List<OffersCollectionRRO>>
    fun getOffer(id: Int): Single<OfferRRO>
    fun setFavourite(offerId: Int, value: Boolean): Completable
}
