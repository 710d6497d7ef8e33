/*
 * Text view drawn as a pill with rounded ends. On API 21 and later it clips to a rounded outline
 * with radius height/2 and has no background drawable. On older versions it uses a
 * GradientDrawable background whose corner radius is set to half the shorter side on each size
 * change. setColor tints that drawable or, when it is absent, sets a plain background color that
 * the outline clips.
 */
package app.feed.menu;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public final class RoundedTextView extends AppCompatTextView {
  public final GradientDrawable backgroundDrawable;
  /**
   * Nothing here starts it; whatever a caller stores is cancelled and cleared on detach.
   */
  public Animator animator;

  public final void setColorRes(int colorRes) {
    this.setColor(ContextCompat.getColor(this.getContext(), colorRes));
  }

  public final void setColor(int color) {
    GradientDrawable gradientDrawable = this.backgroundDrawable;
    if (gradientDrawable != null) {
      gradientDrawable.setColor(color);
    } else {
      this.setBackgroundColor(color);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    final Animator animator = this.animator;
    if (animator != null) {
      animator.cancel();
    }

    // Clearing the field drops the reference after the cancel, so a re-attached view does not hold
    // a finished animator.
    this.animator = null;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (w > 0 || h > 0) {
      GradientDrawable gradientDrawable = this.backgroundDrawable;
      if (gradientDrawable != null) {
        // Example: 120x40 gives radius 20, so the short ends become semicircles.
        gradientDrawable.setCornerRadius((float) Math.min(w, h) / 2.0F);
      }
    }

  }

  public RoundedTextView(Context context) {
    super(context, null);
    if (Build.VERSION.SDK_INT >= 21) {
      this.backgroundDrawable = null;
      this.setClipToOutline(true);
      this.setOutlineProvider(new RoundedTextView.RoundOutlineProvider());
    } else {
      this.backgroundDrawable = new GradientDrawable();
      backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
      backgroundDrawable.setColor(Color.TRANSPARENT);
      setBackground(backgroundDrawable);
    }

  }

  public final class RoundOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
      // The radius is half the height; for 120x40 that is 20, giving semicircular ends whenever
      // height is the shorter side.
      outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (float) view.getHeight() / 2.0F);
    }
  }
}
