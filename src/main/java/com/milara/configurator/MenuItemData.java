/*
 * Holds a menu entry's label, icon, color, name and description as strings, each with a getter and
 * a setter. Values given to the other setters cannot be read back by any getter.
 */
package com.milara.configurator;

public class MenuItemData {

    private String label;
    private String icon;
    private String color;
    private String name;
    private String description;

    public String getDescription() {
        return description;
    }

    /**
     * Kept as a raw string; nothing here checks its format.
     */
    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The icon is a string here, not a resource id.
     */
    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    // the tag is accepted but not stored
    public void setTag(String tag) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    // the native-ad fields are accepted but not stored, like the tag
    public void setId(String id) {
    }

    public void setTitle(String title) {
    }

    public void setSubtitle(String subtitle) {
    }

    public void setActionText(String actionText) {
    }

    public void setRedirectUrl(String redirectUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }
}
