/*
 * Runs a file and folder chooser. Intent extras set folder mode, add mode, a button label and an
 * extension, and onCreate binds the layout, wires the listeners and result launchers, then opens a
 * start folder through navigateTo. navigateTo stores currentDir, turns its path into path-bar
 * segments and starts a LayoutListener. toggleSelection edits selectedFiles, which is keyed by
 * absolute path, and refreshes adapter rows, using fileList to find the tapped row's index.
 * folderMode and addMode are read in onCreate before the first navigateTo, and toggleSelection
 * reads them, so both must be set before any selection happens.
 */
package com.gallavik.archiver.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.BackCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.ArchiveFileUtils;
import com.google.android.gms.internal.measurement.ViewLookupAndLog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.datepicker.PathBarListener;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallavik.archiver.R;
import com.gallavik.archiver.view.NavigatorView;

import databinding.FilePickerBinding;

import events.ViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.layout.LayoutListener;
import app.task.DispatchRunnable;

import ui.FileAdapter;
import ui.InsetsListener;
import ui.PickerCallback;
import ui.PickerClickListener;

public class FilePickerActivity extends AppCompatActivity {

  /**
   * Set only by navigateTo, and only to a non-null folder; it stays null until the first
   * navigateTo at the end of onCreate.
   */
  public File currentDir;
  /**
   * Comes from the "FolderMode" extra. It makes the toolbar ask for a folder, limits selection to
   * one entry unless addMode is set, and makes every toggle refresh the whole list.
   */
  public boolean folderMode = false;
  /**
   * Comes from the "AddMode" extra. It keeps the confirm button disabled while nothing is selected
   * and, with a .zip or .7z extension, shows the options panel.
   */
  public boolean addMode = false;
  public FilePickerBinding binding;
  /**
   * A raw list; toggleSelection looks up a tapped File here by equals to find the row to refresh.
   */
  public final ArrayList fileList = new ArrayList<>();
  public static final int DEFAULT_POSITION = 0;
  /**
   * Comes from the "Position" extra, and is -1 when the extra is absent.
   */
  public int position;
  /**
   * Maps each absolute path to its File, so two File objects for the same path count as one
   * selection.
   */
  public final HashMap selectedFiles = new HashMap<>();
  /**
   * Registered in onCreate, since the activity result API requires registration before the
   * activity reaches STARTED.
   */
  public ActivityResultLauncher pickFileLauncher;
  public ActivityResultLauncher pickFolderLauncher;
  /**
   * Added to the back dispatcher in onCreate and detached in onDestroy.
   */
  public BackCallback backCallback;

  public final PathBarListener pathBarListener = new PathBarListener(6, this);
  public final FileAdapter adapter = new FileAdapter(this, 0);

  public final PickerCallback navListener = new PickerCallback(this, 0);

  /**
   * Toggles the selection state of a file in the internal selection map and
   * refreshes the list.
   *
   * @param activity The picker whose selection changes.
   * @param f The File object to select or deselect.
   */
  public static void toggleSelection(FilePickerActivity activity, File f) {
    HashMap selectionMap = activity.selectedFiles;
    // Keys are absolute paths, so tapping a selected path removes it whether or not the same File
    // instance is passed.
    if (selectionMap.containsKey(f.getAbsolutePath())) {
      selectionMap.remove(f.getAbsolutePath());
    } else {
      // In folder mode without add mode, only one entry may be selected.
      if (activity.folderMode && !activity.addMode) {
        // Clearing before the put keeps at most one entry, so selecting B after A leaves only B.
        selectionMap.clear();
      }
      selectionMap.put(f.getAbsolutePath(), f);
    }

    // Update UI representation
    if (activity.folderMode) {
      // In folder mode a toggle may also have cleared another row's selection, so every row is
      // rebound.
      activity.adapter.refreshAll();
    } else if (selectionMap.size() > 1) {
      // Multiple selection active: Rebind only the specific file that was tapped.
      activity.adapter.refreshItem(activity.fileList.indexOf(f));
    } else {
      // Trace in file mode: selecting a gives size 1 and a full refresh; selecting b then gives
      // size 2 and rebinds only b's row via fileList.indexOf; deselecting b drops to size 1 and
      // rebinds all rows again.
      activity.adapter.refreshAll();
    }

    // In add mode the confirm button is enabled only while something is selected
    if (activity.addMode) {
      // Needs binding, so this must not run before onCreate has built it.
      activity.binding.confirmButton.setEnabled(!selectionMap.isEmpty());
    }
  }

  @Override
  public final void onCreate(Bundle b) {
    super.onCreate(b);
    EdgeToEdge.enable(this);
    // Inflated without a parent; the root is later cast to CoordinatorLayout and becomes the
    // content view.
    View root = getLayoutInflater().inflate(R.layout.activity_picker, null, false);
    AppBarLayout appBar = (AppBarLayout) ViewLookupAndLog.findView(root, R.id.appbarlayout);
    // Each required view is looked up in the inflated tree, and a missing one fails fast through
    // missingView with its resource name.
    if (appBar == null) throw missingView(root, R.id.appbarlayout);
    AppBarLayout optionsAppBar = (AppBarLayout) ViewLookupAndLog.findView(root, R.id.bottom_bar);
    if (optionsAppBar == null) throw missingView(root, R.id.bottom_bar);
    Button actionButton = (Button) ViewLookupAndLog.findView(root, R.id.picker_cancel_button);
    if (actionButton == null) throw missingView(root, R.id.picker_cancel_button);
    Button secondActionButton = (Button) ViewLookupAndLog.findView(root, R.id.picker_new_folder_button);
    if (secondActionButton == null) throw missingView(root, R.id.picker_new_folder_button);
    MaterialDivider divider = (MaterialDivider) ViewLookupAndLog.findView(root, R.id.divider);
    if (divider == null) throw missingView(root, R.id.divider);
    TextView optionsLabel = (TextView) ViewLookupAndLog.findView(root, R.id.empty_view);
    if (optionsLabel == null) throw missingView(root, R.id.empty_view);
    LinearLayout optionsLayout = (LinearLayout) ViewLookupAndLog.findView(root, R.id.encryption_options);
    if (optionsLayout == null) throw missingView(root, R.id.encryption_options);
    // These fields are only checked for presence here; menuTextField and autoCompleteTextView are
    // fetched again through findViewById further down.
    if ((TextInputLayout) ViewLookupAndLog.findView(root, R.id.menuTextField) == null) {
      throw missingView(root, R.id.menuTextField);
    }
    if ((MaterialAutoCompleteTextView) ViewLookupAndLog.findView(root, R.id.autoCompleteTextView) == null) {
      throw missingView(root, R.id.autoCompleteTextView);
    }
    CoordinatorLayout rootLayout = (CoordinatorLayout) root;
    NavigatorView navigator = (NavigatorView) ViewLookupAndLog.findView(root, R.id.navigator);
    if (navigator == null) throw missingView(root, R.id.navigator);
    Button confirmButton = (Button) ViewLookupAndLog.findView(root, R.id.ok_button);
    if (confirmButton == null) throw missingView(root, R.id.ok_button);
    // The same presence-only check applies to the password views, which the binding does not hold.
    if ((TextInputLayout) ViewLookupAndLog.findView(root, R.id.password_layout) == null) throw missingView(root, R.id.password_layout);
    if ((TextInputEditText) ViewLookupAndLog.findView(root, R.id.password) == null) throw missingView(root, R.id.password);
    RecyclerView recyclerView = (RecyclerView) ViewLookupAndLog.findView(root, R.id.recycler_view);
    if (recyclerView == null) throw missingView(root, R.id.recycler_view);
    Toolbar toolbar = (Toolbar) ViewLookupAndLog.findView(root, R.id.toolbar);
    if (toolbar == null) throw missingView(root, R.id.toolbar);
    // The arguments are positional, so their order must follow the FilePickerBinding constructor.
    binding = new FilePickerBinding(rootLayout, appBar, optionsAppBar, actionButton,
        secondActionButton, divider, optionsLabel, optionsLayout, navigator,
        confirmButton, recyclerView, toolbar);
    // Must come before the findViewById calls below, which search the activity's content view and
    // would return null any earlier.
    setContentView(rootLayout);
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.appbarlayout), new InsetsListener(0));

    // Extras absent from the intent fall back to false, so a plain launch selects files, allows
    // several entries and has no add mode.
    folderMode = getIntent().getBooleanExtra("FolderMode", false);
    addMode = getIntent().getBooleanExtra("AddMode", false);
    position = getIntent().getIntExtra("Position", -1);
    // Compared below against ".zip" and ".7z" with the dot included; a null value matches neither.
    String ext = getIntent().getStringExtra("MimeType");
    String label = getIntent().getStringExtra("BtnLabel");

    // Strips any horizontal ellipsis character, so a label such as "Extract…" shows as "Extract".
    if (label != null) label = label.replace("\u2026", "");

    if (folderMode) binding.toolbar.setTitle(R.string.select_new_folder);
    else {
      binding.toolbar.setTitle(R.string.select_files);
    }
    // With no label the button copies the toolbar title, which is why the title is set just above.
    if (label != null) binding.confirmButton.setText(label);
    else binding.confirmButton.setText(binding.toolbar.getTitle());

    if (addMode) {
      // Starts disabled in add mode because the selection is empty; toggleSelection enables it
      // once an entry is picked.
      binding.confirmButton.setEnabled(false);
    }

    binding.toolbar.setNavigationIcon(R.drawable.ic_back);
    binding.toolbar.setNavigationOnClickListener(new PickerClickListener(this, 0));

    binding.navigator.setListener(pathBarListener);
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.recyclerView.setAdapter(adapter);

    final AutoCompleteTextView fileView =
        findViewById(R.id.autoCompleteTextView);
    // equalsIgnoreCase makes ".ZIP" match too and returns false for a null ext, so the options
    // panel shows only in add mode with one of the two extensions.
    if (addMode && (".zip".equalsIgnoreCase(ext) || ".7z".equalsIgnoreCase(ext))
    ) {
      // Add Mode extension specific settings
      binding.optionsLayout.setVisibility(View.VISIBLE);
      binding.divider.setVisibility(View.VISIBLE);
      if (".zip".equalsIgnoreCase(ext)) {
        findViewById(R.id.menuTextField).setVisibility(View.VISIBLE);
        // Preselects the dropdown's first entry; the false argument stops the text change from
        // filtering the list.
        fileView.setText(
            (CharSequence) fileView.getAdapter().getItem(0), false
        );
      } else findViewById(R.id.menuTextField).setVisibility(View.GONE);
    } else {
      binding.optionsLayout.setVisibility(View.GONE);
      binding.divider.setVisibility(View.GONE);
    }

    // Posted on the list view and run after 50 ms rather than immediately.
    binding.recyclerView.postDelayed(new DispatchRunnable(21, this), 50L);

    binding.cancelButton.setOnClickListener(new PickerClickListener(this, 1));
    binding.createButton.setOnClickListener(new PickerClickListener(this, 2));

    binding.confirmButton.setOnClickListener(new ViewClickListener(this, 1, fileView));

    // Both launchers use the generic start-for-result contract and differ only in the
    // PickerCallback they report to.
    pickFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PickerCallback(this, 1));

    pickFolderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PickerCallback(this, 2));

    backCallback = new BackCallback(this, 3);
    // Bound to this activity as its lifecycle owner.
    getOnBackPressedDispatcher().addCallback(this, backCallback);
    // This runs last, because navigateTo writes to binding.navigator and starts loading into the
    // adapter set up above.
    // A file uri in the data (the file manager's requests) starts the browsing in its folder.
    Uri given = getIntent().getData();
    // Only a file scheme yields a start path; content or other URIs, or no data at all, fall back
    // to the external storage root.
    File start = given != null && "file".equals(given.getScheme()) ? new File(given.getPath()) : null;
    // A file URI that points at a file opens its parent folder; if that parent is null, navigateTo
    // returns and nothing is loaded.
    navigateTo(start == null ? Environment.getExternalStorageDirectory() : start.isDirectory() ? start : start.getParentFile());
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Detaches the callback added in onCreate.
    backCallback.remove();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Runs on every resume, including the first one right after onCreate.
    ArchiveFileUtils.installPendingPackage(this);
  }

  /**
   * Changes the current directory, updates the path bar and starts the
   * background thread for it.
   *
   * @param dir The folder to navigate to.
   */
  public final void navigateTo(File dir) {
    // A null folder leaves currentDir, the path bar and the list unchanged.
    if (dir == null) return;
    currentDir = dir;
    final String internal = getString(R.string.internal_storage);
    final String path_home =
        Environment.getExternalStorageDirectory().getAbsolutePath();
    // Swaps the storage root for the internal_storage label. With a root of /storage/emulated/0,
    // the path /storage/emulated/0/Download becomes label/Download and splits into two segments.
    final String path =
        currentDir.getAbsolutePath().replaceAll(path_home, internal);
    // Outside the storage root the path keeps its leading slash, so /sdcard splits into an empty
    // first segment and "sdcard".
    binding.navigator.setData(path.split("/"));
    // Started on each navigation, and only after currentDir and the path bar are updated.
    new LayoutListener(2, this).start();
  }

  /** Builds the error for a view that the inflated layout lacks. */
  private static NullPointerException missingView(View root, int id) {
    // getResourceName gives the full package:type/entry name, for example
    // com.gallavik.archiver:id/toolbar, and that name goes into the message.
    String resourceName = root.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
