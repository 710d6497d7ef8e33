package app.feed.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Drawing, opacity and reveal state are delegated to revealHelper.
 */
public class RevealImageView extends AppCompatImageView implements e.k.b.d.q.d_2 {
  public final e.k.b.d.q.c revealHelper;

  public RevealImageView(Context paramContext) {
    super(paramContext, null);
    this.revealHelper = new e.k.b.d.q.c(this);
  }

  public Drawable getCircularRevealOverlayDrawable() {
    return this.revealHelper.g;
  }

  public void setCircularRevealOverlayDrawable(Drawable paramDrawable) {
    e.k.b.d.q.c helper = this.revealHelper;
    // invalidate is called after each change so the new value shows on the next draw.
    helper.g = paramDrawable;
    helper.b.invalidate();
  }

  public void setCircularRevealScrimColor(int paramInt) {
    e.k.b.d.q.c helper = this.revealHelper;
    helper.e_4.setColor(paramInt);
    helper.b.invalidate();
  }

  public void b() {
    this.revealHelper.a();
  }

  public void d() {
    this.revealHelper.b();
  }

  /**
   * While revealHelper exists, super.draw is skipped here. e() and f() give direct access to the
   * superclass draw and isOpaque, bypassing these overrides.
   */
  @SuppressLint({"MissingSuperCall"})
  public void draw(Canvas paramCanvas) {
    e.k.b.d.q.c helper = this.revealHelper;
    // The final field is still null while the superclass constructor runs. This check and the one
    // in isOpaque cover calls made during that time.
    if (helper != null) {
      helper.c(paramCanvas);
      return;
    } 
    super.draw(paramCanvas);
  }

  public void e(Canvas paramCanvas) {
    super.draw(paramCanvas);
  }

  public boolean f() {
    return super.isOpaque();
  }

  public int getCircularRevealScrimColor() {
    return this.revealHelper.d();
  }

  public e.k.b.d.q.d_2.e_2 getRevealInfo() {
    return this.revealHelper.f();
  }

  public boolean isOpaque() {
    e.k.b.d.q.c helper = this.revealHelper;
    return (helper != null) ? helper.g() : super.isOpaque();
  }

  public void setRevealInfo(e.k.b.d.q.d_2.e_2 revealInfo) {
    this.revealHelper.h(revealInfo);
  }
}
