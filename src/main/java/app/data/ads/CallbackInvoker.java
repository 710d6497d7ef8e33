package app.data.ads;

/**
 * Calls callback only when given 0. Any other number is ignored, and e0.l.a is returned either
 * way.
 */
public final class CallbackInvoker extends e0.p.b.f implements e0.p.a.l {
    public final e0.p.a.l callback;

    public CallbackInvoker(e0.p.a.l callback2) {
        super(1);
        this.callback = callback2;
    }

    @Override
    public Object e(Object obj) {
        if (((Number) obj).intValue() == 0) {
            this.callback.e(e0.l.a);
        }
        return e0.l.a;
    }
}
