/*
 * Checks the image viewer in four ways: a generated PNG shows in the photo view with the file name
 * as title, and an intent with no data leaves the view empty. It also checks that the toolbar's
 * navigation button finishes the screen and that system-bar insets pad the toolbar. Native
 * graphics mode lets Bitmap compression and decoding produce real image data.
 */
package screens;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ImageViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.photoview.PhotoView;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest extends ScreenBase {
  @Test // IV-01
  public void showsImageFile() throws Exception {
    File f = new File(root, "p.png");
    try (FileOutputStream out = new FileOutputStream(f)) {
      // The image is 12 by 7 pixels, so an intrinsic width of 12 ties the shown drawable to this
      // file.
      Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ImageViewerActivity a = start(ImageViewerActivity.class, new Intent().setData(Uri.fromFile(f)));
    PhotoView photo = a.findViewById(R.id.photo_view);
    assertEquals(12, photo.getDrawable().getIntrinsicWidth());
    assertEquals("p.png", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
    // A second viewer started without data must show no drawable at all.
    ImageView empty = start(ImageViewerActivity.class, new Intent()).findViewById(R.id.photo_view);
    assertNull(empty.getDrawable());
  }

  @Test // IV-02
  public void backCloses() {
    ImageViewerActivity a = start(ImageViewerActivity.class, new Intent());
    nav(a.findViewById(R.id.toolbar));
    assertTrue(a.isFinishing());
  }

  @Test // IV-03
  public void toolbarClearOfSystemBars() {
    ImageViewerActivity a = start(ImageViewerActivity.class, new Intent());
    // The toolbar takes the left, top and right insets, but its bottom padding stays 0 even though
    // a bottom inset of 4 was sent.
    assertEquals(List.of(1, 2, 3, 0), insets(a.findViewById(R.id.main), a.findViewById(R.id.toolbar)));
  }
}
