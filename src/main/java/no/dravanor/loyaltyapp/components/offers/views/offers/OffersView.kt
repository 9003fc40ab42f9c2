/*
 * Contract for the offers screen: showState switches between the loading, content and error states
 * of ViewState. The other methods render offers and collections, grid size, the favourite and
 * filter toggles, errors, and navigation to a single offer.
 */
package no.dravanor.loyaltyapp.components.offers.views.offers

import no.dravanor.loyaltyapp.components.offers.api.rro.OfferRRO
import no.dravanor.loyaltyapp.components.offers.api.rro.OffersCollectionRRO

enum class ViewState { LOADING, CONTENT, ERROR }

interface OffersView {
    fun showState(state: ViewState)
    fun showOffers(offers: List<OfferRRO>, selectFirst: Boolean)
    fun showMoreOffers(offers: List<OfferRRO>, reset: Boolean)
    fun showCollections(collections: MutableList<OffersCollectionRRO>)
    fun setCollectionSelected(collectionId: Int?)
    fun selectCollectionPosition(index: Int)
    fun setFavouriteSelected(isSelected: Boolean)
    fun setFilterSelected(isSelected: Boolean)
    fun setGridSize(columns: Int)
    fun updateFavourite(position: Int, isFavourite: Boolean)
    fun openOffer(offerId: Int, useTransitionAnimation: Boolean)
    fun showError()
    fun showInfo()
    fun close()
}
