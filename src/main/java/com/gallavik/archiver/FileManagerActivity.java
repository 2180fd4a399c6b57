package com.gallavik.archiver;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.BackCallback;
import androidx.fragment.app.ResultMenuListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.archive.ArchiveFileUtils;
import app.archive.CompressionTypeListener;
import app.archive.ItemDialogListener;
import app.archive.OverwriteClickListener;
import app.archive.SelectionClickListener;
import app.browser.BrowserAdapter;
import app.browser.FabAnimationListener;
import app.browser.FileManagerClickListener;
import app.browser.FileManagerDispatcher;
import app.browser.SearchEditorActionListener;
import app.layout.LayoutListener;
import app.prefs.PrefsStore;
import app.task.DispatchRunnable;

import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.activity.SettingsActivity;
import com.gallavik.archiver.view.NavigatorView;
import com.google.android.gms.internal.measurement.ProcessFlags;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.datepicker.PathBarListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import databinding.FileManagerBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ui.InsetsListener;

/**
 * The app's start: browses the device's storage from the external storage root, with a search
 * under the current folder, a path-keyed selection, a FAB menu (new file, new folder, compress)
 * and a popup of file jobs on every row.
 */
public class FileManagerActivity extends AppCompatActivity {

  /** Read by the handlers only to have this class initialised. */
  public static final int DEFAULT_FLAG = 0;
  public static final int DEFAULT_MODE = 0;
  public static final int FILE_NAME_COLUMN = 0;

  public FileManagerBinding binding;

  /** The entries of currentDir as listed, in sort order. */
  public final ArrayList<File> files = new ArrayList<>();
  public final ArrayList<File> searchResults = new ArrayList<>();

  /**
   * Keyed by absolute path, so a file reached by browsing and by search is one selection.
   */
  public final HashMap<String, File> selectedFiles = new HashMap<>();

  public BrowserAdapter fileAdapter;
  public BrowserAdapter searchAdapter;
  public File currentDir;

  /** Puts a created file or folder into the listing at its sorted place. */
  public final FileManagerDispatcher handler = new FileManagerDispatcher(this, 0);

  /** True once the FAB menu's opening animation ended, false once its closing one did. */
  public boolean fabMenuOpen = false;

  /** How far below each mini FAB the main FAB sits; the mini FABs slide out from there. */
  public float firstFabOffset;
  public float secondFabOffset;
  public float thirdFabOffset;

  /** The compress dialog shown last; a picked target folder goes into its name field. */
  public AlertDialog dialog;
  public AlertDialog permissionDialog;

  /** Folder pickers whose results FileManagerDispatcher 4, 5, 6 and 7 handle. */
  public ActivityResultLauncher<Intent> moveLauncher;
  public ActivityResultLauncher<Intent> copyLauncher;
  public ActivityResultLauncher<Intent> extractLauncher;
  public ActivityResultLauncher<Intent> compressLauncher;

  public BadgeDrawable badgeDrawable;
  public BackCallback backCallback;

  // Loads the native archive library once per process, as the archive viewer does.
  static {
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
    View root = getLayoutInflater().inflate(R.layout.activity_file_manager, null, false);
    // Each required view is checked right after lookup. The first missing one throws with its
    // resource name, before setContentView runs.
    AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(root, R.id.appbarlayout);
    if (appBar == null) throw missingView(root, R.id.appbarlayout);
    LinearLayout anchorView = (LinearLayout) ViewBindings.findChildViewById(root, R.id.fab_column);
    if (anchorView == null) throw missingView(root, R.id.fab_column);
    FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(root, R.id.fab);
    if (fab == null) throw missingView(root, R.id.fab);
    FloatingActionButton firstFab = (FloatingActionButton) ViewBindings.findChildViewById(root, R.id.add_files_fab);
    if (firstFab == null) throw missingView(root, R.id.add_files_fab);
    FloatingActionButton secondFab = (FloatingActionButton) ViewBindings.findChildViewById(root, R.id.add_folder_fab);
    if (secondFab == null) throw missingView(root, R.id.add_folder_fab);
    FloatingActionButton thirdFab = (FloatingActionButton) ViewBindings.findChildViewById(root, R.id.fab_compress);
    if (thirdFab == null) throw missingView(root, R.id.fab_compress);
    FrameLayout fabOverlay = (FrameLayout) ViewBindings.findChildViewById(root, R.id.fab_overlay);
    if (fabOverlay == null) throw missingView(root, R.id.fab_overlay);
    TextView emptyView = (TextView) ViewBindings.findChildViewById(root, R.id.empty_view);
    if (emptyView == null) throw missingView(root, R.id.empty_view);
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
    if (recyclerView == null) throw missingView(root, R.id.recycler_view);
    NavigatorView navigator = (NavigatorView) ViewBindings.findChildViewById(root, R.id.navigator);
    if (navigator == null) throw missingView(root, R.id.navigator);
    SearchBar searchBar = (SearchBar) ViewBindings.findChildViewById(root, R.id.search_bar_main);
    if (searchBar == null) throw missingView(root, R.id.search_bar_main);
    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
    if (toolbar == null) throw missingView(root, R.id.toolbar);
    SearchView searchView = (SearchView) ViewBindings.findChildViewById(root, R.id.search_view);
    if (searchView == null) throw missingView(root, R.id.search_view);
    LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.search_content);
    if (contentLayout == null) throw missingView(root, R.id.search_content);
    CircularProgressIndicator searchProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(root, R.id.search_progress);
    if (searchProgress == null) throw missingView(root, R.id.search_progress);
    TextView statusText = (TextView) ViewBindings.findChildViewById(root, R.id.search_message);
    if (statusText == null) throw missingView(root, R.id.search_message);
    RecyclerView searchRecyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.search_recycler_view);
    if (searchRecyclerView == null) throw missingView(root, R.id.search_recycler_view);
    CoordinatorLayout rootLayout = (CoordinatorLayout) root;
    binding = new FileManagerBinding(rootLayout, appBar, anchorView, fab, firstFab, secondFab,
        thirdFab, fabOverlay, emptyView, recyclerView, navigator, searchBar, toolbar, searchView,
        contentLayout, searchProgress, statusText, searchRecyclerView);
    setContentView(rootLayout);
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(30));

    // Search: the search bar opens the search view, whose field searches under currentDir.
    binding.searchView.setupWithSearchBar(binding.searchBar);
    binding.searchView.getEditText().setOnEditorActionListener(new SearchEditorActionListener(this, 0));
    binding.searchView.getToolbar().setNavigationOnClickListener(new FileManagerClickListener(this, 5));
    binding.searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Both adapters read selectedFiles, which is why toggleSelection notifies both.
    searchAdapter = new BrowserAdapter(this, searchResults, true, 0);
    binding.searchRecyclerView.setAdapter(searchAdapter);

    binding.searchBar.inflateMenu(R.menu.menu_file_manager);
    binding.searchBar.setOnMenuItemClickListener(item -> {
      if (item.getItemId() == R.id.action_settings) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
      }
      if (item.getItemId() == R.id.action_sort) {
        // The pick is stored as file_sort_basis, which the listing and the archive viewer read.
        new MaterialAlertDialogBuilder(this)
            .setTitle(R.string.sort_by)
            .setSingleChoiceItems(R.array.sort_orders, PrefsStore.get(this).preferences.getInt("file_sort_basis", 0), (dialog, which) -> {
              PrefsStore.get(this).editor.putInt("file_sort_basis", which).apply();
              dialog.dismiss();
              openDirectory(currentDir);
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
        return true;
      }
      return false;
    });
    binding.toolbar.setNavigationOnClickListener(new FileManagerClickListener(this, 6));
    binding.navigator.setListener(new PathBarListener(7, this));

    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    fileAdapter = new BrowserAdapter(this, files, false, 0);
    binding.recyclerView.setAdapter(fileAdapter);

    // The badge must exist before updateToolbar runs, since a selection sets its number.
    badgeDrawable = BadgeDrawable.create(this);
    binding.fab.setOnClickListener(new FileManagerClickListener(this, 3));
    binding.firstFab.setOnClickListener(new FileManagerClickListener(this, 0));
    binding.secondFab.setOnClickListener(new FileManagerClickListener(this, 1));
    binding.thirdFab.setOnClickListener(new FileManagerClickListener(this, 2));
    binding.fabOverlay.setOnClickListener(new FileManagerClickListener(this, 4));
    // getY is 0 until the FABs are laid out, so the offsets are read once they are.
    binding.fab.post(() -> {
      firstFabOffset = binding.fab.getY() - binding.firstFab.getY();
      secondFabOffset = binding.fab.getY() - binding.secondFab.getY();
      thirdFabOffset = binding.fab.getY() - binding.thirdFab.getY();
    });
    updateToolbar();

    // Result launchers have to be registered before the activity reaches STARTED.
    moveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new FileManagerDispatcher(this, 4));
    copyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new FileManagerDispatcher(this, 5));
    extractLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new FileManagerDispatcher(this, 6));
    compressLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new FileManagerDispatcher(this, 7));

    backCallback = new BackCallback(this, 4);
    getOnBackPressedDispatcher().addCallback(this, backCallback);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (backCallback != null) {
      backCallback.remove();
    }
  }

  /**
   * Checks storage access, then lists currentDir (or the storage root) again: DispatchRunnable 13.
   */
  @Override
  public final void onResume() {
    super.onResume();
    ArchiveFileUtils.installPendingPackage(this);
    binding.appBar.postDelayed(new DispatchRunnable(13, this), 50L);
  }

  /** The storage permissions asked through PermissionDialogClickListener 2. */
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != 1000) {
      return;
    }
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        return;
      }
    }
    openDirectory(currentDir != null ? currentDir : Environment.getExternalStorageDirectory());
  }

  /**
   * Shows dir: the path bar (the storage root reads as internal_storage), then its listing, which
   * LayoutListener 1 makes off the UI thread and DispatchRunnable 14 shows.
   */
  public final void openDirectory(File dir) {
    if (dir == null) {
      return;
    }
    currentDir = dir;
    String home = Environment.getExternalStorageDirectory().getAbsolutePath();
    String path = dir.getAbsolutePath();
    // With root /sdcard and label Internal, /sdcard/Download splits into ["Internal", "Download"];
    // /mnt/x splits into ["", "mnt", "x"].
    if (path.equals(home) || path.startsWith(home + File.separator)) {
      path = getString(R.string.internal_storage) + path.substring(home.length());
    }
    binding.navigator.setData(path.split(File.separator));
    new LayoutListener(1, this).start();
  }

  /** Selects or deselects f; the first selection and the last deselection redraw every row. */
  public final void toggleSelection(File f) {
    String key = f.getAbsolutePath();
    if (selectedFiles.containsKey(key)) {
      selectedFiles.remove(key);
    } else {
      selectedFiles.put(key, f);
    }
    if (selectedFiles.size() > 1) {
      int index = files.indexOf(f);
      if (index >= 0) {
        fileAdapter.notifyItemChanged(index);
      }
      int searchIndex = searchResults.indexOf(f);
      if (searchIndex >= 0) {
        searchAdapter.notifyItemChanged(searchIndex);
      }
    } else {
      fileAdapter.notifyDataSetChanged();
      searchAdapter.notifyDataSetChanged();
    }
    updateToolbar();
  }

  /**
   * With nothing selected: the search bar, and the main FAB opens the FAB menu. With a selection:
   * the selection toolbar with its count, and the main FAB (badged with the count) compresses.
   */
  public final void updateToolbar() {
    if (selectedFiles.isEmpty()) {
      binding.toolbar.setTitle(R.string.mode_file_browsing);
      binding.toolbar.setNavigationIcon(null);
      binding.toolbar.setVisibility(View.INVISIBLE);
      binding.searchBar.setVisibility(View.VISIBLE);
      BadgeUtils.detachBadgeDrawable(badgeDrawable, binding.fab);
      binding.fab.setImageResource(R.drawable.ic_plus);
    } else {
      binding.toolbar.setTitle(getString(R.string.mode_selection, selectedFiles.size()));
      binding.toolbar.setNavigationIcon(R.drawable.ic_close);
      binding.toolbar.setVisibility(View.VISIBLE);
      binding.searchBar.setVisibility(View.INVISIBLE);
      badgeDrawable.setNumber(selectedFiles.size());
      BadgeUtils.attachBadgeDrawable(badgeDrawable, binding.fab);
      // The archive type icon.
      binding.fab.setImageResource(R.drawable.ic_archive);
    }
  }

  /**
   * Rotates the main FAB back from 45 degrees and slides the mini FABs back behind it, fading
   * them, over 300 ms; FabAnimationListener 1 then hides them.
   */
  public final void closeFabMenu() {
    ObjectAnimator rotate = ObjectAnimator.ofFloat(binding.fab, "rotation", 45.0f, 0.0f);
    ObjectAnimator slideFirst = ObjectAnimator.ofFloat(binding.firstFab, "translationY", 0.0f, firstFabOffset);
    ObjectAnimator slideSecond = ObjectAnimator.ofFloat(binding.secondFab, "translationY", 0.0f, secondFabOffset);
    ObjectAnimator slideThird = ObjectAnimator.ofFloat(binding.thirdFab, "translationY", 0.0f, thirdFabOffset);
    float[] alphaValues = {1.0f, 0.0f};
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(rotate, slideFirst, slideSecond, slideThird,
        ObjectAnimator.ofFloat(binding.firstFab, "alpha", alphaValues),
        ObjectAnimator.ofFloat(binding.secondFab, "alpha", alphaValues),
        ObjectAnimator.ofFloat(binding.thirdFab, "alpha", alphaValues));
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.addListener(new FabAnimationListener(this, 1));
    animatorSet.setDuration(300L);
    animatorSet.start();
  }

  /**
   * The compress dialog for files, to be written into outDir: name, type (the type dropdown's
   * CompressionTypeListener shows the options of each type), level, methods, header encryption,
   * password and volume size; the name field's end icon picks another target folder
   * (compressLauncher). OK goes to
   * OverwriteClickListener, whose result ResultMenuListener 7 reports. Nothing to compress shows nothing.
   */
  public final void showCompressDialog(Context context, File outDir, Collection<File> files) {
    if (files.isEmpty()) {
      return;
    }
    // A copy: the archive is made off the UI thread while the listing may change.
    ArrayList<File> paths = new ArrayList<>(files);
    View view = View.inflate(context, R.layout.dialog_compress, null);
    EditText nameField = view.findViewById(R.id.name);
    MaterialAutoCompleteTextView extField = view.findViewById(R.id.ext);
    MaterialAutoCompleteTextView levelField = view.findViewById(R.id.level);
    MaterialAutoCompleteTextView headerField = view.findViewById(R.id.encrypt_header);
    MaterialAutoCompleteTextView sizeField = view.findViewById(R.id.size);
    AtomicInteger levelHolder = new AtomicInteger(3);
    AtomicInteger headerHolder = new AtomicInteger(0);

    // One file or folder gives the archive its name (a file's without its extension); several
    // give it the folder's.
    File first = paths.get(0);
    String name = paths.size() == 1 ? first.getName() : outDir.getName();
    if (paths.size() == 1 && first.isFile() && name.lastIndexOf('.') > 0) {
      name = name.substring(0, name.lastIndexOf('.'));
    }
    nameField.setText(name);

    CompressionTypeListener typeListener =
        new CompressionTypeListener(nameField, extField, view, context, levelField, levelHolder);
    extField.setOnItemClickListener(typeListener);
    levelField.setOnItemClickListener(new SelectionClickListener(levelHolder, 0));
    headerField.setOnItemClickListener(new SelectionClickListener(headerHolder, 1));
    sizeField.setOnItemClickListener(new ItemDialogListener(context, sizeField));
    // The type starts as .zip when the default_zip setting is on, else as .7z; its options show
    // as if it had been picked.
    int type = PrefsStore.get(context).preferences.getBoolean("default_zip", false) ? 1 : 0;
    extField.setText((CharSequence) extField.getAdapter().getItem(type), false);
    typeListener.onItemClick(null, view, type, type);

    TextInputLayout nameLayout = view.findViewById(R.id.name_layout);
    nameLayout.setEndIconOnClickListener(v -> {
      Intent intent = new Intent(context, FilePickerActivity.class);
      intent.putExtra("FolderMode", true);
      intent.putExtra("AddMode", false);
      intent.putExtra("BtnLabel", getString(R.string.compress_btn_label));
      intent.setData(Uri.fromFile(outDir));
      compressLauncher.launch(intent);
    });

    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setTitle(R.string.compress_title);
    builder.setView(view);
    builder.setPositiveButton(R.string.okButtonText,
        new OverwriteClickListener(outDir, context, levelHolder, headerHolder, paths, new ResultMenuListener(this, 7, null)));
    builder.setNegativeButton(R.string.cancel, null);
    dialog = builder.show();
  }

  /** Builds the error for a view that the inflated layout lacks. */
  private static NullPointerException missingView(View root, int id) {
    String resourceName = root.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
