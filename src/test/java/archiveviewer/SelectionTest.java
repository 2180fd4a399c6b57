/*
 * Checks selection mode in the main listing: a long press starts it, then the row check boxes and
 * plain taps toggle entries. The toolbar title and the badge follow the count in selectedItems.
 * Other tests check that the toolbar's navigation button clears the selection and that select-all
 * followed by extract starts the picker in folder mode.
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.gallavik.archiver.R;

import org.junit.Test;

import java.util.Set;

public class SelectionTest extends ViewerTestBase {
    private String title() {
        return activity.binding.selectionToolbar.getTitle().toString();
    }

    // AV-22 AV-23 AV-06 AV-24
    @Test
    public void selectByLongPressCheckBoxAndTap() throws Exception {
        open(sample());
        row("docs").performLongClick();
        assertEquals(app.getString(R.string.mode_selection, 1), title());
        assertEquals(View.VISIBLE, activity.binding.selectionToolbar.getVisibility());
        // Once selection starts, the check box shows on every row, not just the long-pressed one.
        CheckBox box = row("a.txt").findViewById(R.id.select_r);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        // In selection mode a tap toggles the row instead of opening it.
        tap("empty");
        assertEquals(Set.of("docs", "a.txt", "empty"), activity.selectedItems.keySet());
        assertEquals(app.getString(R.string.mode_selection, 3), title());
        assertEquals(3, activity.badgeDrawable.getNumber());
        assertTrue(((CheckBox) row("empty").findViewById(R.id.select_r)).isChecked());
        // Tapping docs again removes it from the selection (3 down to 2), and since it opens
        // nothing the listing still has 3 rows.
        tap("docs");
        assertEquals(2, activity.badgeDrawable.getNumber());
        assertEquals(3, rows().size());
    }

    // AV-25
    @Test
    public void clearSelection() throws Exception {
        open(sample());
        row("a.txt").performLongClick();
        // The first ImageButton found in the selection toolbar is its navigation button, which
        // ends selection.
        find(activity.binding.selectionToolbar, ImageButton.class).performClick();
        assertTrue(activity.selectedItems.isEmpty());
        assertEquals(View.INVISIBLE, activity.binding.selectionToolbar.getVisibility());
        // Leaving selection brings back the search bar and each row's menu button.
        assertEquals(View.VISIBLE, activity.binding.searchBar.getVisibility());
        assertEquals(View.VISIBLE, row("a.txt").findViewById(R.id.buttonview_archivemachine).getVisibility());
    }

    // AV-28
    @Test
    public void selectAllFromToolbarMenu() throws Exception {
        open(sample());
        row("a.txt").performLongClick();
        activity.binding.selectionToolbar.getMenu().performIdentifierAction(R.id.viewer_select_all, 0);
        assertEquals(Set.of("docs", "a.txt", "empty"), activity.selectedItems.keySet());
        assertEquals(app.getString(R.string.mode_selection, 3), title());
        activity.binding.selectionToolbar.getMenu().performIdentifierAction(R.id.viewer_extract, 0);
        // Extracting a selection asks the picker for a target folder rather than for files.
        assertTrue(picker().getBooleanExtra("FolderMode", false));
    }
}
