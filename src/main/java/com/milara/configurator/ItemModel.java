/*
 * Immutable value for one tile: the constructor sets all four parts and only getters follow, so
 * ItemAdapter reads the same background, icon resource id and intent each time it binds the tile.
 */
package com.milara.configurator;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * A home or maintenance tile: title, background, icon and intent.
 */
public class ItemModel {

    private String title;
    private Drawable background;
    private int iconRes;
    private Intent intent;

    public ItemModel(String title, Drawable background, int iconRes, Intent intent) {
        this.title = title;
        this.background = background;
        this.iconRes = iconRes;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Intent getIntent() {
        return intent;
    }
}
