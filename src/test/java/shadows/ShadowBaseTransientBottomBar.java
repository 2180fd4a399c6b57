package shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Material's SnackbarManager holds a snackbar only through a WeakReference. One shown while
 * another is on screen waits as "next" until the old one has animated out, and nothing else keeps
 * it: a garbage collection in that window drops it without a trace. The test JVM collects about
 * once a second, so a test waiting for such a snackbar failed now and then. This keeps every
 * shown bar strongly reachable until it is dismissed. Robolectric runs no resetter for a shadow
 * named in robolectric.properties, so a bar still showing when its test ends stays in the set.
 */
@Implements(BaseTransientBottomBar.class)
public class ShadowBaseTransientBottomBar {
  private static final Set<Object> shown = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

  @RealObject private BaseTransientBottomBar<?> real;

  @Implementation
  protected void show() {
    if (shown.add(real)) {
      real.addCallback(new BaseTransientBottomBar.BaseCallback() {
        @Override
        public void onDismissed(Object bar, int event) {
          shown.remove(bar);
        }
      });
    }
    reflector(BarReflector.class, real).show();
  }

  @ForType(BaseTransientBottomBar.class)
  interface BarReflector {
    @Direct
    void show();
  }
}
