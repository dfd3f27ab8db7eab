package com.milara.configurator;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtils {
    /**
     * Errors are not caught here. Any ZipException goes to the caller.
     */
    public static void extractZip(String zipPath, String destinationDirectory) throws ZipException {
        //Open the zip file
        ZipFile zipFile = new ZipFile(zipPath);

        //Extract the contents of the zip file into the destination directory
        zipFile.extractAll(destinationDirectory);
    }
}
