package app.glide;

import e.d.a.p.m;
import e.d.a.p.n;
import e.d.a.p.s;
import e.d.a.p.u.k;
import e.d.a.t.a;

/**
 * {@link e.d.a.t.f} subclass whose option calls return this type.
 */
public final class GlideRequestOptions extends e.d.a.t.f implements Cloneable {

    @Override
    public a c() {
        // Each override calls the base method and narrows the result to GlideRequestOptions, so
        // chained calls keep this type.
        return (GlideRequestOptions) super.c();
    }

    /**
     * GlideRequests.q uses this to copy any options into this type.
     */
    @Override
    public GlideRequestOptions a(a<?> other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public a e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public a d() {
        return (GlideRequestOptions) super.d();
    }

    /**
     * Sets the inherited flag y directly instead of calling the base implementation.
     */
    @Override
    public a o() {
        // Unlike the other overrides, the base o() is never called, so only y changes.
        y = true;
        return this;
    }

    @Override
    public a f_3() {
        return (GlideRequestOptions) super.f_3();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through f_3, not Object.clone, so clone and f_3 return the same kind of copy.
        return (GlideRequestOptions) super.f_3();
    }

    @Override
    public a x(e.d.a.g priority) {
        return (GlideRequestOptions) super.x(priority);
    }

    @Override
    public a B(m downsampleStrategy) {
        return (GlideRequestOptions) super.B(downsampleStrategy);
    }

    @Override
    public a p() {
        return (GlideRequestOptions) super.p();
    }

    @Override
    public a s() {
        return (GlideRequestOptions) super.s();
    }

    @Override
    public a t() {
        return (GlideRequestOptions) super.t();
    }

    @Override
    public a h(Class clazz) {
        return (GlideRequestOptions) super.h(clazz);
    }

    @Override
    public a i(k diskCacheStrategy) {
        return (GlideRequestOptions) super.i(diskCacheStrategy);
    }

    @Override
    public a k(e.d.a.p.w.c.m strategy) {
        return (GlideRequestOptions) super.k(strategy);
    }

    @Override
    public a C(float sizeMultiplier) {
        return (GlideRequestOptions) super.C(sizeMultiplier);
    }

    @Override
    public a D(boolean useAnimationPool) {
        return (GlideRequestOptions) super.D(useAnimationPool);
    }

    @Override
    public a J(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.J(skipMemoryCache);
    }

    @Override
    public a v(int width, int height) {
        return (GlideRequestOptions) super.v(width, height);
    }

    @Override
    public a m(int diskCacheStrategy) {
        return (GlideRequestOptions) super.m(diskCacheStrategy);
    }

    @Override
    public a w(int value) {
        return (GlideRequestOptions) super.w(value);
    }

    @Override
    public a E(int resourceId) {
        return (GlideRequestOptions) super.E(resourceId);
    }

    @Override
    public a j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public a A(n option, Object value) {
        return (GlideRequestOptions) super.A(option, value);
    }

    @Override
    public a F(s transformation) {
        // Calls G with true directly rather than super.F.
        return (GlideRequestOptions) G(transformation, true);
    }
}
