/*
 * Runs DispatchRunnable with different kind numbers and targets; judged by these tests, each kind
 * performs its own action. The actions are recreating an activity, writing marked keys, refreshing
 * a button's drawables, requesting layouts, invalidating a menu, reporting fully drawn, failing an
 * emoji font load, restoring fragment view state, moving the process lifecycle, running host work
 * on its executor, settling a side sheet and driving text field icons. Each test builds the target
 * in a known state, calls run and asserts the result, often running twice to show the second run
 * does nothing. The spring tests cover SpringMotion frames driven by FrameScheduler.
 */
package lib;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.provider.FontRequest;
import androidx.core.view.MenuProvider;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;
import androidx.savedstate.SavedStateRegistryOwner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.animation.FrameScheduler;
import app.animation.SpringForceModel;
import app.animation.SpringMotion;
import app.common.KeyValueStore;
import app.internal.Internals;
import app.keys.KeyEntries;
import app.keys.KeyWriter;
import app.misc.MetadataHolder;
import app.task.DispatchRunnable;
import app.task.SheetSettleTask;
import app.textinput.ClearIconDelegate;
import app.textinput.DropdownIconDelegate;
import app.work.TaskHost;
import transport.sqlite.SerialExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DispatchRunnableTest extends LibBase {
    static void run(int kind, Object target) {
        // Builds one DispatchRunnable and runs it synchronously on the test thread.
        new DispatchRunnable(kind, target).run();
    }

    // LB-16
    @Test
    public void recreatesActivityUnlessFinishing() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity first = c.get();
        // Kind 0 recreates the activity, so the controller then holds a new instance; on a
        // finishing activity it must leave the instance as it is.
        run(0, first);
        idle();
        assertNotSame(first, c.get());
        AppCompatActivity second = c.get();
        second.finish();
        run(0, second);
        idle();
        assertSame(second, c.get());
    }

    // LB-17
    @Test
    public void writesMarkedKeysOnce() throws Exception {
        File root = ctx().getFilesDir();
        KeyEntries keys = new KeyEntries();
        keys.keys.put("a", "1");
        KeyValueStore store = new KeyValueStore(new MetadataHolder(new KeyWriter(root), "s1"), false, keys);
        // The keys are marked for writing and a pending task is set, and the run must consume
        // both.
        store.keysRef.set(keys, true);
        store.pendingRef.set(() -> { });
        run(1, store);
        File out = new File(root, "s1/keys");
        // The marked keys land as JSON in s1/keys, the pending task is cleared and the mark
        // removed.
        assertEquals("{\"a\":\"1\"}", new String(Files.readAllBytes(out.toPath())));
        assertNull(store.pendingRef.get());
        assertFalse(store.keysRef.isMarked());
        out.delete();
        // With the mark gone, a second run writes nothing, so the deleted file does not come back.
        run(1, store);
        assertFalse(out.exists());
    }

    // LB-18
    @Test
    public void buttonJumpsDrawablesToCurrentState() {
        MaterialButton button = new MaterialButton(activity());
        JumpDrawable d = new JumpDrawable();
        button.setCompoundDrawables(d, null, null, null);
        int before = d.jumps;
        run(2, button);
        // Kind 2 must jump the button's compound drawable to its current state exactly once.
        assertEquals(before + 1, d.jumps);
    }

    // LB-19
    @Test
    public void carouselRequestsLayout() {
        AppCompatActivity a = activity();
        RecyclerView list = new RecyclerView(a);
        CarouselLayoutManager manager = new CarouselLayoutManager();
        list.setLayoutManager(manager);
        a.setContentView(list);
        // Idling first lets the initial layout finish, so a layout request afterwards can only
        // come from the run.
        idle();
        assertFalse(list.isLayoutRequested());
        run(3, manager);
        assertTrue(list.isLayoutRequested());
    }

    /**
     * Builds a spring whose property reads 0 and records every value it is set to, so the list
     * holds the frames in order.
     */
    static SpringMotion spring(List<Float> values, float to) {
        return new SpringMotion(values, new FloatPropertyCompat<List<Float>>("v") {
            @Override
            public float getValue(List<Float> o) {
                return 0;
            }

            @Override
            public void setValue(List<Float> o, float v) {
                o.add(v);
            }
        }, new SpringForceModel(to));
    }

    // LB-20
    @Test
    public void springFramesMoveToRest() {
        List<Float> values = new ArrayList<>();
        SpringMotion motion = spring(values, 100);
        motion.start();
        idle();
        // Frames must pass through values strictly between 0 and 100 and end exactly at 100; the
        // motion then stops and the scheduler drops its callbacks and its scale listener handle.
        assertTrue(values.size() > 5 && values.get(2) > 0 && values.get(2) < 100);
        assertEquals(100, values.get(values.size() - 1), 0);
        assertFalse(motion.running);
        assertTrue(FrameScheduler.getInstance().callbacks.isEmpty());
        assertNull(FrameScheduler.getInstance().scaleListenerHolder.handle);
    }

    // LB-20
    @Test
    public void springTakesNewTargetOrEndsAtOnce() {
        List<Float> values = new ArrayList<>();
        SpringMotion moved = spring(values, 100);
        // A pending position set before start replaces the target, so the last frame lands on 40
        // instead of 100.
        moved.pendingPosition = 40;
        moved.start();
        SpringMotion ended = spring(new ArrayList<>(), 100);
        ended.start();
        ended.lastFrameTime = 1;
        ended.endRequested = true;
        // A single frame with an end requested zeroes velocity and stops the motion at once.
        FrameScheduler.getInstance().frameTask.run();
        assertEquals(0, ended.velocity, 0);
        assertFalse(ended.running);
        idle();
        assertEquals(40, values.get(values.size() - 1), 0);
    }

    // LB-21
    @Test
    public void invalidatesOptionsMenu() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // An action bar theme is set before setup so the activity has an options menu to
        // invalidate.
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        AppCompatActivity a = c.setup().get();
        int[] created = {0};
        a.addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                created[0]++;
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                return false;
            }
        });
        idle();
        int before = created[0];
        // Kind 5 must make the menu providers build the menu exactly once more.
        run(5, a);
        idle();
        assertEquals(before + 1, created[0]);
    }

    // LB-22
    @Test
    public void fullyDrawnExecutorRunsOnce() {
        int[] runs = {0};
        androidx.activity.AnimationFrameExecutor executor = new androidx.activity.AnimationFrameExecutor(activity().getWindow().getDecorView());
        executor.execute(() -> runs[0]++);
        idle();
        assertEquals(1, runs[0]);
        // After its one run the executor drops its runnable, so kind 6 finds nothing left to run.
        assertNull(executor.runnable);
        run(6, executor);
        assertEquals(1, runs[0]);
    }

    // LB-23
    @Test
    public void reportsFullyDrawnWhenNoReporterLeft() {
        int[] runs = {0, 0};
        androidx.activity.FullyDrawnTracker reporter = new androidx.activity.FullyDrawnTracker(() -> runs[0]++);
        reporter.onReportCallbacks.add(() -> runs[1]++);
        // With one reporter still open, kind 7 must not report.
        reporter.reporterCount = 1;
        run(7, reporter);
        assertEquals(0, runs[0]);
        reporter.reporterCount = 0;
        // With no reporters left, the first run reports and runs the callbacks, and the second run
        // must not repeat them.
        run(7, reporter);
        run(7, reporter);
        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
        assertTrue(reporter.reportedFullyDrawn);
    }

    // LB-24
    @Test
    public void emojiFontFailureReachesCallback() {
        // The font request names a provider that does not exist, so loading fails.
        androidx.emoji2.text.EmojiFontLoader loader = new androidx.emoji2.text.EmojiFontLoader(ctx(), new FontRequest("no.such.fonts", "no.such", "Emoji", List.of(List.of(new byte[1]))));
        List<Throwable> failures = new ArrayList<>();
        loader.callback = new EmojiCompat.MetadataRepoLoaderCallback() {
            @Override
            public void onLoaded(MetadataRepo repo) {
            }

            @Override
            public void onFailed(Throwable t) {
                failures.add(t);
            }
        };
        run(8, loader);
        assertEquals(1, failures.size());
        // The callback is cleared after the failure, so a second run reports nothing more.
        assertNull(loader.callback);
        run(8, loader);
        assertEquals(1, failures.size());
    }

    // LB-25
    @Test
    public void restoresFragmentViewState() throws Exception {
        Fragment fragment = new Fragment();
        Constructor<?> k = Class.forName("androidx.fragment.app.FragmentViewLifecycleOwner")
                .getDeclaredConstructor(Fragment.class, ViewModelStore.class, Runnable.class);
        k.setAccessible(true);
        // The view lifecycle owner is built by reflection with a kind 9 runnable as its restore
        // hook, which initialize runs.
        Object owner = k.newInstance(fragment, new ViewModelStore(), new DispatchRunnable(9, fragment));
        Bundle inner = new Bundle();
        Bundle saved = new Bundle();
        saved.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", new Bundle());
        saved.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key").putBundle("k", inner);
        Internals.set(fragment, "mViewLifecycleOwner", owner);
        Internals.set(fragment, "mSavedViewRegistryState", saved);
        Internals.call(owner, "initialize");
        // The saved registry bundle is restored so that key k yields the inner bundle, and the
        // fragment's saved copy is cleared.
        assertSame(inner, ((SavedStateRegistryOwner) owner).getSavedStateRegistry().consumeRestoredStateForKey("k"));
        assertNull(Internals.get(fragment, "mSavedViewRegistryState"));
    }

    // LB-26
    @Test
    public void processLifecyclePausesThenStops() {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        Internals.set(owner, "mResumedCounter", 0);
        Internals.set(owner, "mStartedCounter", 1);
        // With none resumed but one started, kind 10 only pauses the process to STARTED; once none
        // are started it stops to CREATED and records the stop.
        run(10, owner);
        assertEquals(Lifecycle.State.STARTED, owner.getLifecycle().getCurrentState());
        Internals.set(owner, "mStartedCounter", 0);
        run(10, owner);
        assertEquals(Lifecycle.State.CREATED, owner.getLifecycle().getCurrentState());
        assertTrue((Boolean) Internals.get(owner, "mStopSent"));
    }

    // LB-27
    @Test
    public void hostWorkRunsOnItsExecutor() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        Thread[] on = new Thread[1];
        run(11, new TaskHost(new SerialExecutor(Executors.newSingleThreadExecutor()), () -> {
            on[0] = Thread.currentThread();
            ran.countDown();
        }));
        // The latch waits up to five seconds, and the task must have run on the executor's thread,
        // not the test thread.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), on[0]);
    }

    // LB-28
    @Test
    public void sideSheetSettlesToTarget() {
        SideSheetBehavior<View> behavior = new SideSheetBehavior<>();
        Internals.call(behavior, "setStateInternal", SideSheetBehavior.STATE_SETTLING);
        SheetSettleTask task = new SheetSettleTask(behavior, new View(ctx()));
        task.targetState = SideSheetBehavior.STATE_HIDDEN;
        task.pending = true;
        // The sheet is settling toward hidden with a settle pending, and the run must apply that
        // state and clear the flag.
        run(12, task);
        assertEquals(SideSheetBehavior.STATE_HIDDEN, behavior.getState());
        assertFalse(task.pending);
    }

    // LB-29
    @Test
    public void clearIconFadesIn() {
        AppCompatActivity a = activity();
        CheckableImageButton icon = new CheckableImageButton(a);
        a.setContentView(icon);
        icon.setVisibility(View.INVISIBLE);
        run(16, new ClearIconDelegate(icon));
        // Kind 16 shows the icon at alpha 0 and fades it to 1; advancing the looper one second
        // lets the fade finish.
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(0f, icon.getAlpha(), 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, icon.getAlpha(), 0);
    }

    // LB-30
    @Test
    public void dropdownIconFollowsPopup() {
        AppCompatActivity a = activity();
        CheckableImageButton icon = new CheckableImageButton(a);
        icon.setCheckable(true);
        icon.setChecked(true);
        DropdownIconDelegate delegate = new DropdownIconDelegate(new AutoCompleteTextView(a), icon);
        delegate.dropdownShown = true;
        // With the dropdown marked shown, kind 17 must uncheck the icon and reset the flag.
        run(17, delegate);
        assertFalse(icon.isChecked());
        assertFalse(delegate.dropdownShown);
    }

    // LB-31
    @Test
    public void textFieldRequestsEditTextLayout() {
        AppCompatActivity a = activity();
        TextInputLayout layout = new TextInputLayout(a);
        EditText edit = new TextInputEditText(layout.getContext());
        layout.addView(edit);
        a.setContentView(layout);
        // Idling first clears the pending layout, so only kind 18 can request the edit text's
        // layout.
        idle();
        assertFalse(edit.isLayoutRequested());
        run(18, layout);
        assertTrue(edit.isLayoutRequested());
    }
}
