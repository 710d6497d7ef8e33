/*
 * Sets up process-wide services when the app starts and holds app-wide flags that other code reads
 * through the static instance. onCreate publishes the instance, then installs crash reporting, a
 * Conscrypt security provider and the default font. It then fills the flags from the "Main" and
 * "A13" preference files and registers for process lifecycle events, which keep appInBackground
 * current. One OkHttp client is built on first use and shared, cancelCallsByTag cancels its calls
 * by request tag, and memory warnings are passed on to GlideUtils.
 */
package com.talribex.instaclip;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;

import app.glide.GlideUtils;
import app.glide.ScreenUtils;
import app.data.ads.AdsInitializer;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.security.Security;
import java.util.concurrent.TimeUnit;

import org.conscrypt.Conscrypt;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public final class App extends MultiDexApplication
        implements LifecycleObserver
{
    public boolean cacheEnabled = true;
    public boolean adsEnabled;
    public boolean notificationsOn;
    public boolean autoPlayGif;
    public boolean darkTheme;
    public boolean powerSaver;
    public boolean firstRun;
    public boolean hasSeenIntro;
    public boolean userDataSet;
    public boolean loggedIn;
    public boolean autoPlay = true;
    public boolean offlineMode;
    public boolean vibrate = true;
    /**
     * Starts true and stays true until the process lifecycle observer receives its first ON_START
     * event.
     */
    public boolean appInBackground = true;
    public boolean needsUpgrade;
    public boolean adsGranted = true;
    public boolean debugMode;
    public boolean premiumActive;
    public int adCounter;
    public boolean updateChecked;

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every other step, so code run from those steps, or later from Starter, can
        // reach App.instance.
        instance = this;
        ScreenUtils.init();
        Fabric.with(this, new Crashlytics());
        try {
            // Position 1 makes Conscrypt preferred over the platform providers. Any Throwable,
            // such as a missing native library, is swallowed, so startup goes on with the default
            // providers.
            Security.insertProviderAt(Conscrypt.newProvider(), 1);
        } catch (Throwable ignored) { }
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANYekanMobileRegular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        SharedPreferences mainPrefs = getSharedPreferences("Main", MODE_PRIVATE);
        boolean powerSaveMode;
        // isPowerSaveMode exists only from API 21 (Lollipop). Older devices, and a missing or
        // wrongly typed service, count as not saving power.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object tmp = getSystemService(Context.POWER_SERVICE);
            PowerManager pm = (PowerManager) (tmp instanceof PowerManager ? tmp : null);
            powerSaveMode = pm != null && pm.isPowerSaveMode();
        } else
            powerSaveMode = false;
        // Power save mode forces the dark theme
        darkTheme = powerSaveMode ? (powerSaver = true) : getSharedPreferences("Main", MODE_PRIVATE)
                .getBoolean("dt", false);
        loggedIn = mainPrefs.getBoolean("ilg", false);
        userDataSet = mainPrefs.getBoolean("ud", false);
        firstRun = mainPrefs.getBoolean("isFirst", true);
        // When "AG" was never written, this falls back to the field's current value, which is
        // true.
        adsGranted = mainPrefs.getBoolean("AG", adsGranted);
        adCounter = mainPrefs.getInt("AF", 0);
        // The message notifications switch (A13.AB, on unless turned off); "apg" is the GIF switch.
        notificationsOn = getSharedPreferences("A13", MODE_PRIVATE).getBoolean("AB", true);
        // A first run records 85 under "lv". Later runs set needsUpgrade when the stored value is
        // below 85, so a missing key, read as 0, also counts as needing an upgrade.
        if (firstRun)
            mainPrefs.edit().putInt("lv", 85).apply();
        else
            needsUpgrade = mainPrefs.getInt("lv", 0) < 85;
        // Registered last, once the flags are loaded. From then on the observer receives ON_START
        // and ON_STOP for the whole process rather than for a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideUtils.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideUtils.get(this).trimMemory(level);
    }

    public static final class Starter {

        /**
         * Needs onCreate to have run first, because App.instance is read without a null check. Ads
         * are initialised only while updateChecked is false.
         */
        public static final void start() {
            App app = instance;
            if (!app.updateChecked)
                AdsInitializer.initAds(app);
        }
    }

    public OkHttpClient httpClient;

    /**
     * Built on first use and reused afterwards, so cancelCallsByTag finds nothing until this has
     * been called once. Connections time out after 10 seconds and reads after 15.
     */
    public final OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
            GlideUtils.enableTls(httpClientBuilder);
            httpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(15, TimeUnit.SECONDS);
            httpClient = httpClientBuilder.build();
        }
        return httpClient;
    }

    public final void cancelCallsByTag(String tag) {
        OkHttpClient client = httpClient;
        // Does nothing when no client has been built yet or the tag is null. areEqual compares
        // null-safely, so requests without a tag never match.
        if (client != null && tag != null) {
            // Both call lists of the dispatcher are checked; every call whose request tag matches
            // tag is cancelled.
            for (Call currentCall : client.dispatcher().queuedCalls()) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(tag, currentCall.request().tag()))
                {
                    currentCall.cancel();
                }
            }

            for (Call currentCall : this.httpClient.dispatcher().runningCalls()) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(tag, currentCall.request().tag()))
                {
                    currentCall.cancel();
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppBackgrounded() {
        appInBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onAppForegrounded() {
        appInBackground = false;
    }
}
