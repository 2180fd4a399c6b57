/*
 * Builds the about screen: it inflates the layout, checks that every required view exists, then
 * shows the app version and wires the toolbar and four cards to AboutClickListener instances that
 * differ only by an integer code. The lookups run in a fixed order and stop at the first absent
 * view, whose resource name goes into a NullPointerException, so the screen is never shown half
 * built.
 */
package com.gallavik.archiver.activity;

import ui.InsetsListener;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import com.google.android.gms.internal.measurement.ViewLookupAndLog;

import app.archiver.ui.AboutClickListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.gallavik.archiver.R;

public class AboutActivity extends AppCompatActivity {
  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    // Inflated with no parent so the root can be checked and cast before it becomes the content
    // view.
    View rootView = getLayoutInflater().inflate(R.layout.activity_about, null, false);
    // Required views; the id of the first missing one is reported below.
    int missingId = R.id.appbarlayout;
    if ((AppBarLayout) ViewLookupAndLog.findView(rootView, R.id.appbarlayout) != null) {
      missingId = R.id.license_7zip_card;
      MaterialCardView cardTelegram = (MaterialCardView) ViewLookupAndLog.findView(rootView, R.id.license_7zip_card);
      if (cardTelegram != null) {
        missingId = R.id.license_unrar_card;
        MaterialCardView cardDiscord = (MaterialCardView) ViewLookupAndLog.findView(rootView, R.id.license_unrar_card);
        if (cardDiscord != null) {
          // The cast assumes the layout root is a CoordinatorLayout; any other root type fails
          // here with ClassCastException.
          CoordinatorLayout root = (CoordinatorLayout) rootView;
          // From here on missingId is set in the else branches instead of before each lookup, with
          // the same outcome: the id of the first absent view.
          MaterialCardView cardShare = (MaterialCardView) ViewLookupAndLog.findView(rootView, R.id.privacy_card);
          if (cardShare != null) {
            Toolbar toolbar = (Toolbar) ViewLookupAndLog.findView(rootView, R.id.toolbar);
            if (toolbar != null) {
              MaterialCardView cardGithub = (MaterialCardView) ViewLookupAndLog.findView(rootView, R.id.tos_card);
              if (cardGithub != null) {
                TextView tvVersion = (TextView) ViewLookupAndLog.findView(rootView, R.id.version_text);
                if (tvVersion != null) {
                  setContentView(root);

                  ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(28));

                  toolbar.setNavigationIcon(R.drawable.ic_arrow_left_outline);
                  // Each listener gets this activity and a distinct code: 0 for toolbar
                  // navigation, 1 to 4 for the cards in the order below.
                  toolbar.setNavigationOnClickListener(new AboutClickListener(this, 0));
                  String version = "";
                  try {
                    // Flags 0 ask for basic package info only; a NameNotFoundException leaves the
                    // empty string set above.
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                  } catch (PackageManager.NameNotFoundException ignored) {}
                  tvVersion.setText(version);
                  cardShare.setOnClickListener(new AboutClickListener(this, 1));
                  cardGithub.setOnClickListener(new AboutClickListener(this, 2));
                  cardTelegram.setOnClickListener(new AboutClickListener(this, 3));
                  cardDiscord.setOnClickListener(new AboutClickListener(this, 4));
                  return;
                }
                missingId = R.id.version_text;
              } else {
                missingId = R.id.tos_card;
              }
            } else {
              missingId = R.id.toolbar;
            }
          } else {
            missingId = R.id.privacy_card;
          }
        }
      }
    }
    // Reached only when a lookup returned null; e.g. if R.id.tos_card is absent, missingId is that
    // id and its full package:type/entry name is reported.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
