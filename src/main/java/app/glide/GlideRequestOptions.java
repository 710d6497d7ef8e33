/*
 * Narrows the return type of Glide's RequestOptions setters to GlideRequestOptions, so chains stay
 * on this type. Each override calls the base setter and casts the result. The casts hold because
 * the base returns this object or a clone of it, a clone keeps the runtime class, and the class is
 * final, so no other subtype can appear.
 */
package app.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * {@link com.bumptech.glide.request.RequestOptions} subclass whose option calls return this type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions centerCrop() {
        // Scales the image to fill the target and trims the overflow on the longer side.
        return (GlideRequestOptions) super.centerCrop();
    }

    /**
     * GlideRequests.setRequestOptions uses this to copy any options into this type.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    /**
     * Sets the inherited flag isLocked through the base lock() (the field is private in Glide).
     */
    @Override
    public GlideRequestOptions lock() {
        // The base lock() only sets isLocked, so only isLocked changes.
        super.lock();
        // Returns this, not a copy. Glide's setters on a locked options object throw
        // IllegalStateException, so changes after locking have to go through clone.
        return this;
    }

    @Override
    public GlideRequestOptions clone() {
        // Goes through BaseRequestOptions.clone(), not Object.clone directly.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions signature(Key downsampleStrategy) {
        // The key joins the cache key, so changing it causes cache misses for earlier results.
        return (GlideRequestOptions) super.signature(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions decode(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // Chooses which decoded or source data Glide writes to and reads from its disk cache.
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // For example, 0.5 on a 300-pixel target requests 150 pixels.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean useAnimationPool) {
        // The flag goes to skipMemoryCache, whatever the parameter is called; true bypasses the
        // memory cache.
        return (GlideRequestOptions) super.skipMemoryCache(useAnimationPool);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean skipMemoryCache) {
        // The flag goes to useAnimationPool, whatever the parameter is called.
        return (GlideRequestOptions) super.useAnimationPool(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Fixes the decode size in pixels regardless of the target; for example, 200 and 100
        // decode to fit 200x100.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions error(int diskCacheStrategy) {
        // The int goes to error, so it is used as the error drawable resource id.
        return (GlideRequestOptions) super.error(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions placeholder(int value) {
        // The int is used as the placeholder resource id shown while loading.
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public GlideRequestOptions timeout(int resourceId) {
        // Glide reads this value in milliseconds.
        return (GlideRequestOptions) super.timeout(resourceId);
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions transform(Transformation<android.graphics.Bitmap> transformation) {
        // Calls super.transform, which calls the package-private transform(transformation, true).
        return (GlideRequestOptions) super.transform(transformation);
    }
}
