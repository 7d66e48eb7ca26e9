/*
 * Spaces the rows of a RecyclerView list by setting each row's top and bottom offsets.
 */
package com.garrilix.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [spacing] px between the rows of a vertical list; with [includeEdge], [edge] px before the first and after the last. */
class LinearSpacingItemDecoration(
    private val spacing: Int,
    private val edge: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val outer = if (includeEdge) edge else 0
        outRect.top = if (position == 0) outer else 0
        // Example: three rows with spacing 10, edge 16 and includeEdge give tops 16, 0, 0 and
        // bottoms 10, 10, 16; a single row gets 16 on both sides.
        outRect.bottom = if (position == state.itemCount - 1) outer else spacing
    }
}
