/*
 * Runs one of many small deferred jobs, chosen by kind, against a single target object that each
 * kind casts to its own type. The jobs include recreating an activity, flushing changed key-value
 * data, stepping spring animations by one frame and loading emoji font metadata. Others handle
 * lifecycle dispatch and screen setup for the file manager, archive viewer, file picker and text
 * viewer. Kinds share no state beyond the target. Kind 4 posts a new choreographer frame callback
 * while animations remain. Kind 23 writes a file and then hands the outcome to the UI thread.
 */
package app.task;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.text.Editable;
import android.view.Choreographer;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.activity.ComponentActivity;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallavik.archiver.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.activity.TextViewerActivity;
import com.gallavik.archiver.archive.IUICallback;
import com.gallavik.archiver.view.NavigatorView;

import app.actions.DispatchTask;
import app.animation.FrameScheduler;
import app.animation.FrameTick;
import app.animation.ScaleChangeListener;
import app.animation.SpringForceModel;
import app.animation.SpringMotion;
import app.archiver.ui.ArchiveDialogClickListener;
import app.archiver.ui.TextViewerUiRunnable;
import app.browser.PermissionDialogClickListener;
import app.browser.SearchEditorActionListener;
import androidx.collection.SimpleArrayMap;
import app.common.KeyValueStore;
import app.drag.DragHelper;
import app.internal.Internals;
import app.fonts.FontResult;
import app.frame.FrameLink;
import app.intrinsics.NullChecks;
import app.keys.KeyEntries;
import app.keys.KeyWriter;
import app.layout.LayoutListener;
import app.motion.MotionState;
import app.prefs.PrefsStore;
import app.runner.SwitchTask;
import app.textinput.ClearIconDelegate;
import app.textinput.DropdownIconDelegate;
import app.thumbnail.ThumbnailListener;
import app.trace.TraceSupport;
import app.typeface.TypefaceFactory;
import app.work.TaskHost;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.misc.MetadataHolder;

import transport.sqlite.SerialExecutor;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * Cast by run() to the type its kind expects, so a mismatched pairing fails with a
     * ClassCastException.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles kind 8. If no callback is present under lock, it returns before loading anything.
     * Otherwise finish() is called afterwards on both the success path and the failure path.
     */
    private final void loadEmojiFonts() {
        androidx.emoji2.text.EmojiFontLoader fontLoader = (androidx.emoji2.text.EmojiFontLoader) target;
        // With no callback set there is nothing to report to, so the font is not fetched at all.
        synchronized (fontLoader.lock) {
            EmojiCompat.MetadataRepoLoaderCallback initStateChangeListener = fontLoader.callback;
            if (initStateChangeListener == null) {
                return;
            }
        }
        try {
            FontResult fontInfo = fontLoader.fetchFont();
            int resultCode = fontInfo.resultCode;
            if (resultCode == 2) {
                synchronized (fontLoader.lock) {
                }
            }
            // Any non-zero code, 2 included, becomes an exception that the outer catch turns into
            // onFailed and finish().
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            MetadataRepo reader;
            try {
                int i = TraceSupport.sdkLevel;
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                // The outer trace section is already open here. If the typeface or buffer is null,
                // the throw happens before the inner section begins, so only the outer finally
                // ends a section and begins and ends stay paired.
                Typeface typeface = TypefaceFactory.instance.createFromFonts(fontLoader.context, new FontResult[]{fontInfo}, 0);
                MappedByteBuffer buffer = (MappedByteBuffer) TypefaceCompatUtil.mmap(fontLoader.context, null, fontInfo.uri);
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    reader = MetadataRepo.create(typeface, buffer);
                } finally {
                    i = TraceSupport.sdkLevel;
                    Trace.endSection();
                }
            } finally {
                int i = TraceSupport.sdkLevel;
                Trace.endSection();
            }
            synchronized (fontLoader.lock) {
                // The callback is read again under the lock because it can change after the first
                // check. A null callback at this point drops the loaded repo without error.
                EmojiCompat.MetadataRepoLoaderCallback initStateChangeListener2 = fontLoader.callback;
                if (initStateChangeListener2 != null) {
                    initStateChangeListener2.onLoaded(reader);
                }
            }
            // A throw from onLoaded itself is caught below, so the same callback then also
            // receives onFailed.
            fontLoader.finish();
        } catch (Throwable th) {
            synchronized (fontLoader.lock) {
                EmojiCompat.MetadataRepoLoaderCallback initStateChangeListener3 = fontLoader.callback;
                if (initStateChangeListener3 != null) {
                    initStateChangeListener3.onFailed(th);
                }
            }
            fontLoader.finish();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // i is the loop index for kind 4, and no other kind reads it.
        int i = 0;
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 a plain recreate() is used.
                    if (sdk >= 28) {
                        Class threadClass = RecreateHelper.threadClass;
                        activity.recreate();
                        return;
                    }
                    Class threadClass = RecreateHelper.threadClass;
                    // Only API 26 and 27 relaunch through the reflected method. Lower levels call
                    // recreate() itself, wrapped in the lifecycle callbacks set up below.
                    boolean relaunchThroughThread = sdk == 26 || sdk == 27;
                    Method method = RecreateHelper.relaunchMethod;
                    // relaunch through the activity thread where possible, otherwise recreate directly
                    if ((!relaunchThroughThread || method != null) && (RecreateHelper.performStopActivityMethod != null || RecreateHelper.performStopMethod != null)) {
                        try {
                            // Both the token and the activity thread must be non-null, or control
                            // falls through to the plain recreate() at the end.
                            Object activityToken = RecreateHelper.tokenField.get(activity);
                            if (activityToken != null) {
                                Object activityThread = RecreateHelper.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = RecreateHelper.mainHandler;
                                    // The handler runs posts in order, so this task is queued
                                    // ahead of the one posted in finally. That second post is
                                    // queued even when the relaunch throws.
                                    handler.post(new SwitchTask(callbacks, 1, activityToken));
                                    try {
                                        if (relaunchThroughThread) {
                                            // The reflected relaunch is called with the token and
                                            // fixed default arguments.
                                            method.invoke(activityThread, activityToken, null, null, 0, false, null, null, false, false);
                                        } else {
                                            activity.recreate();
                                        }
                                        return;
                                    } finally {
                                        handler.post(new SwitchTask(application, 2, callbacks));
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                            // falls back to a plain recreate below
                        }
                    }
                    // Any throwable from the wrapped steps, including one from the relaunch
                    // itself, ends in this plain recreate().
                    activity.recreate();
                    return;
                }
                return;
            case 1:
                KeyValueStore store = (KeyValueStore) this.target;
                ((AtomicReference) store.pendingRef).set(null);
                Map map;
                synchronized (store) {
                    // The mark says the entries changed since the last write. The snapshot is
                    // taken and the mark cleared under the store's lock while keeping the same
                    // entries object, so two runs cannot both write the same change.
                    if (((AtomicMarkableReference) store.keysRef).isMarked()) {
                        map = ((KeyEntries) ((AtomicMarkableReference) store.keysRef).getReference()).toMap();
                        ((AtomicMarkableReference) store.keysRef).set((KeyEntries) ((AtomicMarkableReference) store.keysRef).getReference(), false);
                    } else {
                        map = null;
                    }
                }
                if (map != null) {
                    MetadataHolder holder = store.metadata;
                    // The write runs after the lock is released, so it does not hold the store's
                    // monitor. An unmarked store writes nothing.
                    holder.writer.writeKeys(holder.sessionId, map, store.internal);
                    return;
                }
                return;
            case 2:
                ((MaterialButton) this.target).jumpDrawablesToCurrentState();
                return;
            case 3:
                ((CarouselLayoutManager) this.target).requestLayout();
                return;
            case 4:
                // advances every running spring animation by one frame
                FrameLink frameLink = ((FrameScheduler) this.target).frameLink;
                frameLink.getClass();
                // Every step in this frame uses this timestamp. frameStart, read just after it, is
                // only compared against delayed start times.
                long uptimeMillis = SystemClock.uptimeMillis();
                FrameScheduler scheduler = frameLink.scheduler;
                scheduler.getClass();
                long frameStart = SystemClock.uptimeMillis();
                ArrayList animations;
                while (true) {
                    // The list is re-read and its size checked on every pass, so entries appended
                    // during the loop are visited in the same frame.
                    animations = scheduler.callbacks;
                    if (i >= animations.size()) {
                        break;
                    }
                    SpringMotion motion = (SpringMotion) animations.get(i);
                    step:
                    if (motion != null) {
                        SimpleArrayMap startTimes = scheduler.delayedStarts;
                        Long startTime = (Long) startTimes.get(motion);
                        // A motion with a delayed start waits until its start time is strictly
                        // before frameStart. Once it is due, its entry is removed so it is not
                        // checked again.
                        if (startTime != null) {
                            if (startTime.longValue() >= frameStart) {
                                break step;
                            }
                            startTimes.remove(motion);
                        }
                        long j = motion.lastFrameTime;
                        // A lastFrameTime of 0 marks the first frame: the time is recorded and the
                        // current value applied without stepping the spring.
                        if (j == 0) {
                            motion.lastFrameTime = uptimeMillis;
                            motion.applyValue(motion.value);
                        } else {
                            motion.lastFrameTime = uptimeMillis;
                            float f = SpringMotion.getScheduler().durationScale;
                            // Elapsed time is divided by the system duration scale. For example,
                            // 32 ms at scale 2.0 gives a 16 ms step, while scale 0 gives
                            // Integer.MAX_VALUE, a step far longer than any frame.
                            long j2 = f == 0.0f ? Integer.MAX_VALUE : (long) ((uptimeMillis - j) / f);
                            boolean finished;
                            // A requested end skips the physics: any pending final position is
                            // adopted first, then the value snaps to it with zero velocity.
                            if (motion.endRequested) {
                                float f2 = motion.pendingPosition;
                                if (f2 != Float.MAX_VALUE) {
                                    motion.force.finalPosition = f2;
                                    motion.pendingPosition = Float.MAX_VALUE;
                                }
                                motion.value = (float) motion.force.finalPosition;
                                motion.velocity = 0.0f;
                                motion.endRequested = false;
                                finished = true;
                            } else {
                                // A pending final position takes effect halfway through the frame.
                                // Half the time is stepped toward the old target, the target
                                // changes, then the other half is stepped. With j2 = 17 both
                                // halves are 8, so 16 ms are simulated.
                                if (motion.pendingPosition != Float.MAX_VALUE) {
                                    SpringForceModel force = motion.force;
                                    double d = motion.value;
                                    double d2 = motion.velocity;
                                    long j3 = j2 / 2;
                                    MotionState c = force.step(d, d2, j3);
                                    SpringForceModel force2 = motion.force;
                                    force2.finalPosition = motion.pendingPosition;
                                    motion.pendingPosition = Float.MAX_VALUE;
                                    MotionState c2 = force2.step(c.position, c.speed, j3);
                                    motion.value = c2.position;
                                    motion.velocity = c2.speed;
                                } else {
                                    MotionState c3 = motion.force.step(motion.value, motion.velocity, j2);
                                    motion.value = c3.position;
                                    motion.velocity = c3.speed;
                                }
                                // The value is clamped to plus or minus Float.MAX_VALUE, so a step
                                // result outside float range cannot reach applyValue.
                                // Float.MAX_VALUE also serves as the marker for no pending
                                // position.
                                float max = Math.max(motion.value, -3.4028235E38f);
                                motion.value = max;
                                motion.value = Math.min(max, Float.MAX_VALUE);
                                float f3 = motion.velocity;
                                SpringForceModel force3 = motion.force;
                                force3.getClass();
                                // The motion stops only when both its speed and its distance to
                                // the final position are under their thresholds. It then snaps
                                // exactly to the final position.
                                if (Math.abs(f3) < force3.velocityThreshold && Math.abs(motion.value - ((float) force3.finalPosition)) < force3.valueThreshold) {
                                    motion.value = (float) motion.force.finalPosition;
                                    motion.velocity = 0.0f;
                                    finished = true;
                                } else {
                                    finished = false;
                                }
                            }
                            motion.value = Math.min(motion.value, Float.MAX_VALUE);
                            motion.value = Math.max(motion.value, -3.4028235E38f);
                            motion.applyValue(motion.value);
                            if (finished) {
                                motion.running = false;
                                FrameScheduler owner = SpringMotion.getScheduler();
                                // The finished motion's slot is set to null rather than removed,
                                // so the indexes of the running loop stay valid. listDirty
                                // triggers the compaction after the loop.
                                owner.delayedStarts.remove(motion);
                                ArrayList ownerCallbacks = owner.callbacks;
                                int indexOf = ownerCallbacks.indexOf(motion);
                                if (indexOf >= 0) {
                                    ownerCallbacks.set(indexOf, null);
                                    owner.listDirty = true;
                                }
                                // Resetting lastFrameTime to 0 makes a later restart take the
                                // first-frame path again.
                                motion.lastFrameTime = 0L;
                                motion.startValueSet = false;
                                int i2 = 0;
                                ArrayList listeners;
                                while (true) {
                                    listeners = motion.endListeners;
                                    if (i2 >= listeners.size()) {
                                        break;
                                    }
                                    // a non-null end listener is rejected
                                    if (listeners.get(i2) != null) {
                                        listeners.get(i2).getClass();
                                        throw new ClassCastException();
                                    }
                                    i2++;
                                }
                                // Null listeners are removed from the end backwards, so a removal
                                // does not shift indexes still to be visited.
                                for (int size = listeners.size() - 1; size >= 0; size--) {
                                    if (listeners.get(size) == null) {
                                        listeners.remove(size);
                                    }
                                }
                            }
                        }
                    }
                    i++;
                }
                // Compaction runs only when some slot was nulled this frame.
                if (scheduler.listDirty) {
                    for (int size2 = animations.size() - 1; size2 >= 0; size2--) {
                        if (animations.get(size2) == null) {
                            animations.remove(size2);
                        }
                    }
                    // With no animations left on API 33 and above, the duration-scale listener is
                    // unregistered and its handle cleared.
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ThumbnailListener scaleListenerHolder = scheduler.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((ScaleChangeListener) scaleListenerHolder.handle);
                        scaleListenerHolder.handle = null;
                    }
                    scheduler.listDirty = false;
                }
                // While any animation remains, a frame callback wrapping the scheduler's frame
                // task is posted, so stepping continues next frame. An empty list ends the cycle.
                if (animations.size() > 0) {
                    ThumbnailListener choreographerHolder = scheduler.choreographerHolder;
                    choreographerHolder.getClass();
                    FrameTick frameTick = new FrameTick(scheduler.frameTask);
                    ((Choreographer) choreographerHolder.handle).postFrameCallback(frameTick);
                    return;
                }
                return;
            case 5:
                ((ComponentActivity) this.target).invalidateOptionsMenu();
                return;
            case 6:
                androidx.activity.AnimationFrameExecutor pending = (androidx.activity.AnimationFrameExecutor) this.target;
                Runnable runnable = pending.runnable;
                if (runnable != null) {
                    runnable.run();
                    // The runnable runs once and is then cleared, so a later run finds nothing. If
                    // it throws, the field stays set.
                    pending.runnable = null;
                    return;
                }
                return;
            case 7:
                androidx.activity.FullyDrawnTracker.reportIfDone((androidx.activity.FullyDrawnTracker) this.target);
                return;
            case 8:
                loadEmojiFonts();
                return;
            case 9:
                Fragment fragment = (Fragment) this.target;
                Object manager = Internals.get(fragment, "mViewLifecycleOwner");
                // The saved registry state is restored into the view lifecycle owner and then
                // cleared, so it is applied only once.
                Internals.call(manager, "performRestore", Internals.get(fragment, "mSavedViewRegistryState"));
                Internals.set(fragment, "mSavedViewRegistryState", null);
                return;
            case 10:
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) this.target;
                NullChecks.checkParameter(lifecycleOwner, "this$0");
                // ON_PAUSE is sent only when the resumed counter is zero, and mPauseSent is set
                // before dispatch.
                if ((int) Internals.get(lifecycleOwner, "mResumedCounter") == 0) {
                    Internals.set(lifecycleOwner, "mPauseSent", true);
                    ((LifecycleRegistry) lifecycleOwner.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // ON_STOP needs a zero started counter and a pause already sent, which the step
                // above may have just recorded. mStopSent is set after dispatch.
                if ((int) Internals.get(lifecycleOwner, "mStartedCounter") == 0 && (boolean) Internals.get(lifecycleOwner, "mPauseSent")) {
                    ((LifecycleRegistry) lifecycleOwner.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    Internals.set(lifecycleOwner, "mStopSent", true);
                    return;
                }
                return;
            case 11:
                TaskHost taskHost = (TaskHost) this.target;
                taskHost.getClass();
                // Wraps the host in a DispatchTask of kind 15 and runs it on the host's serial
                // executor.
                DispatchTask dispatchTask = new DispatchTask(15, taskHost);
                ((SerialExecutor) taskHost.executor).execute(dispatchTask);
                return;
            case 12:
                SheetSettleTask settleTask = (SheetSettleTask) this.target;
                settleTask.pending = false;
                DragHelper dragHelper = DragHelper.of(Internals.call(settleTask.behavior, "getViewDragHelper"));
                // While the drag helper still reports settling, settling continues toward the same
                // target state. Otherwise a behavior still in state 2 is set to the target state
                // directly.
                if (dragHelper != null && dragHelper.settle()) {
                    settleTask.continueSettling(settleTask.targetState);
                    return;
                } else if (settleTask.behavior.getState() == 2) {
                    Internals.call(settleTask.behavior, "setStateInternal", settleTask.targetState);
                    return;
                } else {
                    return;
                }
            case 13:
                FileManagerActivity fileManagerActivity = (FileManagerActivity) this.target;
                int fileManagerMode = FileManagerActivity.DEFAULT_MODE;
                // On API 30 and above the check is for all-files access. The dialog cannot be
                // cancelled by back or an outside touch and is kept in permissionDialog.
                if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                    MaterialAlertDialogBuilder storageDialog = new MaterialAlertDialogBuilder(fileManagerActivity);
                    storageDialog.setTitle(R.string.app_name);
                    storageDialog.setMessage(R.string.storage_access_message);
                    storageDialog.setPositiveButton(R.string.okButtonText, new PermissionDialogClickListener(fileManagerActivity, 0));
                    storageDialog.setNegativeButton(R.string.cancel, new PermissionDialogClickListener(fileManagerActivity, 1));
                    storageDialog.setCancelable(false);
                    fileManagerActivity.permissionDialog = storageDialog.show();
                    return;
                } else if (Build.VERSION.SDK_INT >= 30 || Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(fileManagerActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != -1) {
                    File file = fileManagerActivity.currentDir;
                    // With no current directory, the external storage root is opened.
                    if (file == null) {
                        fileManagerActivity.openDirectory(Environment.getExternalStorageDirectory());
                    } else {
                        fileManagerActivity.openDirectory(file);
                    }
                    // The tips dialog shows once. Its flag is saved with apply(), which writes to
                    // disk asynchronously.
                    if (!PrefsStore.get(fileManagerActivity).preferences.getBoolean("has_shown_tips", false)) {
                        MaterialAlertDialogBuilder tipsDialog = new MaterialAlertDialogBuilder(fileManagerActivity);
                        tipsDialog.setTitle(R.string.app_name);
                        tipsDialog.setMessage(R.string.tips_message);
                        tipsDialog.setPositiveButton(R.string.okButtonText, null);
                        tipsDialog.show();
                        SharedPreferences.Editor editor = PrefsStore.get(fileManagerActivity).editor;
                        editor.putBoolean("has_shown_tips", true);
                        editor.apply();
                        return;
                    }
                    return;
                } else {
                    MaterialAlertDialogBuilder legacyDialog = new MaterialAlertDialogBuilder(fileManagerActivity);
                    legacyDialog.setTitle(R.string.app_name);
                    legacyDialog.setMessage(R.string.storage_access_message);
                    // Listener codes 2 and 3 tell this dialog's buttons apart from codes 0 and 1
                    // used in the dialog above.
                    legacyDialog.setPositiveButton(R.string.okButtonText, new PermissionDialogClickListener(fileManagerActivity, 2));
                    legacyDialog.setNegativeButton(R.string.cancel, new PermissionDialogClickListener(fileManagerActivity, 3));
                    legacyDialog.setCancelable(false);
                    fileManagerActivity.permissionDialog = legacyDialog.show();
                    return;
                }
            case 14:
                LayoutListener layoutListener = (LayoutListener) this.target;
                FileManagerActivity laidOutManager = (FileManagerActivity) layoutListener.owner;
                ViewGroup.MarginLayoutParams managerParams = (ViewGroup.MarginLayoutParams) laidOutManager.binding.recyclerView.getLayoutParams();
                // A top margin of 0 means it has not been set yet, so it is taken once from the
                // app bar's bottom edge to keep the list below the bar.
                if (managerParams.topMargin == 0) {
                    managerParams.topMargin = laidOutManager.binding.appBar.getBottom();
                    laidOutManager.binding.recyclerView.setLayoutParams(managerParams);
                }
                if (laidOutManager.files.isEmpty()) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so the empty view shows only when
                    // there are no files.
                    laidOutManager.binding.emptyView.setVisibility(0);
                } else {
                    laidOutManager.binding.emptyView.setVisibility(8);
                }
                laidOutManager.fileAdapter.notifyDataSetChanged();
                laidOutManager.updateToolbar();
                return;
            case 15:
                FileManagerActivity searchingManager = (FileManagerActivity) ((SearchEditorActionListener) this.target).host;
                // 4 is View.INVISIBLE, so the spinner keeps its space while the no-results text is
                // shown.
                searchingManager.binding.searchProgress.setVisibility(4);
                // The status text gets the no-results color and message and is then made visible.
                int color = searchingManager.binding.statusText.getResources().getColor(R.color.no_results_text);
                searchingManager.binding.statusText.setTextColor(color);
                searchingManager.binding.statusText.setText(R.string.no_results);
                searchingManager.binding.statusText.setVisibility(0);
                return;
            case 16:
                ((ClearIconDelegate) this.target).animateIcon(true);
                return;
            case 17:
                DropdownIconDelegate dropdownDelegate = (DropdownIconDelegate) this.target;
                // The end icon and dropdownShown both follow whether the popup is showing at the
                // moment this runs.
                boolean isPopupShowing = dropdownDelegate.autoCompleteView.isPopupShowing();
                dropdownDelegate.setEndIconChecked(isPopupShowing);
                dropdownDelegate.dropdownShown = isPopupShowing;
                return;
            case 18:
                ((TextInputLayout) this.target).getEditText().requestLayout();
                return;
            case 19:
                ArchiveViewerActivity archiveViewerActivity = (ArchiveViewerActivity) this.target;
                int viewerMode = ArchiveViewerActivity.DEFAULT_FLAGS;
                // Same check as the file manager's, but the dialog is not stored, and a granted
                // permission needs no further work here.
                if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                    MaterialAlertDialogBuilder storageDialog = new MaterialAlertDialogBuilder(archiveViewerActivity);
                    storageDialog.setTitle(R.string.app_name);
                    storageDialog.setMessage(R.string.storage_access_message);
                    storageDialog.setPositiveButton(R.string.okButtonText, new ArchiveDialogClickListener(archiveViewerActivity, 1));
                    storageDialog.setNegativeButton(R.string.cancel, new ArchiveDialogClickListener(archiveViewerActivity, 2));
                    storageDialog.setCancelable(false);
                    storageDialog.show();
                    return;
                } else if (Build.VERSION.SDK_INT >= 30 || Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(archiveViewerActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != -1) {
                    return;
                } else {
                    MaterialAlertDialogBuilder legacyDialog = new MaterialAlertDialogBuilder(archiveViewerActivity);
                    legacyDialog.setTitle(R.string.app_name);
                    legacyDialog.setMessage(R.string.storage_access_message);
                    legacyDialog.setPositiveButton(R.string.okButtonText, new ArchiveDialogClickListener(archiveViewerActivity, 3));
                    legacyDialog.setNegativeButton(R.string.cancel, new ArchiveDialogClickListener(archiveViewerActivity, 0));
                    legacyDialog.setCancelable(false);
                    legacyDialog.show();
                    return;
                }
            case 20:
                ArchiveViewerActivity searchingViewer = (ArchiveViewerActivity) ((SearchEditorActionListener) this.target).host;
                // Same as kind 15, but applied to the archive viewer's search empty text.
                searchingViewer.binding.searchProgress.setVisibility(4);
                int color2 = searchingViewer.binding.searchEmptyText.getResources().getColor(R.color.no_results_text);
                searchingViewer.binding.searchEmptyText.setTextColor(color2);
                searchingViewer.binding.searchEmptyText.setText(R.string.no_results);
                searchingViewer.binding.searchEmptyText.setVisibility(0);
                return;
            case 21:
                FilePickerActivity filePickerActivity = (FilePickerActivity) this.target;
                ViewGroup.MarginLayoutParams pickerParams = (ViewGroup.MarginLayoutParams) filePickerActivity.binding.recyclerView.getLayoutParams();
                // The list's bottom margin equals the bottom bar's height, so its last rows are
                // not covered.
                pickerParams.bottomMargin = filePickerActivity.binding.bottomBar.getHeight();
                filePickerActivity.binding.recyclerView.setLayoutParams(pickerParams);
                // All three buttons take the tallest height: heights of 40, 48 and 44 all become
                // 48.
                int max = Math.max(Math.max(filePickerActivity.binding.cancelButton.getHeight(), filePickerActivity.binding.createButton.getHeight()), filePickerActivity.binding.confirmButton.getHeight());
                filePickerActivity.binding.cancelButton.setHeight(max);
                filePickerActivity.binding.createButton.setHeight(max);
                filePickerActivity.binding.confirmButton.setHeight(max);
                return;
            case 22:
                FilePickerActivity laidOutPicker = (FilePickerActivity) ((LayoutListener) this.target).owner;
                ViewGroup.MarginLayoutParams pickerParams2 = (ViewGroup.MarginLayoutParams) laidOutPicker.binding.recyclerView.getLayoutParams();
                // As in the file manager, the top margin is set once from the app bar, but the
                // empty view uses INVISIBLE (4) instead of GONE.
                if (pickerParams2.topMargin == 0) {
                    pickerParams2.topMargin = laidOutPicker.binding.appBar.getBottom();
                    laidOutPicker.binding.recyclerView.setLayoutParams(pickerParams2);
                }
                if (laidOutPicker.fileList.isEmpty()) {
                    laidOutPicker.binding.emptyView.setVisibility(0);
                } else {
                    laidOutPicker.binding.emptyView.setVisibility(4);
                }
                laidOutPicker.adapter.refreshAll();
                return;
            case 23:
                androidx.fragment.app.ScreenMenuProvider saveTask = (androidx.fragment.app.ScreenMenuProvider) this.target;
                TextViewerActivity textViewerActivity = (TextViewerActivity) saveTask.screen;
                Editable text = textViewerActivity.binding.editText.getText();
                boolean saved = false;
                // Nothing is written when the uri or the text is null, and saved stays false.
                if (!(textViewerActivity.uri == null || text == null)) {
                    // File(URI) accepts only file: URIs, so any other scheme throws
                    // IllegalArgumentException. The catch turns that, like any I/O error, into
                    // saved = false.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(new File(URI.create(textViewerActivity.uri.toString())))) {
                        fileOutputStream.write(text.toString().getBytes(StandardCharsets.UTF_8));
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        saved = true;
                    } catch (Exception ignored) {
                    }
                }
                // The outcome goes to the UI thread through runOnUiThread, which runs it at once
                // if already on that thread.
                textViewerActivity.runOnUiThread(new TextViewerUiRunnable(1, saveTask, saved));
                return;
            case 24:
                ((IUICallback) this.target).showPasswordDialog();
                return;
            case 25:
                ((app.browser.ThumbnailListener) this.target).getClass();
                return;
            default:
                NavigatorView navigatorView = (NavigatorView) this.target;
                LinearLayoutManager layoutManager = navigatorView.layoutManager;
                // Scrolls so the last item sits at the start edge with offset 0.
                layoutManager.scrollToPositionWithOffset(navigatorView.items.size() - 1, 0);
                return;
        }
    }
}
