/*
 * Sets up a screen for the document named by the launching intent's data URI. onCreate inflates
 * the layout and looks up each required view in a fixed order. It either builds the binding from
 * those views or throws, naming the first view it could not find. Once the content view is set, it
 * configures insets, the app bar and the toolbar's navigation. It then titles the toolbar with the
 * decoded last path segment of the URI and starts a TextLoaderTask on a new thread. With no URI,
 * the screen is shown untitled and that thread is never started.
 */
package com.gallavik.archiver.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.ScreenMenuProvider;
import com.gallavik.archiver.R;
import com.google.android.gms.internal.measurement.ViewLookupAndLog;

import binding.TextViewerBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import handler.ActivityHandler;

import java.io.File;

import ui.InsetsListener;
import app.archiver.ui.TextLoaderTask;

public class TextViewerActivity extends AppCompatActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Assigned in onCreate only after every required view was found; if onCreate throws, it stays
     * null.
     */
    public TextViewerBinding binding;
    /**
     * The intent's data URI; it may be null, in which case no title is set and no loading thread
     * starts.
     */
    public Uri uri;
    public final ActivityHandler backPressedHandler = new ActivityHandler(this, 1);
    public final ScreenMenuProvider loadCallback = new ScreenMenuProvider(3, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        View root = getLayoutInflater().inflate(R.layout.activity_text_viewer, null, false);
        // id of the first required view that was not found
        int missingId = R.id.appbarlayout;
        // Each lookup runs only if the previous one succeeded. missingId is advanced before each
        // lookup, or set in the else branches for the later ones, so it always names the view that
        // failed.
        AppBarLayout appBar = (AppBarLayout) ViewLookupAndLog.findView(root, R.id.appbarlayout);
        if (appBar != null) {
            missingId = R.id.edit_text;
            TextInputEditText editText = (TextInputEditText) ViewLookupAndLog.findView(root, R.id.edit_text);
            if (editText != null) {
                missingId = R.id.edit_scroll;
                NestedScrollView editScroll = (NestedScrollView) ViewLookupAndLog.findView(root, R.id.edit_scroll);
                if (editScroll != null) {
                    missingId = R.id.loading_layout;
                    LinearLayout content = (LinearLayout) ViewLookupAndLog.findView(root, R.id.loading_layout);
                    if (content != null) {
                        // The root is cast rather than looked up, and it fills two slots of the
                        // binding, the first and the sixth.
                        CoordinatorLayout coordinator = (CoordinatorLayout) root;
                        NestedScrollView textScroll = (NestedScrollView) ViewLookupAndLog.findView(root, R.id.text_scroll);
                        if (textScroll != null) {
                            Toolbar toolbar = (Toolbar) ViewLookupAndLog.findView(root, R.id.toolbar);
                            if (toolbar != null) {
                                MaterialTextView textView = (MaterialTextView) ViewLookupAndLog.findView(root, R.id.viewer_text);
                                if (textView != null) {
                                    this.binding = new TextViewerBinding(coordinator, appBar, editText, editScroll,
                                            content, coordinator, textScroll, toolbar, textView);
                                    // This must come before the next lookup, because the
                                    // activity's findViewById searches only the attached content
                                    // view.
                                    setContentView(coordinator);
                                    InsetsListener insetsListener = new InsetsListener(2);
                                    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), insetsListener);
                                    ((AppBarLayout) this.binding.appBar).setLiftOnScroll(true);
                                    ((AppBarLayout) this.binding.appBar).setLifted(true);
                                    ((Toolbar) this.binding.toolbar).setNavigationIcon(R.drawable.ic_back);
                                    ((Toolbar) this.binding.toolbar).setNavigationOnClickListener(
                                            new com.google.android.material.datepicker.ScreenClickListener(6, this));
                                    this.uri = getIntent().getData();
                                    Uri uri = this.uri;
                                    if (uri != null) {
                                        String url = uri.toString();
                                        String url2 = this.uri.toString();
                                        ((Toolbar) this.binding.toolbar).setTitle(Uri.decode(url.substring(url2.lastIndexOf(File.separator) + 1)));
                                        // The task receives this activity after binding and uri
                                        // are both set, and it runs off the main thread.
                                        new Thread(new TextLoaderTask(this, 0)).start();
                                    }
                                    // Returning here skips the throw below, which is reached only
                                    // when a lookup failed.
                                    return;
                                }
                                missingId = R.id.viewer_text;
                            } else {
                                missingId = R.id.toolbar;
                            }
                        } else {
                            missingId = R.id.text_scroll;
                        }
                    }
                }
            }
        }
        // getResourceName gives the package-qualified name, such as
        // "com.gallavik.archiver:id/toolbar", so the message identifies the missing view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
