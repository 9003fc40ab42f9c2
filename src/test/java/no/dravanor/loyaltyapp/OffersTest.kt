/*
 * Robolectric tests drive OffersActivity, OfferDetailsActivity and WebActivateActivity against
 * OffersBackend. The @Before method empties OffersBackend and reseeds it with two collections and
 * fifteen offers, so every test starts from the same data. launch and start open the offers
 * screen, optionally from an app link, and then idle the main looper; shown, columns and item read
 * the grid back. Backend pages hold ten offers, so a fresh screen lists ids 1 to 10. The top-level
 * idle, toast and link helpers are also used by IdentityTest.
 */
package no.dravanor.loyaltyapp

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.GeolocationPermissions
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.OffersBackend
import java.io.File
import kotlinx.android.synthetic.main.activity_offers.*
import loyalty.app.shared.components.links.processing.AppLinkHandler
import no.dravanor.loyaltyapp.components.core.web.WebLinkHandler
import no.dravanor.loyaltyapp.components.core.web.WebViewFragment
import no.dravanor.loyaltyapp.components.offers.api.rro.OfferRRO
import no.dravanor.loyaltyapp.components.offers.api.rro.OffersCollectionRRO
import no.dravanor.loyaltyapp.components.offers.tools.WebActivateActivity
import no.dravanor.loyaltyapp.components.offers.views.offerDetails.OfferDetailsActivity
import no.dravanor.loyaltyapp.components.offers.views.offers.OffersActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs every task queued on the main looper, so posted work has finished before the next
 * assertion.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Text of the most recent toast, or null when none was shown.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()

/**
 * Builds an app link on the app's host by appending path, such as "/offers/4".
 */
fun link(path: String): Uri = Uri.parse("https://app.dravanor.example$path")

@RunWith(RobolectricTestRunner::class)
class OffersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun seed() = OffersBackend.run {
        offers.clear(); collections.clear(); favourites.clear(); offline = false
        collections += listOf(OffersCollectionRRO(1, "Even"), OffersCollectionRRO(2, "Odd"))
        // Seeds ids 1 to 15. 1 + id % 2 puts even ids in collection 1 ("Even") and odd ids in
        // collection 2 ("Odd"): id 4 gives 1 + 0 = 1. Ids 1 to 3 get category food and the rest
        // fun.
        for (id in 1..15) offers += OfferRRO(id, "Offer $id", "About $id", "", if (id < 4) "food" else "fun", listOf(1 + id % 2))
    }

    // With no path the activity gets no intent; otherwise it gets an ACTION_VIEW intent for
    // link(path), as an incoming app link would.
    private fun launch(path: String? = null) = Robolectric.buildActivity(OffersActivity::class.java,
            path?.let { Intent(Intent.ACTION_VIEW, link(it)) }).setup().also { idle() }

    private fun start(path: String? = null) = launch(path).get()

    // Ids of every item the grid adapter holds, relying on getItemId returning the offer id.
    private val OffersActivity.shown get() = couponsRecyclerView.adapter!!.run { (0 until itemCount).map { getItemId(it).toInt() } }

    // The non-null assertion fails the test when no holder is laid out at that position.
    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private val OffersActivity.columns get() = (couponsRecyclerView.layoutManager as StaggeredGridLayoutManager).spanCount

    // OFFER_ID of the next started activity, or 0 when the extra is missing.
    private fun OffersActivity.startedOfferId() = shadowOf(this).nextStartedActivity.getIntExtra("OFFER_ID", 0)

    /** The start: the launcher screen as the host starts it, saved as target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsTheLauncherScreen() {
        // Resolves the launcher activity from the manifest instead of naming it, so the cast below
        // fails if the launcher is not OffersActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get() as OffersActivity
        idle()
        val view = activity.window.decorView
        // NATIVE graphics mode makes drawing into this bitmap produce real pixels; the size comes
        // from the laid-out decor view.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The first page of ten offers, in a two-column grid.
        assertEquals((1..10).toList(), activity.shown)
        assertEquals(2, activity.columns)
    }

    @Test
    fun anEmptyOrFailingBackendIsShown() {
        // With no offers, the screen reports the empty case by toast.
        OffersBackend.offers.clear()
        start()
        assertEquals("No offers right now", toast())
        OffersBackend.offline = true
        // Offline makes loading fail; the flipper must then show child 2, along with the failure
        // toast.
        assertEquals(2, start().viewFlipper.displayedChild)
        assertEquals("Offers could not be loaded", toast())
    }

    @Test
    fun refreshButtonAndPullLoadTheFirstPageAgain() = with(start()) {
        // After offer 1 is removed, reloading page 0 returns the next ten, ids 2 to 11.
        OffersBackend.offers.removeAt(0)
        couponsButton.performClick()
        assertEquals((2..11).toList(), shown)
        OffersBackend.offers.removeAt(0)
        // Reads SwipeRefreshLayout's private mListener by reflection to fire the pull-to-refresh
        // callback directly; the indicator must be off afterwards.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(coupons_swiperefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals((3..12).toList(), shown)
        assertFalse(coupons_swiperefresh.isRefreshing)
    }

    @Test
    fun reachingTheEndLoadsTheNextPage() = with(start()) {
        // Scrolling far past the end loads the next page, which appends the remaining ids 11 to
        // 15.
        couponsRecyclerView.scrollBy(0, 100000)
        assertEquals((1..15).toList(), shown)
    }

    @Test
    fun sizeButtonsSwitchTheGrid() = with(start()) {
        // idle lets the switch to one column apply before the item is inspected; a one-column card
        // shows its description.
        couponSize1Button.performClick()
        idle()
        assertEquals(1, columns)
        assertTrue(couponSize1Button.isSelected && !couponSize2Button.isSelected)
        assertEquals(View.VISIBLE, couponsRecyclerView.item(0).findViewById<View>(R.id.offerDescription).visibility)
    }

    @Test
    fun aCollectionShowsOnlyItsOffers() = with(start()) {
        // Position 0 is the all entry, so position 1 is collection 1, with its seven even ids.
        collectionsRecyclerView.item(1).performClick()
        idle()
        assertEquals(listOf(2, 4, 6, 8, 10, 12, 14), shown)
        assertTrue(collectionsRecyclerView.item(1).isSelected)
        // Going back to the all entry restores the unfiltered first page of ten.
        collectionsRecyclerView.item(0).performClick()
        assertEquals(10, shown.size)
    }

    @Test
    fun signedInUsersMarkFavouritesAndFilterByThem() {
        // Without a session token, the favourite toggle is hidden.
        assertEquals(View.GONE, start().couponsRecyclerView.item(0).findViewById<View>(R.id.offerFavourite).visibility)
        // Stores a token in the session preferences, so the next started screen treats the user as
        // signed in.
        app.getSharedPreferences("session", 0).edit().putString("token", "t").commit()
        with(start()) {
            // Position 1 holds offer 2, which must end up in OffersBackend.favourites.
            couponsRecyclerView.item(1).findViewById<View>(R.id.offerFavourite).performClick()
            assertEquals(setOf(2), OffersBackend.favourites)
            favouriteOffersButton.performClick()
            assertEquals(listOf(2), shown)
            assertTrue(favouriteOffersButton.isSelected)
            favouriteOffersButton.performClick()
            assertEquals(10, shown.size)
        }
    }

    @Test
    fun aChosenCategoryFiltersUntilRemoved() = with(start()) {
        filtersButton.performClick()
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("food", "fun"), (0..1).map { choices.adapter.getItem(it) })
        // Choosing food leaves offers 1 to 3; the filter button's child 1 is the control that
        // clears the filter.
        choices.performItemClick(null, 0, 0)
        assertEquals(listOf(1, 2, 3), shown)
        assertTrue(filterButton.isSelected && filterButton.getChildAt(1).isShown)
        filterButton.getChildAt(1).performClick()
        assertEquals(10, shown.size)
        assertFalse(filterButton.isSelected || filterButton.getChildAt(1).isShown)
    }

    @Test
    fun tappingAnOfferOpensItsDetails() = with(start()) {
        // Position 2 holds offer 3; the started intent is replayed into a real
        // OfferDetailsActivity.
        couponsRecyclerView.item(2).performClick()
        val details = Robolectric.buildActivity(OfferDetailsActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
        assertEquals("Offer 3", details.findViewById<TextView>(R.id.offerTitle).text)
        assertEquals("About 3", details.findViewById<TextView>(R.id.offerDescription).text)
    }

    @Test
    fun offersLinksOpenTheirOfferOrCollection() {
        // An offer link opens that offer; a bare /offers link only finishes the screen.
        assertEquals(4, start("/offers/4").startedOfferId())
        assertTrue(start("/offers").isFinishing)
        val controller = launch("/offers/collections/2")
        with(controller.get()) {
            // Collection 2 holds the eight odd ids and sits at position 2, after the all entry and
            // collection 1.
            assertEquals(listOf(1, 3, 5, 7, 9, 11, 13, 15), shown)
            assertTrue(collectionsRecyclerView.item(2).isSelected)
            // newIntent delivers later links to the running screen; an unknown path neither opens
            // anything nor closes it.
            controller.newIntent(Intent(Intent.ACTION_VIEW, link("/offers/5")))
            assertEquals(5, startedOfferId())
            controller.newIntent(Intent(Intent.ACTION_VIEW, link("/elsewhere")))
            assertFalse(isFinishing)
        }
    }

    @Test
    fun theServiceItemOpensTheServicePage() = with(start()) {
        shadowOf(this).clickMenuItem(R.id.customer_service)
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(WebActivateActivity::class.java.name, intent.component!!.className)
        assertEquals(link("/service"), intent.extras!!.get("uri"))
    }

    // A null uri starts the activity with no intent.
    private fun web(uri: Uri?) = Robolectric.buildActivity(WebActivateActivity::class.java,
            uri?.let { WebActivateActivity.createIntent(app, it) }).setup().get()

    private val WebActivateActivity.page get() = (supportFragmentManager.findFragmentById(R.id.webViewFragment) as WebViewFragment)

    @Test
    fun opensAppLinksInTheAppAndOtherLinksInTheWebView() {
        // App links are handed to OffersActivity and the web screen closes; other links load in
        // its WebView, and a missing uri closes it at once.
        val forApp = web(link("/offers/3"))
        assertEquals(OffersActivity::class.java.name, shadowOf(forApp).nextStartedActivity.component!!.className)
        assertTrue(forApp.isFinishing)
        val forWeb = web(link("/service"))
        assertEquals(link("/service").toString(), shadowOf(forWeb.page.webView).lastLoadedUrl)
        assertFalse(forWeb.isFinishing)
        assertTrue(web(null).isFinishing)
    }

    @Test
    fun followedLinksGoToTheAppOrTheWebView() = with(web(link("/service"))) {
        // A followed link that is not for the app loads in the same WebView; an app link starts an
        // activity carrying that link and closes the web screen.
        WebLinkHandler(page, this, AppLinkHandler(app), null, true).run { handle(link("/b")); handle(link("/offers/3")) }
        assertEquals(link("/b").toString(), shadowOf(page.webView).lastLoadedUrl)
        assertEquals(link("/offers/3"), shadowOf(this).nextStartedActivity.data)
        assertTrue(isFinishing)
    }

    @Test
    fun aPageAskingForTheLocationGetsTheAnswer() = with(web(link("/service"))) {
        val answers = mutableListOf<Boolean>()
        // Simulates the page asking for the location; the callback records each allow answer.
        shadowOf(page.webView).webChromeClient.onGeolocationPermissionsShowPrompt("https://app.dravanor.example",
                GeolocationPermissions.Callback { _, allow, _ -> answers += allow })
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        assertArrayEquals(location, shadowOf(this).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(*location)
        // Answers request code 1 with result 0, PERMISSION_GRANTED, after granting the permission;
        // exactly one true answer must follow.
        onRequestPermissionsResult(1, location, intArrayOf(0))
        assertEquals(listOf(true), answers)
    }
}
