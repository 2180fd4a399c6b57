/*
 * Opens an archive passed by intent and lets the user browse, search, select, extract and add
 * entries. onCreate validates the required views, wraps them in a ViewerBinding, resolves the
 * archive path from the intent URI, creates an ArchiveReader and wires search, selection toolbar,
 * path navigator, two BrowserAdapter lists and the floating button menu, then starts the first
 * SortItemsThread. Selection lives in selectedItems; toggleSelection edits it, refreshes the
 * adapters and calls updateToolbar, which swaps the search bar for the selection toolbar and shows
 * a count badge. openFolder switches empty-state views and starts another sort thread.
 */
package com.gallavik.archiver.activity;

import ui.InsetsListener;
import app.callback.ResultCallback;

import app.reader.ArchiveReader;

import androidx.core.view.ViewCompat;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.BackCallback;
import androidx.fragment.app.ScreenMenuProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.archiver.ui.ArchiveActionDialogListener;
import app.archiver.ui.ArchiveCommandThread;
import app.archiver.ui.ArchiveViewerClickListener;
import app.archiver.ui.ExtractThread;
import app.archiver.ui.FabAnimatorListener;
import app.archiver.ui.FilePickResultHandler;
import app.archiver.ui.SortItemsThread;
import app.browser.BrowserAdapter;
import app.browser.SearchEditorActionListener;
import app.task.DispatchRunnable;
import app.archive.ArchiveFileUtils;

import com.google.android.gms.internal.measurement.PathStrings;
import com.google.android.gms.internal.measurement.ViewLookupAndLog;
import com.google.android.gms.internal.measurement.ProcessFlags;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.datepicker.PathBarListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.textfield.TextInputLayout;
import com.gallavik.archiver.R;
import com.gallavik.archiver.data.ArcItem;
import com.gallavik.archiver.view.NavigatorView;

import androidx.appcompat.app.AlertDialog;

import databinding.ViewerBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;

public class ArchiveViewerActivity extends AppCompatActivity {

  /**
   * Created in onCreate only after every required view is found; the other methods reach views
   * through it.
   */
  public ViewerBinding binding;

  public String archivePath = "";

  /**
   * Left null when onCreate returns early for a missing or empty URI.
   */
  public ArchiveReader archive;

  /**
   * Set by openFolder to the folder it opens.
   */
  public ArcItem currentItem;
  public BrowserAdapter itemAdapter;
  public BrowserAdapter searchAdapter;
  /**
   * items backs itemAdapter and searchResults backs searchAdapter; toggleSelection finds rows in
   * them with indexOf, so it relies on ArcItem equality.
   */
  public final ArrayList<ArcItem> items = new ArrayList<>();
  public final ArrayList<ArcItem> searchResults = new ArrayList<>();

  /**
   * Keyed by getFilePath, so an entry is held at most once and toggling the same path again
   * removes it.
   */
  public final HashMap<String, ArcItem> selectedItems = new HashMap<>();

  public ActivityResultLauncher<Intent> pickDocumentLauncher;
  public ActivityResultLauncher<Intent> pickDirectoryLauncher;
  public BadgeDrawable badgeDrawable;

  /**
   * Offsets from the main button to each mini button, as getY reports them after the first layout.
   */
  public float firstMiniFabOffset;
  public float secondMiniFabOffset;

  /**
   * Registered near the end of onCreate and removed in onDestroy; null if onCreate returned early,
   * hence the null check there.
   */
  public BackCallback backCallback;

  // Loads the native archive library once per process.
  static {
    // The flag is set before the load attempt, so a failing load is not tried again through this
    // flag; the UnsatisfiedLinkError is printed and swallowed, so class initialization still
    // completes.
    if (!ProcessFlags.nativeLibraryRequested) {
      ProcessFlags.nativeLibraryRequested = true;
      try {
        System.loadLibrary("archiver");
      } catch (UnsatisfiedLinkError e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    // Inflated with no parent so the root can be checked and cast before it becomes the content
    // view.
    View rootView = getLayoutInflater().inflate(R.layout.activity_archive_viewer, null, false);
    // Required views; the id of the first missing one is reported below.
    int missingId = R.id.add_files_fab;
    FloatingActionButton firstFab = (FloatingActionButton) ViewLookupAndLog.findView(rootView, R.id.add_files_fab);
    if (firstFab != null) {
      missingId = R.id.add_folder_fab;
      FloatingActionButton secondFab = (FloatingActionButton) ViewLookupAndLog.findView(rootView, R.id.add_folder_fab);
      if (secondFab != null) {
        missingId = R.id.appbarlayout;
        AppBarLayout appBar = (AppBarLayout) ViewLookupAndLog.findView(rootView, R.id.appbarlayout);
        if (appBar != null) {
          missingId = R.id.empty_view;
          TextView firstText = (TextView) ViewLookupAndLog.findView(rootView, R.id.empty_view);
          if (firstText != null) {
            missingId = R.id.fab;
            FloatingActionButton thirdFab = (FloatingActionButton) ViewLookupAndLog.findView(rootView, R.id.fab);
            if (thirdFab != null) {
              missingId = R.id.fab_overlay;
              FrameLayout frameLayout = (FrameLayout) ViewLookupAndLog.findView(rootView, R.id.fab_overlay);
              if (frameLayout != null) {
                missingId = R.id.load_message;
                TextView secondText = (TextView) ViewLookupAndLog.findView(rootView, R.id.load_message);
                if (secondText != null) {
                  missingId = R.id.loading_layout;
                  LinearLayout linearLayout = (LinearLayout) ViewLookupAndLog.findView(rootView, R.id.loading_layout);
                  if (linearLayout != null) {
                    CoordinatorLayout root = (CoordinatorLayout) rootView;
                    NavigatorView navigatorView = (NavigatorView) ViewLookupAndLog.findView(rootView, R.id.navigator);
                    if (navigatorView != null) {
                      RecyclerView recyclerView = (RecyclerView) ViewLookupAndLog.findView(rootView, R.id.recycler_view);
                      if (recyclerView != null) {
                        SearchBar searchBar = (SearchBar) ViewLookupAndLog.findView(rootView, R.id.search_bar_main);
                        if (searchBar != null) {
                          RecyclerView searchRecyclerView = (RecyclerView) ViewLookupAndLog.findView(rootView, R.id.search_recycler_view);
                          if (searchRecyclerView != null) {
                            SearchView searchView = (SearchView) ViewLookupAndLog.findView(rootView, R.id.search_view);
                            if (searchView != null) {
                              TextView thirdText = (TextView) ViewLookupAndLog.findView(rootView, R.id.search_message);
                              if (thirdText != null) {
                                CircularProgressIndicator progressIndicator =
                                    (CircularProgressIndicator) ViewLookupAndLog.findView(rootView, R.id.search_progress);
                                if (progressIndicator != null) {
                                  // surface_layout is only checked for presence; it is not passed
                                  // to the binding.
                                  if ((LinearLayout) ViewLookupAndLog.findView(rootView, R.id.surface_layout) != null) {
                                    Toolbar toolbar = (Toolbar) ViewLookupAndLog.findView(rootView, R.id.toolbar);
                                    if (toolbar != null) {
                                      // Arguments are positional, so the order here must match the
                                      // ViewerBinding constructor, not the lookup order above.
                                      binding = new ViewerBinding(root, firstFab, secondFab, appBar,
                                          firstText, thirdFab, frameLayout, secondText, linearLayout,
                                          navigatorView, recyclerView, searchBar, searchRecyclerView,
                                          searchView, thirdText, progressIndicator, toolbar);
                                      setContentView(root);

                                      // Inset handling is attached to R.id.main in the content
                                      // view, not to rootView.
                                      ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),
                                          new InsetsListener(29));

                                      // The URI comes from the intent data or, failing that, from
                                      // EXTRA_STREAM; with neither, onCreate returns leaving
                                      // archive, adapters, launchers and backCallback unset.
                                      Uri uri = getIntent().getData();
                                      if (uri == null) {
                                        uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                                        if (uri == null) {
                                          return;
                                        }
                                      }
                                      if (uri.toString().isEmpty()) {
                                        return;
                                      }

                                      if (uri.toString().startsWith("content://")) {
                                        archivePath = uri.toString();
                                      } else {
                                        archivePath = PathStrings.decode(uri.toString());
                                      }
                                      archive = new ArchiveReader(archivePath);

                                      // One menuListener serves both the search bar and the
                                      // selection toolbar; field initializers run in the
                                      // constructor, so it already exists here.
                                      binding.searchBar.addMenuProvider(menuListener);
                                      binding.searchView.setupWithSearchBar(binding.searchBar);
                                      binding.searchView.getEditText().setOnEditorActionListener(editorActionListener);
                                      ((RecyclerView) binding.searchRecyclerView).setLayoutManager(new LinearLayoutManager(this));
                                      // Search results reuse BrowserAdapter with true as the third
                                      // argument; the main list below passes false.
                                      searchAdapter = new BrowserAdapter(this, searchResults, true, 1);
                                      ((RecyclerView) binding.searchRecyclerView).setAdapter(searchAdapter);
                                      // Each ArchiveViewerClickListener gets a distinct code from
                                      // 0 to 5 that selects its action; 4 and 5 go to the two
                                      // navigation buttons, 0 to 3 to the buttons below.
                                      binding.searchView.getToolbar().setNavigationOnClickListener(
                                          new ArchiveViewerClickListener(this, 4));

                                      binding.selectionToolbar.addMenuProvider(menuListener);
                                      binding.selectionToolbar.setNavigationOnClickListener(
                                          new ArchiveViewerClickListener(this, 5));

                                      ((NavigatorView) binding.navigatorView).setData(
                                          ((ArcItem) archive.rootItem).getFilePath().split("/" + ""));

                                      ((RecyclerView) binding.recyclerView).setLayoutManager(new LinearLayoutManager(this));
                                      itemAdapter = new BrowserAdapter(this, items, false, 1);
                                      ((RecyclerView) binding.recyclerView).setAdapter(itemAdapter);

                                      // The badge is created from the button's context here but
                                      // attached only by updateToolbar once something is selected.
                                      Context context = ((FloatingActionButton) binding.mainFab).getContext();
                                      badgeDrawable = BadgeDrawable.create(context);
                                      ((FloatingActionButton) binding.miniFab1).setOnClickListener(
                                          new ArchiveViewerClickListener(this, 0));
                                      ((FloatingActionButton) binding.miniFab2).setOnClickListener(
                                          new ArchiveViewerClickListener(this, 1));
                                      // Both offsets are read once the first layout has placed the
                                      // buttons.
                                      binding.mainFab.post(() -> {
                                        // E.g. main button at y=900 and first mini button at y=760
                                        // give an offset of 140; a mini button above the main one
                                        // yields a positive value.
                                        firstMiniFabOffset = ((FloatingActionButton) binding.mainFab).getY()
                                            - ((FloatingActionButton) binding.miniFab1).getY();
                                        secondMiniFabOffset = ((FloatingActionButton) binding.mainFab).getY()
                                            - ((FloatingActionButton) binding.miniFab2).getY();
                                      });
                                      ((FloatingActionButton) binding.miniFab1).setCustomSize(0);
                                      ((FloatingActionButton) binding.miniFab2).setCustomSize(0);
                                      ((FloatingActionButton) binding.mainFab).setOnClickListener(
                                          new ArchiveViewerClickListener(this, 2));
                                      binding.actionButton.setOnClickListener(new ArchiveViewerClickListener(this, 3));

                                      // No selection exists yet, so this takes the empty branch:
                                      // search bar shown, selection toolbar hidden, main button
                                      // icon chosen from archivePath.
                                      updateToolbar();
                                      ((RecyclerView) binding.recyclerView).setVisibility(View.INVISIBLE);
                                      // The list stays invisible with progress shown until
                                      // openFolder swaps both.
                                      binding.progressView.setVisibility(View.VISIBLE);
                                      // Code 0 here; openFolder starts the same thread class with
                                      // code 1.
                                      new SortItemsThread(this, 0).start();

                                      // Both launchers are registered during onCreate, as the
                                      // activity result API requires before the activity starts;
                                      // each result goes to a FilePickResultHandler with its own
                                      // code.
                                      pickDocumentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FilePickResultHandler(this, 0));
                                      pickDirectoryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FilePickResultHandler(this, 1));

                                      backCallback = new BackCallback(this, 2);
                                      // The dispatcher ties the callback to this activity's
                                      // lifecycle; onDestroy also removes it explicitly.
                                      getOnBackPressedDispatcher().addCallback(this, backCallback);
                                      return;
                                    }
                                    missingId = R.id.toolbar;
                                  } else {
                                    missingId = R.id.surface_layout;
                                  }
                                } else {
                                  missingId = R.id.search_progress;
                                }
                              } else {
                                missingId = R.id.search_message;
                              }
                            } else {
                              missingId = R.id.search_view;
                            }
                          } else {
                            missingId = R.id.search_recycler_view;
                          }
                        } else {
                          missingId = R.id.search_bar_main;
                        }
                      } else {
                        missingId = R.id.recycler_view;
                      }
                    } else {
                      missingId = R.id.navigator;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (backCallback != null) {
      backCallback.remove();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Runs on every return to the foreground; the runnable posted next goes to the app bar's queue
    // and runs on the main thread about 50 ms later.
    ArchiveFileUtils.installPendingPackage(this);
    ((AppBarLayout) binding.appBar).postDelayed(new DispatchRunnable(19, this), 50L);
  }

  /**
   * Instance initializers like these run in the constructor, before onCreate uses them.
   */
  public final SearchEditorActionListener editorActionListener = new SearchEditorActionListener(this, 1);
  public final ScreenMenuProvider menuListener = new ScreenMenuProvider(2, this);

  public boolean fabMenuOpen = false;

  /**
   * Compared with sortBy in openFolder: only the value 0 lets the empty-folder view appear.
   */
  public final static int DEFAULT_FLAGS = 0;

  public final PathBarListener pathBarListener = new PathBarListener(5, this);

  /**
   * The items parameter is a list of files and hides the items field of entries; an empty list
   * returns before any dialog appears.
   */
  public final void startExtraction(String password, String encryptMethod, ArrayList<File> items,
                               ResultCallback extractCallback) {
    if (items.isEmpty()) {
      return;
    }
    final var layout = View.inflate(this, R.layout.layout_determinate_progress, null);
    final var dialog = new MaterialAlertDialogBuilder(this);
    dialog.setTitle(R.string.dialog_progress_title);
    dialog.setView(layout);
    // Not cancelable, so back or an outside tap cannot dismiss it while the thread runs; the
    // thread receives both the dialog and its layout.
    dialog.setCancelable(false);
    AlertDialog progressDialog = dialog.show();
    new ArchiveCommandThread(this, layout, password, encryptMethod, items,
        progressDialog, extractCallback).start();
  }

  /**
   * Uses the given context, not necessarily this activity, for inflation and the builder; the OK
   * listener gets the inflated layout so it can read the text field.
   */
  public final void showNewFolderDialog(Context context) {
    final View dialogLayout = View.inflate(context, R.layout.dialog_textinput, null);
    TextInputLayout inputLayout = dialogLayout.findViewById(R.id.textField);
    inputLayout.setHint(R.string.dialog_title);
    final var dialog = new MaterialAlertDialogBuilder(context);
    dialog.setTitle(R.string.action_create_new_folder);
    dialog.setView(dialogLayout);
    dialog.setPositiveButton(R.string.dialog_button_ok,
        new ArchiveActionDialogListener(this, dialogLayout, context, 0));
    // A null listener still dismisses the dialog on cancel, with no further action.
    dialog.setNegativeButton(R.string.dialog_button_cancel, null);
    dialog.show();
  }

  /**
   * Animates one direction only: the main button rotates from 45 to 0 degrees while both mini
   * buttons fade from alpha 1 to 0, together, over 300 ms with ease-in-out timing;
   * FabAnimatorListener with code 1 receives the animation's events.
   */
  public final void animateFabMenu() {
    ObjectAnimator fabAnimator = ObjectAnimator.ofFloat((FloatingActionButton) binding.mainFab,
        "rotation", new float[]{45.0F, 0.0F});
    ObjectAnimator miniFab1Animator = ObjectAnimator.ofFloat((FloatingActionButton) binding.miniFab1,
        "alpha", new float[]{1.0F, 0.0F});
    ObjectAnimator miniFab2Animator = ObjectAnimator.ofFloat((FloatingActionButton) binding.miniFab2,
        "alpha", new float[]{1.0F, 0.0F});
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(fabAnimator, miniFab1Animator, miniFab2Animator);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.addListener(new FabAnimatorListener(this, 1));
    animatorSet.setDuration(300L);
    animatorSet.start();

  }

  public final void showItemMenu(final View view, ArcItem item, boolean updateArchiveOnly) {
    MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
    // The dialog is already on screen when the thread starts, so the thread works with a live
    // dialog and the tapped view.
    dialog.setView(R.layout.dialog_file_properties);
    AlertDialog propertiesDialog = dialog.show();
    new ExtractThread(this, item, propertiesDialog, view, updateArchiveOnly).start();
  }

  public final void updateToolbar() {
    // An empty selection restores browsing mode; a non-empty one shows the count in the selection
    // toolbar and on a badge over the main button.
    if (selectedItems.isEmpty()) {
      binding.selectionToolbar.setTitle(R.string.mode_file_browsing);
      binding.selectionToolbar.setNavigationIcon(null);
      binding.selectionToolbar.setVisibility(View.INVISIBLE);
      binding.searchBar.setVisibility(View.VISIBLE);
      BadgeDrawable badge = badgeDrawable;
      View anchor = (FloatingActionButton) binding.mainFab;
      // Detaches the badge the way BadgeUtils can attach it: through a custom parent's foreground
      // or through the anchor's overlay.
      if (badge != null) {
        if (badge.getCustomBadgeParent() != null) {
          badge.getCustomBadgeParent().setForeground(null);
        } else {
          anchor.getOverlay().remove(badge);
        }
      }
      // The plus icon appears only where the button opens the add menu (a non-content path of a
      // primary archive type); every other case shows the up arrow.
      if (!archivePath.startsWith("content://") && !ArchiveFileUtils.isNotInPrimaryArchives(archivePath)) {
        ((FloatingActionButton) binding.mainFab).setImageResource(R.drawable.ic_plus);
      } else {
        ((FloatingActionButton) binding.mainFab).setImageResource(R.drawable.ic_arrow_up);
      }
    } else {
      // E.g. three selected entries give mode_selection formatted with 3 and a badge showing 3.
      binding.selectionToolbar.setTitle(getString(R.string.mode_selection,
          selectedItems.size()));
      binding.selectionToolbar.setNavigationIcon(R.drawable.ic_close);
      binding.selectionToolbar.setVisibility(View.VISIBLE);
      binding.searchBar.setVisibility(View.INVISIBLE);
      // badgeDrawable must exist here; onCreate creates it before its first updateToolbar call.
      badgeDrawable.setNumber(selectedItems.size());
      BadgeUtils.attachBadgeDrawable(badgeDrawable, (FloatingActionButton) binding.mainFab);
      ((FloatingActionButton) binding.mainFab).setImageResource(R.drawable.ic_arrow_up);
    }
  }

  // The first selection redraws whole lists; later ones only the touched rows.
  public static void toggleSelection(ArchiveViewerActivity activity, ArcItem item) {
    // E.g. selecting A (size 1) redraws both lists, selecting B (size 2) redraws only B's rows,
    // then deselecting B (size 1) and A (size 0) redraw both lists again.
    HashMap<String, ArcItem> selected = activity.selectedItems;
    if (selected.containsKey(item.getFilePath())) {
      selected.remove(item.getFilePath());
    } else {
      selected.put(item.getFilePath(), item);
    }
    // Checked after the add or remove, so the size already reflects this toggle.
    if (selected.size() > 1) {
      activity.itemAdapter.notifyItemChanged(activity.items.indexOf(item));
      activity.searchAdapter.notifyItemChanged(activity.searchResults.indexOf(item));
    } else {
      activity.itemAdapter.notifyDataSetChanged();
      activity.searchAdapter.notifyDataSetChanged();
    }
    activity.updateToolbar();
  }

  /**
   * Switches empty-state views. A sortBy other than DEFAULT_FLAGS shows the empty text;
   * DEFAULT_FLAGS with a folder that has no children shows the empty-folder view; otherwise both
   * are hidden.
   */
  public static void openFolder(ArchiveViewerActivity activity, final ArcItem folder, int sortBy) {
    // The progress view is hidden and the list shown in every branch, ending the loading state set
    // in onCreate.
    activity.binding.progressView.setVisibility(View.GONE);
    if (sortBy != DEFAULT_FLAGS) {
      activity.binding.emptyFolderView.setVisibility(View.GONE);
      ((TextView) activity.binding.emptyText).setVisibility(View.VISIBLE);
    } else if (folder != null && folder.getChildItems().isEmpty()) {
      activity.binding.emptyFolderView.setVisibility(View.VISIBLE);
      ((TextView) activity.binding.emptyText).setVisibility(View.GONE);
    } else {
      activity.binding.emptyFolderView.setVisibility(View.GONE);
      ((TextView) activity.binding.emptyText).setVisibility(View.GONE);
    }
    ((RecyclerView) activity.binding.recyclerView).setVisibility(View.VISIBLE);
    // A null folder only updates visibility; currentItem, the navigator and the list contents stay
    // as they were.
    if (folder != null) {
      activity.currentItem = folder;
      ((NavigatorView) activity.binding.navigatorView).setData(folder.getFilePath().split("/" + ""));
      // The navigator got the path split on '/': "docs/img" gives [docs, img], and a leading slash
      // adds an empty first element.
      new SortItemsThread(activity, 1).start();
    }
  }
}
