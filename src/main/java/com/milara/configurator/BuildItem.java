/*
 * Holds one build's details and also serves as a Comparator that orders builds by their date
 * strings. compare parses both dates with the item's own dateFormat and compares the resulting
 * Dates, so earlier dates sort first. The pattern takes Z as a literal character, not as a time
 * zone. Both dates are therefore read in the device's default zone, and their relative order
 * holds. When a date fails to parse, the stack trace is printed and the pair is reported as 1.
 */
package com.milara.configurator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class BuildItem implements Comparator<BuildItem> {
    private float fileSize;
    private int downloads;
    private int rank;
    private float rating;
    private String version;
    private String name;
    private String description;
    private String date;
    private String changelog;
    private String author;
    private String downloadUrl;
    // the preview video link
    private String url;
    /**
     * compare uses the format of the BuildItem it is called on, not the formats of the two items
     * being compared.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");


    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public String getName() {
        return name;
    }

    public void setSubtitle(String subtitle) {

    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getRank() {
        return rank;
    }

    public String getDate() {
        return date;
    }

    public int getDownloads() {
        return downloads;
    }


    public float getRating() {
        return rating;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public void setFeatured(boolean isFeatured) {
    }


    @Override
    public int compare(BuildItem buildItem, BuildItem t1) {
        try {
            // Example: a date in 2019 against one in 2021 gives a negative result, so the 2019
            // build comes first. Only ParseException is caught here.
            return dateFormat.parse(buildItem.getDate()).compareTo(dateFormat.parse(t1.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This line is reached only after a failed parse. The first item is then reported as the
        // later one, whatever the order of its date.
        return 1;
    }
}
