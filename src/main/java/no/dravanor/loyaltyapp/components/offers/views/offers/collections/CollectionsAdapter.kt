/*
 * Binds a list of collection titles with an extra "all" entry at position 0, so adapter position p
 * shows collections[p - 1]. The selection is kept as an adapter position and applied to each item
 * view's selected state on bind. A click reports the tapped position and the collection id, which
 * is null for the all entry.
 */
package no.dravanor.loyaltyapp.components.offers.views.offers.collections

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import loyalty.app.shared.components.offers.R
import no.dravanor.loyaltyapp.components.offers.api.rro.OffersCollectionRRO

class CollectionsAdapter(
        private val context: Context,
        private val allLabel: String,
        private val onClick: (Int, Int?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var collections = listOf<OffersCollectionRRO>()
    /**
     * Adapter position of the selected entry; 0 is the all entry.
     */
    private var selected = 0
    private var recyclerView: RecyclerView? = null

    fun setCollections(collections: List<OffersCollectionRRO>) {
        this.collections = collections
        notifyDataSetChanged()
    }

    fun setSelected(collectionId: Int?) {
        // indexOfFirst gives -1 when nothing matches, a null id included, so the selection falls
        // back to position 0. A match at index 1 selects position 2.
        selected = collections.indexOfFirst { it.id == collectionId } + 1
        notifyDataSetChanged()
    }

    fun select(index: Int) {
        selected = index
        notifyDataSetChanged()
        // Does nothing until onAttachedToRecyclerView has stored the list.
        recyclerView?.scrollToPosition(index)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount() = collections.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull(-1) gives null at position 0, which shows allLabel.
        val collection = collections.getOrNull(position - 1)
        (holder.itemView as TextView).text = collection?.title ?: allLabel
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition, collection?.id) }
    }
}
