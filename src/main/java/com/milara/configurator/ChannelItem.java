/*
 * Plain data holder for one channel entry. The string fields are package-private, so same-package
 * code can set them directly, while id, rank and index are private and are exposed only through
 * getters.
 */
package com.milara.configurator;

public class ChannelItem {
    String imageUrl;
    String name;
    String key;
    private int id;
    private int rank;

    private int index;

    String category;
    String description;
    String author;

    /**
     * When non-null, ChannelAdapter appends it under the name on the card.
     */
    String updateInfo;

    public int getIndex() { return index; }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getRank() { return rank; }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
