package com.talribex.instaclip;

import android.content.Context;

import app.glide.GlideUtils;

import e.d.a.c;
import e.d.a.i;
import e.d.a.p.v.g;
import e.d.a.r.a;

import h0.x_2;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public final class AppGlide extends a {

    @Override
    public void b(Context context, c glide, i registry) {
        x_2.b clientBuilder = new x_2.b();
        clientBuilder.d(10, TimeUnit.SECONDS);
        GlideUtils.enableTls(clientBuilder);
        clientBuilder.c(10, TimeUnit.SECONDS);
        x_2 client = new x_2(clientBuilder);
        // Registers a loader for g to InputStream built on this client, so those loads use its TLS
        // setup and 10-second timeouts.
        glide.d.i(g.class, InputStream.class, new e.d.a.o.a.c.a(client));
    }
}
