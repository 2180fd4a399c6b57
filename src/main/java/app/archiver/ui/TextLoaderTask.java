/*
 * Loads the text viewer's content on a worker thread and posts each outcome to the UI thread as a
 * separate runnable. Asset URIs are read from the app's assets with a buffer sized by available().
 * Any other URI is read through the content resolver, up to one byte more than 512 KB. Depending
 * on the result, it posts TextViewerUiRunnable for empty content, mode 3 for oversized content,
 * UiUpdateTask or TextViewerLoadRunnable for loaded bytes, and mode 2 or 4 for failures. Every
 * mode reads the activity's uri field, so that field must be set before mode 0 runs.
 */
package app.archiver.ui;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.TextViewerActivity;

import java.io.InputStream;

import com.google.android.material.snackbar.Snackbar;

/**
 * Text viewer work chosen by mode. 0 loads the content off the UI thread. 1 hides the loading
 * layout. 2 and 4 show an error snackbar. 3 hands the URI to another app and finishes. The
 * UI modes are posted through runOnUiThread.
 */
public final class TextLoaderTask implements Runnable {
    public final TextViewerActivity activity;
    public final int mode;

    public TextLoaderTask(TextViewerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TextViewerActivity textViewerActivity = this.activity;
        int mode = this.mode;
        switch (mode) {
            case 0:
                if (textViewerActivity.uri.toString().startsWith("file:///android_asset/")) {
                    try (InputStream inputStream = textViewerActivity.getAssets().open(textViewerActivity.uri.toString().replace("file:///android_asset/", ""))) {
                        int available = inputStream.available();
                        // A zero size only hides the loading layout, with no text and no error.
                        if (available == 0) {
                            textViewerActivity.runOnUiThread(new TextLoaderTask(textViewerActivity, 1));
                            break;
                        } else {
                            // The byte count returned by the read, not the array length, is passed
                            // on with the buffer as the number of valid bytes.
                            byte[] bytes = new byte[available + 1];
                            int read = inputStream.read(bytes);
                            inputStream.close();
                            textViewerActivity.runOnUiThread(new UiUpdateTask(textViewerActivity, read, bytes, 2));
                            break;
                        }
                    } catch (Exception e) {
                        // Any exception on the asset path shows the mode 2 snackbar.
                        textViewerActivity.runOnUiThread(new TextLoaderTask(textViewerActivity, 2));
                        break;
                    }
                } else {
                    // True only when the launching intent's action is VIEW. Every runnable that
                    // receives the loaded bytes, or the empty result, gets this flag.
                    boolean isIntentActionView = textViewerActivity.getIntent().getAction() != null && textViewerActivity.getIntent().getAction().equals("android.intent.action.VIEW");
                    try (InputStream inputStream = textViewerActivity.getContentResolver().openInputStream(textViewerActivity.uri)) {
                        // When the resolver returns null, nothing is posted, so the loading layout
                        // stays as it is.
                        if (inputStream != null) {
                            // A provider's stream may report less than it holds and fill a read in
                            // parts, so it is read until its end, or one byte past the limit.
                            byte[] bytes = new byte[512 * 1024 + 1];
                            int read = 0;
                            // The loop ends on end of stream, on a zero-length read, or when all
                            // 524289 bytes of the buffer are filled.
                            for (int n; read < bytes.length && (n = inputStream.read(bytes, read, bytes.length - read)) > 0; ) {
                                read += n;
                            }
                            // A stream that yields no bytes goes to TextViewerUiRunnable in its
                            // mode 0.
                            if (read == 0) {
                                textViewerActivity.runOnUiThread(new TextViewerUiRunnable(0, textViewerActivity, isIntentActionView));
                            } else if (read > 512 * 1024) { // 512 KB
                                textViewerActivity.runOnUiThread(new TextLoaderTask(textViewerActivity, 3));
                            } else {
                                textViewerActivity.runOnUiThread(new TextViewerLoadRunnable(textViewerActivity, read, isIntentActionView, bytes));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while opening or reading shows the error snackbar.
                        textViewerActivity.runOnUiThread(new TextLoaderTask(textViewerActivity, 4));
                    }
                }
                break;
            // 8 is View.GONE, so this hides the loading layout.
            case 1:
                ((LinearLayout) textViewerActivity.binding.loadingLayout).setVisibility(8);
                break;
            case 2: {
                int requestCode = TextViewerActivity.DEFAULT_REQUEST_CODE;
                ((LinearLayout) textViewerActivity.binding.loadingLayout).setVisibility(8);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) textViewerActivity.binding.rootLayout;
                String string = textViewerActivity.getString(R.string.viewer_open_failed);
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar.make(coordinatorLayout, string, 0).show();
                break;
            }
            case 3: {
                int requestCode = TextViewerActivity.DEFAULT_REQUEST_CODE;
                Intent intent = new Intent("android.intent.action.VIEW");
                // The launching intent's MIME type is reused, so the chooser offers apps for the
                // same type.
                intent.setDataAndType(textViewerActivity.uri, textViewerActivity.getIntent().getType());
                textViewerActivity.startActivity(Intent.createChooser(intent, ""));
                // The viewer finishes right after starting the chooser, so it does not stay behind
                // the other app.
                textViewerActivity.finish();
                break;
            }
            // Mode 4 and any other value land here; they do the same as mode 2.
            default: {
                int requestCode = TextViewerActivity.DEFAULT_REQUEST_CODE;
                ((LinearLayout) textViewerActivity.binding.loadingLayout).setVisibility(8);
                Snackbar.make((CoordinatorLayout) textViewerActivity.binding.rootLayout, textViewerActivity.getString(R.string.viewer_open_failed), 0).show();
                break;
            }
        }
    }
}
