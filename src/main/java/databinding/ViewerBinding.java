package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.archiver.view.NavigatorView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

/**
 * Views of the archive viewer layout (0x7f0c001d), in the order of their ids.
 */
public final class ViewerBinding {
    public final CoordinatorLayout root;
    /** Mini FAB: add files to the archive. */
    public final FloatingActionButton miniFab1;
    /** Mini FAB: new folder in the archive. */
    public final FloatingActionButton miniFab2;
    public final AppBarLayout appBar;
    /** Shown for a folder without entries. */
    public final TextView emptyFolderView;
    /** The main FAB: opens the FAB menu, or extracts. */
    public final FloatingActionButton mainFab;
    /** Covers the screen while the FAB menu is open; a tap closes the menu. */
    public final FrameLayout actionButton;
    /** The archive's load message, shown when it could not be listed. */
    public final TextView emptyText;
    /** Shown while the archive loads. */
    public final LinearLayout progressView;
    public final NavigatorView navigatorView;
    public final RecyclerView recyclerView;
    public final SearchBar searchBar;
    public final RecyclerView searchRecyclerView;
    public final SearchView searchView;
    /** The search view's "no results" text. */
    public final TextView searchEmptyText;
    public final CircularProgressIndicator searchProgress;
    /** The selection toolbar, over the search bar while something is selected. */
    public final Toolbar selectionToolbar;

    public ViewerBinding(CoordinatorLayout root, FloatingActionButton miniFab1,
            FloatingActionButton miniFab2, AppBarLayout appBar, TextView emptyFolderView,
            FloatingActionButton mainFab, FrameLayout actionButton, TextView emptyText,
            LinearLayout progressView, NavigatorView navigatorView, RecyclerView recyclerView,
            SearchBar searchBar, RecyclerView searchRecyclerView, SearchView searchView,
            TextView searchEmptyText, CircularProgressIndicator searchProgress,
            Toolbar selectionToolbar) {
        this.root = root;
        this.miniFab1 = miniFab1;
        this.miniFab2 = miniFab2;
        this.appBar = appBar;
        this.emptyFolderView = emptyFolderView;
        this.mainFab = mainFab;
        this.actionButton = actionButton;
        this.emptyText = emptyText;
        this.progressView = progressView;
        this.navigatorView = navigatorView;
        this.recyclerView = recyclerView;
        this.searchBar = searchBar;
        this.searchRecyclerView = searchRecyclerView;
        this.searchView = searchView;
        this.searchEmptyText = searchEmptyText;
        this.searchProgress = searchProgress;
        this.selectionToolbar = selectionToolbar;
    }
}
