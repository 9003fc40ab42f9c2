/*
 * RecyclerView adapter for offer cards, with an optional progress row at the end. Callers push
 * data with setAll, addAll and clear, and toggle loading, login state and column count. Each of
 * these changes redraws the whole list; only updateFavourite redraws a single row. Clicks and
 * favourite changes are reported as adapter positions, read at the moment they happen.
 */
package no.dravanor.loyaltyapp.components.offers.views.offers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import loyalty.app.shared.components.offers.AppController
import loyalty.app.shared.components.offers.R
import no.dravanor.loyaltyapp.components.offers.api.rro.OfferRRO
import no.dravanor.loyaltyapp.components.offers.tools.images.OfferImageLoader

class OffersAdapter(
        private val context: Context,
        private var loggedIn: Boolean,
        config: AppController,
        private val imageLoader: OfferImageLoader,
        private val onOfferClick: (Int, ImageView) -> Unit,
        private val onFavouriteChange: (Int, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Offers in display order; positions passed to the callbacks index this list.
     */
    private val offers = mutableListOf<OfferRRO>()
    private var loading = false
    private var columns = 2

    fun clear() = setAll(emptyList())

    fun addAll(offers: List<OfferRRO>) {
        this.offers += offers
        notifyDataSetChanged()
    }

    fun setAll(offers: List<OfferRRO>) {
        this.offers.clear()
        addAll(offers)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        notifyDataSetChanged()
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
        notifyDataSetChanged()
    }

    fun setColumns(columns: Int) {
        this.columns = columns
        notifyDataSetChanged()
    }

    fun updateFavourite(position: Int, isFavourite: Boolean) {
        offers[position].isFavourite = isFavourite
        notifyItemChanged(position)
    }

    /**
     * With 10 offers and loading on, there are 11 rows, and row 10 is the progress bar.
     */
    override fun getItemCount() = offers.size + if (loading) 1 else 0

    /**
     * Type 0 is an offer card, type 1 the progress row.
     */
    override fun getItemViewType(position: Int) = if (position < offers.size) 0 else 1

    /**
     * Ids come from offer ids; the progress row has none.
     */
    override fun getItemId(position: Int) = if (position < offers.size) offers[position].id.toLong() else RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            if (viewType == 0) LayoutInflater.from(context).inflate(R.layout.item_offer, parent, false) else ProgressBar(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress row has no offer, so it returns here with nothing to bind.
        val offer = offers.getOrNull(position) ?: return
        val item = holder.itemView
        val image = item.findViewById<ImageView>(R.id.offerImage)
        image.transitionName = offer.id.toString()
        imageLoader.load(offer.imageUrl, image)
        item.findViewById<TextView>(R.id.offerTitle).text = offer.title
        item.findViewById<TextView>(R.id.offerDescription).apply {
            text = offer.description
            // Descriptions show only in the one-column layout.
            visibility = if (columns == 1) View.VISIBLE else View.GONE
        }
        item.findViewById<CheckBox>(R.id.offerFavourite).apply {
            // Clearing the listener first keeps a recycled row from reporting the rebind as a user
            // change.
            setOnCheckedChangeListener(null)
            isChecked = offer.isFavourite
            visibility = if (loggedIn) View.VISIBLE else View.GONE
            setOnCheckedChangeListener { _, checked -> onFavouriteChange(holder.adapterPosition, checked) }
        }
        // adapterPosition is read at click time, so it stays correct after rows move.
        item.setOnClickListener { onOfferClick(holder.adapterPosition, image) }
    }
}
