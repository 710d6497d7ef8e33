package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import e.d.a.j;
import e.d.a.k;
import e.d.a.q.m;

/**
 * The {@link k} extension for app integrations.
 * <p>
 * The implementation calls the same methods as the base class but returns the extended classes instead
 */
public class GlideRequests extends k {

    @Override
    public j k() {
        return (GlideRequest<Drawable>) super.k();
    }

    @Override
    public j n(Uri uri) {
        j request = k();
        request.R(uri);
        return (GlideRequest<Drawable>) request;
    }

    public GlideRequest<Drawable> loadObject(Object object) {
        j request = k();
        request.S(object);
        return (GlideRequest<Drawable>) request;
    }

    public GlideRequest<Drawable> loadString(String string) {
        j request = k();
        request.T(string);
        return (GlideRequest<Drawable>) request;
    }

    @Override
    public GlideRequest<Bitmap> f() {
        // Bitmap requests get the options in k.l applied first.
        return (GlideRequest<Bitmap>) d(Bitmap.class).L_2(k.l);
    }

    public GlideRequests(e.d.a.c glide, e.d.a.q.h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options that are not yet {@link GlideRequestOptions} are copied into a new instance first.
     */
    @Override
    public void q(e.d.a.t.f options) {
        // Options of any other type are copied into a new GlideRequestOptions, so the base always
        // receives this subclass.
        if (!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().a(options);
        }

        super.q(options);
    }

    @Override
    public j d(Class resourceClass) {
        // Every request built through d is a GlideRequest, made with this manager's glide instance
        // and context.
        return new GlideRequest<>(a_4, this, resourceClass, b);
    }
}
