/*
 * Holds one build setup's fields and serializes them with Gson. The JSON keys are the field names:
 * build_name, xml_url, description, kodi_version, zip_url and position. A default Gson leaves out
 * null strings.
 */
package com.milara.configurator;

import com.google.gson.Gson;

public class SetupConfig {

    private String build_name, xml_url, description, kodi_version, zip_url;
    private int position;

    public SetupConfig(String build_name, String xml_url, String description, String kodi_version, String zip_url, int position) {
        this.build_name = build_name;
        this.xml_url = xml_url;
        this.description = description;
        this.kodi_version = kodi_version;
        this.zip_url = zip_url;
        this.position = position;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
