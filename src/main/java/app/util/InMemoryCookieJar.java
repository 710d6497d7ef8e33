package app.util;

import java.util.ArrayList;
import java.util.List;

public final class InMemoryCookieJar implements h0.l {
    public final ArrayList cookies;

    public InMemoryCookieJar(ArrayList list) {
        this.cookies = list;
    }

    /**
     * a ignores what it receives; b returns the constructor's list for every URL.
     */
    @Override
    public void a(h0.t url, List<h0.k> list) {
    }

    @Override
    public List<h0.k> b(h0.t url) {
        return this.cookies;
    }
}
