/*
 * Runs one deferred action picked by kind, using first, second and index as the operands that each
 * kind casts to its own types. Kind 0 answers a permission request from the current grant state.
 * Kind 1 calls startSettling on the second object, kind 2 hands a synchronous result to an
 * activity-result registry, and kind 3 reports a send failure as a cancelled result. Any other
 * kind applies a typeface. The constructors only fill the four fields, so a kind paired with the
 * wrong operands fails with a ClassCastException inside run().
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Map;

import app.internal.Internals;

public final class ActionRunnable implements Runnable {
    public final int index;
    public final Object first;
    public final Object second;
    public final int kind;

    public ActionRunnable(int index, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    /**
     * Stores the registry in second and the request code in index, which is where kinds 2 and 3
     * read them in run().
     */
    public ActionRunnable(ActivityResultRegistry registry, int requestCode, Object input, int kind) {
        this.kind = kind;
        this.second = registry;
        this.index = requestCode;
        this.first = input;
    }

    /**
     * Fixes kind 1, whose run() passes the view and index to startSettling on the behavior.
     */
    public ActionRunnable(BottomSheetBehavior behavior, View view, int index) {
        kind = 1;
        second = behavior;
        first = view;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Each grant result comes from PackageManager.checkPermission for this package, so
                // no dialog is shown. The activity must implement
                // OnRequestPermissionsResultCallback, and index serves as the request code.
                String[] permissions = (String[]) this.first;
                int[] grantResults = new int[permissions.length];
                Object activityObj = second;
                Activity activity = (Activity) activityObj;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                int permissionCount = permissions.length;
                for (int i = 0; i < permissionCount; i++) {
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(this.index, permissions, grantResults);
                return;
            case 1:
                Internals.call(second, "startSettling", first, this.index, false);
                return;
            case 2:
                Object result = ((ActivityResultContract.SynchronousResult) first).getValue();
                ActivityResultRegistry ref = (ActivityResultRegistry) second;
                int i = this.index;
                // The request code is mapped back to its registration key, and an unknown code
                // delivers nothing.
                String key = (String) ((Map) Internals.get(ref, "mRcToKey")).get(i);
                if (key != null) {
                    Object entry = ((Map) Internals.get(ref, "mKeyToCallback")).get(key);
                    if (entry == null) {
                        // With no entry for the key in mKeyToCallback, the value is stored in
                        // mParsedPendingResults for later delivery.
                        ((Bundle) Internals.get(ref, "mPendingResults")).remove(key);
                        ((Map) Internals.get(ref, "mParsedPendingResults")).put(key, result);
                        return;
                    }
                    ActivityResultCallback callback = (ActivityResultCallback) Internals.get(entry, "mCallback");
                    // The callback runs only if the key was still in mLaunchedKeys. Removing it means
                    // a second result for the same key reaches no callback.
                    if (((ArrayList) Internals.get(ref, "mLaunchedKeys")).remove(key)) {
                        callback.onActivityResult(result);
                    }
                }
                return;
            case 3:
                IntentSender.SendIntentException ex = (IntentSender.SendIntentException) first;
                // Result code 0 is Activity.RESULT_CANCELED, and the exception travels in the
                // extra of the intent.
                Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ex);
                ((ActivityResultRegistry) second).dispatchResult(this.index, 0, intent);
                return;
            default:
                // Every kind above 3 lands here, with index used as the Typeface style.
                TextView textView = (TextView) first;
                Typeface typeface = (Typeface) second;
                int style = this.index;
                textView.setTypeface(typeface, style);
                return;
        }
    }
}
