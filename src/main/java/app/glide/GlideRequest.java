/*
 * Wraps Glide's RequestBuilder so that chained option and load calls return GlideRequest rather
 * than the base type, and callers can keep chaining on it. Each override forwards to the method of
 * the same name in RequestBuilder or BaseRequestOptions, then either casts the result or returns
 * this. The apply- and load-prefixed helpers are aliases that route to the same base setters.
 * Between calls, a request's only state is what it inherits from the base classes.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.util.Preconditions;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * GlideRequests.as builds every request through this constructor, passing its own glide
     * instance and context. The transcode class fixes TranscodeType at runtime.
     */
    public GlideRequest(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transition) {
        // Checks for null here, so a null argument fails with this message before the base setter
        // runs.
        Preconditions.checkNotNull(transition, "Argument must not be null");
        // The value super.transition returns is discarded, and the chain continues on this
        // instance.
        super.transition(transition);
        return this;
    }

    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Values below 0 or above 1 throw before thumbSizeMultiplier changes. Both ends are allowed.
        if (sizeMultiplier < 0.0f || sizeMultiplier > 1.0f) {
            throw new IllegalArgumentException("sizeMultiplier must be between 0 and 1");
        }
        // Once the range check passes, the base thumbnail loads a smaller copy scaled by the
        // multiplier; for example, 0.25 on a 400x400 target asks for 100x100.
        super.thumbnail(sizeMultiplier);
        return this;
    }

    public GlideRequest<TranscodeType> loadString(String string) {
        // Every load method stores its model in model and sets isModelSet, so the last load call
        // decides what the request loads.
        super.load(string);
        return this;
    }

    public GlideRequest<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        // Routes to apply, the same path apply(BaseRequestOptions) takes below.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    /**
     * The cast holds because the base setter returns this request or a clone of it, and
     * Object.clone keeps the runtime class GlideRequest. The same reasoning covers every cast
     * below.
     */
    public GlideRequest<TranscodeType> applyStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    public GlideRequest<TranscodeType> applyPriority(com.bumptech.glide.Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * The value is forwarded to timeout, so it is used as a timeout in milliseconds, whatever the
     * parameter is called.
     */
    public GlideRequest<TranscodeType> applyIntValue(int resourceId) {
        return (GlideRequest<TranscodeType>) super.timeout(resourceId);
    }

    /**
     * Alias of skipMemoryCache: true makes this request bypass the memory cache.
     */
    public GlideRequest<TranscodeType> applyBoolean(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Forwards to placeholder, so the int is used as the placeholder resource id.
     */
    public GlideRequest<TranscodeType> applyIntOption(int diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.placeholder(diskCacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> transformation, Y value) {
        return (GlideRequest<TranscodeType>) super.set(transformation, value);
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation<android.graphics.Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * The key joins the cache key, so a different key makes earlier cached results miss.
     */
    @Override
    public GlideRequest<TranscodeType> signature(Key downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.signature(downsampleStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * Fixes the decode size in pixels regardless of the target view; for example, override(200,
     * 100) decodes to fit 200x100.
     */
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    /**
     * The int goes to error, so it is used as the error drawable resource id.
     */
    @Override
    public GlideRequest<TranscodeType> error(int timeoutMs) {
        return (GlideRequest<TranscodeType>) super.error(timeoutMs);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(skipMemoryCache);
    }

    /**
     * Scales the requested size; for example, 0.5 on a 300-pixel target asks for 150 pixels.
     */
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Same base call as applyIntValue.
     */
    @Override
    public GlideRequest<TranscodeType> timeout(int resourceId) {
        return (GlideRequest<TranscodeType>) super.timeout(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Same base call as applyIntOption.
     */
    @Override
    public GlideRequest<TranscodeType> placeholder(int value) {
        return (GlideRequest<TranscodeType>) super.placeholder(value);
    }

    @Override
    public GlideRequest<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequest<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Discards the base return value and returns this, matching the load overrides.
        super.addListener(requestListener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this request; applyOptions reaches the same base method.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Object obj) {
        super.load(obj);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        // Same base call as loadString.
        super.load(string);
        return this;
    }
}
