/*
 * Runs the constructor variants of ActionRunnable, plus UiUpdateTask and SettingsCheckListener, on
 * hand-built targets and checks each effect. The effects covered are permission results reaching
 * an activity, a bottom sheet state, activity results through an ActivityResultRegistry, and a
 * typeface change. Registry answers each launch at once through ActionRunnable, so launch and
 * delivery happen in one call. The result tests rely on this to show whether a result reaches,
 * waits for or skips the registered callback.
 */
package lib;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.archiver.ui.SettingsCheckListener;
import app.archiver.ui.UiUpdateTask;
import app.result.ResultDispatcher;
import app.task.ActionRunnable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActionRunnableTest extends LibBase {
    /** A registry that answers each launch at once, as ComponentActivity's does for known results. */
    static final class Registry extends ActivityResultRegistry {
        /**
         * Request code of the latest launch, so a test can feed a further result for that code.
         */
        int lastCode;

        @Override
        public <I, O> void onLaunch(int code, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
            lastCode = code;
            // An IntentSenderRequest is answered with a SendIntentException, and a String input
            // with the contract's synchronous result; any other input gets no answer and stays
            // pending.
            if (input instanceof IntentSenderRequest) {
                new ActionRunnable(this, code, new IntentSender.SendIntentException("x"), 3).run();
            } else if (input instanceof String) {
                new ActionRunnable(this, code, contract.getSynchronousResult(ctx(), input), 2).run();
            }
        }
    }

    // LB-32
    @Test
    public void permissionResultFromPackageManager() {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] asked = {Manifest.permission.WAKE_LOCK, Manifest.permission.CAMERA};
        new ActionRunnable(7, 0, asked, a).run();
        assertEquals(7, a.requestCode);
        // The expected grants are 0 (PERMISSION_GRANTED) for WAKE_LOCK and -1 (PERMISSION_DENIED)
        // for CAMERA.
        assertArrayEquals(new int[]{0, -1}, a.grants);
    }

    // LB-33
    @Test
    public void bottomSheetSettles() {
        BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
        new ActionRunnable(behavior, new View(ctx()), BottomSheetBehavior.STATE_HIDDEN).run();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
    }

    // LB-34
    @Test
    public void synchronousResultReachesCallback() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Registry registry = new Registry();
        List<Object> got = new ArrayList<>();
        // With CAMERA granted, launch already delivers true through the synchronous result.
        registry.register("k", new ActivityResultContracts.RequestPermission(), got::add).launch(Manifest.permission.CAMERA);
        // A second result for the same code after the first was delivered does not reach the
        // callback, so got stays [true].
        new ActionRunnable(registry, registry.lastCode, new ActivityResultContract.SynchronousResult<>(false), 2).run();
        assertEquals(List.of(true), got);
    }

    // LB-34
    @Test
    public void resultBeforeStartWaitsForStart() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Registry registry = new Registry();
        List<Object> got = new ArrayList<>();
        // createUnsafe skips the main-thread check, so the test can move the state by hand.
        LifecycleRegistry life = LifecycleRegistry.createUnsafe(() -> null);
        LifecycleOwner owner = () -> life;
        life.setCurrentState(Lifecycle.State.CREATED);
        registry.register("k", owner, new ActivityResultContracts.RequestPermission(), got::add).launch(Manifest.permission.CAMERA);
        // While the owner is only CREATED the result is held, and it reaches the callback when the
        // owner becomes STARTED.
        assertTrue(got.isEmpty());
        life.setCurrentState(Lifecycle.State.STARTED);
        assertEquals(List.of(true), got);
    }

    // LB-35
    @Test
    public void sendIntentFailureCancels() {
        Registry registry = new Registry();
        List<ActivityResult> got = new ArrayList<>();
        PendingIntent pi = PendingIntent.getActivity(ctx(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        registry.register("k", new ActivityResultContracts.StartIntentSenderForResult(), got::add)
                .launch(new IntentSenderRequest.Builder(pi).build());
        // Result code 0 is RESULT_CANCELED, and the data carries the send exception under the
        // contract's extra key.
        assertEquals(0, got.get(0).getResultCode());
        assertTrue(got.get(0).getData().hasExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"));
    }

    // LB-36
    @Test
    public void setsTypefaceWithStyle() {
        TextView text = new TextView(ctx());
        new ActionRunnable(Typeface.BOLD, 4, text, Typeface.SERIF).run();
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
    }

    // LB-37
    @Test
    public void knownResultDispatchedToCallback() {
        Registry registry = new Registry();
        List<Object> got = new ArrayList<>();
        ActivityResultLauncher<Integer> launcher = registry.register("k", new ActivityResultContract<Integer, String>() {
            @Override
            public Intent createIntent(android.content.Context c, Integer input) {
                return new Intent();
            }

            @Override
            public String parseResult(int code, Intent intent) {
                return "parsed";
            }
        }, got::add);
        launcher.launch(1);
        // The dispatcher hands done straight to the callback as the output, so the contract's
        // parsed string never appears.
        new UiUpdateTask(new ResultDispatcher(registry), registry.lastCode, "done", 9).run();
        assertEquals(List.of("done"), got);
    }

    // LB-38
    @Test
    public void chipForwardsCheckedChange() {
        Chip chip = new Chip(activity());
        List<Boolean> got = new ArrayList<>();
        SettingsCheckListener forwarder = new SettingsCheckListener(chip, 9);
        // With no listener on the chip, forwarding records nothing; only the call made after the
        // listener is set is recorded.
        forwarder.onCheckedChanged(chip, true);
        chip.setOnCheckedChangeListener((b, checked) -> got.add(checked));
        forwarder.onCheckedChanged(chip, true);
        assertEquals(List.of(true), got);
    }
}
