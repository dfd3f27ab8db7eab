// Stand-in for multithreaddownload's DownloadRequest and its Builder: the url, the file name and the folder to write it to.
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {
    final String uri;
    final String name;
    final File folder;

    DownloadRequest(String uri, String name, File folder) {
        this.uri = uri;
        this.name = name;
        this.folder = folder;
    }

    public static class Builder {
        private String uri;
        private CharSequence name;
        private File folder;

        /** The url. */
        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        /** The file name. */
        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        /** The folder. */
        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(uri, name.toString(), folder);
        }
    }
}
