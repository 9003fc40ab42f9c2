/*
 * RecyclerView helpers for the offers list: a trigger for reaching the end of the list and even
 * spacing around items, plus a one-line activity closer.
 */
package no.dravanor.loyaltyapp.components.offers.tools

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EndReachedListener(private val callback: () -> Unit) : RecyclerView.OnScrollListener() {
    private var fired = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Fires once when a downward scroll reaches the bottom; reset must be called before it can
        // fire again.
        if (dy > 0 && !fired && !recyclerView.canScrollVertically(1)) {
            fired = true
            callback()
        }
    }

    fun reset() {
        fired = false
    }
}

class SpacingDecoration(context: Context, dimenRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * Spacing in pixels from a dimension resource, applied on all four sides.
     */
    private val spacing = context.resources.getDimensionPixelSize(dimenRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing, spacing, spacing, spacing)
    }
}

object ActivityCloser {
    fun finish(activity: Activity) = activity.finish()
}
