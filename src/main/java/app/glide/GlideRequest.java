package app.glide;

import android.content.Context;
import android.net.Uri;

import e.d.a.j;
import e.d.a.l;
import e.d.a.p.m;
import e.d.a.p.n;
import e.d.a.p.s;
import e.d.a.p.u.k;
import e.d.a.t.a;

import w.z.y_2;

/**
 * Builder calls here return GlideRequest, so chains need no casts.
 */
public class GlideRequest<TranscodeType> extends j<TranscodeType> implements Cloneable {

    public GlideRequest(e.d.a.c glide, e.d.a.k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequest<TranscodeType> addListener(e.d.a.t.e_2<TranscodeType> requestListener) {
        super.K(requestListener);
        return this;
    }

    public GlideRequest<TranscodeType> transition(l<?, ? super TranscodeType> transition) {
        // Null is rejected with this message before any field changes.
        y_2.A(transition, "Argument must not be null");
        this.J = transition;
        this.N = false;
        return this;
    }

    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Values below 0 or above 1 throw before M changes. Both ends are allowed.
        if (sizeMultiplier < 0.0f || sizeMultiplier > 1.0f) {
            throw new IllegalArgumentException("sizeMultiplier must be between 0 and 1");
        }
        this.M = sizeMultiplier;
        return this;
    }

    public GlideRequest<TranscodeType> loadString(String string) {
        // Every load method stores its model in K and sets O, so the last load call decides what
        // the request loads.
        this.K = string;
        this.O = true;
        return this;
    }

    public GlideRequest<TranscodeType> applyOptions(a<?> options) {
        // Routes to L_2, the same path a(a) and L_2 take below.
        return (GlideRequest<TranscodeType>) super.L_2(options);
    }

    public GlideRequest<TranscodeType> applyStrategy(k diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.i(diskCacheStrategy);
    }

    public GlideRequest<TranscodeType> applyPriority(e.d.a.g priority) {
        return (GlideRequest<TranscodeType>) super.x(priority);
    }

    public GlideRequest<TranscodeType> applyIntValue(int resourceId) {
        return (GlideRequest<TranscodeType>) super.E(resourceId);
    }

    public GlideRequest<TranscodeType> applyBoolean(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.D(skipMemoryCache);
    }

    public GlideRequest<TranscodeType> applyIntOption(int diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.w(diskCacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> e() {
        return (GlideRequest<TranscodeType>) super.e();
    }

    @Override
    public GlideRequest<TranscodeType> d() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    @Override
    public a f_3() {
        // Delegates to clone(), so f_3 and clone give the same copy.
        return clone();
    }

    @Override
    public a A(n transformation, Object value) {
        return (GlideRequest<TranscodeType>) super.A(transformation, value);
    }

    @Override
    public a F(s transformation) {
        return (GlideRequest<TranscodeType>) G(transformation, true);
    }

    @Override
    public a B(m downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.B(downsampleStrategy);
    }

    @Override
    public a p() {
        return (GlideRequest<TranscodeType>) super.p();
    }

    @Override
    public a s() {
        return (GlideRequest<TranscodeType>) super.s();
    }

    @Override
    public a t() {
        return (GlideRequest<TranscodeType>) super.t();
    }

    @Override
    public a h(Class resourceClass) {
        return (GlideRequest<TranscodeType>) super.h(resourceClass);
    }

    @Override
    public a k(e.d.a.p.w.c.m strategy) {
        return (GlideRequest<TranscodeType>) super.k(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> j() {
        return (GlideRequest<TranscodeType>) super.j();
    }

    @Override
    public a v(int width, int height) {
        return (GlideRequest<TranscodeType>) super.v(width, height);
    }

    @Override
    public a m(int timeoutMs) {
        return (GlideRequest<TranscodeType>) super.m(timeoutMs);
    }

    @Override
    public a J(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.J(skipMemoryCache);
    }

    @Override
    public a C(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.C(sizeMultiplier);
    }

    @Override
    public a D(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.D(skipMemoryCache);
    }

    @Override
    public a E(int resourceId) {
        return (GlideRequest<TranscodeType>) super.E(resourceId);
    }

    @Override
    public a i(k diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.i(diskCacheStrategy);
    }

    @Override
    public a w(int value) {
        return (GlideRequest<TranscodeType>) super.w(value);
    }

    @Override
    public a x(e.d.a.g priority) {
        return (GlideRequest<TranscodeType>) super.x(priority);
    }

    @Override
    public j K(e.d.a.t.e_2 requestListener) {
        // Returns this rather than the base result, so chains keep the GlideRequest type.
        super.K(requestListener);
        return this;
    }

    @Override
    public j L_2(a requestOptions) {
        return (GlideRequest<TranscodeType>) super.L_2(requestOptions);
    }

    @Override
    public a a(a requestOptions) {
        // Goes to L_2, not super.a, like applyOptions.
        return (GlideRequest<TranscodeType>) super.L_2(requestOptions);
    }

    @Override
    public j R(Uri uri) {
        this.K = uri;
        this.O = true;
        return this;
    }

    @Override
    public j S(Object obj) {
        this.K = obj;
        this.O = true;
        return this;
    }

    @Override
    public j T(String string) {
        this.K = string;
        this.O = true;
        return this;
    }
}
