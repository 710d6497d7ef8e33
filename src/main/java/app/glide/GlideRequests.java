package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The {@link RequestManager} extension for app integrations.
 * <p>
 * The implementation calls the same methods as the base class but returns the extended classes instead
 */
public class GlideRequests extends RequestManager {

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        RequestBuilder<Drawable> request = asDrawable();
        request.load(uri);
        return (GlideRequest<Drawable>) request;
    }

    public GlideRequest<Drawable> loadObject(Object object) {
        RequestBuilder<Drawable> request = asDrawable();
        request.load(object);
        return (GlideRequest<Drawable>) request;
    }

    public GlideRequest<Drawable> loadString(String string) {
        RequestBuilder<Drawable> request = asDrawable();
        request.load(string);
        return (GlideRequest<Drawable>) request;
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // Bitmap requests get the options in DECODE_TYPE_BITMAP applied first.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    public GlideRequests(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options that are not yet {@link GlideRequestOptions} are copied into a new instance first.
     */
    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Options of any other type are copied into a new GlideRequestOptions, so the base always
        // receives this subclass.
        if (!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().apply(options);
        }

        super.setRequestOptions(options);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every request built through as is a GlideRequest, made with this manager's glide instance
        // and context.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }
}
