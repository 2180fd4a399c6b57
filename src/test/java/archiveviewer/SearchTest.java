/*
 * Checks the search view: search types a query, fires the keyboard's search action and waits until
 * the progress view is hidden. The tests check the names and folder paths of the results, the
 * empty-result text, how the back button first ends selection and then closes search, and that
 * tapping a folder result opens it in the main listing.
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallavik.archiver.R;

import org.junit.Test;

import java.util.List;
import java.util.Set;

public class SearchTest extends ViewerTestBase {
    private void search(String text) {
        activity.binding.searchBar.performClick();
        EditText field = activity.binding.searchView.getEditText();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results are read only after searchProgress stops being visible, so the list below is
        // complete.
        idleUntil(() -> activity.binding.searchProgress.getVisibility() != View.VISIBLE);
    }

    // AV-26
    @Test
    public void searchByName() throws Exception {
        open(sample());
        // The upper-case query matches the lower-case .txt names, so matching ignores case.
        search("TXT");
        List<String> names = texts(activity.binding.searchRecyclerView, R.id.nametext_archivemachine);
        List<String> paths = texts(activity.binding.searchRecyclerView, R.id.infotext_archivemachine);
        assertEquals(Set.of("a.txt", "b.txt", "c.txt"), Set.copyOf(names));
        // A result's info line is its folder's path with leading and trailing slashes, and "/" for
        // the root.
        assertEquals("/docs/sub/", paths.get(names.indexOf("c.txt")));
        assertEquals("/", paths.get(names.indexOf("a.txt")));
        search("zzz");
        assertTrue(activity.searchResults.isEmpty());
        assertEquals(View.VISIBLE, activity.binding.searchEmptyText.getVisibility());
        assertEquals(app.getString(R.string.no_results), activity.binding.searchEmptyText.getText().toString());
    }

    // AV-27 AV-06
    @Test
    public void leaveSearch() throws Exception {
        open(sample());
        search("sub");
        View result = rowViews(activity.binding.searchRecyclerView).get(0);
        // A long click on a result starts selection inside the search list.
        result.performLongClick();
        ImageButton back = find(activity.binding.searchView.getToolbar(), ImageButton.class);
        // The first back click only clears the selection and leaves search open.
        back.performClick();
        assertTrue(activity.selectedItems.isEmpty());
        assertTrue(activity.binding.searchView.isShowing());
        back.performClick();
        // The second back click closes search and empties the results.
        idleUntil(() -> !activity.binding.searchView.isShowing());
        assertTrue(activity.searchResults.isEmpty());
        search("sub");
        rowViews(activity.binding.searchRecyclerView).get(0).performClick();
        loaded();
        assertFalse(activity.binding.searchView.isShowing());
        // Tapping the folder result sub closes search and opens docs/sub, whose only row is c.txt.
        assertEquals(List.of("c.txt"), rows());
    }
}
