package app.util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class InMemoryCookieJar implements CookieJar {
    public final ArrayList cookies;

    public InMemoryCookieJar(ArrayList list) {
        this.cookies = list;
    }

    /**
     * saveFromResponse ignores what it receives; loadForRequest returns the constructor's list for every URL.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return this.cookies;
    }
}
