/*
 * A plain holder for one tutorial's fields, filled by setters from the tutorial JSON and ordered
 * by view count for sorting.
 */
package com.milara.configurator;

public class TutorialItem implements  Comparable {

    public String imageUrl;
    public int views;
    public String name;
    public String url;
    public String createdDate;

    public void setViews(int views) {
        this.views = views;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(Object o) {

        // Orders by descending views: for this item with 10 views and o with 50, the result is 40,
        // so this item sorts after o.
        return ((TutorialItem) o).getViews() - this.views;

    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // The id is not stored.
    public void setId (String id){

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUrl() {
        return url;
    }

    public int getViews() {
        return views;
    }
}
