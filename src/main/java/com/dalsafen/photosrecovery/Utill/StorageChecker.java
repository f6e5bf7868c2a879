package com.dalsafen.photosrecovery.Utill;

import android.content.Context;
import android.os.Environment;

import com.dalsafen.photosrecovery.Global.ConstantHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StorageChecker {

    /**
     * The recovery root on external storage, created when missing. Null when it cannot be
     * created or has less usable space than bytesNeeded.
     */
    public static File setAppRootFolder(Context context, long bytesNeeded) {
        File root = new File(Environment.getExternalStorageDirectory(), ConstantHandler.FileSavingFolder);
        if (!root.exists() && !root.mkdirs())
            return null;
        return root.getUsableSpace() < bytesNeeded ? null : root;
    }

    /**
     * Root of the first storage volume whose removable state matches, or null when there is none.
     */
    public static String getExternalStoragePath(Context context, boolean removable) {
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null)
                continue;
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data");
            try {
                if (end > 0 && Environment.isExternalStorageRemovable(dir) == removable)
                    return path.substring(0, end);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytesFromFile(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A dot after the first character, as in "a.png"; ".nomedia" and "IMG_1" have none.
     */
    public static boolean IsFileHasExtention(String name) {
        return name.lastIndexOf(".") > 0;
    }

    public static String getFileSizeKiloBytes(File file) {
        return getFileSizeKiloBytes(file.length());
    }

    public static String getFileSizeKiloBytes(long bytes) {
        return String.format("%.2f KB", bytes / 1024.0);
    }

    /**
     * Files of folder groups are recovered into a folder named after their group, so every
     * recovered folder found at scan start is searched.
     */
    public static boolean OutputfilePresent_withFolder(String name, Context context, String type) {
        File[] folders = DataController_SingletonClass.getInstance().recoveredfolders;
        if (folders != null)
            for (File folder : folders)
                if (isRecovered(folder, name))
                    return true;
        return false;
    }

    /**
     * Loose files at a storage root are recovered into the group "Other".
     */
    public static boolean OutputfilePresent_normal_root(String name, Context context, String type) {
        File root = setAppRootFolder(context, 0);
        return root != null && isRecovered(new File(root, "Other"), name);
    }

    /**
     * type is the group, "HIDDEN" or "CACHE", whose folder is searched.
     */
    public static boolean OutputfilePresent_hidden_cache(String name, Context context, String type) {
        File root = setAppRootFolder(context, 0);
        return root != null && isRecovered(new File(root, type), name);
    }

    // The adapters save a file under its own name or with ".jpg" appended.
    private static boolean isRecovered(File folder, String name) {
        return new File(folder, name).exists() || new File(folder, name + ".jpg").exists();
    }

    public static boolean OutputTempfilePresent(String name, File dir, Context context) {
        return new File(dir, name).exists();
    }

    public static void DeleteTempFolder(Context context) {
        File dir = new File(context.getFilesDir(), ConstantHandler.FileSavingTEMPFolder);
        File[] files = dir.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
        dir.delete();
    }
}
