/*
 * Image view that supports Material circular reveal by handing its drawing, opacity and reveal
 * state to a CircularRevealHelper. The helper reaches plain ImageView behavior through actualDraw
 * and actualIsOpaque, so those two must remain direct super calls to avoid recursing into the
 * overrides below.
 */
package app.feed.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class RevealImageView extends AppCompatImageView implements CircularRevealWidget {
  /**
   * This is null while the superclass constructor runs; draw and isOpaque are the only methods
   * here that check for that and fall back to super.
   */
  public final CircularRevealHelper revealHelper;

  public RevealImageView(Context paramContext) {
    super(paramContext, null);
    this.revealHelper = new CircularRevealHelper(this);
  }

  public Drawable getCircularRevealOverlayDrawable() {
    // This and the other helper accessors dereference revealHelper without a check, so they assume
    // construction has finished.
    return this.revealHelper.getCircularRevealOverlayDrawable();
  }

  public void setCircularRevealOverlayDrawable(Drawable paramDrawable) {
    CircularRevealHelper helper = this.revealHelper;
    // The helper invalidates the view after each change so the new value shows on the next draw.
    helper.setCircularRevealOverlayDrawable(paramDrawable);
  }

  public void setCircularRevealScrimColor(int paramInt) {
    CircularRevealHelper helper = this.revealHelper;
    helper.setCircularRevealScrimColor(paramInt);
  }

  public void buildCircularRevealCache() {
    this.revealHelper.buildCircularRevealCache();
  }

  public void destroyCircularRevealCache() {
    this.revealHelper.destroyCircularRevealCache();
  }

  /**
   * While revealHelper exists, super.draw is skipped here. actualDraw() and actualIsOpaque() give direct access to the
   * superclass draw and isOpaque, bypassing these overrides.
   */
  @SuppressLint({"MissingSuperCall"})
  public void draw(Canvas paramCanvas) {
    CircularRevealHelper helper = this.revealHelper;
    if (helper != null) {
      helper.draw(paramCanvas);
      return;
    } 
    super.draw(paramCanvas);
  }

  public void actualDraw(Canvas paramCanvas) {
    super.draw(paramCanvas);
  }

  public boolean actualIsOpaque() {
    return super.isOpaque();
  }

  public int getCircularRevealScrimColor() {
    return this.revealHelper.getCircularRevealScrimColor();
  }

  public CircularRevealWidget.RevealInfo getRevealInfo() {
    return this.revealHelper.getRevealInfo();
  }

  public boolean isOpaque() {
    CircularRevealHelper helper = this.revealHelper;
    return (helper != null) ? helper.isOpaque() : super.isOpaque();
  }

  public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
    this.revealHelper.setRevealInfo(revealInfo);
  }
}
