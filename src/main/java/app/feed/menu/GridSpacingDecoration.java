/*
 * Adds even gaps between grid cells in a RecyclerView with spanCount columns, based on each item's
 * adapter position. With includeEdge set, the outer edges also get the full spacing.
 */
package app.feed.menu;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  public int spanCount;
  
  public int spacing;
  
  public boolean includeEdge;
  
  public GridSpacingDecoration(int paramInt1, int paramInt2, boolean paramBoolean) {
    this.spanCount = paramInt1;
    this.spacing = paramInt2;
    this.includeEdge = paramBoolean;
  }
  
  @Override
  public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State state) {
    RecyclerView.ViewHolder viewHolder = paramRecyclerView.getChildViewHolder(paramView);
    int position = -1;
    if (viewHolder != null)
      position = viewHolder.getAdapterPosition(); 
    // Assumes each item spans a single column; a missing holder leaves position -1, and Java's
    // remainder then gives column -1.
    int column = position % this.spanCount;
    if (this.includeEdge) {
      int spacing = this.spacing;
      // With spacing 12 and 3 columns, the left offsets are 12, 8 and 4 and the right offsets are
      // 4, 8 and 12, so every inner gap sums to 12.
      paramRect.left = spacing - column * spacing / this.spanCount;
      paramRect.right = (column + 1) * this.spacing / this.spanCount;
      if (position < this.spanCount)
        paramRect.top = this.spacing; 
      paramRect.bottom = this.spacing;
    } else {
      // Without edges, 3 columns at spacing 12 get left offsets 0, 4 and 8 and right offsets 8, 4
      // and 0; only rows after the first get a top offset.
      paramRect.left = column * this.spacing / this.spanCount;
      paramRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
      if (position >= this.spanCount)
        paramRect.top = this.spacing; 
    } 
  }
}
