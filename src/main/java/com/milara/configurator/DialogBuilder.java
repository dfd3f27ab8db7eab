/*
 * Gathers settings for a FileDownloader through chained setters, each of which returns this.
 * build() passes the builder itself to the FileDownloader constructor. The fields are
 * package-private, so code in this package can read them straight from the builder.
 */
package com.milara.configurator;

import android.app.Activity;

public class DialogBuilder {
    int requestCode;
    String title, message, positiveText, negativeText, subtitle;
    /**
     * Fields left unset keep their defaults: cancelable starts true, the other flags false,
     * requestCode 0, and the strings and callback null.
     */
    boolean indeterminate, canceledOnTouchOutside, cancelable = true, autoDismiss;
    FileDownloader.DownloadCallback callback;
    Activity activity;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public DialogBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public DialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }


    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }


    public DialogBuilder setCallback(FileDownloader.DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
        return this;

    }

    /**
     * Each call builds a new FileDownloader from the field values as they are at that moment.
     */
    public FileDownloader build() {
        return new FileDownloader(this);
    }

}
