/*
 * Robolectric tests for multi-select and the floating action menu. A long press starts selection,
 * which swaps the search bar for a toolbar with a count, shows every row's check box and hides the
 * row action buttons. Checks then add or remove entries, and the toolbar button or back clears
 * them. The FAB test checks the open and closed states after settling.
 */
package fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;

public class SelectionTest extends FmBase {
  @Test
  public void selectByLongPressAndCheckBoxThenClear() throws Exception { // FM-14 FM-15 FM-16 FM-25
    file("a", "1");
    file("b", "2");
    start();
    row("a").card.performLongClick();
    assertEquals("1 selected", a.binding.toolbar.getTitle().toString());
    assertEquals(View.VISIBLE, a.binding.toolbar.getVisibility());
    assertEquals(View.INVISIBLE, a.binding.searchBar.getVisibility());
    assertEquals(View.VISIBLE, row("b").checkBox.getVisibility());
    assertEquals(View.INVISIBLE, row("b").actionButton.getVisibility());
    assertTrue(row("a").card.isChecked());
    assertNull(row("a").card.getCheckedIcon()); // the row's CheckBox alone shows it
    row("b").checkBox.performClick();
    assertEquals("2 selected", a.binding.toolbar.getTitle().toString());
    assertEquals(2, a.badgeDrawable.getNumber());
    // Tapping a row while selecting toggles it instead of opening it.
    row("a").card.performClick();
    assertEquals("1 selected", a.binding.toolbar.getTitle().toString());
    assertFalse(row("a").card.isChecked());
    find(a.binding.toolbar, ImageButton.class).performClick();
    assertTrue(a.selectedFiles.isEmpty());
    assertEquals(View.VISIBLE, a.binding.searchBar.getVisibility());
    assertEquals(View.INVISIBLE, row("b").checkBox.getVisibility());
    // Clearing through the toolbar button must not finish the activity.
    assertFalse(a.isFinishing());
  }

  @Test
  public void backClearsSelectionFirst() throws Exception { // FM-26
    file("d/a", "1");
    start();
    row("d").card.performClick();
    waitFor(() -> names().contains("a"));
    row("a").card.performLongClick();
    // With a selection, back clears it and stays in d instead of going up.
    a.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(a.selectedFiles.isEmpty());
    assertEquals(new java.io.File(root, "d"), a.currentDir);
  }

  @Test
  public void fabMenuOpensAndOverlayCloses() { // FM-17 FM-18 FM-19
    start();
    a.binding.fab.performClick();
    settle();
    assertTrue(a.fabMenuOpen);
    assertEquals(View.VISIBLE, a.binding.fabOverlay.getVisibility());
    assertEquals(View.VISIBLE, a.binding.firstFab.getVisibility());
    // Opening turns the main button by 45 degrees and shows the overlay and the first mini button
    // fully opaque.
    assertEquals(45f, a.binding.fab.getRotation(), 0.1f);
    assertEquals(1f, a.binding.firstFab.getAlpha(), 0f);
    a.binding.fabOverlay.performClick();
    settle();
    assertFalse(a.fabMenuOpen);
    assertEquals(View.GONE, a.binding.fabOverlay.getVisibility());
    assertEquals(View.INVISIBLE, a.binding.thirdFab.getVisibility());
    assertEquals(0f, a.binding.fab.getRotation(), 0.1f);
  }
}
