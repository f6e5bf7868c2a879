/*
 * Plain holder for one listed file, filled through setters and read by adapters and the copy
 * service.
 */
package com.dalsafen.photosrecovery.View.customs;

/**
 * One file of a WhatsApp folder: its name, readable size, size in bytes, paths and checked state.
 */
public class AlbumDetailsList {
    private String name;
    /**
     * Size as display text; sizeLong holds the byte count for sums and comparisons.
     */
    private String size;
    private long sizeLong;
    private String image;
    /**
     * The file path that the copy service uses as its source.
     */
    private String imagePath;
    /**
     * Whether the user selected this file; defaults to false.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getSizeLong() {
        return sizeLong;
    }

    public void setSizeLong(long sizeLong) {
        this.sizeLong = sizeLong;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
