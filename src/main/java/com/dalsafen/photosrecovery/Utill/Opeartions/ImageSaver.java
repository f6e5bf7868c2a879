/*
 * Saves one bitmap as a PNG file and loads it back, in a named folder under either the app's
 * private files directory or a subfolder of the shared Pictures directory. The setters return the
 * same object, so a caller can chain the folder, file name and storage choice before calling save,
 * load or deleteFile. Each of those calls builds the path again through createFile, so the
 * settings in force at that moment decide which file is used. createFile also records the folder's
 * absolute path for getInbuiltSavingpath.
 */
package com.dalsafen.photosrecovery.Utill.Opeartions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    private Context context;
    /**
     * The defaults stay in use until setDirectory or setFileName replaces them.
     */
    private String directoryName = "images";
    private String fileName = "image.png";
    /**
     * False from the constructor, which selects the private files directory; true selects the
     * public Pictures folder.
     */
    private boolean external;
    private File dir;
    private String inbuiltSavingpath;

    public ImageSaver(Context context) {
        this.external = false;
        this.context = context;
    }

    /**
     * mkdirs also returns false when the folder already exists, so the error is logged on every
     * call after the first; the File is returned in either case.
     */
    private File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if(!file.mkdirs()){
            Log.e("ImageSaver","Directory not created");
        }
        return file;
    }

    /**
     * True for a mounted volume, including a read-only mount.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the readable check, a read-only mount gives false here.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Only folders are created, never the file. With the defaults and internal storage, dirOnly
     * false gives <filesDir>/images/image.png and dirOnly true gives <filesDir>/images.
     */
    @NonNull
    public File createFile(boolean dirOnly) {
        File directory;
        if(external){
            directory = getAlbumStorageDir(directoryName);
            // Set on every call, even when only the folder is wanted, so a value stored through
            // setInbuiltSavingpath lasts only until the next call.
            inbuiltSavingpath = directory.getAbsolutePath();
            if(!directory.exists())
                directory.mkdir();
        }
        else {
            directory  = new File(context.getFilesDir() + "/" + directoryName);
            inbuiltSavingpath = directory.getAbsolutePath();
            if(!directory.exists())
                directory.mkdir();
        }

        if(dirOnly) {
            return directory;
        }
        else {
            return new File(directory, fileName);
        }
    }

    public void deleteFile() {
        // Runs on AsyncTask's background executor, so the method returns before anything is
        // deleted.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File directory = createFile(true);
                File[] files = directory.listFiles();
                // Removes only the folder's direct entries; directory.delete then succeeds only if
                // the folder is left empty.
                for (File file : files) {
                    file.delete();
                }
                directory.delete();
            }
        });

    }

    public String getInbuiltSavingpath() {
        return inbuiltSavingpath;
    }

    public ImageSaver setDirectory(String n) {
        directoryName = n;
        return this;
    }

    public ImageSaver setExternal(boolean b) {
        external = b;
        return this;
    }

    public ImageSaver setFileName(String f) {
        fileName = f;
        return this;
    }

    public void setInbuiltSavingpath(String path) {
        inbuiltSavingpath = path;
    }

    /**
     * Returns null when the file is missing or cannot be decoded; the exception is printed, not
     * thrown.
     */
    public Bitmap load()
    {
        Bitmap b = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(createFile(false));
            b = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fis!=null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return b;
    }

    /**
     * An method to write into filed directory
     *
     * @param bitmap bitmap to be saved.
     */
    public int save(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        boolean saved = false;
        try {
            fileOutputStream = new FileOutputStream(createFile(false));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 1 only when the bitmap was written and the opened stream could be closed
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    return saved ? 1 : -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        }
        return -1;
    }

}
