/*
 * Tests folder browsing in the archive viewer: entering folders by tap, the empty-folder view,
 * breadcrumb jumps, ordering by the saved file_sort_basis, and the back key. Each test opens an
 * archive through the shared base class, acts on rows by their names, and calls loaded() after
 * every navigation before reading rows().
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.prefs.PrefsStore;


import org.junit.Test;

import java.util.List;

public class BrowseTest extends ViewerTestBase {
    // AV-04 AV-06
    @Test
    public void enterFoldersByTapping() throws Exception {
        open(sample());
        tap("docs");
        loaded();
        assertEquals(List.of("sub", "b.txt"), rows());
        tap("sub");
        loaded();
        assertEquals(List.of("c.txt"), rows());
        // A folder with entries keeps the empty-folder view hidden.
        assertEquals(View.GONE, activity.binding.emptyFolderView.getVisibility());
    }

    // AV-04
    @Test
    public void emptyFolderView() throws Exception {
        open(sample());
        tap("empty");
        loaded();
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, activity.binding.emptyFolderView.getVisibility());
    }

    // AV-03
    @Test
    public void breadcrumbShowsPathAndJumps() throws Exception {
        open(sample());
        tap("docs");
        loaded();
        tap("sub");
        loaded();
        assertEquals(List.of("docs", "sub"), activity.binding.navigatorView.items);
        List<View> crumbs = rowViews(activity.binding.navigatorView);
        // Crumbs show each folder name with a trailing slash; clicking the first jumps straight
        // back to docs.
        assertEquals("docs/", ((android.widget.TextView) crumbs.get(0)).getText().toString());
        crumbs.get(0).performClick();
        loaded();
        assertEquals(List.of("sub", "b.txt"), rows());
    }

    // AV-04
    @Test
    public void sortBySavedSetting() throws Exception {
        PrefsStore.get(app).editor.putInt("file_sort_basis", 5).commit();
        open(archive("s.7z", "m.txt=12345", "big.txt=1234567890", "z.txt=1", "d/"));
        // Folder d comes first under both settings. With 5 the files are in name order; with 1
        // they run from the shortest content to the longest.
        assertEquals(List.of("d", "big.txt", "m.txt", "z.txt"), rows());
        PrefsStore.get(app).editor.putInt("file_sort_basis", 1).commit();
        // Reopens the same archive so the list is built again under the new setting.
        open(new java.io.File(activity.archivePath));
        assertEquals(List.of("d", "z.txt", "m.txt", "big.txt"), rows());
    }

    // AV-29 AV-31
    @Test
    public void backGoesUpThenLeaves() throws Exception {
        open(sample());
        tap("docs");
        loaded();
        tap("sub");
        loaded();
        activity.binding.mainFab.performClick();
        idleUntil(() -> activity.fabMenuOpen);
        activity.getOnBackPressedDispatcher().onBackPressed(); // only closes the FAB menu
        idleUntil(() -> !activity.fabMenuOpen);
        assertEquals("docs/sub", activity.currentItem.getFilePath());
        activity.getOnBackPressedDispatcher().onBackPressed();
        loaded();
        assertEquals(List.of("sub", "b.txt"), rows());
        activity.getOnBackPressedDispatcher().onBackPressed();
        loaded();
        // Three rows at the root of the sample archive, one level above docs.
        assertEquals(3, rows().size());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Once the activity is destroyed, it must leave no enabled back callbacks behind.
        assertFalse(activity.getOnBackPressedDispatcher().hasEnabledCallbacks());
    }
}
