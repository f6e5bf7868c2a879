/*
 * Scans external storage on a background AsyncTask and sorts the image files it finds into groups
 * on the shared DataController_SingletonClass. onPreExecute must run first, because it sets up the
 * controller, the group list, the cache path list and the size filter that every later step reads.
 * doInBackground then makes three passes in a fixed order. The first gives one group per top-level
 * folder plus an "Other" group for loose root files, and records cache-like files as it goes. The
 * second gives one HIDDEN group for dot-prefixed and .nomedia locations. The third gives a CACHE
 * group of image slices cut out of the recorded cache files. Each group is built in
 * dataController.group_image_list and then appended to groupModelList, and progress goes to the
 * activity as the running itemCount.
 */
package com.dalsafen.photosrecovery.Utill.Opeartions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.CacheFileModel;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.View.Activities.GroupScanningActivty;
import com.dalsafen.photosrecovery.View.customs.Datacontroller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

/**
 * The String input is not read by doInBackground, which always returns null, so results arrive
 * only through the shared controller and the activity callbacks.
 */
public class SimpleAsyncImageFileReader extends AsyncTask<String, Void, String> {

    private Context context;
    /**
     * Supplies the output directory (dir), the saver used for carved images, and the progress,
     * completion and abort callbacks.
     */
    GroupScanningActivty activity;
    /**
     * Assigned in onPreExecute, so any method called before that point would dereference null.
     */
    DataController_SingletonClass dataController;
    /**
     * Loaded in onPreExecute; the meaning of index 0 and the two bounds is described above
     * AddHiddenFileToList, and every filter in this class reads the same array.
     */
    long[] sizeFilter = null;
    /**
     * Counts only entries actually appended to a group list (those of at least 51200 bytes),
     * summed across all groups, and is reported with every progress callback.
     */
    long itemCount = 0;
    Datacontroller viewDataController = Datacontroller.getInstance();
    /**
     * Set only once, from the first root passed to FillRootFileinOtherFolder, so a later secondary
     * storage root keeps the first root's path.
     */
    public String otherpath = null;

    public SimpleAsyncImageFileReader(Context context, GroupScanningActivty activity) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Third pass: it depends on TempCacheFilepath having been filled during the first pass, and it
     * returns early when that list is null.
     */
    private synchronized void FillCacheFiles() {
        if (isCancelled())
            return;
        if (dataController.TempCacheFilepath == null)
            return;
        // Starts a fresh CACHE list; without this the entries would land in whichever list the
        // hidden pass left behind.
        dataController.group_image_list = new ArrayList<SimpleFileDetail>();
        try {
            // Files already present in the output directory are filtered in with type 1, so they
            // are checked against the CACHE records. A null listing throws here and is caught
            // below, and the method then moves on to decoding.
            final File[] list = activity.dir.listFiles();
            if (list.length > 0) {
                for (final File file : list) {
                    if (isCancelled()) {
                        Cachecancel();
                        return;
                    }
                    FilteringFiles(file, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isCancelled()) {
            Cachecancel();
            return;
        }
        try {
            // Cancellation is checked per cache file, and Cachecancel still publishes whatever was
            // carved before the stop.
            for (CacheFileModel item : dataController.TempCacheFilepath) {
                if (isCancelled()) {
                    Cachecancel();
                    return;
                }

                final File f = new File(item.getFilePath());
                try {
                    // Matching is case-insensitive on the file name, and a name containing both
                    // markers is handled as thumbdata.
                    if (f.getName().toLowerCase().contains(".thumbdata")) {
                        DecodeThumbCache(f);
                    } else if (f.getName().toLowerCase().contains("imgcache")) {
                        DecodeImgCache_New(f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty result adds no group, so the activity never sees an empty CACHE group.
            if (dataController.group_image_list.size() > 0) {
                dataController.groupModelList.add(new GroupModel("", dataController.group_image_list, "CACHE", "CACHE", false));
                if (activity != null) {
                    activity.SendFileDetailObject(itemCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oome) {
            Log.e("OOM", oome.getMessage());

        }

    }

    /**
     * Publishes the partial CACHE list on cancellation, using the same rule as the normal ending:
     * only a non-empty list becomes a group.
     */
    private void Cachecancel() {
        if (dataController.group_image_list.size() > 0) {
            dataController.groupModelList.add(new GroupModel("", dataController.group_image_list, "CACHE", "CACHE", false));
            if (activity != null) {
                activity.SendFileDetailObject(itemCount);
            }
        }
    }

    /**
     * Handles one storage root: subfolders first (one group each), then the files lying directly
     * in the root.
     */
    private synchronized void startGrouping(File file) {
        File[] list = file.listFiles();

        if (isCancelled())
            return;
        FillRootFolder(list);
        FillRootFileinOtherFolder(list, file);
    }

    /**
     * Loose files directly under the root are filtered with type -1, so they are checked against
     * the root-level records and grouped as "Other" with an empty path.
     */
    private void FillRootFileinOtherFolder(File[] list, File root) {
        dataController.group_image_list = new ArrayList<SimpleFileDetail>();
        CreateOtherDirectory(root);
        for (final File file : list) {
            if (isCancelled())
                break;
            // Directories are skipped here because FillRootFolder has already traversed them.
            if (file.isFile()) {
                try {
                    FillArrayListAccordingtoFileType_Root(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (dataController.group_image_list.size() > 0) {
            dataController.groupModelList.add(new GroupModel("", dataController.group_image_list, "IMG", "Other", false));
            if (activity != null) {
                activity.SendFileDetailObject(itemCount);
            }
        }
    }

    private void CreateOtherDirectory(File root) {
        if (otherpath == null)
            otherpath = root.getAbsolutePath() + File.separator + "Other";
    }

    /**
     * Each top-level directory gets its own fresh list, which StartTraversing fills breadth-first
     * through the shared list field.
     */
    private void FillRootFolder(File[] list) {
        for (final File file : list) {
            if (file.isDirectory()) {
                dataController.group_image_list = new ArrayList<SimpleFileDetail>();
                if (StartTraversing(file)) {
                    if (dataController.group_image_list.size() > 0) {
                        // The group title is the last path segment; for example
                        // "/storage/emulated/0/DCIM" gives "DCIM", while the first argument keeps
                        // the full path.
                        dataController.groupModelList.add(new GroupModel(file.getAbsolutePath(), dataController.group_image_list, "IMG", file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1), false));
                        if (activity != null) {
                            activity.SendFileDetailObject(itemCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Primary external storage is scanned first, then the secondary path when StorageChecker
     * returns one, so the group order follows that root order.
     */
    public synchronized void getBSF_Files() {
        if (isCancelled())
            return;
        try {
            String hiddenpathSD = StorageChecker.getExternalStoragePath(context, true);
            if (hiddenpathSD != null) {
                ArrayList<File> pathlistFiles = new ArrayList<>();
                File f = Environment.getExternalStorageDirectory();
                pathlistFiles.add(f);
                File externalf = new File(hiddenpathSD);
                pathlistFiles.add(externalf);
                for (File file : pathlistFiles) {
                    if (isCancelled())
                        return;
                    startGrouping(file);
                }
            } else {
                File file = Environment.getExternalStorageDirectory();
                if (isCancelled())
                    return;
                startGrouping(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The public entry used by doInBackground; any exception from the scan is caught and logged
     * here rather than ending the task.
     */
    public synchronized void SearchBFSClikEvent() {
        try {
            getBSF_Files();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second pass: unlike the first pass, every root feeds one shared HIDDEN list, which is
     * published once at the end.
     */
    private synchronized void SearchBFSHiddenImage() {
        try {
            // Must be reset here, or hidden entries would be appended to the last folder group's
            // list.
            dataController.group_image_list = new ArrayList<SimpleFileDetail>();
            String hiddenpathSD = StorageChecker.getExternalStoragePath(context, true);
            if (hiddenpathSD != null) {

                ArrayList<File> pathlistFiles = new ArrayList<>();
                File f = Environment.getExternalStorageDirectory();
                pathlistFiles.add(f);
                File externalf = new File(hiddenpathSD);
                pathlistFiles.add(externalf);

                for (File file : pathlistFiles) {
                    StartTraversingHidden(file);
                }
            } else {
                File file = Environment.getExternalStorageDirectory();
                StartTraversingHidden(file);
            }
            if (dataController.group_image_list.size() > 0) {
                dataController.groupModelList.add(new GroupModel("", dataController.group_image_list, "HIDDEN", "HIDDEN", false));
                if (activity != null) {
                    activity.SendFileDetailObject(itemCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // sizeFilter[0]: 0 = no filter, 1 = between sizeFilter[1] and sizeFilter[2],
    // 2 = at least sizeFilter[1], 3 = at most sizeFilter[2]
    private void AddHiddenFileToList(File file) {
        if (sizeFilter[0] == 1) {
            if ((sizeFilter[1] <= file.length()) && (file.length() <= sizeFilter[2])) {
                AddHiddenitem(file);
            }

        } else if (sizeFilter[0] == 2) {

            if (sizeFilter[1] <= file.length()) {
                AddHiddenitem(file);
            }

        } else if (sizeFilter[0] == 3) {

            if (file.length() <= sizeFilter[2]) {
                AddHiddenitem(file);
            }

        } else if (sizeFilter[0] == 0) {
            AddHiddenitem(file);
        }
    }

    /**
     * Hidden entries record the file's own path both as the path and as the fifth constructor
     * argument.
     */
    private void AddHiddenitem(File file) {
        try {
            // When the HIDDEN check returns true the file is skipped entirely, with no entry and
            // no progress callback.
            if (!StorageChecker.OutputfilePresent_hidden_cache(file.getName(), context, "HIDDEN")) {
                SimpleFileDetail fileDetail = new SimpleFileDetail(file.getName(), file.getAbsolutePath(), "HIDDEN",
                        formatFileSize(file.length()), file.getAbsolutePath(), context, file.length());
                // The threshold is length > 51199, so a 51200-byte file is listed and a 51199-byte
                // file is not, yet the progress callback below fires for both.
                if (file.length() > 50 * 1024 - 1) {
                    // Sorting with the reversed comparator happens before the append, so the new
                    // entry sits at the end until the next sort.
                    Collections.sort(dataController.group_image_list, (o1, o2) -> o2.compareTo(o1));
                    dataController.group_image_list.add(fileDetail);
                    itemCount++;
                }
                if (activity != null) {
                    activity.SendFileDetailObject(itemCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Breadth-first walk of one root that collects only hidden material: dot-named files,
     * dot-named directories, and directories that contain a .nomedia file.
     */
    private void StartTraversingHidden(File MainFile_traversal_point) {
        try {
            LinkedList<File> queue = new LinkedList<File>();
            File FileinQueue = null;
            // A new File is built from the absolute path, so the queue always holds absolute
            // entries.
            queue.add(new File(MainFile_traversal_point.getAbsolutePath()));
            if (isCancelled())
                return;
            loop1:
            while (!queue.isEmpty()) {
                if (isCancelled())
                    return;
                FileinQueue = queue.poll();
                final File[] list = FileinQueue.listFiles();
                if (list != null) {
                    // This check runs before any child is looked at. A folder holding a .nomedia
                    // file is searched in full by getDFS_Files, and the continue skips its
                    // children here, so none of them is queued or read twice.
                    for (File file : list) {
                        if (file.isFile()) {
                            if (file.getName().equals(".nomedia")) {
                                getDFS_Files(FileinQueue);
                                continue loop1;
                            }
                        }
                    }
                    for (final File file : list) {
                        // Dot-named directories are searched depth-first in full, except for names
                        // matching the app's temp folder (case-sensitive) or save folder
                        // (case-insensitive).
                        if (file.isDirectory() && file.getName().startsWith(".")) {
                            if (!file.getName().contains(ConstantHandler.FileSavingTEMPFolder) && !file.getName().toLowerCase().contains(ConstantHandler.FileSavingFolder.toLowerCase())) {
                                getDFS_Files(file);
                            }
                        } else if (file.isDirectory()) {
                            if (!file.getName().contains(ConstantHandler.FileSavingTEMPFolder) && !file.getName().toLowerCase().contains(ConstantHandler.FileSavingFolder.toLowerCase())) {
                                queue.add(file);
                            }
                        } else if (file.getName().startsWith(".")) {
                            final String extension = getFileExtension(file.getName());
                            if (Arrays.asList(ConstantHandler.okFileExtensions).contains(extension.toLowerCase())) {
                                AddHiddenFileToList(file);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Recursive depth-first search that applies no folder exclusions and adds any file whose
     * extension is listed, dot-prefixed or not, through the size filter.
     */
    private void getDFS_Files(File pRoot) {
        try {
            File[] rootFiles = pRoot.listFiles();
            if (rootFiles != null) {
                for (File file : rootFiles) {
                    if (file.isDirectory()) {
                        getDFS_Files(file);
                    } else {
                        final String extension = getFileExtension(file.getName());
                        if (Arrays.asList(ConstantHandler.okFileExtensions).contains(extension.toLowerCase())) {
                            AddHiddenFileToList(file);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes one file found below a top-level folder. Cache-like names are recorded in
     * TempCacheFilepath for the third pass, files with a listed extension are left out, and the
     * rest go through the size filter with type 0. It always returns true.
     */
    public synchronized boolean FillArrayListAccordingtoFileType(File file) {
        if (dataController.pref == null) {
            dataController.pref = new SharedPrefrence();
        }


        // The extension keeps its dot, and a leading-dot name has none; for example ".thumbdata3"
        // gives "", so it reaches the ".thumbdata" test in this first branch.
        final String extension = getFileExtension(file.getName());
        if (extension.equals("")) {
            try {
                // This test is case-sensitive, while the branches below compare the lower-cased
                // name.
                if (file.getName().contains(".thumbdata")) {
                    dataController.TempCacheFilepath.add(new CacheFileModel(file.getAbsolutePath(), file.length()));

                } else {
                    FilteringFiles(file, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (file.getName().toLowerCase().contains("imgcache")) {
            try {
                dataController.TempCacheFilepath.add(new CacheFileModel(file.getAbsolutePath(), file.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (file.getName().toLowerCase().contains(".thumbdata")) {
            try {
                dataController.TempCacheFilepath.add(new CacheFileModel(file.getAbsolutePath(), file.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Arrays.asList(ConstantHandler.okFileExtensions).contains(extension.toLowerCase())) {
            // files with a listed extension are skipped here
        } else {
            try {
                // Files with an unlisted or odd extension are not dropped but tested for image
                // content further on, through getMimeTypeMethod.
                FilteringFiles(file, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;

    }

    /**
     * Same routing as FillArrayListAccordingtoFileType but for loose root files, with type -1. It
     * returns false only when cancelled before any work.
     */
    public synchronized boolean FillArrayListAccordingtoFileType_Root(File file) {
        if (dataController.pref == null) {
            dataController.pref = new SharedPrefrence();
        }
        if (isCancelled())
            return false;


        final String extension = getFileExtension(file.getName());
        if (extension.equals("")) {
            try {
                if (file.getName().contains(".thumbdata")) {
                    dataController.TempCacheFilepath.add(new CacheFileModel(file.getAbsolutePath(), file.length()));

                } else {
                    FilteringFiles(file, -1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (file.getName().toLowerCase().contains("imgcache")) {
            try {
                dataController.TempCacheFilepath.add(new CacheFileModel(file.getAbsolutePath(), file.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (file.getName().toLowerCase().contains(".thumbdata")) {
            try {
                dataController.TempCacheFilepath.add(new CacheFileModel(file.getAbsolutePath(), file.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Arrays.asList(ConstantHandler.okFileExtensions).contains(extension.toLowerCase())) {
            // files with a listed extension are skipped here
        } else {
            try {
                FilteringFiles(file, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;

    }

    /**
     * Applies the sizeFilter modes to the file length before any content check. For example, mode
     * 2 with sizeFilter[1] = 100000 lets a 120000-byte file through, and an unknown mode lets
     * nothing through.
     */
    private void FilteringFiles(File file, int type) {
        if (sizeFilter[0] == 1) {
            if ((sizeFilter[1] <= file.length()) && (file.length() <= sizeFilter[2])) {
                GetFileData(file, type);
            }

        } else if (sizeFilter[0] == 2) {

            if (sizeFilter[1] <= file.length()) {
                GetFileData(file, type);
            }

        } else if (sizeFilter[0] == 3) {

            if (file.length() <= sizeFilter[2]) {
                GetFileData(file, type);
            }

        } else if (sizeFilter[0] == 0) {
            GetFileData(file, type);
        }

    }

    /**
     * Turns a file that passed the size filter into a list entry, if it looks like an image and
     * the check matching its origin returns false.
     */
    private synchronized void GetFileData(File file, int type) {
        SimpleFileDetail fileDetail = getMimeTypeMethod(file);
        boolean isPresent = true;
        // type chooses which StorageChecker check is used. isPresent starts as true, so any type
        // other than -1, 0 or 1 adds nothing.
        switch (type) {
            case -1:
                isPresent = StorageChecker.OutputfilePresent_normal_root(file.getName(), context, "IMG");
                break;
            case 0:
                isPresent = StorageChecker.OutputfilePresent_withFolder(file.getName(), context, "IMG");
                break;
            case 1:
                isPresent = StorageChecker.OutputfilePresent_hidden_cache(file.getName(), context, "CACHE");
                break;
        }

        // Both conditions must hold. getMimeTypeMethod returns null for files that are not images,
        // and those never reach the list or the callback.
        if (!isPresent && fileDetail != null) {
            if (file.length() > 50 * 1024 - 1) {
                // The list is sorted smallest size first before each add, so the entry just added
                // stays last until the next insertion.
                Collections.sort(dataController.group_image_list, (o1, o2) -> o2.compareTo(o1));
                dataController.group_image_list.add(fileDetail);
                itemCount++;
            }
            if (activity != null) {
                activity.SendFileDetailObject(itemCount);
            }
        }
    }

    /**
     * Decides whether a file counts as an image. The content type comes from a URLConnection on
     * the file, with MimeTypeMap as the fallback, and any type containing "image" is accepted.
     */
    private SimpleFileDetail getMimeTypeMethod(File file) {
        String mime = null;
        final Uri selectedUri = Uri.fromFile(file);
        try {
            // The content type is guessed from the file name, else from its first bytes; the stream
            // this opens is closed again. On IOException the type is looked up from the extension.
            URLConnection connection = file.toURL().openConnection();
            mime = connection.getContentType();
            connection.getInputStream().close();
        } catch (IOException exception) {
            mime = getMimeType(selectedUri.toString());
        }
        // A null type (nothing guessed) falls to the branch below, as does any type that does not
        // contain "image".
        if (mime != null && mime.contains("image")) {
            return new SimpleFileDetail(file.getName(), file.getAbsolutePath(), "IMG",
                    formatFileSize(file.length()), "", context, file.length());
        } else {
            // Files under the saver's built-in saving path are accepted whatever their type, so
            // images written by this app still show up in the listing.
            if (file.getAbsolutePath().contains(activity.saver.getInbuiltSavingpath()))
                return new SimpleFileDetail(file.getName(), file.getAbsolutePath(), "IMG", formatFileSize(file.length()), "", context, file.length());
            return null;
        }
    }

    /**
     * Breadth-first walk below one top-level folder; each file goes through
     * FillArrayListAccordingtoFileType into the current group_image_list.
     */
    private synchronized boolean StartTraversing(File MainFile_traversal_point) {
        LinkedList<File> queue = new LinkedList<File>();
        File FileinQueue = null;
        queue.add(new File(MainFile_traversal_point.getAbsolutePath()));
        if (isCancelled())
            return false;
        // Cancellation stops the walk, but the method still returns true. Only a cancel seen
        // before the first poll returns false, which keeps the group from being published.
        while (!queue.isEmpty() && !isCancelled()) {
            FileinQueue = queue.poll();
            final File[] list = FileinQueue.listFiles();
            if (list != null) {
                for (final File file : list) {
                    if (isCancelled())
                        break;
                    if (file.isDirectory()) {
                        if (isCancelled())
                            break;
                        try {
                            // The app's own temp and save folders are not queued, so its output is
                            // not scanned again as source material.
                            if (!file.getName().contains(ConstantHandler.FileSavingTEMPFolder) && !file.getName().toLowerCase().contains(ConstantHandler.FileSavingFolder.toLowerCase())) {
                                queue.add(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isCancelled())
                            break;

                        try {
                            FillArrayListAccordingtoFileType(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only the first two characters are read; for example "A3" gives (10 << 4) + 3 = 163, which
     * casts to the byte -93.
     */
    public synchronized byte hexToByte(String hexString) {
        int firstDigit = toDigit(hexString.charAt(0));
        int secondDigit = toDigit(hexString.charAt(1));
        return (byte) ((firstDigit << 4) + secondDigit);
    }

    /**
     * Reads the entire cache file into memory and asks all_indices_new for image slices after the
     * path marker. Each slice is read again through the channel and decoded with BitmapFactory,
     * then size-filtered by slice length and handed to SetBitmap.
     */
    private synchronized void DecodeImgCache_New(File cacheFile) {
        if (isCancelled())
            return;

        String Filepath = cacheFile.getAbsolutePath();

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(Filepath, "rw");
            FileChannel c = null;
            if (raf != null) {
                c = raf.getChannel();
                // The cast to int limits this to files under 2 GB, and the whole file is held in
                // memory at once.
                byte[] FileData = new byte[(int) c.size()];
                raf.read(FileData);
                byte[] SOI = hexstrtobyte("\\xFF\\xD8"); //Start Of Image
                byte[] EOI = hexstrtobyte("\\xFF\\xD9");
                byte[] localpath = hexstrtobyte("\\x2F\\x00\\x6C\\x00\\x6F\\x00\\x63\\x00\\x61\\x00\\x6C\\x00\\x2F\\x00\\x69\\x00\\x6D\\x00\\x61\\x00\\x67\\x00\\x65\\x00\\x2F\\x00\\x69\\x00\\x74\\x00\\x65\\x00\\x6D\\x00\\x2F\\x00"); //path marker that must appear before image blocks are searched


                // No slices means an early return, and the finally block closes the file.
                ArrayList<ValueHolder> list = all_indices_new(FileData, SOI, EOI, localpath);
                if (list.size() <= 0) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    // end is exclusive, so for ValueHolder(100, 5100) the length is 5000 bytes.
                    long length = (list.get(i).end - list.get(i).start);
                    ByteBuffer dst = null;
                    try {
                        if (c != null) {
                            // Positioning the channel also moves the RandomAccessFile pointer that
                            // the full read above left at the end, so each slice is read from its
                            // own offset.
                            c = c.position(list.get(i).start);
                            dst = ByteBuffer.allocate((int) length);
                            c.read(dst);
                        }
                        try {
                            if (length > 0) {
                                // A slice that BitmapFactory cannot decode returns null and is
                                // silently skipped, which filters out marker pairs that happened
                                // to match random bytes.
                                Bitmap bm = BitmapFactory.decodeByteArray(dst.array(), 0, dst.array().length);
                                if (bm != null) {
                                    if (activity != null) {
                                        // Here the filter measures the slice length, not the size
                                        // of the cache file.
                                        if (sizeFilter[0] == 1) {
                                            if ((sizeFilter[1] <= length) && (length <= sizeFilter[2])) {
                                                SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                            }

                                        } else if (sizeFilter[0] == 2) {

                                            if (sizeFilter[1] <= length) {
                                                SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                            }

                                        } else if (sizeFilter[0] == 3) {

                                            if (length <= sizeFilter[2]) {
                                                SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                            }

                                        } else if (sizeFilter[0] == 0) {
                                            SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (OutOfMemoryError oom) {
                        // A memory failure on one slice is logged and the loop moves to the next
                        // slice, while any other exception ends the whole file via return.
                        oom.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                if (c != null) {
                    c.close();
                    c = null;
                }
                raf.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three-state scan: find the path marker once, then alternate between looking for the start
     * marker and looking for the end marker, with beginIndex == 0 meaning "looking for a start".
     */
    private synchronized ArrayList<ValueHolder> all_indices_new(byte[] src, byte[] value, byte[] end, byte[] localpath) {
        ArrayList<ValueHolder> all = new ArrayList<>();
        int beginIndex = 0;
        int endIndex = src.length;
        boolean CalcPath = true;
        for (int loop_start = beginIndex; loop_start < endIndex; loop_start = loop_start + 1) {
            // Until the path marker is seen, start and end markers are ignored. Once found, it is
            // never looked for again, so only data after its first occurrence is sliced.
            if (CalcPath) {
                if (localpath[0] == src[loop_start]) {
                    if ((endIndex - loop_start) >= localpath.length) {
                        byte[] src_temp = Arrays.copyOfRange(src, loop_start, loop_start + localpath.length);
                        if (src_temp.length == localpath.length) {
                            if (Arrays.equals(src_temp, localpath)) {
                                loop_start = loop_start + localpath.length;
                                CalcPath = false;
                            }
                        }
                    }
                }
            } else if (beginIndex == 0) {
                // The first byte is compared before a copy is made, so most positions cost one
                // comparison; the length check keeps copyOfRange from padding a match past the end
                // of the array.
                if (value[0] == src[loop_start]) {
                    if ((endIndex - loop_start) >= value.length) {
                        byte[] src_temp = Arrays.copyOfRange(src, loop_start, loop_start + value.length);
                        if (src_temp.length == value.length) {
                            if (Arrays.equals(src_temp, value)) {
                                beginIndex = loop_start;
                                // The for-increment adds one more, so the scan for the end marker
                                // resumes three bytes past the start of the marker.
                                loop_start = loop_start + value.length;
                            }
                        }
                    }
                }

            } else {
                if (end[0] == src[loop_start]) {
                    if ((endIndex - loop_start) >= end.length) {
                        byte[] src_temp = Arrays.copyOfRange(src, loop_start, loop_start + end.length);
                        if (src_temp.length == end.length) {
                            if (Arrays.equals(src_temp, end)) {
                                // Trace: a start marker at 100 and an end marker at 5098 give diff
                                // 4998 and the slice ValueHolder(100, 5100), which includes both
                                // end-marker bytes.
                                if (loop_start > beginIndex) {

                                    long diff = loop_start - beginIndex;
                                    try {
                                        String fileName = SimpleFileDetail.getUniqueFileName(diff, loop_start, beginIndex, all.size()) + "";
                                        // A slice whose generated name already exists in
                                        // activity.dir is not listed, so images saved by an
                                        // earlier run are not carved again.
                                        if (!StorageChecker.OutputTempfilePresent(fileName, activity.dir, context))
                                            all.add(new ValueHolder(beginIndex, loop_start + end.length, fileName));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Reset to searching for a start, whether or not the slice was
                                // kept; with the for-increment, the scan resumes at the first byte
                                // after the end marker.
                                loop_start = loop_start + end.length - 1;
                                beginIndex = 0;
                            }
                        }
                    }
                }
            }
        }
        return all;
    }

    /**
     * start is the offset of the start marker (inclusive) and end is the offset just after the end
     * marker (exclusive), so the slice holds the whole image, end marker included. For example,
     * start 100 and end 5100 give a 5000-byte read beginning at offset 100.
     */
    class ValueHolder {
        /**
         * Both offsets are int, matching the in-memory array, so slices are limited to 2 GB
         * offsets.
         */
        int start, end;
        String fileName;

        public ValueHolder(int start, int end, String fileName) {
            this.start = start;
            this.end = end;
            this.fileName = fileName;
        }
    }

    /**
     * Same carving as DecodeImgCache_New but without a path marker, so every start/end pair in the
     * file is a candidate.
     */
    private void DecodeThumbCache(File cacheFile) {
        if (isCancelled())
            return;

        String Filepath = cacheFile.getAbsolutePath();

        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(Filepath, "rw");
            FileChannel c = null;
            if (raf != null) {
                c = raf.getChannel();
                byte[] FileData = new byte[(int) c.size()];
                raf.read(FileData);
                byte[] SOI = hexstrtobyte("\\xFF\\xD8"); //Start Of Image
                byte[] EOI = hexstrtobyte("\\xFF\\xD9");

                ArrayList<ValueHolder> list = all_indices_thumb(FileData, SOI, EOI);
                if (list.size() > 0) {
                    Decoding:
                    for (int i = 0; i < list.size(); i++) {
                        long length = (list.get(i).end - list.get(i).start);
                        ByteBuffer dst = null;
                        try {
                            if (c != null) {
                                c = c.position(list.get(i).start);
                                dst = ByteBuffer.allocate((int) length);
                                c.read(dst);
                            }

                            try {
                                if (length > 0) {
                                    Bitmap bm = BitmapFactory.decodeByteArray(dst.array(), 0, dst.array().length);
                                    if (bm != null) {
                                        if (activity != null) {
                                            if (sizeFilter[0] == 1) {
                                                if ((sizeFilter[1] <= length) && (length <= sizeFilter[2])) {
                                                    SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                                }

                                            } else if (sizeFilter[0] == 2) {

                                                if (sizeFilter[1] <= length) {
                                                    SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                                }

                                            } else if (sizeFilter[0] == 3) {

                                                if (length <= sizeFilter[2]) {
                                                    SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                                }

                                            } else if (sizeFilter[0] == 0) {
                                                SetBitmap(cacheFile, dst.array(), list.get(i).fileName);
                                            }
                                        }

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (OutOfMemoryError oom) {
                            // Unlike the imgcache path, a memory failure here closes the channel
                            // and the file and abandons the remaining slices of this file.
                            Log.e("OOM", oom.getMessage());
                            try {
                                if (c != null) {
                                    c.close();
                                    c = null;
                                }
                                if (raf != null)
                                    raf.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break Decoding;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }


                    if (c != null) {
                        c.close();
                        c = null;
                    }
                    raf.close();
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same start/end state machine as all_indices_new without the path-marker phase, so beginIndex
     * == 0 again means "looking for a start".
     */
    private synchronized ArrayList<ValueHolder> all_indices_thumb(byte[] src, byte[] value, byte[] end) {
        ArrayList<ValueHolder> all = new ArrayList<>();
        int beginIndex = 0;
        int endIndex = src.length;
        for (int loop_start = beginIndex; loop_start < endIndex; loop_start = loop_start + 1) {
            if (beginIndex == 0) {
                if (value[0] == src[loop_start]) {
                    if ((endIndex - loop_start) >= value.length) {
                        byte[] src_temp = Arrays.copyOfRange(src, loop_start, loop_start + value.length);
                        if (src_temp.length == value.length) {
                            if (Arrays.equals(src_temp, value)) {
                                beginIndex = loop_start;
                                loop_start = loop_start + value.length;
                            }
                        }
                    }
                }

            } else {
                if (end[0] == src[loop_start]) {
                    if ((endIndex - loop_start) >= end.length) {
                        byte[] src_temp = Arrays.copyOfRange(src, loop_start, loop_start + end.length);
                        if (src_temp.length == end.length) {
                            if (Arrays.equals(src_temp, end)) {
                                if (loop_start > beginIndex) {

                                    long diff = loop_start - beginIndex;
                                    try {
                                        String fileName = "" + SimpleFileDetail.getUniqueFileName(diff, loop_start, beginIndex, all.size());
                                        if (!StorageChecker.OutputTempfilePresent(fileName, activity.dir, context))
                                            all.add(new ValueHolder(beginIndex, loop_start + end.length, fileName));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                                loop_start = loop_start + end.length - 1;
                                beginIndex = 0;
                            }
                        }
                    }
                }
            }
        }
        return all;
    }

    /**
     * Adds a carved slice to the CACHE list and writes it out through activity.saver under the
     * generated name. The entry's path is activity.dir plus that name, and the source cache file
     * is kept as the fifth argument.
     */
    private synchronized void SetBitmap(File cacheFile, byte[] byte_arr, String filename) {
        try {
            if (!StorageChecker.OutputfilePresent_hidden_cache(filename, context, "CACHE")) {
                SimpleFileDetail fileDetail = new SimpleFileDetail(filename, activity.dir + "/" + filename, "CACHE",
                        formatFileSize(byte_arr.length), cacheFile.getAbsolutePath(), context, byte_arr.length);
                // The same 51200-byte threshold as for ordinary files, measured on the slice
                // bytes.
                if (byte_arr.length > 50 * 1024 - 1) {
                    Collections.sort(dataController.group_image_list, (o1, o2) -> o2.compareTo(o1));
                    dataController.group_image_list.add(fileDetail);
                    itemCount++;
                }

                // This callback runs for every slice that passes the check, including small ones
                // that were not added.
                activity.SendFileDetailObject(itemCount);
                if (activity != null) {
                    try {
                        Bitmap bm = BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length);
                        // The bitmap is decoded again from the bytes and saved even when the slice
                        // was below the listing threshold.
                        activity.saver.setFileName(fileDetail.getFilename());
                        activity.saver.save(bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        } catch (Exception e) {
            Log.e("Message_eRROR->", "Message_eRROR->" + e.getMessage());

        }
    }

    /**
     * Accepts either "0x" or backslash-x prefixes. Both become spaces, so the string starts with
     * an empty token, which is why the loop starts at 1 and the array is one shorter than the
     * split. A bad token leaves its byte at 0.
     */
    public synchronized byte[] hexstrtobyte(String hexString) {
        hexString = hexString.replace("0x", " ").replace("\\x", " ");
        String[] splited = hexString.split(" ");
        byte[] b = new byte[splited.length - 1];
        for (int i = 1; i < splited.length; i++) {
            try {
                b[i - 1] = hexToByte(splited[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Binary units with two decimals; for example 1536 gives "1.50 KB", 1048576 gives "1.00 MB"
     * and 1023 gives "1023 Bytes". String.format uses the default locale, so the decimal separator
     * can be a comma.
     */
    public String formatFileSize(long size) {
        if (size >= 1024 * 1024 * 1024) {
            return String.format("%.2f GB", (double) size / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            return String.format("%.2f MB", (double) size / (1024 * 1024));
        } else if (size >= 1024) {
            return String.format("%.2f KB", (double) size / 1024);
        } else {
            return size + " Bytes";
        }
    }

    /**
     * Character.digit returns -1 for a character that is not a base-16 digit; this turns that into
     * an exception, which hexstrtobyte catches per token.
     */
    private synchronized int toDigit(char hexChar) {
        int digit = Character.digit(hexChar, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Invalid Hexadecimal Character: " + hexChar);
        }
        return digit;
    }

    /**
     * Returns the extension with its dot, for example "a.b.JPG" gives ".JPG". A name without a
     * dot, or with its only dot at index 0, gives "".
     */
    String getFileExtension(String name) {
        int lastIndexOf = name.lastIndexOf(".");
        if (lastIndexOf > 0) {
            return name.substring(lastIndexOf);
        } else {
            return "";
        }
    }

    /**
     * Runs on the main thread before doInBackground and resets the shared lists, so results from
     * an earlier run are discarded.
     */
    @Override
    protected synchronized void onPreExecute() {
        dataController = DataController_SingletonClass.getInstance();
        dataController.groupModelList = new ArrayList<GroupModel>();
        dataController.TempCacheFilepath = new ArrayList<CacheFileModel>();
        // Reads dataController.pref as it stands at this point; the first-pass methods create pref
        // only later, if it is null.
        sizeFilter = ConstantHandler.PreferenceCheckForIgonoreSize(dataController.pref, context);
    }

    /**
     * The order of the three passes matters: the cache pass decodes only files that the folder
     * pass recorded in TempCacheFilepath.
     */
    @Override
    protected synchronized String doInBackground(String... strings) {
        try {
            if (isCancelled())
                return null;
            SearchBFSClikEvent();

            SearchBFSHiddenImage();

            FillCacheFiles();


        } catch (OutOfMemoryError oom) {
            // A memory failure is only logged, so unless the task is cancelled, onPostExecute
            // still reports completion with the count reached so far.
            Log.e("OOM", oom.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                activity.onOpeartionAborted(itemCount);
            }
        }
        return null;
    }

    @Override
    protected synchronized void onPostExecute(String s) {
        // The recorded cache paths are emptied after the run, while groupModelList keeps the
        // results for the activity.
        dataController.TempCacheFilepath.clear();
        if (activity != null) {
            activity.onOpeartionCompleted(itemCount);
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel, so the activity gets an abort
     * with the partial count and not a completion.
     */
    @Override
    protected synchronized void onCancelled() {
        if (activity != null) {
            activity.onOpeartionAborted(itemCount);
        }
    }

    /**
     * Static helper that copies a file byte for byte. FileOutputStream truncates an existing
     * destination, try-with-resources closes both streams, and a missing source only prints a
     * message.
     */
    public static void copyFile(String sourceFilePath, String destinationFilePath) {
        File sourceFile = new File(sourceFilePath);
        File destinationFile = new File(destinationFilePath);

        if (sourceFile.exists()) {
            // Copy the file using streams
            try (InputStream in = new FileInputStream(sourceFile);
                 OutputStream out = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                System.out.println("File copied successfully!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("Source file does not exist!");
        }
    }

    /**
     * Fallback lookup from the path's extension; for example a URI ending in ".png" gives
     * extension "png" and type "image/png". It returns null when MimeTypeMap knows no type for the
     * extension.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
