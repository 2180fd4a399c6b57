/*
 * Builds the settings screen. onCreate inflates the layout, confirms that every expected card,
 * title, icon, summary and switch exists, and copies the views it uses into a SettingsViews holder
 * kept in binding. The three switches are loaded from shared preferences before their change
 * listeners are attached. Then each card gets a click listener: a SettingsClickListener tied to
 * this activity or, for the four link cards, an app.browser.SettingsClickListener given only an
 * index. Any lookup failure stops onCreate with a NullPointerException naming the missing view.
 */
package com.gallavik.archiver.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import com.google.android.gms.internal.measurement.ViewLookupAndLog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.gallavik.archiver.R;

import holders.SettingsViews;

import app.prefs.PrefsStore;

import ui.InsetsListener;
import app.archiver.ui.SettingsCheckListener;
import app.archiver.ui.SettingsClickListener;

public class SettingsActivity extends AppCompatActivity {

  public static final int DEFAULT_FLAG = 0;

  /**
   * Filled once in onCreate after every lookup succeeds; the listeners below receive this activity
   * rather than the views.
   */
  public SettingsViews binding;

  @Override
  public final void onCreate(Bundle b) {
    super.onCreate(b);
    EdgeToEdge.enable(this);
    // Inflated without a parent so the root can be cast to CoordinatorLayout and set as the
    // content view.
    View root = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
    MaterialCardView generalCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.about_card);
    // Each lookup throws through missingView, so the first absent id stops onCreate before any
    // listener is wired.
    if (generalCard == null) throw missingView(root, R.id.about_card);
    // Views checked only for presence are not stored; their titles, icons and summaries are never
    // touched again here.
    if ((AppBarLayout) ViewLookupAndLog.findView(root, R.id.appbarlayout) == null) throw missingView(root, R.id.appbarlayout);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.about_icon) == null) throw missingView(root, R.id.about_icon);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.about_title) == null) throw missingView(root, R.id.about_title);
    MaterialCardView hiddenFilesCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.hidden_files_card);
    if (hiddenFilesCard == null) throw missingView(root, R.id.hidden_files_card);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.hidden_files_title) == null) throw missingView(root, R.id.hidden_files_title);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.hidden_files_icon) == null) throw missingView(root, R.id.hidden_files_icon);
    MaterialSwitch hiddenFilesSwitch = (MaterialSwitch) ViewLookupAndLog.findView(root, R.id.hidden_files_switch);
    if (hiddenFilesSwitch == null) throw missingView(root, R.id.hidden_files_switch);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.hidden_files_summary) == null) throw missingView(root, R.id.hidden_files_summary);
    // The four link cards map, in order, to level_7z, level_zip, method_7z and method_zip.
    MaterialCardView firstLinkCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.level_7z_card);
    if (firstLinkCard == null) throw missingView(root, R.id.level_7z_card);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.level_7z_title) == null) throw missingView(root, R.id.level_7z_title);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.level_7z_icon) == null) throw missingView(root, R.id.level_7z_icon);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.level_7z_summary) == null) throw missingView(root, R.id.level_7z_summary);
    MaterialCardView secondLinkCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.level_zip_card);
    if (secondLinkCard == null) throw missingView(root, R.id.level_zip_card);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.level_zip_title) == null) throw missingView(root, R.id.level_zip_title);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.level_zip_icon) == null) throw missingView(root, R.id.level_zip_icon);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.level_zip_summary) == null) throw missingView(root, R.id.level_zip_summary);
    CoordinatorLayout layout = (CoordinatorLayout) root;
    MaterialCardView thirdLinkCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.method_7z_card);
    if (thirdLinkCard == null) throw missingView(root, R.id.method_7z_card);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.method_7z_title) == null) throw missingView(root, R.id.method_7z_title);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.method_7z_icon) == null) throw missingView(root, R.id.method_7z_icon);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.method_7z_summary) == null) throw missingView(root, R.id.method_7z_summary);
    MaterialCardView fourthLinkCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.method_zip_card);
    if (fourthLinkCard == null) throw missingView(root, R.id.method_zip_card);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.method_zip_title) == null) throw missingView(root, R.id.method_zip_title);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.method_zip_icon) == null) throw missingView(root, R.id.method_zip_icon);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.method_zip_summary) == null) throw missingView(root, R.id.method_zip_summary);
    MaterialCardView defaultZipCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.default_zip_card);
    if (defaultZipCard == null) throw missingView(root, R.id.default_zip_card);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.default_zip_title) == null) throw missingView(root, R.id.default_zip_title);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.default_zip_icon) == null) throw missingView(root, R.id.default_zip_icon);
    MaterialSwitch defaultZipSwitch = (MaterialSwitch) ViewLookupAndLog.findView(root, R.id.default_zip_switch);
    if (defaultZipSwitch == null) throw missingView(root, R.id.default_zip_switch);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.default_zip_summary) == null) throw missingView(root, R.id.default_zip_summary);
    MaterialCardView solidModeCard = (MaterialCardView) ViewLookupAndLog.findView(root, R.id.solid_card);
    if (solidModeCard == null) throw missingView(root, R.id.solid_card);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.solid_title) == null) throw missingView(root, R.id.solid_title);
    if ((ImageView) ViewLookupAndLog.findView(root, R.id.solid_icon) == null) throw missingView(root, R.id.solid_icon);
    MaterialSwitch solidModeSwitch = (MaterialSwitch) ViewLookupAndLog.findView(root, R.id.solid_switch);
    if (solidModeSwitch == null) throw missingView(root, R.id.solid_switch);
    if ((TextView) ViewLookupAndLog.findView(root, R.id.solid_summary) == null) throw missingView(root, R.id.solid_summary);
    Toolbar toolbar = (Toolbar) ViewLookupAndLog.findView(root, R.id.toolbar);
    if (toolbar == null) throw missingView(root, R.id.toolbar);

    // The holder is created with 0 and then filled field by field; every field set here is one of
    // the views fetched above.
    SettingsViews views = new SettingsViews(0);
    views.generalCard = generalCard;
    views.hiddenFilesCard = hiddenFilesCard;
    views.hiddenFilesSwitch = hiddenFilesSwitch;
    views.firstLinkCard = firstLinkCard;
    views.secondLinkCard = secondLinkCard;
    views.thirdLinkCard = thirdLinkCard;
    views.fourthLinkCard = fourthLinkCard;
    views.defaultZipCard = defaultZipCard;
    views.defaultZipSwitch = defaultZipSwitch;
    views.solidModeCard = solidModeCard;
    views.solidModeSwitch = solidModeSwitch;
    views.toolbar = toolbar;
    binding = views;
    // Must precede the findViewById call on the next line, which searches the content view.
    setContentView(layout);
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.appbarlayout), new InsetsListener(1));

    binding.toolbar.setNavigationIcon(R.drawable.ic_back);
    binding.toolbar.setNavigationOnClickListener(
        new SettingsClickListener(this, 2)
    );

    // A missing show_hidden_files key reads as false, so the switch starts unchecked when the key
    // has never been written.
    binding.hiddenFilesSwitch.setChecked(
        (PrefsStore.get(this).preferences)
            .getBoolean("show_hidden_files", false));
    // Attached after setChecked so that loading the stored value does not invoke the listener;
    // swapping the two would report the initial state as a user change.
    binding.hiddenFilesSwitch.setOnCheckedChangeListener(
        new SettingsCheckListener(this, 0)
    );

    // The card and its switch get separate listeners; this card uses SettingsClickListener index
    // 3.
    binding.hiddenFilesCard.setOnClickListener(new SettingsClickListener(this, 3));

    // default_zip also falls back to false when the key is absent.
    binding.defaultZipSwitch.setChecked(
        (PrefsStore.get(this).preferences)
            .getBoolean("default_zip", false));
    binding.defaultZipSwitch.setOnCheckedChangeListener(
        new SettingsCheckListener(this, 1)
    );

    binding.defaultZipCard.setOnClickListener(new SettingsClickListener(this, 4));

    // 7z_solid_mode is the only switch defaulting to true, so it starts checked until the
    // preference is written as false.
    binding.solidModeSwitch.setChecked(
        (PrefsStore.get(this).preferences)
            .getBoolean("7z_solid_mode", true));
    binding.solidModeSwitch.setOnCheckedChangeListener(
        new SettingsCheckListener(this, 2)
    );

    // SettingsClickListener indices in this method are 2 for the toolbar, 3 for the hidden files
    // card, 4 for the default zip card, 0 for the solid mode card and 1 for the general card; each
    // index is used once.
    binding.solidModeCard.setOnClickListener(new SettingsClickListener(this, 0));

    binding.generalCard.setOnClickListener(new SettingsClickListener(this, 1));

    // These come from a different class with the same simple name, fully qualified here, and
    // receive indices 4 to 7 without a reference to this activity.
    binding.firstLinkCard.setOnClickListener(new app.browser.SettingsClickListener(4));

    binding.secondLinkCard.setOnClickListener(new app.browser.SettingsClickListener(5));

    binding.thirdLinkCard.setOnClickListener(new app.browser.SettingsClickListener(6));

    binding.fourthLinkCard.setOnClickListener(new app.browser.SettingsClickListener(7));
  }

  /** Builds the error for a view that the inflated layout lacks. */
  private static NullPointerException missingView(View root, int id) {
    // Returned rather than thrown, so callers write throw missingView(...) and the compiler sees
    // the branch end.
    String resourceName = root.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
