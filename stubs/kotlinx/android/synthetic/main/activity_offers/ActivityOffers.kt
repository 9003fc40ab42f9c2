// Stand-in for the Kotlin Android Extensions views of activity_offers.
package kotlinx.android.synthetic.main.activity_offers

import android.app.Activity
import android.widget.Button
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import loyalty.app.shared.components.offers.R
import no.dravanor.loyaltyapp.components.offers.views.offers.FilterButton

/**
 * Each access calls findViewById again, whereas Kotlin Android Extensions caches the views it
 * finds.
 */
val Activity.couponsRecyclerView: RecyclerView get() = findViewById(R.id.couponsRecyclerView)
val Activity.collectionsRecyclerView: RecyclerView get() = findViewById(R.id.collectionsRecyclerView)
val Activity.coupons_swiperefresh: SwipeRefreshLayout get() = findViewById(R.id.coupons_swiperefresh)
val Activity.couponSize1Button: Button get() = findViewById(R.id.couponSize1Button)
val Activity.couponSize2Button: Button get() = findViewById(R.id.couponSize2Button)
val Activity.couponsButton: Button get() = findViewById(R.id.couponsButton)
val Activity.filtersButton: Button get() = findViewById(R.id.filtersButton)
val Activity.favouriteOffersButton: Button get() = findViewById(R.id.favouriteOffersButton)
val Activity.filterButton: FilterButton get() = findViewById(R.id.filterButton)
val Activity.viewFlipper: ViewFlipper get() = findViewById(R.id.viewFlipper)
