/*
 * Text span that indents the first lines of a paragraph by a fixed amount. The indented region is
 * given as a height in dp and converted into a count of lines using the TextView's text size.
 */
package app.feed.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import app.glide.ScreenUtils;

public class IndentLeadingMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
  public int indentLines;
  
  public int firstLineIndent;
  
  public IndentLeadingMarginSpan(TextView textView, int firstLineIndentDp, int indentHeightDp) {
    this.firstLineIndent = ScreenUtils.dpToPx(firstLineIndentDp);
    float textSize = textView.getPaint().getTextSize();
    // If the height converts to 96 px and the text size is 32 px, floor(3.0) gives 3 indented
    // lines; text size is used as the line height, so line spacing is ignored.
    this.indentLines = (int) Math.floor(ScreenUtils.dpToPx(indentHeightDp) / textSize);
  }
  
  public int getLeadingMarginLineCount() {
    return this.indentLines;
  }
  
  public int getLeadingMargin(boolean first) {
    // first is true for lines within the first getLeadingMarginLineCount lines of the paragraph,
    // so those lines get the indent and the rest get none.
    if (first)
      return this.firstLineIndent; 
    return 0;
  }
  
  /**
   * Draws nothing; the span only reserves space.
   */
  public void drawLeadingMargin(Canvas p1, Paint p2, int p3, int p4, int p5, int p6, int p7, CharSequence p8, int p9, int p10, boolean p11, Layout p12) {}
}
