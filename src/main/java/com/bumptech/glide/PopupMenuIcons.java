package com.bumptech.glide;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import app.archive.PaddedInsetDrawable;

/**
 * Prepares the rows' popup menus before they are shown.
 */
public final class PopupMenuIcons {

    private PopupMenuIcons() {
    }

    /**
     * Lets the popup show its items' icons, each padded on both sides so it keeps clear of the
     * title.
     */
    @SuppressLint("RestrictedApi")
    public static void showIcons(View anchor, PopupMenu popup) {
        Menu menu = popup.getMenu();
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                anchor.getResources().getDisplayMetrics());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                item.setIcon(new PaddedInsetDrawable(item.getIcon(), padding, padding, padding));
            }
        }
    }
}
