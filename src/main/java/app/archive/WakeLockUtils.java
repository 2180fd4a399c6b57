/*
 * Acquire and release helpers for the wake lock held during archive runs, with a process-wide
 * count of acquisitions not yet released.
 */
package app.archive;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class WakeLockUtils {
    public static final AtomicInteger activeCount = new AtomicInteger(0);

    public static PowerManager.WakeLock acquireWakeLock(Context context) {
        PowerManager.WakeLock wakeLock = null;
        // Counted even below API 23, where no lock is taken and null is returned, so every release
        // still balances the count.
        activeCount.incrementAndGet();
        if (Build.VERSION.SDK_INT >= 23) {
            Context applicationContext = context.getApplicationContext();
            wakeLock = ((PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(1, "Zipora:ArcService");
            // Times out after 3600000 ms, one hour, so the lock lapses even if release is never
            // called.
            wakeLock.acquire(3600000);
        }
        return wakeLock;
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        activeCount.decrementAndGet();
        if (wakeLock != null) {
            // Skipped once the lock has lapsed, since releasing a lock that is not held throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        activeCount.get();
    }
}
