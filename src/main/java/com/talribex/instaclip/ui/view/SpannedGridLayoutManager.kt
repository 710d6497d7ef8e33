/*
 * Lays out RecyclerView items on a grid of spanCount columns whose rows are cellSize pixels tall,
 * each item covering the columns and rows its SpanSizeLookup gives. onLayoutChildren derives
 * cellSize and the column edges from the width and stores every position's CellSpan in spanCache.
 * It also records in rowStarts the position that opens each grid row, then lays out whole row
 * groups from firstVisibleRow down. scrollVerticallyBy adds a group at whichever edge is about to
 * open up and recycles groups that leave the screen, updating the visible position and row bounds.
 * The code relies on a child's index being its position minus firstVisiblePosition.
 */
package com.talribex.instaclip.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.floor

class SpannedGridLayoutManager(
    private var spanSizeLookup: SpanSizeLookup,
    private val spanCount: Int,
    private val aspectRatio: Float
) : RecyclerView.LayoutManager() {

    /**
     * Maps each adapter position to its row, column and spans in grid units. It is rebuilt by
     * every onLayoutChildren and read by layoutRow, getRowOf and getColumnEnd.
     */
    private val spanCache = SparseArrayCompat<CellSpan>(10)
    /**
     * Position and row bounds of the laid-out children; layoutRow widens them and recycleRow
     * narrows them.
     */
    private var firstVisiblePosition: Int = 0
    private var lastVisiblePosition: Int = 0
    private var firstVisibleRow: Int = 0
    private var lastVisibleRow: Int = 0
    /**
     * Row counter after the last item is placed, used by updateVisibleRange to keep the last
     * screen filled.
     */
    private var contentHeight: Int = 0
    /**
     * Set by scrollToPosition so the next layout puts firstVisibleRow at the top instead of
     * keeping the current child offset.
     */
    private var pendingScrollReset: Boolean = false
    /**
     * Holds spanCount + 1 pixel x edges; column c with span s runs from columnOffsets[c] to
     * columnOffsets[c + s].
     */
    private var columnOffsets: IntArray = IntArray(spanCount + 1)
    /**
     * Pixel height of one grid row.
     */
    private var cellSize: Int = 0
    private val decorRect = Rect()
    /**
     * Indexed by grid row, holding the position that starts the item group covering that row. A
     * group whose first item spans r rows adds r equal entries, which getNextRowStart skips over.
     */
    private val rowStarts = ArrayList<Int>()

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        return height
    }

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        return lp is SpanLayoutParams
    }

    /**
     * Example: firstVisibleRow 3, cellSize 180, paddingTop 0 and a first child top of -40 give 540
     * + 40 = 580.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        var scrollOffset = 0
        if (childCount != 0) {
            scrollOffset = paddingTop + firstVisibleRow * cellSize - getDecoratedTop(getChildAt(0)!!)
        }
        return scrollOffset
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        // Example: 10 rows with cellSize 180 gives 1800, before paddingTop and paddingBottom are added.
        var height = getRowCount() * cellSize
        height += paddingTop
        height += paddingBottom
        return height
    }

    override fun scrollToPosition(position: Int) {
        // A position past the end is clamped to the last item, and getRowOf gives row 0 for any
        // position not in spanCache. Views are dropped, and pendingScrollReset makes the next
        // layout start at that row.
        firstVisibleRow = getRowOf(if (position >= itemCount) itemCount - 1 else position)
        updateVisibleRange()
        pendingScrollReset = true
        removeAllViews()
        requestLayout()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Example: width 1080, no padding, spanCount 3 and aspectRatio 2 give a unit of 360 and
        // cellSize 180.
        val contentWidthUnit =
            floor(((width - paddingLeft - paddingRight) / spanCount).toDouble()).toInt()
        val cellWidth = floor((1 / aspectRatio * contentWidthUnit.toFloat()).toDouble())
        cellSize = floor(cellWidth).toInt()

        val contentWidth = width - paddingLeft - paddingRight
        var columnStart = paddingLeft
        var columnOffset = 0
        columnOffsets[0] = columnStart
        val columnWidth = contentWidth / spanCount
        val widthModulus = contentWidth % spanCount
        // Spreads the remainder pixels over the columns. Example: contentWidth 1081 and spanCount
        // 3 give columnWidth 360 and remainder 1, so columnOffsets becomes 0, 360, 720, 1081, with
        // the extra pixel in the last column.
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
        val itemCount = state.itemCount
        spanCache.clear()
        rowStarts.clear()
        var row = 0
        var column = 0
        var rowSpan = Int.MAX_VALUE
        var previousRowSpan = 1
        // Assign every item a row and column, recording the first item of each row
        for (i in 0 until itemCount) {
            val layoutPosition = recycler.convertPreLayoutPositionToPostLayout(i)
            var spanSize = SpanSize.defaultSize
            // -1 means the item is gone after this layout. Its span is then read back from its
            // child's SpanLayoutParams, which layoutRow filled, or is 1 by 1 if no child matches.
            if (layoutPosition == -1) {
                for (j in i until childCount) {
                    val child = getChildAt(j)!!
                    if (i == getPosition(child)) {
                        val lp = child.layoutParams as SpanLayoutParams
                        spanSize = SpanSize(lp.columnSpan, lp.rowSpan)
                        break
                    }
                }
            } else {
                spanSize = spanSizeLookup.getSpanSize(layoutPosition)
            }

            val isUnitRow: Boolean
            val isPartialUnitColumn: Boolean
            val isNonUnitRow: Boolean
            @Suppress("KotlinConstantConditions")
            when {
                !hasChanged && column + spanSize.columnSpan <= spanCount -> when {
                    column + spanSize.columnSpan == spanCount -> when {
                        // An item that exactly fills the row and is shorter than the previous item
                        // is a unit row: row advances by its rowSpan and column stays, so later
                        // items stack below it. Example, spanCount 2: a 1x2 item goes at column 0,
                        // then a 1x1 at column 1 moves row to 1, and the next 1x1 lands at row 1,
                        // column 1. The item after that overflows and starts at row 2, column 0.
                        spanSize.rowSpan < previousRowSpan -> {
                            isUnitRow = true
                            isPartialUnitColumn = false
                            isNonUnitRow = false
                        }
                        // A taller item that fills the row ends the group: row advances by the
                        // group's smallest rowSpan and column returns to 0. needsVerification then
                        // makes the next item that fits without filling the row set hasChanged,
                        // and the item after that opens a new group.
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

            // Items that do not fit, or that follow hasChanged, open a new group. Row advances by
            // the smallest rowSpan seen since the last group start, and column returns to 0.
            if (isNonUnitRow) {
                if (rowSpan < 0) rowSpan = previousRowSpan
                row += rowSpan
                rowSpan = spanSize.rowSpan
                hasChanged = false
                column = 0
            }
            spanCache.put(i, CellSpan(row, spanSize.rowSpan, column, spanSize.columnSpan))
            // Only items at column 0 open row groups; each adds its index once per row it spans.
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
            // rowSpan keeps the smallest rowSpan seen since the group started, and the next group
            // starts that many rows down.
            previousRowSpan = spanSize.rowSpan
            if (previousRowSpan < rowSpan) rowSpan = previousRowSpan
        }
        contentHeight = row
        // With no items, every view is scrapped and the visible range reset to row 0.
        if (state.itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            firstVisibleRow = 0
            updateVisibleRange()
        } else {
            var top = paddingTop
            var offset = 0
            when {
                // After scrollToPosition, the origin moves up so firstVisibleRow lands at y 0.
                // Example: firstVisibleRow 4 and cellSize 180 give top -720, so an item on row 4
                // is placed at 0.
                pendingScrollReset -> {
                    top = -(firstVisibleRow * cellSize)
                    pendingScrollReset = false
                }
                // Otherwise the current first child's top is kept and the origin is placed
                // firstVisibleRow rows above it; with no children the origin is paddingTop.
                childCount != 0 -> {
                    offset = getDecoratedTop(getChildAt(0)!!)
                    top = offset - firstVisibleRow * cellSize
                    updateVisibleRange()
                }
            }

            // All views are scrapped and re-added group by group from firstVisibleRow.
            detachAndScrapAttachedViews(recycler)
            var remainingSpace = height - offset
            var currentRow = firstVisibleRow
            // layoutRow returns the pixels used. Filling stops when height - offset is spent or the
            // last item is placed.
            while (remainingSpace > 0 && (childCount == 0 || lastVisiblePosition < state.itemCount - 1)) {
                remainingSpace -= layoutRow(currentRow, top, recycler, state)
                currentRow = getNextRowStart(currentRow)
            }
        }
    }

    private fun getRowStartPosition(row: Int): Int {
        // Out-of-range rows map to position 0.
        if (row < 0 || row >= rowStarts.size) return 0
        return rowStarts[row]
    }

    /**
     * Gives the last position of the group starting at row. Example: rowStarts 0, 0, 2, 3 gives
     * row 0 the positions 0 to 1, and the last group ends at itemCount - 1.
     */
    private fun getRowEndPosition(row: Int, state: RecyclerView.State): Int {
        val mRow = getNextRowStart(row)
        return (if (mRow != getRowCount()) getRowStartPosition(mRow) else state.itemCount) - 1
    }

    /**
     * Skips rows that belong to the same group; with rowStarts 0, 0, 2, 3, row 0 gives 2.
     */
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

    /**
     * Adds, measures and places every item of the group at row, where top is the pixel y of grid
     * row 0. Each item gets the width of its column range and a height of rowSpan * cellSize, less
     * margins and decorations, and sits at top + its row * cellSize.
     */
    private fun layoutRow(row: Int, top: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        var viewTop = top
        var isPreLayout = false
        val start = getRowStartPosition(row)
        val end = getRowEndPosition(row, state)
        // Groups above firstVisibleRow are inserted at the front and others are appended, so
        // children stay in position order.
        var index = if (row < firstVisibleRow) 0 else this.childCount
        for (i in start..end) {
            val view = recycler.getViewForPosition(i)
            val lp = view.layoutParams as SpanLayoutParams
            isPreLayout = isPreLayout or lp.isItemRemoved
            addView(view, index)
            val cellSpan = spanCache.get(i)!!
            val columnStart = columnOffsets[cellSpan.column]
            val width = columnOffsets[cellSpan.column + cellSpan.columnSpan] - columnStart
            var widthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(width,
                View.MeasureSpec.EXACTLY,
                0, lp.width, false)

            val height = cellSpan.rowSpan * cellSize
            var heightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(height,
                View.MeasureSpec.EXACTLY,
                0, lp.height,
                true)
            calculateItemDecorationsForChild(view, decorRect)

            val insetsWidth = (view.layoutParams as RecyclerView.LayoutParams).rightMargin + decorRect.right + (view.layoutParams as RecyclerView.LayoutParams).leftMargin + decorRect.left
            val insetsHeight = (view.layoutParams as RecyclerView.LayoutParams).bottomMargin + decorRect.bottom + (view.layoutParams as RecyclerView.LayoutParams).topMargin + decorRect.top
            // Margins and decoration insets come off the exact size, so the decorated view still
            // fills its cells.
            widthSpec = adjustMeasureSpec(widthSpec, insetsWidth)
            heightSpec = adjustMeasureSpec(heightSpec, insetsHeight)
            view.measure(widthSpec, heightSpec)
            val left = columnStart + lp.leftMargin
            val right = left + getDecoratedMeasuredWidth(view)
            val top1 = viewTop + cellSpan.row * cellSize + lp.topMargin
            val bottom = top1 + getDecoratedMeasuredHeight(view)
            val insets = decorRect
            view.layout(
                left + insets.left, top1 + insets.top,
                right - insets.right, bottom - insets.bottom
            )
            // Spans are saved on the view so a removed item's span can be read back in the next
            // onLayoutChildren.
            lp.columnSpan = cellSpan.columnSpan
            lp.rowSpan = cellSpan.rowSpan
            index++
        }
        val startSpan = spanCache.get(start)!!
        if (start < firstVisiblePosition) {
            firstVisiblePosition = start
            firstVisibleRow = getRowOf(start)
        }
        val endSpan = spanCache.get(end)!!
        if (end > lastVisiblePosition) {
            lastVisiblePosition = end
            // For a full-width item, the last visible row is its bottom row; otherwise it is the
            // row of the group's last item.
            lastVisibleRow = if (endSpan.columnSpan == spanCount) endSpan.row + endSpan.rowSpan - 1
            else getRowOf(end)
        }
        if (isPreLayout) {
            return 0
        }
        // Returns the height of the shorter of the row's first and last items. It returns 0 when
        // lp.isItemRemoved was true for any item.
        return (if (endSpan.rowSpan < startSpan.rowSpan) endSpan.rowSpan else startSpan.rowSpan) * cellSize
    }

    /**
     * Column just after the item's last column, or -1 for a position not in spanCache. Example:
     * column 1 with columnSpan 2 gives 3.
     */
    fun getColumnEnd(position: Int): Int {
        return spanCache.get(position, null)?.let {
            it.column + it.columnSpan
        } ?: -1
    }

    /**
     * Scrolls by up to dy and returns the amount actually moved; children shift by -dy, so a
     * negative dy reveals rows above.
     */
    override fun scrollVerticallyBy(_dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || _dy == 0) {
            return 0
        }

        var dy = _dy

        if (dy < 0) {
            var beforeDy = getDecoratedTop(getChildAt(0)!!)
            // At the top row, dy is limited so the first child stops at paddingTop. Example:
            // paddingTop 0, a first child top of -50 and dy -200 give dy -50.
            if (firstVisibleRow == 0) {
                dy = Math.max(dy, -(paddingTop - beforeDy))
            }
            // When the first child's top will be within about one cell of the view, the group
            // above is laid out from the same origin. At row 0, a dy below the first child's top
            // is raised to it instead.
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
            // Recycles the last row once it is more than one cell past height after the scroll.
            if (getDecoratedTop(getChildAt(getRowStartPosition(lastVisibleRow) - firstVisiblePosition)!!) - dy > height + cellSize) {
                recycleRow(lastVisibleRow, recycler, state)
            }
        }
        else {
            var afterDy = getDecoratedBottom(getChildAt(childCount - 1)!!)
            // afterDy becomes how many pixels the last child extends below the view.
            afterDy -= height
            if (lastVisibleRow == getRowCount() - 1) {
                // At the last row, dy is capped at max(afterDy + paddingBottom, 0).
                dy = Math.min(dy, Math.max(afterDy + paddingBottom, 0))
            }
            // Near the bottom edge, the next group is laid out from the origin implied by the
            // first child. At the last row, when there are more rows than fit on screen, dy is
            // capped at afterDy.
            if (afterDy - dy < cellSize + 10) {
                if (lastVisibleRow >= getRowCount() - 1) {
                    if (lastVisibleRow == getRowCount() - 1 &&
                        dy > afterDy && getRowCount() > height / cellSize
                    ) {
                        dy = afterDy
                    }
                } else {
                    layoutRow(lastVisibleRow + 1,
                        getDecoratedTop(getChildAt(0)!!) - firstVisibleRow * cellSize,
                        recycler,
                        state)
                }
            }

            // The top group is recycled once its last item's bottom, after the scroll, is more
            // than the first visible item's rowSpan in cells above the view.
            val topPos = getRowEndPosition(firstVisibleRow, state)
            val topView = getChildAt(topPos - firstVisiblePosition)!!
            val mTop = getDecoratedBottom(topView)
            val span = spanCache.get(firstVisiblePosition)!!
            if (mTop - dy < -cellSize * span.rowSpan) {
                recycleRow(firstVisibleRow, recycler, state)
            }
        }
        offsetChildrenVertical(-dy)
        return dy
    }

    /**
     * Clamps firstVisibleRow so the rows from it to contentHeight still fill the screen, then
     * collapses the visible range to that row's first position so layoutRow can grow it again.
     * Example: contentHeight 30 with 12 rows that fit allows at most the row of the group covering
     * row 18.
     */
    private fun updateVisibleRange() {
        // Example: height 1920 with cellSize 180 gives ceil(10.67) + 1 = 12 rows.
        val rowsFit = ceil((height / cellSize.toFloat()).toDouble())
            .toInt() + 1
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
        // Row 0 for positions not in spanCache.
        return spanCache.get(position, null)?.row ?: 0
    }

    /**
     * Removes from the end downward so the child indices of items still to remove do not shift.
     * Recycling the first group moves firstVisiblePosition past it, and recycling the last group
     * moves lastVisiblePosition to the item before it.
     */
    private fun recycleRow(
        row: Int,
        recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val start = getRowStartPosition(row)
        val end = getRowEndPosition(row, state)
        for (i in end downTo start) {
            removeAndRecycleViewAt(i - firstVisiblePosition, recycler)
        }
        if (row == firstVisibleRow) {
            firstVisiblePosition = end + 1
            firstVisibleRow = getRowOf(firstVisiblePosition)
        }
        if (row == lastVisibleRow) {
            lastVisiblePosition = start - 1
            val lastItem = spanCache.get(lastVisiblePosition)!!
            lastVisibleRow = if (lastItem.columnSpan == spanCount)
                lastItem.row + lastItem.rowSpan - 1
            else
                getRowOf(lastVisiblePosition)
        }
    }

    /**
     * Shrinks AT_MOST and EXACTLY sizes by insets and returns UNSPECIFIED specs or zero insets
     * unchanged. Example: EXACTLY 360 with 16 pixels of insets gives EXACTLY 344.
     */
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

    override fun findViewByPosition(position: Int): View? {
        // Only positions within the visible range resolve, through the position-ordered child
        // index.
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return null
        }
        return getChildAt(position - firstVisiblePosition)!!
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return SpanLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(context: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        return SpanLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(params: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return if (params is ViewGroup.MarginLayoutParams) {
            SpanLayoutParams(params)
        } else {
            SpanLayoutParams(params)
        }
    }

    /**
     * Carries the spans that layoutRow last applied to the view.
     */
    private class SpanLayoutParams : RecyclerView.LayoutParams {
        var columnSpan: Int = 0
        var rowSpan: Int = 0

        internal constructor(width: Int, height: Int) : super(width, height)

        internal constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        internal constructor(source: ViewGroup.LayoutParams) : super(source)

        internal constructor(source: ViewGroup.MarginLayoutParams) : super(source)
    }

    /**
     * Row and column origin and spans of one item, in grid units.
     */
    private class CellSpan(val row: Int, val rowSpan: Int, val column: Int, val columnSpan: Int)

    class SpanSize(var columnSpan: Int, var rowSpan: Int) {
        companion object {
            /**
             * Used as 1 by 1 for removed items whose child is not found.
             */
            val defaultSize = SpanSize(1, 1)
        }
    }

    /**
     * Queried with the post-layout position of every item on each onLayoutChildren.
     */
    interface SpanSizeLookup {
        fun getSpanSize(position: Int): SpanSize
    }

}
