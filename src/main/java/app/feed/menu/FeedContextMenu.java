/*
 * Card-styled pop-up menu for a feed item. It inflates its buttons, draws a rounded, bordered card
 * of fixed width, and, once attached, routes each button tap first to the MenuManager's dismiss
 * and then to the ActionListener. Callers set position, checked and extraValue before showing the
 * menu, since the click handlers read those fields at tap time. Both the manager and the listener
 * may be null; each step is skipped when its target is absent.
 */
package app.feed.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.card.MaterialCardView;
import com.talribex.instaclip.R;

import app.data.ads.ThemeColors;
import app.data.ads.UiHelper;
import app.glide.ScreenUtils;

public final class FeedContextMenu extends MaterialCardView {

  /**
   * Receives the button taps; beyond dismissing, the menu itself takes no action.
   */
  public FeedContextMenu.ActionListener listener;
  public MenuManager menuManager;
  /**
   * Passed to every callback; it stays -1 until a caller sets it.
   */
  public int position = -1;
  /**
   * Forwarded only to onReport.
   */
  public boolean checked;
  /**
   * Forwarded only to onCopyShareUrl.
   */
  public int extraValue;
  public final MenuManager getMenuManager() {
    return this.menuManager;
  }

  public final void setMenuManager(MenuManager menuManager) {
    this.menuManager = menuManager;
  }

  public final void setOnFeedMenuItemClickListener(FeedContextMenu.ActionListener listener) {
    this.listener = listener;
  }

  public FeedContextMenu(Context context) {
    super(context);
    LayoutInflater.from(this.getContext()).inflate(R.layout.view_context_menu, this, true);
    // One value serves as both the corner radius and, on Lollipop and later, the elevation.
    float cornerRadius = ScreenUtils.scale * 5.0F;
    this.setRadius(cornerRadius);
    this.setStrokeWidth(1);
    this.setStrokeColor(ThemeColors.getDividerColor(this.getContext()));
    if (UiHelper.isLollipopOrLater()) {
      this.setElevation(cornerRadius);
    }

    // Width is fixed at menuWidth; -2 is WRAP_CONTENT, so the height follows the inflated content.
    this.setLayoutParams(new FrameLayout.LayoutParams(menuWidth, -2));
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Handlers are bound on every attach rather than in the constructor, so each re-attach
    // replaces the previous handlers.
    findViewById(R.id.btnReport).setOnClickListener(new OnClickListener() {
      final public void onClick(View view) {
        // Every handler dismisses first and then calls the listener; the manager is fetched at tap
        // time, so one set after attachment is still used.
        MenuManager manager = getMenuManager();
        if (manager != null) {
          manager.dismiss();
        }

        FeedContextMenu.ActionListener actionListener = listener;
        if (actionListener != null) {
          actionListener.onReport(position, checked);
        }

      }
    });
    findViewById(R.id.btnMoreDownload).setOnClickListener(new OnClickListener() {
      final public void onClick(View view) {
        MenuManager manager = getMenuManager();
        if (manager != null) {
          manager.dismiss();
        }

        FeedContextMenu.ActionListener actionListener = listener;
        if (actionListener != null) {
          actionListener.onDownload(position);
        }

      }
    });
    findViewById(R.id.btnSharePhoto).setOnClickListener(new OnClickListener() {
      final public void onClick(View view) {
        MenuManager manager = getMenuManager();
        if (manager != null) {
          manager.dismiss();
        }

        FeedContextMenu.ActionListener actionListener = listener;
        if (actionListener != null) {
          actionListener.onSharePhoto(position);
        }

      }
    });
    findViewById(R.id.btnCopyShareUrl).setOnClickListener(new OnClickListener() {
      final public void onClick(View view) {
        MenuManager manager = getMenuManager();
        if (manager != null) {
          manager.dismiss();
        }

        FeedContextMenu.ActionListener actionListener = listener;
        if (actionListener != null) {
          // Copy-share is the only callback that carries extraValue.
          actionListener.onCopyShareUrl(position, extraValue);
        }

      }
    });
    findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
      final public void onClick(View view) {
        MenuManager manager = getMenuManager();
        if (manager != null) {
          manager.dismiss();
        }

        FeedContextMenu.ActionListener actionListener = listener;
        if (actionListener != null) {
          // Cancel still reports to the listener, passing only the position.
          actionListener.onCancel(position);
        }

      }
    });
  }

  public interface ActionListener {
    void onReport(int postId, boolean checked);
    void onSharePhoto(int postId);
    void onCopyShareUrl(int postId, int extraValue);
    void onDownload(int position);
    void onCancel(int position);
  }

  /**
   * Computed once at class load from 120 dp and read by every constructor call.
   */
  public static final int menuWidth = ScreenUtils.dpToPx(120);
}
