package com.milara.configurator;

import android.content.Intent;

/**
 * A MenuAdapter card: its color, HTML label, icon and the screen it opens.
 */
public class ThemeItem {

    private String color;
    private String label;
    private int icon;
    private Intent intent;

    public ThemeItem(String color, String label, int icon, Intent intent) {
        this.color = color;
        this.label = label;
        this.icon = icon;
        this.intent = intent;
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
