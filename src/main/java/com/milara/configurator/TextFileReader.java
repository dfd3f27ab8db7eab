package com.milara.configurator;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class TextFileReader {

    /** The file's text, empty when it can't be read. */
    public static String read(String path) {
        try {
            return FileUtils.readFileToString(new File(path), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
