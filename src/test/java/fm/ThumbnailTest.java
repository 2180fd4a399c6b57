/*
 * Writes an 8 by 8 PNG, which needs real encoding under the native graphics mode, and copies a
 * real APK from the path in the test configuration; both rows must then gain a thumbnail drawable.
 */
package fm;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailTest extends FmBase {
  @Test
  public void thumbnailsForImagesAndApks() throws Exception { // FM-10 FM-11 FM-12
    try (FileOutputStream out = new FileOutputStream(file("i.png", ""))) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Properties p = new Properties();
    try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
      p.load(in);
    }
    Files.copy(Paths.get(p.getProperty("android_resource_apk")), root.toPath().resolve("p.apk"));
    start();
    waitFor(() -> row("i.png").thumbnailView.getDrawable() != null);
    waitFor(() -> row("p.apk").thumbnailView.getDrawable() != null);
  }
}
