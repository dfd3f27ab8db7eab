/*
 * Plain data that AppUtils saves and loads as JSON through Gson, so its field names are the stored
 * keys and renaming one leaves older saved notices without that value.
 */
package com.milara.configurator;

/**
 * A pushed notice kept under "STORE_NOTY" until DialogActivity shows it.
 */
public class StoreNotice {

    private String title;
    private String message;
    private String link;
    private boolean update;
    private boolean externalLink;
    private boolean displayed;

    /**
     * displayed is left false here; only setDisplayed changes it.
     */
    public StoreNotice(String title, String message, String link, boolean update, boolean externalLink) {
        this.title = title;
        this.message = message;
        this.link = link;
        this.update = update;
        this.externalLink = externalLink;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isExternalLink() {
        return externalLink;
    }

    /**
     * Changes only this object; the stored copy changes when the notice is saved again through
     * putStoreNotice.
     */
    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }
}
