/*
 * Robolectric tests for file search. search() opens the search view, types the query, fires the
 * keyboard search action and settles. The tests check result rows, how the toolbar button clears a
 * selection before it closes search, and the no-results state. They also check that rename, delete
 * and folder taps work from the results.
 */
package fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallavik.archiver.R;

import java.util.Arrays;

import org.junit.Test;

public class SearchTest extends FmBase {
  void search(String q) {
    a.binding.searchView.show();
    settle();
    a.binding.searchView.getEditText().setText(q);
    a.binding.searchView.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    settle();
  }

  @Test
  public void searchUnderCurrentFolder() throws Exception { // FM-23 FM-24
    file("Docs/Report.txt", "x");
    file("Docs/old/report2.txt", "x");
    file("notes.txt", "x");
    start();
    // REP must match Report.txt and report2.txt whatever their case, skip notes.txt, and show each
    // hit with its folder path.
    search("REP");
    assertEquals(Arrays.asList("report2.txt | /Docs/old/", "Report.txt | /Docs/"), rows());
    row("Report.txt").card.performLongClick();
    // The first tap clears only the selection; the second closes search and empties the results.
    find(a.binding.searchView.getToolbar(), ImageButton.class).performClick();
    assertTrue(a.selectedFiles.isEmpty());
    assertTrue(a.binding.searchView.isShowing());
    find(a.binding.searchView.getToolbar(), ImageButton.class).performClick();
    settle();
    assertFalse(a.binding.searchView.isShowing());
    assertTrue(a.searchResults.isEmpty());
    search("zzz");
    assertEquals("No results", a.binding.statusText.getText().toString());
    assertEquals(View.VISIBLE, a.binding.statusText.getVisibility());
    assertEquals(View.INVISIBLE, a.binding.searchProgress.getVisibility());
    assertEquals(0, rows().size());
  }

  @Test
  public void searchHitsRenameDeleteAndOpen() throws Exception { // FM-23 FM-13 FM-39 FM-40
    file("Docs/hub/hit.txt", "x");
    file("Docs/hub/hat.txt", "x");
    start();
    search("h");
    // h matches the folder hub as well as both files inside it.
    assertEquals(Arrays.asList("hub", "hat.txt", "hit.txt"), names());
    menu("hit.txt", R.string.rename);
    ((EditText) dialog().findViewById(R.id.nametext_archivemachine)).setText("hot.txt");
    press(DialogInterface.BUTTON_POSITIVE);
    snack("Renamed");
    menu("hat.txt", R.string.delete);
    press(DialogInterface.BUTTON_POSITIVE);
    snack("Deleted");
    assertEquals(Arrays.asList("hub", "hot.txt"), names());
    // Tapping a folder hit closes search and opens that folder, which shows the renamed file.
    row("hub").card.performClick();
    settle();
    assertFalse(a.binding.searchView.isShowing());
    assertEquals(Arrays.asList("hot.txt"), names());
  }
}
