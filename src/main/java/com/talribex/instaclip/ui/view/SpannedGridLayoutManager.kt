package com.talribex.instaclip.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Grid of spanCount columns. Each item covers columnSpan columns and rowSpan rows, and every row
 * is cellSize pixels high.
 */
internal class SpannedGridLayoutManager(
    private var spanSizeLookup: SpanSizeLookup,
    private val spanCount: Int,
    private val aspectRatio: Float
) : RecyclerView.m() {

    private val spanCache = w.f.i<CellSpan>(10)
    private var firstVisiblePosition: Int = 0
    private var lastVisiblePosition: Int = 0
    private var firstVisibleRow: Int = 0
    private var lastVisibleRow: Int = 0
    private var contentHeight: Int = 0
    private var pendingScrollReset: Boolean = false
    /**
     * Holds spanCount + 1 boundaries: column c runs from columnOffsets[c] to columnOffsets[c + 1].
     */
    private var columnOffsets: IntArray = IntArray(spanCount + 1)
    private var cellSize: Int = 0
    private val decorRect = Rect()
    /**
     * rowStarts[r] is the first position in row r. A column-0 item with rowSpan 2 is added twice,
     * so neighbouring rows can share a start, and getNextRowStart skips those repeats.
     */
    private val rowStarts = ArrayList<Int>()

    override fun n(state: RecyclerView.w_2): Int {
        return q_2
    }

    override fun f(): Boolean {
        return true
    }

    override fun e(): Boolean {
        return false
    }

    override fun g(lp: RecyclerView.n): Boolean {
        return lp is SpanLayoutParams
    }

    override fun o(state: RecyclerView.w_2): Int {
        var scrollOffset = 0
        if (y() != 0) {
            scrollOffset = N() + firstVisibleRow * cellSize - E(x(0))
        }
        return scrollOffset
    }

    override fun p(state: RecyclerView.w_2): Int {
        // Example: 10 rows with cellSize 180 gives 990, before N() and K() are added.
        var height = (getRowCount() + 1) * cellSize / 2
        height += N()
        height += K()
        return height
    }

    override fun I0(position: Int) {
        // Positions past the end are clamped to the last item.
        firstVisibleRow = getRowOf(if (position >= G()) G() - 1 else position)
        updateVisibleRange()
        // Makes the next r0 pass put firstVisibleRow at the top.
        pendingScrollReset = true
        for (i in y() - 1 downTo 0) a_4.l(i)
        G0()
    }

    override fun r0(recycler: RecyclerView.s, state: RecyclerView.w_2) {
        val contentWidthUnit =
            floor(((p - L() - M()) / spanCount).toDouble()).toInt()
        // Example: a unit of 360 with aspectRatio 2 gives cellSize 180.
        val cellWidth = floor((1 / aspectRatio * contentWidthUnit.toFloat()).toDouble())
        cellSize = floor(cellWidth).toInt()

        val contentWidth = p - L() - M()
        var columnStart = L()
        var columnOffset = 0
        columnOffsets[0] = columnStart
        // Spreads the contentWidth % spanCount leftover pixels as one extra pixel on some columns.
        // Example: 1082 across 3 columns gives widths 361, 360 and 361.
        val columnWidth = contentWidth / spanCount
        val widthModulus = contentWidth % spanCount
        for (i in 1..spanCount) {
            columnOffset += widthModulus
            if (columnOffset > 0 && spanCount - columnOffset < widthModulus) {
                columnStart += columnWidth + 1
                columnOffset -= spanCount
            } else {
                columnStart += columnWidth
            }
            columnOffsets[i] = columnStart
        }
        var needsVerification = false
        var hasChanged = false
        val itemCount = state.b()
        spanCache.c()
        rowStarts.clear()
        var row = 0
        var column = 0
        // Holds the smallest rowSpan in the current row, so a wrap moves down by the shortest
        // item. It stays at MAX_VALUE until the first item is placed.
        var rowSpan = Int.MAX_VALUE
        var previousRowSpan = 1
        // Assign every item a row and column, recording the first item of each row
        for (i in 0 until itemCount) {
            val layoutPosition = recycler.c(i)
            var spanSize = SpanSize.defaultSize
            // When recycler.c returns -1, the span comes from the layout params of the attached
            // child for position i. If no child matches, the span is 1x1.
            if (layoutPosition == -1) {
                for (j in i until y()) {
                    val child = x(j)
                    if (i == O(child)) {
                        val lp = child.layoutParams as SpanLayoutParams
                        spanSize = SpanSize(lp.columnSpan, lp.rowSpan)
                        break
                    }
                }
            } else {
                spanSize = spanSizeLookup.getSpanSize(layoutPosition)
            }

            // isNonUnitRow: the item does not fit, or hasChanged is set, so it starts a new row.
            // isUnitRow: the item fills the row and is shorter than the previous one.
            // isPartialUnitColumn: the item fills the row and is taller, so the next item drops to
            // column 0.
            val isUnitRow: Boolean
            val isPartialUnitColumn: Boolean
            val isNonUnitRow: Boolean
            @Suppress("KotlinConstantConditions")
            when {
                !hasChanged && column + spanSize.columnSpan <= spanCount -> when {
                    column + spanSize.columnSpan == spanCount -> when {
                        spanSize.rowSpan < previousRowSpan -> {
                            isUnitRow = true
                            isPartialUnitColumn = false
                            isNonUnitRow = false
                        }
                        spanSize.rowSpan > previousRowSpan -> {
                            isUnitRow = false
                            isPartialUnitColumn = true
                            isNonUnitRow = false
                        }
                        else -> {
                            isUnitRow = false
                            isPartialUnitColumn = false
                            isNonUnitRow = false
                        }
                    }
                    // After a taller row-filling item, the next item that fits sets hasChanged,
                    // which pushes the item after it onto a new row.
                    needsVerification -> {
                        hasChanged = true
                        isUnitRow = false
                        isPartialUnitColumn = false
                        isNonUnitRow = false
                    }
                    else -> {
                        isUnitRow = false
                        isPartialUnitColumn = false
                        isNonUnitRow = false
                    }
                }
                else -> {
                    isUnitRow = false
                    isPartialUnitColumn = false
                    isNonUnitRow = true
                }
            }
            needsVerification = isPartialUnitColumn

            if (isNonUnitRow) {
                if (rowSpan < 0) rowSpan = previousRowSpan
                row += rowSpan
                rowSpan = spanSize.rowSpan
                hasChanged = false
                column = 0
            }
            spanCache.j(i, CellSpan(row, spanSize.rowSpan, column, spanSize.columnSpan))
            // Only column-0 items register row starts.
            if (column == 0) {
                repeat(spanSize.rowSpan) {
                    rowStarts.add(i)
                }
            }

            when {
                isUnitRow -> row += spanSize.rowSpan
                isPartialUnitColumn -> {
                    row += rowSpan
                    column = 0
                }
                else -> column += spanSize.columnSpan
            }
            previousRowSpan = spanSize.rowSpan
            if (previousRowSpan < rowSpan) rowSpan = previousRowSpan
        }
        // This value is counted in rows, not pixels.
        contentHeight = row
        if (state.b() == 0) {
            q(recycler)
            firstVisibleRow = 0
            updateVisibleRange()
        } else {
            var top = N()
            var offset = 0
            when {
                pendingScrollReset -> {
                    // Row firstVisibleRow lands at y = 0, because layoutRow adds cellSpan.row *
                    // cellSize to top.
                    top = -(firstVisibleRow * cellSize)
                    pendingScrollReset = false
                }
                y() != 0 -> {
                    offset = E(x(0))
                    top = offset - firstVisibleRow * cellSize
                    updateVisibleRange()
                }
            }

            q(recycler)
            var remainingSpace = q_2 - offset
            var currentRow = firstVisibleRow
            // layoutRow returns the pixels used. Filling stops when q_2 - offset is spent or the
            // last item is placed.
            while (remainingSpace > 0 && lastVisiblePosition < state.b() - 1) {
                remainingSpace -= layoutRow(currentRow, top, recycler, state)
                currentRow = getNextRowStart(currentRow)
            }
        }
    }

    private fun getRowStartPosition(row: Int): Int {
        // A row out of range maps to position 0 instead of throwing.
        if (row < 0 || row >= rowStarts.size) return 0
        return rowStarts[row]
    }

    private fun getRowEndPosition(row: Int, state: RecyclerView.w_2): Int {
        val mRow = getNextRowStart(row)
        // A row ends one before the next distinct row start, or at the last item.
        return (if (mRow != getRowCount()) getRowStartPosition(mRow) else state.b()) - 1
    }

    private fun getNextRowStart(row: Int): Int {
        val rowStart = getRowStartPosition(row)
        var nextRow = row + 1
        while (nextRow < getRowCount() && getRowStartPosition(nextRow) == rowStart) {
            nextRow++
        }
        return nextRow
    }

    private fun getRowCount(): Int {
        return rowStarts.size
    }

    private fun layoutRow(row: Int, top: Int, recycler: RecyclerView.s, state: RecyclerView.w_2): Int {
        var viewTop = top
        var isPreLayout = false
        val start = getRowStartPosition(row)
        val end = getRowEndPosition(row, state)
        // Rows above firstVisibleRow are inserted at index 0 so that children stay in position
        // order. t() and recycleRow rely on this by indexing children as position -
        // firstVisiblePosition.
        var index = if (row < firstVisibleRow) 0 else this.y()
        for (i in start..end) {
            val view = recycler.e(i)
            val lp = view.layoutParams as SpanLayoutParams
            isPreLayout = isPreLayout or lp.c()
            b(view, index, false)
            val cellSpan = spanCache.f(i)
            val columnStart = columnOffsets[cellSpan.column]
            val width = columnOffsets[cellSpan.column + cellSpan.columnSpan] - columnStart
            var widthSpec = RecyclerView.m.z(width,
                View.MeasureSpec.EXACTLY,
                0, lp.width, false)

            val height = cellSpan.rowSpan * cellSize
            var heightSpec = RecyclerView.m.z(height,
                View.MeasureSpec.EXACTLY,
                0, lp.height,
                true)
            d(view, decorRect)

            val insetsWidth = (view.layoutParams as RecyclerView.n).rightMargin + decorRect.right + (view.layoutParams as RecyclerView.n).leftMargin + decorRect.left
            val insetsHeight = (view.layoutParams as RecyclerView.n).bottomMargin + decorRect.bottom + (view.layoutParams as RecyclerView.n).topMargin + decorRect.top
            widthSpec = adjustMeasureSpec(widthSpec, insetsWidth)
            heightSpec = adjustMeasureSpec(heightSpec, insetsHeight)
            view.measure(widthSpec, heightSpec)
            val left = columnStart + lp.leftMargin
            val right = left + D(view)
            val top1 = viewTop + cellSpan.row * cellSize + lp.topMargin
            val bottom = top1 + C(view)
            val insets = (view.layoutParams as RecyclerView.n).b
            view.layout(
                left + insets.left, top1 + insets.top,
                right - insets.right, bottom - insets.bottom
            )
            // The spans are written back into lp so that the -1 path in r0 can read them later.
            lp.columnSpan = cellSpan.columnSpan
            lp.rowSpan = cellSpan.rowSpan
            index++
        }
        val startSpan = spanCache.f(start)
        if (start < firstVisiblePosition) {
            firstVisiblePosition = start
            firstVisibleRow = getRowOf(start)
        }
        val endSpan = spanCache.f(end)
        if (end > lastVisiblePosition) {
            lastVisiblePosition = end
            // A full-width item counts through the last row it covers.
            lastVisibleRow = if (endSpan.columnSpan == spanCount) endSpan.row + endSpan.rowSpan - 1
            else getRowOf(end)
        }
        if (isPreLayout) {
            return 0
        }
        // Returns the height of the shorter of the row's first and last items. It returns 0 when
        // lp.c() was true for any item.
        return (if (endSpan.rowSpan < startSpan.rowSpan) endSpan.rowSpan else startSpan.rowSpan) * cellSize
    }

    private fun getColumnEnd(position: Int): Int {
        return spanCache.h(position, null)?.let {
            it.column + it.columnSpan
        } ?: -1
    }

    override fun J0(_dy: Int, recycler: RecyclerView.s, state: RecyclerView.w_2): Int {
        if (y() == 0 || _dy == 0) {
            return 0
        }

        var dy = _dy

        if (dy < 0) {
            var beforeDy = E(x(0))
            if (firstVisibleRow == 0) {
                dy = Math.max(dy, -(N() - beforeDy))
            }
            // Lays out the row above before scrolling when within cellSize + 10 pixels.
            if (dy - beforeDy <= cellSize + 10) {
                if (firstVisibleRow <= 0) {
                    if (firstVisibleRow == 0 && dy < beforeDy) {
                        dy = beforeDy
                    }
                } else {
                    layoutRow(firstVisibleRow - 1,
                        beforeDy - firstVisibleRow * cellSize,
                        recycler,
                        state)
                }
            }
            // Recycles the last row once it is more than one cell past q_2 after the scroll.
            if (E(x(getRowStartPosition(lastVisibleRow) - firstVisiblePosition)) - dy > q_2 + cellSize) {
                recycleRow(lastVisibleRow, recycler, state)
            }
        }
        else {
            var afterDy = B(x(y() - 1))
            afterDy -= q_2
            if (lastVisibleRow == getRowCount() - 1) {
                // At the last row, dy is capped at max(afterDy + K(), 0).
                dy = Math.min(dy, Math.max(afterDy + K(), 0))
            }
            if (afterDy - dy < cellSize + 10) {
                if (lastVisibleRow >= getRowCount() - 1) {
                    if (lastVisibleRow == getRowCount() - 1 &&
                        dy > afterDy && getRowCount() > q_2 / cellSize
                    ) {
                        dy = afterDy
                    }
                } else {
                    layoutRow(lastVisibleRow + 1,
                        E(x(0)) - firstVisibleRow * cellSize,
                        recycler,
                        state)
                }
            }

            val topPos = getRowEndPosition(firstVisibleRow, state)
            val topView = x(topPos - firstVisiblePosition)
            val mTop = B(topView)
            val span = spanCache.f(firstVisiblePosition)
            if (mTop - dy < -cellSize * span.rowSpan) {
                recycleRow(firstVisibleRow, recycler, state)
            }
        }
        Z(-dy)
        // The returned dy may be smaller than the one requested.
        return dy
    }

    private fun updateVisibleRange() {
        // Example: q_2 1920 with cellSize 180 gives ceil(10.67) + 1 = 12 rows.
        val rowsFit = ceil((q_2 / cellSize.toFloat()).toDouble())
            .toInt() + 1
        // Keeps firstVisibleRow high enough that rowsFit rows can still follow it.
        val maxRow = if (contentHeight < rowsFit) {
            0
        } else {
            getRowOf(getRowStartPosition(contentHeight - rowsFit))
        }
        if (firstVisibleRow > maxRow) {
            firstVisibleRow = maxRow
        }
        firstVisiblePosition = getRowStartPosition(firstVisibleRow)
        lastVisibleRow = firstVisibleRow
        lastVisiblePosition = firstVisiblePosition
    }

    private fun getRowOf(position: Int): Int {
        return spanCache.h(position, null)?.row ?: 0
    }

    private fun recycleRow(
        row: Int,
        recycler: RecyclerView.s, state: RecyclerView.w_2) {
        val start = getRowStartPosition(row)
        val end = getRowEndPosition(row, state)
        for (i in end downTo start) {
            // Removes from the back so that the indexes of earlier children stay valid.
            E0(i - firstVisiblePosition, recycler)
        }
        if (row == firstVisibleRow) {
            firstVisiblePosition = end + 1
            firstVisibleRow = getRowOf(firstVisiblePosition)
        }
        if (row == lastVisibleRow) {
            lastVisiblePosition = start - 1
            val lastItem = spanCache.f(lastVisiblePosition)
            lastVisibleRow = if (lastItem.columnSpan == spanCount)
                lastItem.row + lastItem.rowSpan - 1
            else
                getRowOf(lastVisiblePosition)
        }
    }

    private fun adjustMeasureSpec(measureSpec: Int, insets: Int): Int {
        if (insets == 0) {
            return measureSpec
        }
        val mode = View.MeasureSpec.getMode(measureSpec)
        return if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(measureSpec) - insets,
                mode)
        } else measureSpec
    }

    override fun t(position: Int): View? {
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return null
        }
        // Children are indexed from firstVisiblePosition, so positions outside the visible range
        // give null.
        return x(position - firstVisiblePosition)
    }

    override fun u(): RecyclerView.n {
        return SpanLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun v(context: Context, attrs: AttributeSet): RecyclerView.n {
        return SpanLayoutParams(context, attrs)
    }

    override fun w(params: ViewGroup.LayoutParams): RecyclerView.n {
        // The smart cast selects the MarginLayoutParams constructor in this branch.
        return if (params is ViewGroup.MarginLayoutParams) {
            SpanLayoutParams(params)
        } else {
            SpanLayoutParams(params)
        }
    }

    private class SpanLayoutParams : RecyclerView.n {
        var columnSpan: Int = 0
        var rowSpan: Int = 0

        internal constructor(width: Int, height: Int) : super(width, height)

        internal constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        internal constructor(source: ViewGroup.LayoutParams) : super(source)

        internal constructor(source: ViewGroup.MarginLayoutParams) : super(source)
    }

    private class CellSpan(val row: Int, val rowSpan: Int, val column: Int, val columnSpan: Int)

    class SpanSize(var columnSpan: Int, var rowSpan: Int) {
        companion object {
            val defaultSize = SpanSize(1, 1)
        }
    }

    internal interface SpanSizeLookup {
        fun getSpanSize(position: Int): SpanSize
    }

}
