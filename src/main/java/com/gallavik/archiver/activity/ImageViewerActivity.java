/*
 * Shows one image full screen. onCreate inflates the layout, fails fast if the photo view or
 * toolbar is missing, and sets up insets and back navigation. It then loads the intent's data URI
 * into the PhotoView, with the file name as the title. With no data URI it returns early, leaving
 * an empty viewer with the default title.
 */
package com.gallavik.archiver.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import com.google.android.gms.internal.measurement.ViewLookupAndLog;

import uk.co.senab.photoview.PhotoView;
import com.gallavik.archiver.R;

import ui.InsetsListener;

import java.io.File;

import viewer.ImageViewerBinding;

public class ImageViewerActivity extends AppCompatActivity {

  public static final int DEFAULT_FLAG = 0;

  @Override
  public final void onCreate(Bundle b) {
    super.onCreate(b);
    EdgeToEdge.enable(this);
    View root = getLayoutInflater().inflate(R.layout.activity_image_viewer, null, false);
    PhotoView photoView = (PhotoView) ViewLookupAndLog.findView(root, R.id.photo_view);
    if (photoView == null) throw missingView(root, R.id.photo_view);
    // The root is the layout's top view and is cast directly.
    CoordinatorLayout layout = (CoordinatorLayout) root;
    Toolbar toolbar = (Toolbar) ViewLookupAndLog.findView(root, R.id.toolbar);
    if (toolbar == null) throw missingView(root, R.id.toolbar);
    ImageViewerBinding binding = new ImageViewerBinding(layout, photoView, toolbar);
    setContentView(layout);
    // Unlike the other screens, the listener here is handed the binding.
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(19, binding));
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(new com.google.android.material.datepicker.ScreenClickListener(5, this));

    Uri uri = getIntent().getData();

    if (uri == null) return;

    // Only the last path segment is shown, so /storage/emulated/0/DCIM/a.jpg gives the title
    // a.jpg.
    toolbar.setTitle(new File(uri.getPath()).getName());

    photoView.setImageURI(uri);
  }

  /** Builds the error for a view that the inflated layout lacks. */
  private static NullPointerException missingView(View root, int id) {
    String resourceName = root.getResources().getResourceName(id);
    // The message ends with the full resource name of the missing id.
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
