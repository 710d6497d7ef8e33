package com.talribex.instaclip;

import android.content.Context;

import app.glide.GlideUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public final class AppGlide extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(10, TimeUnit.SECONDS);
        GlideUtils.enableTls(clientBuilder);
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client = new OkHttpClient(clientBuilder);
        // Registers a loader for GlideUrl to InputStream built on this client, so those loads use its TLS
        // setup and 10-second timeouts.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
