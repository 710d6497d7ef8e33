package app.ui.callback;

import e0.l;

import h0.q;

public interface DataSource {
    /**
     * The last parameter is the coroutine continuation.
     */
    Object load(boolean z, Object obj, e0.n.d_2<? super l> continuation);

    q.a getBuilder();

    Object lookup(String value);

    boolean isAvailable();
}
