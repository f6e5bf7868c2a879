/*
 * Holds a file path together with a size value as a plain mutable pair; the constructor passes
 * both values through the setters, which store them without any checks.
 */
package com.dalsafen.photosrecovery.Model;

public class CacheFileModel {

    private String FilePath;
    private long FileSize;

    public CacheFileModel(String FilePath, long FileSize) {
        setFilePath(FilePath);
        setFileSize(FileSize);
    }

    public String getFilePath() {
        return FilePath;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public void setFileSize(long FileSize) {
        this.FileSize = FileSize;
    }
}
