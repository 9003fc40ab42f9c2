/*
 * Shows offers in a staggered grid above a horizontal strip of collections, acting as the view
 * side of OffersPresenter. onCreate injects dependencies, lets NavigationDelegate set the layout,
 * wires both recycler views and the buttons, and attaches itself to the presenter. It then
 * forwards any deep-link Uri from the intent, parsed by OfferUriParser. User actions such as
 * clicks, swipe refresh, scrolling to the end and the grid size choice go to the presenter, which
 * calls back through the OffersView methods to update adapters, buttons and the view flipper.
 * gridSize changes only when the presenter calls setGridSize.
 */
package no.dravanor.loyaltyapp.components.offers.views.offers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_offers.*
import loyalty.app.shared.components.core.ui.navigation.NavigationDelegate
import loyalty.app.shared.components.core.ui.show
import loyalty.app.shared.components.menu.options.ServiceConfig
import loyalty.app.shared.components.offers.AppController
import loyalty.app.shared.components.offers.R
import loyalty.app.shared.components.offers.di.AppModuleFactory
import loyalty.app.shared.components.offers.di.component.AppComponent
import loyalty.app.shared.components.offers.di.component.DaggerAppComponent
import loyalty.app.shared.components.offers.di.module.ActivityModule
import no.dravanor.loyaltyapp.components.identity.session.SessionProvider
import no.dravanor.loyaltyapp.components.offers.api.rro.OfferRRO
import no.dravanor.loyaltyapp.components.offers.api.rro.OffersCollectionRRO
import no.dravanor.loyaltyapp.components.offers.tools.ActivityCloser
import no.dravanor.loyaltyapp.components.offers.tools.EndReachedListener
import no.dravanor.loyaltyapp.components.offers.tools.SpacingDecoration
import no.dravanor.loyaltyapp.components.offers.tools.deeplinks.parsing.OfferUriParser
import no.dravanor.loyaltyapp.components.offers.tools.images.OfferImageLoader
import no.dravanor.loyaltyapp.components.offers.views.offerDetails.OfferDetailsActivity
import no.dravanor.loyaltyapp.components.offers.views.offers.collections.CollectionsAdapter

class OffersActivity : AppCompatActivity(), OffersView {

    /**
     * Maps each grid choice to its column count; setGridSize looks entries up by that count.
     */
    private enum class GridSize(val columns: Int) {
        SIZE_1(1),
        SIZE_2(2)
    }

    @Inject
    lateinit var presenter: OffersPresenter

    @Inject
    lateinit var navigationDelegate: NavigationDelegate

    @Inject
    lateinit var sessionProvider: SessionProvider

    @Inject
    lateinit var config: AppController

    @Inject
    lateinit var rightOptionsMenuHandler: ServiceConfig

    /**
     * Built in injectComponent and kept as a public field.
     */
    lateinit var component: AppComponent
    lateinit var collectionsAdapter: CollectionsAdapter
    lateinit var offersAdapter: OffersAdapter

    /**
     * Image of the last clicked offer, used as the shared element when openOffer animates.
     */
    private var transitionImage: ImageView? = null
    /**
     * showOffers checks the offer id first and otherwise this collection id, passes the one it
     * finds to the presenter, then clears it.
     */
    private var pendingCollectionId: String? = null
    private var pendingOfferId: String? = null

    /**
     * Calls onCouponsEndReached when the list scrolls to its end; showOffers and showMoreOffers
     * reset it when a fresh list starts.
     */
    private val endReachedListener: EndReachedListener = EndReachedListener(::onCouponsEndReached)

    /**
     * Starts at two columns; the size buttons and the first layout manager read it.
     */
    private var gridSize: GridSize = GridSize.SIZE_2

    private fun initRecyclerViews() {
        // The clicked image is saved before the presenter is told, so openOffer can use it as the
        // transition target. The login state given here is refreshed in onResume.
        offersAdapter = OffersAdapter(this, isLoggedIn(), config, OfferImageLoader(), { position, view ->
            transitionImage = view
            presenter.onOfferClicked(position)
        }, { position, value ->
            presenter.setFavourite(position, value)
        })
        // Stable ids let RecyclerView keep item views and animations across data changes.
        offersAdapter.setHasStableIds(true)
        couponsRecyclerView.layoutManager = StaggeredGridLayoutManager(gridSize.columns, StaggeredGridLayoutManager.VERTICAL)
        couponsRecyclerView.adapter = offersAdapter
        couponsRecyclerView.addItemDecoration(SpacingDecoration(this, R.dimen.offers_spacing))
        couponsRecyclerView.addOnScrollListener(endReachedListener)

        // A tapped collection is both sent to the presenter and scrolled into view in the strip.
        collectionsAdapter = CollectionsAdapter(this, config.collectionsConfig(), { position, id ->
            presenter.select(id)
            collectionsRecyclerView.scrollToPosition(position)
        })
        collectionsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        collectionsRecyclerView.adapter = collectionsAdapter
        // The snap helper settles the strip on a single item after a fling.
        LinearSnapHelper().attachToRecyclerView(collectionsRecyclerView)

        coupons_swiperefresh.setOnRefreshListener { onSwipeRefresh() }
    }

    private fun onSwipeRefresh() {
        // The refresh spinner is hidden at once instead of waiting for the reload to finish.
        coupons_swiperefresh.isRefreshing = false
        presenter.reload()
    }

    /**
     * Keeps exactly one of the two size buttons selected, matching gridSize.
     */
    private fun updateSizeButtons() {
        when (gridSize) {
            GridSize.SIZE_1 -> {
                couponSize1Button.isSelected = true
                couponSize2Button.isSelected = false
            }
            GridSize.SIZE_2 -> {
                couponSize1Button.isSelected = false
                couponSize2Button.isSelected = true
            }
        }
    }

    private fun onCouponsEndReached() {
        // The loading row stays visible until showMoreOffers turns it off.
        offersAdapter.setLoading(true)
        presenter.loadMore()
    }

    private fun bindClickListeners() {
        couponsButton.setOnClickListener { onCouponsClicked(it) }
        filtersButton.setOnClickListener { onFilterClicked(it) }
        favouriteOffersButton.setOnClickListener { toggleSelectedFilter(it) }
        couponSize1Button.setOnClickListener { onSizeOneClicked(it) }
        couponSize2Button.setOnClickListener { onSizeTwoClicked(it) }
        // Sets the button state from the default gridSize before the presenter sends any size.
        updateSizeButtons()

        filterButton.setOnFilterClick { presenter.showFilters() }
        filterButton.setOnRemoveFiltersClick { presenter.removeFilters() }
    }

    private fun onCouponsClicked(view: View) {
        presenter.refresh()
    }

    private fun onFilterClicked(view: View) {
        presenter.openFilterDialog()
    }

    private fun onSizeOneClicked(view: View?) {
        setOfferSize(GridSize.SIZE_1)
    }

    private fun onSizeTwoClicked(view: View?) {
        setOfferSize(GridSize.SIZE_2)
    }

    private fun setOfferSize(gridSize: GridSize) {
        // A click on the size already in use is ignored. Otherwise only the presenter is told, and
        // the screen changes when it calls setGridSize.
        if (gridSize == this.gridSize) {
            return
        }

        presenter.setSize(gridSize.columns)
    }

    private fun toggleSelectedFilter(view: View?) {
        // Sends the opposite of the current button state; the button itself changes only through
        // setFavouriteSelected.
        presenter.setFavouritesFilter(!favouriteOffersButton.isSelected)
    }

    private fun injectComponent() {
        val componentBuilder = DaggerAppComponent.builder()
        componentBuilder.appModule(AppModuleFactory.createAppModule(application))
        componentBuilder.activityModule(ActivityModule(this))
        component = componentBuilder.build()
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so navigationDelegate is ready for setLayout.
        injectComponent()

        super.onCreate(savedInstanceState)
        navigationDelegate.setLayout(R.layout.activity_offers)
        navigationDelegate.setMenu(R.id.navigation_offers)

        // Views are wired after the layout is set because the synthetic view properties look them
        // up in that layout.
        initRecyclerViews()
        bindClickListeners()

        // The view is attached before handleUri so the presenter can call back into it.
        presenter.attachView(this)

        val uri = intent.data
        if (uri != null) {
            // A launch Uri passes false as the second argument, while onNewIntent passes true for
            // the same call.
            presenter.handleUri(OfferUriParser.parse(uri), false)
        }

        supportActionBar?.setTitle(R.string.offers_title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return rightOptionsMenuHandler.create(menu, menuInflater)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detachView()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        val uri = intent.data
        if (uri != null) {
            presenter.handleUri(OfferUriParser.parse(uri), true)
        }

        supportActionBar?.setTitle(R.string.offers_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The options handler is tried first, then navigation, then the default; the first one
        // that returns true ends the chain.
        return rightOptionsMenuHandler.handle(item, this) || navigationDelegate.onItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        navigationDelegate.onResume()
        // The presenter refreshes on every resume. Login state is pushed to the adapter again
        // because the session may have changed while the screen was hidden.
        presenter.refresh()

        offersAdapter.setLoggedIn(isLoggedIn())
    }

    private fun isLoggedIn(): Boolean {
        return sessionProvider.getSession() != null
    }

    override fun openOffer(offerId: Int, useTransitionAnimation: Boolean) {
        val intent = Intent(this, OfferDetailsActivity::class.java)
        intent.putExtra("OFFER_ID", offerId)

        if (useTransitionAnimation) {
            // transitionImage comes from the last offer click. The transition name is the offer id
            // as a string, so the details screen's image must use the same name.
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, transitionImage!!, offerId.toString())
            startActivity(intent, optionsCompat.toBundle())
        } else {
            startActivity(intent)
        }
    }

    override fun selectCollectionPosition(index: Int) {
        collectionsAdapter.select(index)
    }

    override fun setCollectionSelected(collectionId: Int?) {
        collectionsAdapter.setSelected(collectionId)
    }

    override fun showError() {
        show(this, R.string.offers_error, Toast.LENGTH_LONG)
    }

    override fun showState(state: ViewState) {
        // Entering LOADING clears the old offers before the flipper switches.
        if (state == ViewState.LOADING) {
            offersAdapter.clear()
        }

        // The child index is the enum ordinal, so the order of ViewState must match the order of
        // viewFlipper's children.
        viewFlipper.displayedChild = state.ordinal
    }

    override fun setFavouriteSelected(isSelected: Boolean) {
        favouriteOffersButton.isSelected = isSelected
    }

    override fun setFilterSelected(isSelected: Boolean) {
        filterButton.isSelected = isSelected
    }

    override fun setGridSize(columns: Int) {
        // first throws NoSuchElementException if columns is neither 1 nor 2.
        gridSize = GridSize.values().first { it.columns == columns }
        updateSizeButtons()
        offersAdapter.setColumns(gridSize.columns)
        // The layout manager is replaced so the list is laid out again with the new column count.
        couponsRecyclerView.layoutManager = StaggeredGridLayoutManager(gridSize.columns, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun showInfo() {
        show(this, R.string.offers_info, Toast.LENGTH_SHORT)
    }

    override fun updateFavourite(position: Int, isFavourite: Boolean) {
        offersAdapter.updateFavourite(position, isFavourite)
    }

    override fun showOffers(offers: List<OfferRRO>, selectFirst: Boolean) {
        // Clears the adapter first, so this replaces the list rather than appending to it.
        offersAdapter.clear()
        offersAdapter.addAll(offers)

        if (selectFirst) {
            // When selectFirst is true, the end listener is reset for the new list.
            endReachedListener.reset()
        }

        val offerId = pendingOfferId
        val collectionId = pendingCollectionId
        if (offerId != null) {
            // A pending id of "42" becomes select(42); toInt throws if the string is not numeric.
            presenter.select(offerId.toInt())
            pendingOfferId = null
        } else if (collectionId != null) {
            presenter.selectCollection(collectionId.toInt(), false)
            pendingCollectionId = null
        }
    }

    override fun showCollections(collections: MutableList<OffersCollectionRRO>) {
        collectionsAdapter.setCollections(collections)
    }

    override fun showMoreOffers(offers: List<OfferRRO>, reset: Boolean) {
        // Hides the loading row added by onCouponsEndReached, then replaces the items with the
        // full list passed in.
        offersAdapter.setLoading(false)
        offersAdapter.setAll(offers)

        if (reset) {
            endReachedListener.reset()
        }
    }

    override fun close() {
        // Closing goes through ActivityCloser rather than calling finish directly.
        ActivityCloser.finish(this)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
