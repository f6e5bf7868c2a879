/*
 * Drives a RecyclerView of SimpleFileDetail rows: each row shows a Glide thumbnail with name and
 * size, or, when the filename is "ADVIEW", a native ad slot. Long press enters selection mode.
 * When isPremium returns true, picks are limited by countValue, which starts at maxRecoveredPhoto
 * minus the stored recovered count. RecoverSelected copies checked files to disk on a background
 * thread and then prunes the shared fileList on the UI thread, while the option button copies one
 * file through RecoverPositionalImage. Both paths write through SavetoDisk, which leaves its last
 * target in outputFile for the result screen. getFileSavingFolder reads currentFile, so at least
 * one file row must have been bound before any recovery. The context must be a
 * SimpleScanningActivity, because its FolderPos picks the output subfolder.
 */
package com.dalsafen.photosrecovery.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.View.Activities.ResultScreenActivity;
import com.dalsafen.photosrecovery.View.Activities.SimpleScanningActivity;
import com.dalsafen.photosrecovery.View.DialogFragments.ImageViewerDialogFragment;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleImageViewerDialogFragment;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleImageViewerFileInfoDialogFragment;
import com.dalsafen.photosrecovery.View.customs.SquareImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SimpleFileDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by every adapter instance; onBindViewHolder writes the position of
     * the most recently bound checked row here.
     */
    public static int selectedCount;
    /**
     * Static counter that the constructor resets to 0 for every new adapter.
     */
    public static int Adcount;
    private static final int TYPE_AD = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * True while selection mode is active; it decides whether a tap toggles a row or opens the
     * viewer, and checkForLongPress clears it again when the checked count drops to 0.
     */
    public boolean longpress = false;
    Context context;
    /**
     * The caller's list object, used without copying, so RecoverSelected's removals and checkAll's
     * flag changes are visible to whoever passed it in.
     */
    ArrayList<SimpleFileDetail> fileList;
    IMessanger messenger;
    /**
     * Set by each SavetoDisk call and read afterwards as the path handed to the result screen, so
     * it always names the most recently written file.
     */
    File outputFile;
    Dialog progressDialog;
    SharedPrefrence prefs;
    DataController_SingletonClass dataController;
    /**
     * Remaining selections allowed in the quota mode; taps and long presses decrement it on check,
     * and a tap increments it on uncheck.
     */
    private int countValue = 0;
    /**
     * Updated by every file-row bind, so it holds the last bound file; the storage-root lookups
     * pass its length.
     */
    File currentFile = null;

    public SimpleFileDetailAdapter(Context context, IMessanger messenger, ArrayList<SimpleFileDetail> fileList) {
        this.context = context;
        Adcount = 0;
        this.fileList = fileList;
        this.messenger = messenger;
        this.prefs = new SharedPrefrence();
        this.dataController = DataController_SingletonClass.getInstance();
        // If maxRecoveredPhoto were 10 and 3 photos had already been recovered, 7 further
        // selections would be allowed.
        this.countValue = ConstantHandler.maxRecoveredPhoto - DataController_SingletonClass.getInstance().pref.getRecoveredCount(this.context);
    }

    /**
     * Reorders the given list for a sort-menu id: by modification time, by SimpleFileDetail's own
     * ordering for size, or by name. The name sort is ascending and then reversed, so it ends up
     * descending, with "b.jpg" before "a.jpg"; String.compareTo is case-sensitive, so "B" and "a"
     * do not sort together. Any other id returns the list unchanged.
     */
    public static ArrayList<SimpleFileDetail> GetSortedList(int option, final ArrayList<SimpleFileDetail> list) {
        if (option == R.id.sort_by_lastModify) {
            // Every sort runs in place on the calling thread and is finished when the same list
            // object is returned. The size sort uses SimpleFileDetail's natural order.
            try {
                Collections.sort(list, new Comparator<SimpleFileDetail>() {
                    public int compare(SimpleFileDetail o1, SimpleFileDetail o2) {
                        // Newer files sort first; files with equal timestamps compare as 0.
                        return new Date(new File(o2.getFilepath()).lastModified()).compareTo(new Date(new File(o1.getFilepath()).lastModified()));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (option == R.id.sort_by_size) {
            Collections.sort(list);
        } else if (option == R.id.sort_by_name) {
            try {
                Collections.sort(list, new Comparator<SimpleFileDetail>() {
                    public int compare(SimpleFileDetail o1, SimpleFileDetail o2) {
                        return o1.getFilename().compareTo(o2.getFilename());
                    }
                });
                Collections.reverse(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The dialog is built once and then reused. "START" shows it only when it is hidden, and
     * "STOP" dismisses it only when it is showing, so repeated calls are harmless. Any other
     * message does nothing, and any exception is only printed.
     */
    private void OpenDialog(String msg) {
        try {
            if (this.progressDialog == null) {
                this.progressDialog = new Dialog(this.context);
                this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.progressDialog.setContentView(R.layout.dialog_progress);
                this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.progressDialog.setCancelable(false);
            }
            if (msg.equalsIgnoreCase("START")) {
                if (!this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }
            } else if (msg.equalsIgnoreCase("STOP") && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getFileSavingFolder() {
        try {
            // The path is the app root folder returned for currentFile's size, plus the parent
            // name of the group that the activity's FolderPos selects; the whole method needs a
            // previously bound file row and a SimpleScanningActivity context.
            File myDir = new File(StorageChecker.setAppRootFolder(this.context, this.currentFile.length()).getAbsolutePath() + File.separator + this.dataController.groupModelList.get(((SimpleScanningActivity) this.context).FolderPos).getItemParentName());
            if (!myDir.exists()) {
                // mkdir creates only this last level, so it relies on the root folder already
                // existing.
                myDir.mkdir();
            }
            return myDir;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above, such as a wrong context type or a bad FolderPos, ends here with
            // null instead of a folder.
            return null;
        }
    }

    /**
     * Reads the whole source into memory and writes a copy under the same name into saveFolder,
     * setting outputFile as a side effect. The return value tells callers whether the copy may be
     * counted as recovered.
     */
    private boolean SavetoDisk(File mFile, File saveFolder) {
        byte[] bFile = StorageChecker.readBytesFromFile(mFile);
        if (StorageChecker.IsFileHasExtention(mFile.getName()))
            this.outputFile = new File(saveFolder.getAbsolutePath() + "/" + mFile.getName());
        else {
            // Names without an extension get ".jpg" appended, so "IMG123" is written as
            // "IMG123.jpg".
            this.outputFile = new File(saveFolder.getAbsolutePath() + "/" + mFile.getName() + ".jpg");
        }
        // The stream closes on every path, so a failed write does not leak the file handle.
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.outputFile.getPath())) {
            fileOutputStream.write(bFile);
            return true;
        } catch (IOException e1) {
            Log.e("PictureDemo", "Exception in photoCallback", e1);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Chooses the largest binary unit the value reaches and keeps two decimals: 1536 returns "1.50
     * KB", 1048576 returns "1.00 MB", and 500 returns "500 Bytes". String.format uses the default
     * locale, so the decimal separator can differ.
     */
    public static String formatFileSize(long bytes) {
        if (bytes >= 1024 * 1024 * 1024) {
            return String.format("%.2f GB", (double) bytes / (1024 * 1024 * 1024));
        } else if (bytes >= 1024 * 1024) {
            return String.format("%.2f MB", (double) bytes / (1024 * 1024));
        } else if (bytes >= 1024) {
            return String.format("%.2f KB", (double) bytes / 1024);
        } else {
            return bytes + " Bytes";
        }
    }

    /**
     * Rewrites the image file in place and always returns the same path. A non-positive angle
     * returns at once without touching the file.
     */
    private String rotateImage(int angle, String path) {
        if (angle <= 0) {
            return path;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            // Only landscape bitmaps, wider than tall, are rotated; a portrait bitmap is
            // re-encoded as it is.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                matrix.setRotate((float) angle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            FileOutputStream out = new FileOutputStream(path);
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            FileOutputStream compressOut = new FileOutputStream(path);
            // The output format follows the file extension; for any extension other than png, jpg
            // or jpeg, no compress call is made.
            if (extension.equalsIgnoreCase("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, compressOut);
            } else if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, compressOut);
            }
            out.flush();
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Parses a byte count from text and scales it by powers of 1024 using a base-1024 logarithm.
     * For "1536", log10(1536)/log10(1024) is about 1.06, which truncates to index 1, and the
     * result is 1536/1024 = "1.5 KB". Zero or negative input gives "0 B", and non-numeric text
     * gives "Invalid Size".
     */
    public static String getReadableFileSize(String sizeInBytesStr) {
        try {
            long sizeInBytes = Long.parseLong(sizeInBytesStr);
            if (sizeInBytes <= 0) {
                return "0 B";
            }
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int unitIndex = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
            return String.format("%.1f %s", sizeInBytes / Math.pow(1024, unitIndex), units[unitIndex]);
        } catch (NumberFormatException e) {
            return "Invalid Size";
        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle and hands it to rotateImage. Undefined or
     * normal gives 0, rotate-180 gives 180, and rotate-270 gives 270. Rotate-90 and every flip or
     * transpose value give 90. If reading the EXIF data fails, the original path is returned.
     */
    private String getRightAngleImage(String photoPath) {
        try {
            int degree;
            int orientation = new ExifInterface(photoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_UNDEFINED || orientation == ExifInterface.ORIENTATION_NORMAL) {
                degree = 0;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                degree = orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 90;
            } else {
                degree = 90;
            }
            return rotateImage(degree, photoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return photoPath;
        }
    }

    /**
     * Sets the model's checked flag and the row's look together: a checked row shows the check
     * mark, dims to 40% and disables its option button. A null view marks a bind-time restore,
     * which must not notify the messenger; a non-null view marks a user action, so the checked
     * count is recomputed and reported.
     */
    private void SetItem(boolean check, int i, ContentViewHolderSimpleFile holder, View view) {
        if (check) {
            this.fileList.get(i).setChecked(true);
            holder.img_check.setVisibility(View.VISIBLE);
            holder.img_option.setEnabled(false);
            holder.llLayout.setAlpha(0.4f);
        } else {
            this.fileList.get(i).setChecked(false);
            holder.img_check.setVisibility(View.GONE);
            holder.img_option.setEnabled(true);
            holder.llLayout.setAlpha(1.0f);
        }
        if (view != null) {
            int checkedCount = GetCheckCount();
            try {
                // Reporting the count goes through GetCheckCount first, which also leaves
                // selection mode once nothing is checked.
                this.messenger.SetMessage(-1, 0, checkedCount);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Requests one native ad for this holder, only when isPremium returns true, using the ad unit
     * id from resources. The holder's ad view stays in whatever visibility it had until onAdLoaded
     * makes it visible.
     */
    public void LoadNativeAdOnView(final ContentViewHolderSimpleFile holder) {
        try {
            if (DataController_SingletonClass.getInstance().pref.isPremium(context)) {
                new AdLoader.Builder(this.context, this.context.getResources().getString(R.string.native_ad_after_clean)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The asset views must be registered on the NativeAdView before
                        // setNativeAd, and the casts below rely on these registrations.
                        holder.nativeAdView.setImageView(holder.appInstallImage);
                        holder.nativeAdView.setIconView(holder.appInstallIcon);
                        holder.nativeAdView.setHeadlineView(holder.appInstallHeadline);
                        holder.nativeAdView.setBodyView(holder.appInstallBody);
                        holder.nativeAdView.setCallToActionView(holder.appInstallCallToAction);
                        ((TextView) holder.nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                        ((TextView) holder.nativeAdView.getBodyView()).setText(nativeAd.getBody());
                        ((Button) holder.nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        // The icon and the main image are filled separately: a missing icon is
                        // only logged, while a failure setting the main image or the ad itself is
                        // rethrown as a RuntimeException.
                        List<NativeAd.Image> images = nativeAd.getImages();
                        try {
                            ((ImageView) holder.nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                        } catch (Exception e) {
                            if (ConstantHandler.IsDebug) {
                                System.out.println("Alex PR Exception =" + e.getMessage());
                            }
                            e.printStackTrace();
                        }
                        try {
                            if (images.size() > 0) {
                                ((ImageView) holder.nativeAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                            }
                            holder.nativeAdView.setNativeAd(nativeAd);
                        } catch (Exception e2) {
                            throw new RuntimeException(e2);
                        }
                    }
                }).withAdListener(new AdListener() {
                    // A load failure leaves the slot as it was and shows a toast only in debug
                    // builds.
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (ConstantHandler.IsDebug) {
                            Toast.makeText(SimpleFileDetailAdapter.this.context, "Failed to load native ad: " + loadAdError, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onAdLoaded() {
                        Log.e("Ads", "loaded native ad");
                        holder.nativeAdView.setVisibility(View.VISIBLE);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ResultScreenActivity with the saved file's path under the "path" extra. The context is
     * cast to FragmentActivity first, so a failing cast is caught here and no activity starts.
     */
    private void openFileSavedDialog(int totalfile, String originalpath) {
        try {
            FragmentManager fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();
            Intent intent = new Intent(this.context, ResultScreenActivity.class);
            intent.putExtra("path", originalpath);
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the single-image viewer for one row, passing the item, its position and this adapter,
     * so the viewer can call back into the adapter.
     */
    private void openFileViewer(int pos) {
        FragmentManager fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();
        DialogFragment dialogFragment = SimpleImageViewerDialogFragment.getInstance(this.fileList.get(pos), pos, this);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fragmentManager, ImageViewerDialogFragment.class.getSimpleName());
    }

    /**
     * Sets every item's flag, including "ADVIEW" rows, but neither refreshes the views nor changes
     * longpress or countValue; the caller must notify the RecyclerView. The same list object is
     * returned.
     */
    public ArrayList<SimpleFileDetail> checkAll(boolean isCheckAll) {
        Iterator<SimpleFileDetail> it = this.fileList.iterator();
        while (it.hasNext()) {
            it.next().setChecked(isCheckAll);
        }
        return this.fileList;
    }

    /**
     * Counts checked items and, as a side effect, syncs longpress with that count; with
     * isCountOnlySetup true, a zero count leaves countValue untouched.
     */
    public int GetCheckCount() {
        int count = 0;
        try {
            Iterator<SimpleFileDetail> it = this.fileList.iterator();
            while (it.hasNext()) {
                if (it.next().isChecked()) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            checkForLongPress(count, true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return count;
    }

    /**
     * A count of 0 ends selection mode, and only when isCountOnlySetup is false does it also zero
     * the countValue quota. Any nonzero count turns selection mode on.
     */
    public void checkForLongPress(int count, boolean isCountOnlySetup) {
        if (count == 0) {
            this.longpress = false;
            if (!isCountOnlySetup) {
                this.countValue = 0;
            }
        } else {
            this.longpress = true;
        }
    }

    /**
     * Bulk recovery: file I/O runs on a background thread, while list changes, messenger calls and
     * navigation run on the UI thread. The progress dialog is started first and stopped on both
     * the no-result path and the success path. Unlike RecoverPositionalImage, this path does not
     * add to the stored recovered count.
     */
    public void RecoverSelected() {
        OpenDialog("START");
        AsyncTask.execute(new Runnable() {
            public void run() {
                ArrayList<SimpleFileDetail> mSelectedList = new ArrayList<>();
                if (SimpleFileDetailAdapter.this.fileList.size() > 0) {
                    // The folder is resolved once, from currentFile, and shared by all copies in
                    // this batch.
                    File savingDir = SimpleFileDetailAdapter.this.getFileSavingFolder();
                    for (int i = 0; i < SimpleFileDetailAdapter.this.fileList.size(); i++) {
                        SimpleFileDetail mFileDetail = SimpleFileDetailAdapter.this.fileList.get(i);
                        if (mFileDetail.isChecked()) {
                            File file = new File(mFileDetail.getFilepath());
                            // Only regular files whose copy succeeds are unchecked and queued for
                            // removal, so an item whose copy failed stays checked in the list.
                            if (file.isFile() && SimpleFileDetailAdapter.this.SavetoDisk(file, savingDir)) {
                                mFileDetail.setChecked(false);
                                mSelectedList.add(mFileDetail);
                            }
                        }
                    }
                    // If nothing was saved, the dialog is stopped and the list is left untouched,
                    // so the user keeps their selection.
                    if (mSelectedList.size() <= 0) {
                        SimpleFileDetailAdapter.this.OpenDialog("STOP");
                        return;
                    }
                    SimpleFileDetailAdapter.this.longpress = false;
                }
                ((SimpleScanningActivity) SimpleFileDetailAdapter.this.context).runOnUiThread(new Runnable() {
                    public void run() {
                        // The list shrinks here, on the UI thread right before the refresh, so it
                        // never shrinks while the RecyclerView reads it.
                        Iterator<SimpleFileDetail> it = mSelectedList.iterator();
                        while (it.hasNext()) {
                            SimpleFileDetailAdapter.this.fileList.remove(it.next());
                        }
                        // Ad rows are also dropped after a recovery. Stepping i back keeps
                        // adjacent ad rows from being skipped: with "ADVIEW" at 2 and 3, removing
                        // 2 shifts the second one into 2, and i-- then i++ checks index 2 again.
                        for (int i = 0; i < SimpleFileDetailAdapter.this.fileList.size(); i++) {
                            String val = SimpleFileDetailAdapter.this.fileList.get(i).getFilename();
                            if (val.equalsIgnoreCase("ADVIEW")) {
                                SimpleFileDetailAdapter.this.fileList.remove(i);
                                i--;
                            }
                        }
                        // The messenger receives -2 together with the number of recovered items.
                        SimpleFileDetailAdapter.this.messenger.SetMessage(-2, 0, mSelectedList.size());
                        File output = new File(StorageChecker.setAppRootFolder(SimpleFileDetailAdapter.this.context, SimpleFileDetailAdapter.this.currentFile.length()).getAbsolutePath() + File.separator + SimpleFileDetailAdapter.this.dataController.groupModelList.get(((SimpleScanningActivity) SimpleFileDetailAdapter.this.context).FolderPos).getItemParentName());
                        // outputFile points at the last file written in the loop, and that path is
                        // what the result screen receives.
                        SimpleFileDetailAdapter.this.openFileSavedDialog(mSelectedList.size(), SimpleFileDetailAdapter.this.outputFile.getPath());
                        SimpleFileDetailAdapter.this.OpenDialog("STOP");
                    }
                });
            }
        });
    }

    /**
     * Copies the one item at position i when it is a regular file. On success, the stored
     * recovered count goes up by one, the result screen opens, and the messenger receives that
     * position. A failed copy does nothing.
     */
    public void RecoverPositionalImage(int i, SimpleImageViewerFileInfoDialogFragment parent) {
        File mFile = new File(this.fileList.get(i).getFilepath());
        if (mFile.isFile()) {
            File savingDir = getFileSavingFolder();
            File output = new File(StorageChecker.setAppRootFolder(this.context, mFile.length()).getAbsolutePath() + File.separator + this.dataController.groupModelList.get(((SimpleScanningActivity) this.context).FolderPos).getItemParentName());
            if (SavetoDisk(mFile, savingDir)) {
                DataController_SingletonClass.getInstance().pref.setRecoveredCount(this.context, DataController_SingletonClass.getInstance().pref.getRecoveredCount(this.context) + 1);
                openFileSavedDialog(0, this.outputFile.getPath());
                this.messenger.SetMessage(i, 0, 0);
            }
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is replaced with the parent's context before the holder is built, because
        // the holder's constructor reads it for the premium and quota checks.
        this.context = parent.getContext();
        return new ContentViewHolderSimpleFile(View.inflate(parent.getContext(), R.layout.recycle_adpter_layout, null));
    }

    public int getItemCount() {
        return this.fileList.size();
    }

    /**
     * Every position reports TYPE_ITEM; ad rows share the same layout and are told apart by
     * filename in onBindViewHolder.
     */
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Binds one row and its listeners. The listeners capture this bind's position, so they act on
     * that index until the row is bound again. Any exception is printed and the row stays partly
     * bound, but the position tag at the end is still set.
     */
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int rowType = getItemViewType(position);
        try {
            final ContentViewHolderSimpleFile holderItem = (ContentViewHolderSimpleFile) holder;
            // An "ADVIEW" row hides the file selector, shows the ad frame and starts an ad request
            // on every bind.
            if (this.fileList.get(position).getFilename().equalsIgnoreCase("ADVIEW")) {
                holderItem.selectorLayout.setVisibility(View.GONE);
                holderItem.adFrameLayout.setVisibility(View.VISIBLE);
                LoadNativeAdOnView(holderItem);
            } else {

                holderItem.selectorLayout.setVisibility(View.VISIBLE);
                holderItem.adFrameLayout.setVisibility(View.GONE);
                currentFile = new File(this.fileList.get(position).getFilepath());
                // Thumbnails are decoded at 420 by 420, with the same drawable shown while loading
                // and on error.
                RequestOptions requestOptions = (new RequestOptions()).override(420, 420).placeholder(R.drawable.pleaseload).error(R.drawable.pleaseload);
                Glide.with(this.context).load(currentFile).apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.ALL).into(holderItem.image);
                holderItem.txt_size.setText(String.valueOf(this.fileList.get(position).getFileSize()));
                holderItem.txt_name.setText(this.fileList.get(position).getFilename());
            }
            // Checked state is restored with a null view, so binding never triggers messenger
            // updates.
            if (this.fileList.get(position).isChecked()) {
                SetItem(true, position, holderItem, null);
                selectedCount = position;
            } else {
                SetItem(false, position, holderItem, null);
            }
            holderItem.image.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(View v) {
                    // In selection mode with the quota active, an unchecked row is checked only
                    // while countValue is above 0. A checked row is unchecked, and countValue is
                    // given back, only while countValue is between 0 and 10: from 3 it becomes 4
                    // and the row unchecks, while 11 leaves the row checked. Without the quota,
                    // the tap simply toggles the row.
                    if (SimpleFileDetailAdapter.this.longpress) {
                        if (DataController_SingletonClass.getInstance().pref.isPremium(SimpleFileDetailAdapter.this.context)) {
                            if (!SimpleFileDetailAdapter.this.fileList.get(position).isChecked()) {
                                if (SimpleFileDetailAdapter.this.countValue > 0) {
                                    SimpleFileDetailAdapter.this.SetItem(true, position, holderItem, v);
                                    SimpleFileDetailAdapter.this.countValue--;
                                    return;
                                }
                                Toast.makeText(SimpleFileDetailAdapter.this.context, SimpleFileDetailAdapter.this.context.getString(R.string.recover_24_hrs_msg), Toast.LENGTH_SHORT).show();
                                return;
                            } else if (SimpleFileDetailAdapter.this.countValue < 0 || SimpleFileDetailAdapter.this.countValue > 10) {
                                return;
                            } else {
                                SimpleFileDetailAdapter.this.countValue++;
                            }
                        } else if (!SimpleFileDetailAdapter.this.fileList.get(position).isChecked()) {
                            SimpleFileDetailAdapter.this.SetItem(true, position, holderItem, v);
                            return;
                        }
                        SimpleFileDetailAdapter.this.SetItem(false, position, holderItem, v);
                    } else {
                        // Outside selection mode, a tap clears any leftover check and opens the
                        // viewer.
                        SimpleFileDetailAdapter.this.SetItem(false, position, holderItem, v);
                        SimpleFileDetailAdapter.this.openFileViewer(position);
                    }
                }
            });
            holderItem.image.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // Long press always enters selection mode; when the quota applies and is used
                    // up, the mode is still set but the row only gets a toast.
                    SimpleFileDetailAdapter.this.longpress = true;
                    if (DataController_SingletonClass.getInstance().pref.isPremium(SimpleFileDetailAdapter.this.context)) {
                        if (SimpleFileDetailAdapter.this.countValue > 0) {
                            SimpleFileDetailAdapter.this.SetItem(true, position, holderItem, v);
                            SimpleFileDetailAdapter.this.countValue--;
                        } else {
                            Toast.makeText(SimpleFileDetailAdapter.this.context, SimpleFileDetailAdapter.this.context.getString(R.string.recover_24_hrs_msg), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        SimpleFileDetailAdapter.this.SetItem(true, position, holderItem, v);
                    }
                    return true;
                }
            });
            holderItem.img_option.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (ConstantHandler.IsDebug) {
                        Log.e("recovered_count", "" + DataController_SingletonClass.getInstance().pref.getRecoveredCount(SimpleFileDetailAdapter.this.context));
                    }
                    if (DataController_SingletonClass.getInstance().pref.isPremium(SimpleFileDetailAdapter.this.context)) {
                        // With the quota active, recovery is refused once the 24-hour value has
                        // reached TIME_DIFF_24HRS or the stored count has reached
                        // maxRecoveredPhoto. Only when the time is strictly past the window are
                        // the timer and count reset, and the button is hidden either way, so the
                        // user taps again on a later bind.
                        if (ConstantHandler.remainingTime(SimpleFileDetailAdapter.this.context) >= ConstantHandler.TIME_DIFF_24HRS || DataController_SingletonClass.getInstance().pref.getRecoveredCount(SimpleFileDetailAdapter.this.context) >= ConstantHandler.maxRecoveredPhoto) {
                            if (ConstantHandler.remainingTime(SimpleFileDetailAdapter.this.context) > ConstantHandler.TIME_DIFF_24HRS) {
                                DataController_SingletonClass.getInstance().pref.setRemainingTime(SimpleFileDetailAdapter.this.context, System.currentTimeMillis());
                                DataController_SingletonClass.getInstance().pref.setRecoveredCount(SimpleFileDetailAdapter.this.context, 0);
                            }
                            holderItem.img_option.setVisibility(View.GONE);
                            return;
                        } else {
                            holderItem.img_option.setVisibility(View.VISIBLE);
                        }
                    }
                    SimpleFileDetailAdapter.this.optionSelectionEvent(position, v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try, so the tag is written even when binding failed.
        holder.itemView.setTag(position);
    }

    /**
     * The view argument is not read; every option tap goes straight to single-file recovery with
     * no parent dialog.
     */
    private void optionSelectionEvent(int position, View v) {
        RecoverPositionalImage(position, null);
    }

    /**
     * Inner class so its constructor can read the adapter's context, which onCreateViewHolder must
     * set before constructing it. It holds both the file-row views and the native ad asset views
     * of the one shared layout.
     */
    public class ContentViewHolderSimpleFile extends RecyclerView.ViewHolder {
        public SquareImageView image;
        public ImageView img_check;
        public ImageView img_option;
        public TextView txt_name;
        public TextView txt_size;
        LinearLayout llLayout;
        FrameLayout selectorLayout;
        CardView cardView;
        FrameLayout adFrameLayout;
        public NativeAdView nativeAdView;
        ImageView appInstallImage;
        ImageView appInstallIcon;
        TextView appInstallHeadline;
        TextView appInstallBody;
        Button appInstallCallToAction;

        public ContentViewHolderSimpleFile(View view) {
            super(view);
            this.image = view.findViewById(R.id.siv);
            this.img_option = view.findViewById(R.id.img_option);
            this.img_check = view.findViewById(R.id.img_check);
            this.txt_name = view.findViewById(R.id.txt_name);
            this.txt_size = view.findViewById(R.id.txt_size);
            this.llLayout = view.findViewById(R.id.ll_layout);
            this.selectorLayout = view.findViewById(R.id.selector_layout);
            this.adFrameLayout = view.findViewById(R.id.adFrameLayout);
            this.cardView = view.findViewById(R.id.card_view);
            // The ad frame starts visible only when isPremium returns true. In that case the
            // option button is shown only while the time and count limits are both below their
            // maximums; a window that is strictly past TIME_DIFF_24HRS also resets the stored
            // count and timer.
            if (!DataController_SingletonClass.getInstance().pref.isPremium(SimpleFileDetailAdapter.this.context)) {
                this.adFrameLayout.setVisibility(View.GONE);
            } else {
                this.adFrameLayout.setVisibility(View.VISIBLE);
                if (ConstantHandler.remainingTime(SimpleFileDetailAdapter.this.context) < ConstantHandler.TIME_DIFF_24HRS && DataController_SingletonClass.getInstance().pref.getRecoveredCount(SimpleFileDetailAdapter.this.context) < ConstantHandler.maxRecoveredPhoto) {
                    this.img_option.setVisibility(View.VISIBLE);
                } else {
                    if (ConstantHandler.remainingTime(SimpleFileDetailAdapter.this.context) > ConstantHandler.TIME_DIFF_24HRS) {
                        DataController_SingletonClass.getInstance().pref.setRecoveredCount(SimpleFileDetailAdapter.this.context, 0);
                        DataController_SingletonClass.getInstance().pref.setRemainingTime(SimpleFileDetailAdapter.this.context, System.currentTimeMillis());
                    }
                    this.img_option.setVisibility(View.GONE);
                }
            }
            FrameLayout frameLayout = view.findViewById(R.id.adFrameLayout);
            // These asset views are registered on the NativeAdView only after an ad loads, in
            // LoadNativeAdOnView.
            this.nativeAdView = view.findViewById(R.id.nativeAppInstallAdView);
            this.appInstallImage = view.findViewById(R.id.appinstall_image);
            this.appInstallIcon = view.findViewById(R.id.appinstall_app_icon);
            this.appInstallHeadline = view.findViewById(R.id.appinstall_headline);
            this.appInstallBody = view.findViewById(R.id.appinstall_body);
            this.appInstallCallToAction = view.findViewById(R.id.appinstall_call_to_action);
        }
    }
}
