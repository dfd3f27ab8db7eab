// Stand-in for multithreaddownload's DownloadRequest (com.aspsine.multithreaddownload.e) and its
// builder e.b: the url, the file name and the folder to write it to.
package com.aspsine.multithreaddownload;

import java.io.File;

public class e {
    final String uri;
    final String name;
    final File folder;

    e(String uri, String name, File folder) {
        this.uri = uri;
        this.name = name;
        this.folder = folder;
    }

    public static class b {
        private String uri;
        private CharSequence name;
        private File folder;

        /** The url. */
        public b a(String uri) {
            this.uri = uri;
            return this;
        }

        /** The file name. */
        public b a(CharSequence name) {
            this.name = name;
            return this;
        }

        /** The folder. */
        public b a(File folder) {
            this.folder = folder;
            return this;
        }

        public e a() {
            return new e(uri, name.toString(), folder);
        }
    }
}
