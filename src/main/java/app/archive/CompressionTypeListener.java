/*
 * Handles a choice in the archive-type dropdown of a compress dialog. It replaces the output
 * name's extension with the one now shown in extNameField and shows or hides the option rows that
 * apply to the chosen position. Positions 0 and 1 restore the saved method and level from
 * PrefsStore under their own keys. Positions 2 and 3 hide every option row, and any higher
 * position offers a shortened level list. The chosen level index goes into the shared
 * AtomicInteger, so any code holding the same instance sees it.
 */
package app.archive;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.gallavik.archiver.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.PrefsStore;

public final class CompressionTypeListener implements AdapterView.OnItemClickListener {
    public final View rootView;
    public final Context context;
    public final EditText extensionField;
    public final MaterialAutoCompleteTextView levelDropdown;
    public final AutoCompleteTextView extNameField;
    /**
     * Index of the level shown in levelDropdown, counted within whichever list the dropdown
     * currently holds.
     */
    public final AtomicInteger selectedLevel;

    public CompressionTypeListener(EditText compressFileName, AutoCompleteTextView extNameField, View root, Context ctx,
                                  MaterialAutoCompleteTextView levelDropdown, AtomicInteger selectedLevel) {
        this.extensionField = compressFileName;
        this.extNameField = extNameField;
        this.rootView = root;
        this.context = ctx;
        this.levelDropdown = levelDropdown;
        this.selectedLevel = selectedLevel;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // fileName is read once before any edit, so the fallback below appends to the text as it
        // was originally.
        String fileName = this.extensionField.getText().toString();
        String extension = this.extNameField.getText().toString();
        String[] validExtensions = view.getResources().getStringArray(R.array.compression_types);
        // Strips the first entry of the type array that ends the current name and puts the chosen
        // extension in its place. The array's order decides which entry wins when two of them
        // could match.
        for (String ext : validExtensions) {
            if (fileName.endsWith(ext)) {
                this.extensionField.setText(fileName.substring(0, fileName.length() - ext.length()) + extension);
                break;
            }
        }
        // Reached when nothing was replaced, so the chosen extension is appended to the original
        // name: a name with no known extension simply gains it as a suffix.
        if (!this.extensionField.getText().toString().endsWith(extension)) {
            this.extensionField.setText(fileName + extension);
        }
        // Position 0 shows the 7z method row and the header-encryption row and hides the zip
        // method and encryption-method rows.
        if (pos == 0) {
            this.rootView.findViewById(R.id.row_level).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.row_method_7z).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.row_method_zip).setVisibility(View.GONE);
            // Stored indexes default to method 0 and level 3. They are used directly as adapter
            // positions, so they must lie within the adapter's item count.
            int savedMethod = PrefsStore.get(this.context).preferences.getInt("7z_comp_method", 0);
            AutoCompleteTextView compMethodDropdown = (AutoCompleteTextView) this.rootView.findViewById(R.id.level_7z);
            // The false argument fills the field without filtering the dropdown's list.
            compMethodDropdown.setText((CharSequence) compMethodDropdown.getAdapter().getItem(savedMethod), false);
            this.rootView.findViewById(R.id.encryption_options).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.row_encrypt_header).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.row_encrypt_method).setVisibility(View.GONE);
            int savedLevel = PrefsStore.get(this.context).preferences.getInt("7z_comp_level", 3);
            // The full level list is set again because a position above 3 may have replaced it
            // with the shortened one.
            this.levelDropdown.setSimpleItems(R.array.compression_levels);
            this.levelDropdown.setText((CharSequence) this.levelDropdown.getAdapter().getItem(savedLevel), false);
            this.selectedLevel.set(savedLevel);
            this.rootView.findViewById(R.id.row_volume).setVisibility(View.VISIBLE);
        } else if (pos == 1) {
            this.rootView.findViewById(R.id.row_level).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.row_method_7z).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.row_method_zip).setVisibility(View.VISIBLE);
            int savedMethod = PrefsStore.get(this.context).preferences.getInt("zip_comp_method", 4);
            AutoCompleteTextView compMethodDropdown = (AutoCompleteTextView) this.rootView.findViewById(R.id.level_zip);
            compMethodDropdown.setText((CharSequence) compMethodDropdown.getAdapter().getItem(savedMethod), false);
            this.rootView.findViewById(R.id.encryption_options).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.row_encrypt_header).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.row_encrypt_method).setVisibility(View.VISIBLE);
            int savedLevel = PrefsStore.get(this.context).preferences.getInt("zip_comp_level", 3);
            this.levelDropdown.setSimpleItems(R.array.compression_levels);
            this.levelDropdown.setText((CharSequence) this.levelDropdown.getAdapter().getItem(savedLevel), false);
            this.selectedLevel.set(savedLevel);
            this.rootView.findViewById(R.id.row_volume).setVisibility(View.VISIBLE);
        } else if (pos == 2 || pos == 3) {
            this.rootView.findViewById(R.id.row_level).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.row_method_7z).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.row_method_zip).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.encryption_options).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.row_volume).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.row_level).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.row_method_7z).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.row_method_zip).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.encryption_options).setVisibility(View.GONE);
            String[] fullLevels = this.extNameField.getContext().getResources().getStringArray(R.array.compression_levels);
            // The levels array must hold at least six entries for this to work.
            String[] filteredLevels = new String[]{fullLevels[1], fullLevels[2], fullLevels[3], fullLevels[4], fullLevels[5]};
            this.levelDropdown.setSimpleItems(filteredLevels);
            this.levelDropdown.setText((CharSequence) this.levelDropdown.getAdapter().getItem(2), false);
            this.selectedLevel.set(2);
            this.rootView.findViewById(R.id.row_volume).setVisibility(View.GONE);
        }
    }
}
