/*
 * Holds four strings for one file: title, size, created date and path, kept as given with no
 * parsing. The fields are package-private, so classes in this package can also set them directly.
 */
package com.dalsafen.photosrecovery.Model;

public class WhatsAppPojo {
    String title;
    String size;
    String createdDate;
    String path;

    public String getCreateddate() {
        return createdDate;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setCreateddate(String date) {
        this.createdDate = date;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
