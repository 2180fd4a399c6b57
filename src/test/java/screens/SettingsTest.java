/*
 * Checks the settings screen against the prefs kept by PrefsStore. Three switches must flip their
 * boolean keys whether their card or the switch itself is pressed. Four cards open single-choice
 * dialogs that save the picked position and show it checked when reopened. Other tests cover
 * navigation, the about card and app bar insets. The last test changes settings and then starts
 * the file manager, checking that shown hidden files, the zip default and the chosen zip level all
 * reach its listing and compress dialog.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.PrefsStore;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.AboutActivity;
import com.gallavik.archiver.activity.SettingsActivity;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class SettingsTest extends ScreenBase {
  SettingsActivity s;

  SharedPreferences prefs() {
    return PrefsStore.get(app).preferences;
  }

  SettingsActivity settings() {
    return s = start(SettingsActivity.class, new Intent());
  }

  @Test // ST-01 ST-03 ST-04 ST-05
  public void switchesKeepTheirPrefs() {
    // Prefs are stored before the screen starts, so the switches must read them on load;
    // show_hidden_files is left unset and shows off.
    PrefsStore.get(app).editor.putBoolean("default_zip", true).putBoolean("7z_solid_mode", false).commit();
    settings();
    assertFalse(s.binding.hiddenFilesSwitch.isChecked());
    assertTrue(s.binding.defaultZipSwitch.isChecked());
    assertFalse(s.binding.solidModeSwitch.isChecked());
    // Pressing each card flips its switch and writes the flipped value to its key.
    s.binding.hiddenFilesCard.performClick();
    s.binding.defaultZipCard.performClick();
    s.binding.solidModeCard.performClick();
    assertTrue(s.binding.hiddenFilesSwitch.isChecked());
    assertFalse(s.binding.defaultZipSwitch.isChecked());
    assertTrue(s.binding.solidModeSwitch.isChecked());
    assertTrue(prefs().getBoolean("show_hidden_files", false));
    assertFalse(prefs().getBoolean("default_zip", true));
    assertTrue(prefs().getBoolean("7z_solid_mode", false));
    // Pressing the switches themselves flips everything back, so both paths write the pref.
    s.binding.hiddenFilesSwitch.performClick();
    s.binding.defaultZipSwitch.performClick();
    s.binding.solidModeSwitch.performClick();
    assertFalse(prefs().getBoolean("show_hidden_files", true));
    assertTrue(prefs().getBoolean("default_zip", false));
    assertFalse(prefs().getBoolean("7z_solid_mode", true));
  }

  @Test // ST-07 ST-08 ST-09 ST-10
  public void choiceDialogsKeepTheirPrefs() {
    settings();
    MaterialCardView[] cards = {s.binding.firstLinkCard, s.binding.secondLinkCard, s.binding.thirdLinkCard, s.binding.fourthLinkCard};
    String[] keys = {"7z_comp_level", "zip_comp_level", "7z_comp_method", "zip_comp_method"};
    int[] titles = {R.string.comp_level, R.string.zip_comp_level, R.string.comp_method, R.string.zip_comp_method};
    // These list positions are checked while no pref is stored: 3, 3, 0 and 4 for the four keys in
    // order.
    int[] defaults = {3, 3, 0, 4};
    for (int i = 0; i < 4; i++) {
      cards[i].performClick();
      AlertDialog d = dialog();
      assertEquals(app.getString(titles[i]), ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
      assertEquals(defaults[i], d.getListView().getCheckedItemPosition());
      // Picking position 1 stores int 1 under the card's key and dismisses the dialog, and the
      // reopened dialog shows 1 checked.
      d.getListView().performItemClick(null, 1, 1);
      assertEquals(1, prefs().getInt(keys[i], -1));
      assertFalse(d.isShowing());
      cards[i].performClick();
      assertEquals(1, dialog().getListView().getCheckedItemPosition());
    }
  }

  @Test // ST-02
  public void backCloses() {
    nav(settings().binding.toolbar);
    assertTrue(s.isFinishing());
  }

  @Test // ST-06
  public void aboutCardOpensAbout() {
    settings().binding.generalCard.performClick();
    assertEquals(AboutActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
  }

  @Test // ST-11
  public void appBarClearOfStatusBar() {
    View bar = settings().findViewById(R.id.appbarlayout);
    // The app bar takes the left, top and right insets, but no bottom padding.
    assertEquals(List.of(1, 2, 3, 0), insets(bar, bar));
  }

  @Test // ST-03 ST-04 ST-08
  public void fileManagerFollowsSettings() throws Exception {
    // The dot-named file is hidden, so fileManager(2) only returns once the hidden files setting
    // has taken effect.
    file(".h", "x");
    file("v.txt", "x");
    settings().binding.hiddenFilesCard.performClick();
    s.binding.defaultZipCard.performClick();
    s.binding.secondLinkCard.performClick();
    // Position 5 in the zip level dialog must come back as entry 5 of compression_levels in the
    // compress dialog, next to the .zip extension from default_zip.
    dialog().getListView().performItemClick(null, 5, 5);
    FileManagerActivity fm = fileManager(2);
    assertEquals(List.of(new File(root, ".h"), new File(root, "v.txt")), fm.files);
    fmMenu(fm, "v.txt");
    popup(R.string.compress);
    assertEquals(".zip", ((TextView) dialog().findViewById(R.id.ext)).getText().toString());
    assertEquals(app.getResources().getStringArray(R.array.compression_levels)[5], ((TextView) dialog().findViewById(R.id.level)).getText().toString());
  }
}
