/*
 * Drives the about screen under Robolectric through the ScreenBase helpers, and each test starts a
 * fresh activity from an empty intent. It checks the version label, and that every card starts the
 * text viewer on a bundled asset whose name and text then appear there. It also checks that the
 * toolbar's navigation button finishes the screen and that system-bar insets become padding on the
 * root view.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.AboutActivity;
import com.gallavik.archiver.activity.TextViewerActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class AboutTest extends ScreenBase {
  AboutActivity about() {
    return start(AboutActivity.class, new Intent());
  }

  @Test // AB-03
  public void showsVersion() {
    assertEquals("1.0", ((TextView) about().findViewById(R.id.version_text)).getText().toString());
  }

  @Test // AB-04 AB-05 AB-06 AB-07 TV-02
  public void cardsOpenTheirTexts() throws Exception {
    AboutActivity a = about();
    // The two arrays are parallel: cards[i] must open the asset names[i] + ".txt", and the loop
    // bound of 4 has to match both lengths.
    int[] cards = {R.id.privacy_card, R.id.tos_card, R.id.license_7zip_card, R.id.license_unrar_card};
    String[] names = {"Privacy Policy", "Terms of Service", "7zipLicense", "unrarLicense"};
    for (int i = 0; i < 4; i++) {
      a.findViewById(cards[i]).performClick();
      // The click only records a start request, so its intent is replayed into a real
      // TextViewerActivity below and that activity is inspected.
      Intent in = shadowOf(a).getNextStartedActivity();
      assertEquals(TextViewerActivity.class.getName(), in.getComponent().getClassName());
      TextViewerActivity t = start(TextViewerActivity.class, in);
      // The text loads asynchronously, so the looper is idled until the loading layout is gone
      // before the title and text are read.
      waitFor(() -> t.binding.loadingLayout.getVisibility() == View.GONE);
      assertEquals(names[i] + ".txt", t.binding.toolbar.getTitle().toString());
      assertEquals(View.VISIBLE, t.binding.viewScroll.getVisibility());
      try (InputStream asset = app.getAssets().open(names[i] + ".txt")) {
        assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8), t.binding.textView.getText().toString());
      }
    }
  }

  @Test // AB-02
  public void backCloses() {
    AboutActivity a = about();
    nav(a.findViewById(R.id.toolbar));
    assertTrue(a.isFinishing());
  }

  @Test // AB-01
  public void contentClearOfSystemBars() {
    View main = about().findViewById(R.id.main);
    // Insets of 1, 2, 3 and 4 arrive as left, top, right and bottom, so getting all four back
    // means main takes every system-bar side as padding.
    assertEquals(List.of(1, 2, 3, 4), insets(main, main));
  }
}
