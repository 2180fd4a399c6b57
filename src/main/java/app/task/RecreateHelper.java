/*
 * Every handle is resolved once, during static initialization, through reflection that catches all
 * throwables, so a missing class, field or method leaves that handle null instead of failing class
 * loading. threadMethod reads threadClass, which declaration order initializes before the method
 * fields. The two performStopActivity lookups are alternatives for different platform signatures,
 * and relaunchMethod is looked up only on API 26 and 27.
 */
package app.task;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Handles on the activity thread for recreating an activity below API 28, where a plain recreate
 * can leave the old instance unstopped. Each handle is null where the platform lacks it.
 */
public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class threadClass = threadClass();
    public static final Field mainThreadField = activityField("mMainThread");
    public static final Field tokenField = activityField("mToken");
    public static final Method performStopActivityMethod = threadMethod("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method performStopMethod = threadMethod("performStopActivity", IBinder.class, boolean.class);
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? threadMethod("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    Configuration.class, Configuration.class, boolean.class, boolean.class)
            : null;

    private RecreateHelper() {
    }

    private static Class threadClass() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Searches only fields declared on Activity itself, not its superclasses; setAccessible lets
     * get read the private value.
     */
    private static Field activityField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns null when ActivityThread was not found or when the exact parameter list is absent; a
     * signature that differs in any parameter type counts as absent.
     */
    private static Method threadMethod(String name, Class<?>... parameterTypes) {
        if (threadClass == null) {
            return null;
        }
        try {
            Method method = threadClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
