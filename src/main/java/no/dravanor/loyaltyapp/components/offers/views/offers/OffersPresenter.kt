/*
 * Presenter for the offers list. It keeps the current filters (collection, favourites only,
 * category) and the pages loaded so far. Every filter change goes back to page 0 through refresh,
 * and loadMore appends the next page. Results go to the attached OffersView, detachView cancels
 * pending calls, and the activity is used only to show the category dialog.
 */
package no.dravanor.loyaltyapp.components.offers.views.offers

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import loyalty.app.shared.components.offers.R
import no.dravanor.loyaltyapp.components.offers.api.OffersApi
import no.dravanor.loyaltyapp.components.offers.api.rro.OfferRRO
import no.dravanor.loyaltyapp.components.offers.api.rro.OffersCollectionRRO
import no.dravanor.loyaltyapp.components.offers.tools.deeplinks.parsing.OfferUriParser

class OffersPresenter @Inject constructor(private val api: OffersApi, private val activity: AppCompatActivity) {
    private var view: OffersView? = null
    private val disposables = CompositeDisposable()
    private var collections = listOf<OffersCollectionRRO>()
    /**
     * Offers loaded so far across all pages; positions from the view index this list.
     */
    private val offers = mutableListOf<OfferRRO>()
    /**
     * Last page loaded; it stays the same when a later page comes back empty.
     */
    private var page = 0
    private var collectionId: Int? = null
    private var favouritesOnly = false
    private var category: String? = null

    fun attachView(view: OffersView) {
        this.view = view
        // Attaching loads only the collections; offers wait for refresh.
        loadCollections()
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    private fun loadCollections() {
        disposables += api.getCollections().subscribe({
            collections = it
            view?.showCollections(it.toMutableList())
            view?.setCollectionSelected(collectionId)
        }, { view?.showError() })
    }

    private fun loadPage(number: Int) = api.getOffers(number, collectionId, favouritesOnly, category)

    fun reload() {
        loadCollections()
        refresh()
    }

    fun refresh() {
        view?.showState(ViewState.LOADING)
        // Page 0 replaces everything, so results from earlier filters are dropped.
        disposables += loadPage(0).subscribe({
            page = 0
            offers.clear()
            offers += it
            view?.showOffers(it, true)
            view?.showState(ViewState.CONTENT)
            if (it.isEmpty()) view?.showInfo()
        }, {
            view?.showState(ViewState.ERROR)
            view?.showError()
        })
    }

    fun loadMore() {
        // The second argument tells the view whether more may follow: false after an empty page,
        // and true after a failure so it can try again. With page 2 loaded, an empty page 3 leaves
        // page at 2.
        disposables += loadPage(page + 1).subscribe({
            if (it.isNotEmpty()) page++
            offers += it
            view?.showMoreOffers(offers.toList(), it.isNotEmpty())
        }, {
            view?.showMoreOffers(offers.toList(), true)
            view?.showError()
        })
    }

    fun onOfferClicked(position: Int) {
        view?.openOffer(offers[position].id, true)
    }

    fun setFavourite(position: Int, value: Boolean) {
        disposables += api.setFavourite(offers[position].id, value)
                .subscribe({ view?.updateFavourite(position, value) }, { view?.showError() })
    }

    fun select(collectionId: Int?) = selectCollection(collectionId, false)

    fun selectCollection(collectionId: Int?, scroll: Boolean) {
        this.collectionId = collectionId
        view?.setCollectionSelected(collectionId)
        // The strip starts with the item for all offers.
        if (scroll) view?.selectCollectionPosition(collections.indexOfFirst { it.id == collectionId } + 1)
        refresh()
    }

    fun setFavouritesFilter(value: Boolean) {
        favouritesOnly = value
        view?.setFavouriteSelected(value)
        refresh()
    }

    fun openFilterDialog() = showFilters()

    fun showFilters() {
        // Categories come only from offers already loaded, with duplicates removed.
        val categories = offers.map { it.category }.distinct().toTypedArray()
        // With no category chosen, indexOf gives -1 and no item starts checked.
        AlertDialog.Builder(activity)
                .setTitle(R.string.offers_filter)
                .setSingleChoiceItems(categories, categories.indexOf(category)) { dialog, which ->
                    dialog.dismiss()
                    // Picking a category stores it, marks the filter button and reloads from page
                    // 0.
                    category = categories[which]
                    view?.setFilterSelected(true)
                    refresh()
                }
                .show()
    }

    fun removeFilters() {
        category = null
        view?.setFilterSelected(false)
        refresh()
    }

    fun setSize(columns: Int) {
        view?.setGridSize(columns)
    }

    /**
     * An offer id wins over a collection id, and ids that are not numbers count as missing. A link
     * with neither closes the view unless it arrived as a new intent.
     */
    fun handleUri(link: OfferUriParser.OfferLink, isNewIntent: Boolean) {
        val offerId = link.offerId?.toIntOrNull()
        val collectionId = link.collectionId?.toIntOrNull()
        when {
            offerId != null -> view?.openOffer(offerId, false)
            collectionId != null -> selectCollection(collectionId, true)
            !isNewIntent -> view?.close()
        }
    }
}
