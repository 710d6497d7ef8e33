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
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;

public final class ImageDialog extends w.m.d.c {

    public PhotoView photoView;
    public LinearLayout container;
    public DialogLinearLayout gestureLayout;
    public MaterialButton closeButton;
    public Drawable imageDrawable;
    public boolean dismissOnClick = false;

    /**
     * Only the URL goes into the arguments. The drawable lives in a field, so after recreation it
     * is null and l0 loads from the URL.
     */
    public static final ImageDialog newInstance(Drawable drawable, String url) {
        ImageDialog imageDialog = new ImageDialog();
        Bundle args = new Bundle();
        args.putString("u", url);
        imageDialog.w0(args);
        imageDialog.imageDrawable = drawable;
        return imageDialog;
    }

    @Override
    public void N0(w.m.d.r manager, String tag) {
        if (manager == null) {
            throw null;
        } else {
            w.m.d.a0_2 fragmentTransaction = new w.m.d.a(manager);
            fragmentTransaction.h(0, this, tag, 1);
            fragmentTransaction.f();
        }
    }

    // tints the background and button with the image's top-left pixel colour
    public final void applyPaletteColors(Drawable drawable) {
        // setBounds shrinks the whole drawable into one pixel, so the colour is read from the
        // scaled-down image. Any exception leaves the default colours.
        try {
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            int pixel = bitmap.getPixel(0, 0);
            container.setBackgroundColor(pixel);
            int contrastColor = ImageUtils.getContrastColor(pixel);
            // The ripple colour is set only where ripples are supported; the text colour is always
            // set.
            if (UiHelper.supportsRipple()) {
                closeButton.setRippleColor(ColorStateList.valueOf(contrastColor));
            }
            closeButton.setTextColor(contrastColor);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void l0(View view, Bundle savedInstanceState) {
        Bundle arguments = f_2;
        if (arguments != null) {
            String string = arguments.getString("u");
            // A null drawable or one without intrinsic height, such as a plain colour, is loaded
            // from the URL instead.
            if (imageDrawable == null || imageDrawable.getIntrinsicHeight() <= 0) {
                GlideUtils.with(this).u(string).e0(R.color.white).i0(6000).b0(e.d.a.p.u.k.e_4).f0(e.d.a.g.IMMEDIATE).j().V(new e.d.a.t.e_2() {
                    @Override
                    public boolean f(Object result, Object model, e.d.a.t.j.i target, e.d.a.p.a dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) result;

                        // Colours are applied only when a drawable arrives; on failure they keep
                        // their defaults.
                        if (drawable != null) {
                            ImageDialog.this.applyPaletteColors(drawable);
                            return false;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public boolean d(e.d.a.p.u.r error, Object model, e.d.a.t.j.i target, boolean isFirstResource) {
                        return false;
                    }
                }).Q(photoView);
                return;
            }
            // The drawable is shown before colouring, and both happen without any loading.
            photoView.setImageDrawable(imageDrawable);
            applyPaletteColors(imageDrawable);
        }
    }

    @Override
    public void R(Bundle bundle) {
        super.R(bundle);
        B0(true);
        L0(0, R.style.DialogFragmentTheme);
    }

    @Override
    public View U(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_image, viewGroup, false);
        photoView = view.findViewById(R.id.iv_dialog_show_image);
        container = view.findViewById(R.id.container);
        // The listener reads gestureLayout when a scale event arrives; the field is assigned just
        // below, before any event.
        photoView.setOnScaleChangeListener(new e.j.a.a.f() {
            @Override
            public final void a(float scaleFactor, float focusX, float focusY) {
                // swipe-to-dismiss only while the image is not zoomed
                gestureLayout.setTouchGestureEnabled(Math.abs(photoView.getScale() - 1) <= .1);
            }
        });
        gestureLayout = view.findViewById(R.id.container_image_dialog);
        closeButton = view.findViewById(R.id.btn_image_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageDialog.this.I0();
                // The extra removal transaction runs only when dismissOnClick is set and a manager
                // is attached.
                if (dismissOnClick && w_3 != null)
                    if(w_3 == null) throw null;
                    else {
                        w.m.d.a0_2 transaction = new w.m.d.a(w_3);
                        transaction.j(ImageDialog.this);
                        transaction.e();
                   }
            }
        });

        gestureLayout.setGestureListener(new DialogLinearLayout.GestureListener() {
            @Override
            public void onDismiss() {
                if (dismissOnClick && w_3 != null)
                    if (w_3 == null) throw null;
                    else {
                        w.m.d.a0_2 transaction = new w.m.d.a(w_3);
                        transaction.j(ImageDialog.this);
                        transaction.e();
                    }
                ImageDialog.this.I0();
            }

            @Override
            public void onDrag(float offset) {
                // Fading follows the drag only when dismissOnClick is off.
                if (!dismissOnClick)
                    container.setAlpha(offset);
            }
        });
        return view;
    }

    @Override
    public void W() {
        super.W();
    }

    public static final void onImageLoaded(ImageDialog dialog, Drawable drawable) {
        dialog.applyPaletteColors(drawable);
    }
}
