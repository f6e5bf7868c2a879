/*
 * Wraps a File with a selection flag and the file's length, read once when the object is built.
 * Its natural order sorts by that stored length, largest first.
 */
package com.dalsafen.photosrecovery.Model;

import com.dalsafen.photosrecovery.Global.ConstantHandler;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileModel implements Comparable<FileModel> {
    //model class with file and check status

    private File file;
    private long FileSize;
    private boolean isSelected;
    SimpleDateFormat dateFormat = new SimpleDateFormat(ConstantHandler.dtformat);

    public FileModel(File file, boolean isSelected) {
        setFile(file);
        setSelected(isSelected);
        // The length is read here and kept, so later changes on disk are not seen; File.length()
        // gives 0 for a missing file.
        setFileSize(file.length());
    }

    @Override
    public int compareTo(FileModel another) {

        // Descending order: 500 against 200 returns -1, so the 500-byte entry sorts first; equal
        // sizes give 0.
        if (this.getFileSize() > another.getFileSize()) {
            return -1;
        } else if (this.getFileSize() < another.getFileSize()) {
            return 1;
        }

        return 0;
    }


    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
