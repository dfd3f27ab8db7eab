/*
 * Holds one add-on's name and link for the add-on list screen, with a getter and a setter for each
 * of the two values.
 */
package com.milara.configurator;

public class AddOnItem {

    String name;
    String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPosition(int position) {
    }

    public void setStatus(boolean status) {
    }

    public void setId(String id) {
    }
}
