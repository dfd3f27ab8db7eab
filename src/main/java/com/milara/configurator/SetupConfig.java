package com.milara.configurator;

import com.google.gson.Gson;

public class SetupConfig {

    public SetupConfig(String build_name, String xml_url, String description, String kodi_version, String zip_url, int position) {
    }

    /**
     * Gson reflects over this instance's declared fields. A new Gson is built on every call.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
