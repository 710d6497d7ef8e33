/*
 * Looks up Google Play services' AppMeasurement class through the context's class loader and, when
 * it is present, binds its getInstance result and its logEventInternal method, so events can be
 * logged without a compile-time dependency. create runs three lookups in order and returns null as
 * soon as one fails, so callers must null-check the result before calling logEvent.
 */
package analytics.answers.session;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * Reflective access to AppMeasurement's internal event logging, if present.
 */
public class AppMeasurementBridge {
    public final Method logEventMethod;
    public final Object appMeasurement;

    /**
     * Returns null if the class cannot be loaded, getInstance throws or returns null, or
     * logEventInternal(String, String, Bundle) is not declared; an exception at any step counts as
     * absent.
     */
    public static AppMeasurementBridge create(Context context) {
        Class<?> appMeasurementClass = null;
        try {
            appMeasurementClass = context.getClassLoader().loadClass("com.google.android.gms.measurement.AppMeasurement");
        } catch (Exception e) {
            // Not available
        }

        if (appMeasurementClass == null) {
            return null;
        }

        Object appMeasurement = null;
        try {
            final Method getInstance = appMeasurementClass.getDeclaredMethod("getInstance", Context.class);
            // If getInstance is static, reflection ignores the class object passed as the
            // receiver.
            appMeasurement = getInstance.invoke(appMeasurementClass, context);
        } catch (Exception e) {
            // Not available
        }

        if (appMeasurement == null) {
            return null;
        }

        Method logEventMethod = null;
        try {
            // getDeclaredMethod also finds non-public methods but does not make them accessible;
            // an access failure at call time ends up in logEvent's catch.
            logEventMethod = appMeasurementClass.getDeclaredMethod("logEventInternal", String.class, String.class, Bundle.class);
        } catch (Exception e) {
            // Not available
        }

        if (logEventMethod == null) {
            return null;
        }

        return new AppMeasurementBridge(appMeasurement, logEventMethod);
    }

    public AppMeasurementBridge(Object appMeasurement, Method logEventMethod) {
        this.appMeasurement = appMeasurement;
        this.logEventMethod = logEventMethod;
    }

    public void logEvent(String origin, String name, Bundle params) {
        try {
            // Every exception, reflective or thrown by the target, is swallowed, so logging never
            // propagates an error to the caller.
            logEventMethod.invoke(appMeasurement, origin, name, params);
        } catch (Exception e) {
            // Failures are ignored
        }
    }
}
