/*
 * Describes one found file by name, path, type, size text, temporary path and numeric size, plus a
 * checked flag. The second constructor builds an entry holding only a NativeAdView, leaving every
 * file field null and the numeric size 0. Sorting uses the numeric size, largest first.
 */
package com.dalsafen.photosrecovery.Model;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.Serializable;

public class SimpleFileDetail implements Serializable, Comparable<SimpleFileDetail> {

    private String filename;
    private String filepath;
    private String filetype;
    private boolean isChecked;
    private long fileSizeLong;
    /**
     * Text form of the size; its setter changes only this string, while fileSizeLong, which drives
     * compareTo, is set only by the constructor.
     */
    private String FileSize;
    private String filetemppath;

    public SimpleFileDetail(String filename, String filepath, String filetype, String FileSize, String filetemppath, Context mContext, long fileSizeLong) {
        this.filename = filename;
        this.filepath = filepath;
        this.filetype = filetype;
        this.FileSize = FileSize;
        this.filetemppath = filetemppath;
        this.fileSizeLong = fileSizeLong;
    }

    /**
     * transient keeps the ad view out of Java serialization, so a deserialized entry has a null
     * adView.
     */
    transient NativeAdView adView;

    public SimpleFileDetail(NativeAdView adView) {
        this.adView = adView;
    }

    public static long getUniqueFileName(long First_Random_no, long Second_Random_no, long Third_Random_no, long Four_Random_no) {
        // Example: arguments 10, 4, 8 give 10 + 20 + 4 + 4 + 2 = 40 using integer division; a
        // second argument of 0 throws ArithmeticException.
        return (First_Random_no) + (First_Random_no * 2) + (Second_Random_no) + (Third_Random_no / 2) + (Third_Random_no / Second_Random_no);
    }

    public String getFileSize() {
        return FileSize;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFiletemppath() {
        return filetemppath;
    }

    public String getFiletype() {
        return filetype;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletemppath(String filetemppath) {
        this.filetemppath = filetemppath;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    @Override
    public int compareTo(SimpleFileDetail another) {
        // 4096 against 1024 returns -1, so the larger file sorts first; ad-only entries, with size
        // 0, tie with empty files at the end.
        return another.fileSizeLong > this.fileSizeLong ? 1 : (another.fileSizeLong < this.fileSizeLong) ? -1 : 0;
    }
}
