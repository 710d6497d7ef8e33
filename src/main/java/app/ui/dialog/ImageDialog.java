/*
 * Displays one image in a zoomable PhotoView inside a layout that can be swiped away. The image is
 * the drawable passed to newInstance or, if that is missing or has no height, is loaded from the
 * URL argument with Glide. Either way, a colour sampled from the image tints the background and
 * the close button. Zoom changes switch the swipe gesture on and off. dismissOnClick decides
 * whether closing also removes the fragment in a separate transaction and whether dragging fades
 * the container.
 */
package app.ui.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.data.ads.UiHelper;

import app.glide.GlideUtils;

import app.util.ImageUtils;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.DialogLinearLayout;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.button.MaterialButton;

public final class ImageDialog extends DialogFragment {

    /**
     * The view fields are set in onCreateView. applyPaletteColors reads container and closeButton,
     * so it must run after the view exists.
     */
    public PhotoView photoView;
    public LinearLayout container;
    public DialogLinearLayout gestureLayout;
    public MaterialButton closeButton;
    public Drawable imageDrawable;
    /**
     * Defaults to false; callers set the public field directly.
     */
    public boolean dismissOnClick = false;

    /**
     * Only the URL goes into the arguments. The drawable lives in a field, so after recreation it
     * is null and onViewCreated loads from the URL.
     */
    public static final ImageDialog newInstance(Drawable drawable, String url) {
        ImageDialog imageDialog = new ImageDialog();
        Bundle args = new Bundle();
        args.putString("u", url);
        imageDialog.setArguments(args);
        imageDialog.imageDrawable = drawable;
        return imageDialog;
    }

    /**
     * Same pattern as BaseDialogFragment.show: a null manager throws a NullPointerException, and
     * the commit is allowed after state is saved.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            throw null;
        } else {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    // tints the background and button with the image's top-left pixel colour
    public final void applyPaletteColors(Drawable drawable) {
        try {
            // The drawable is scaled into a 1x1 bitmap, and that single pixel becomes the tint
            // colour.
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            int pixel = bitmap.getPixel(0, 0);
            container.setBackgroundColor(pixel);
            int contrastColor = ImageUtils.getContrastColor(pixel);
            if (UiHelper.isLollipopOrLater()) {
                // The ripple colour is set only when UiHelper reports Lollipop or later; the text
                // colour is set on every version.
                closeButton.setRippleColor(ColorStateList.valueOf(contrastColor));
            }
            closeButton.setTextColor(contrastColor);
        } catch (Exception e) {
            // Any exception while drawing or tinting is caught here, and the colours already set
            // stay as they were.
            e.getStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("u");
            // A drawable with a non-positive intrinsic height, such as a ColorDrawable, which
            // reports -1, is treated as missing, and the URL is loaded instead.
            if (imageDrawable == null || imageDrawable.getIntrinsicHeight() <= 0) {
                // Loads with a white placeholder, a 6000 ms timeout, automatic disk caching,
                // immediate priority and no transition animation; the listener only adds tinting.
                GlideUtils.with(this).loadString(string).placeholder(R.color.white).timeout(6000).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.IMMEDIATE).dontAnimate().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable result, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) result;

                        if (drawable != null) {
                            ImageDialog.this.applyPaletteColors(drawable);
                            // Returning false lets Glide set the drawable into photoView as usual.
                            return false;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling of the
                        // target; no tint is applied.
                        return false;
                    }
                }).into(photoView);
                // Glide fills photoView asynchronously, so the direct path below is skipped.
                return;
            }
            // A usable drawable from newInstance is shown at once, with no network load.
            photoView.setImageDrawable(imageDrawable);
            applyPaletteColors(imageDrawable);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The instance is retained across configuration changes, so imageDrawable survives them.
        // It is lost only when the fragment is recreated from saved state.
        setRetainInstance(true);
        setStyle(0, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_image, viewGroup, false);
        photoView = view.findViewById(R.id.iv_dialog_show_image);
        container = view.findViewById(R.id.container);
        // Reads the view's current scale: a scale of 1.05 is within 0.1 of 1 and enables swiping,
        // while 1.2 disables it.
        photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public final void onScaleChange(float scaleFactor, float focusX, float focusY) {
                // swipe-to-dismiss only while the image is not zoomed
                gestureLayout.setTouchGestureEnabled(Math.abs(photoView.getScale() - 1) <= .1);
            }
        });
        gestureLayout = view.findViewById(R.id.container_image_dialog);
        closeButton = view.findViewById(R.id.btn_image_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageDialog.this.dismiss();
                // With dismissOnClick set and a manager still attached, the fragment is also
                // removed in its own committed transaction after dismiss.
                if (dismissOnClick && getFragmentManager() != null)
                    if(getFragmentManager() == null) throw null;
                    else {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(ImageDialog.this);
                        transaction.commit();
                   }
            }
        });

        gestureLayout.setGestureListener(new DialogLinearLayout.GestureListener() {
            @Override
            public void onDismiss() {
                // On a completed swipe the order is reversed compared with the button: the
                // optional removal runs before dismiss.
                if (dismissOnClick && getFragmentManager() != null)
                    if (getFragmentManager() == null) throw null;
                    else {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(ImageDialog.this);
                        transaction.commit();
                    }
                ImageDialog.this.dismiss();
            }

            @Override
            public void onDrag(float offset) {
                // offset is passed straight to setAlpha. With dismissOnClick set, the container
                // keeps its alpha.
                if (!dismissOnClick)
                    container.setAlpha(offset);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static helper that forwards a loaded drawable to applyPaletteColors for the given dialog;
     * that dialog's views must already exist.
     */
    public static final void onImageLoaded(ImageDialog dialog, Drawable drawable) {
        dialog.applyPaletteColors(drawable);
    }
}
