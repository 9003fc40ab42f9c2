/*
 * Horizontal pair of labels: a filter label, and a remove filters label that shows only while the
 * button is selected. Each label's click action is set separately.
 */
package no.dravanor.loyaltyapp.components.offers.views.offers

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import loyalty.app.shared.components.offers.R

class FilterButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val filter = TextView(context).apply { setText(R.string.offers_filter) }
    private val remove = TextView(context).apply {
        setText(R.string.offers_remove_filter)
        // 32 px of left padding separates it from the filter label.
        setPadding(32, 0, 0, 0)
        visibility = GONE
    }

    init {
        addView(filter)
        addView(remove)
    }

    fun setOnFilterClick(action: () -> Unit) = filter.setOnClickListener { action() }

    fun setOnRemoveFiltersClick(action: () -> Unit) = remove.setOnClickListener { action() }

    /**
     * Selection is the only thing that shows or hides the remove label.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        remove.visibility = if (selected) VISIBLE else GONE
    }
}
