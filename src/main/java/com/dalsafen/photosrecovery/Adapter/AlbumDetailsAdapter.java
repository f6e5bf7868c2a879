/*
 * Shows one album's files as rows in a RecyclerView, each with a thumbnail, name, size and
 * checkbox, and lets the user select, open and share them. The sourceName string picks how a row's
 * thumbnail is loaded and how a tap opens the file: image and video viewers, or a MIME-typed open
 * for documents. Selection lives in each item's checked flag plus two counters,
 * totalSelectedItemCount and selectedTotalSize. The row checkbox handler, the activity's
 * select-all button and updateData keep these in step and copy them into the activity's count and
 * size labels. The activity's share button sends the checked files that still exist on disk, and a
 * long press shows a details dialog.
 */
package com.dalsafen.photosrecovery.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.View.Activities.AlbumDetailsActivity;
import com.dalsafen.photosrecovery.View.customs.AlbumDetailsList;
import com.dalsafen.photosrecovery.View.customs.Datacontroller;
import com.dalsafen.photosrecovery.View.customs.FileUtis;
import com.dalsafen.photosrecovery.View.customs.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsAdapter extends RecyclerView.Adapter<AlbumDetailsAdapter.MyViewHolder> {

    /**
     * The empty list is replaced by the constructor's list, so the adapter and its caller hold the
     * same list object.
     */
    ArrayList<AlbumDetailsList> albumItems = new ArrayList<>();
    AlbumDetailsActivity activity;
    String sourceName;
    /**
     * This is the number of checked items. Each checkbox tap moves it up or down by one, while
     * select-all and updateData rebuild it from scratch.
     */
    public int totalSelectedItemCount = 0;
    /**
     * Hard cap on selected items.
     */
    final int maxSelectionCount = 60;
    /**
     * This is the sum of getSizeLong() over the checked items. It is kept alongside the count and
     * passed to the readable-size formatters for the size label.
     */
    long selectedTotalSize = 0L;
    Datacontroller dataController;

    /**
     * The list is stored by reference, not copied. The counters start at zero even if some items
     * arrive already checked, so they only match those flags after select-all or updateData runs.
     */
    public AlbumDetailsAdapter(AlbumDetailsActivity activity, ArrayList<AlbumDetailsList> albumItems, String sourceName) {
        dataController = Datacontroller.getInstance();
        this.activity = activity;
        this.sourceName = sourceName;
        this.albumItems = albumItems;
    }

    /**
     * The type is first guessed from the file name, and the file's leading bytes are read only
     * when the name gives nothing. Null comes back when neither guess succeeds or the file cannot
     * be opened, because the exception is caught and only printed.
     */
    public static String getMimeType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());

        if (type == null) {
            try (FileInputStream stream = new FileInputStream(file)) {
                type = URLConnection.guessContentTypeFromStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_details_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return albumItems.size();
    }

    /**
     * This is overwritten on every bind with the URI of the most recently bound item's getImage()
     * path. The local variables named uri in the listeners and branches below hide it.
     */
    public Uri uri;

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull AlbumDetailsAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AlbumDetailsList item = albumItems.get(position);
        holder.titleView.setText(item.getName());
        // The size is shown as the raw getSize() value turned into a string, with no unit
        // formatting.
        holder.sizeView.setText(String.valueOf(item.getSize()));

        // Rows are recycled, so both the checked state and the dimmed alpha must be set in both
        // branches. Otherwise a reused row would keep the previous item's look.
        if (item.isChecked()) {
            holder.checkBox.setChecked(true);
            holder.itemLayout.setAlpha(0.4f);
        } else {
            holder.checkBox.setChecked(false);
            holder.itemLayout.setAlpha(1.0f);
        }

        // getImage() feeds this field and the details dialog, while getImagePath() feeds the
        // thumbnail, the tap handlers and sharing.
        uri = Uri.fromFile(new File(item.getImage()));
        File file = new File(item.getImagePath());

        // The source is matched with contains() on sourceName. A source that matches none of the
        // branches below makes no thumbnail request at all.
        if (sourceName.contains(ConstantHandler.WHATSAPPIMAGESSENT) || sourceName.contains(ConstantHandler.WHATSAPPIMAGESSENT_OS10)) {
            int placeholder1 = R.drawable.pleaseload;

            // override(420, 420) makes Glide decode at that size instead of full resolution. The
            // same drawable is used while loading and on failure, and DiskCacheStrategy.ALL caches
            // both the source data and the resized result.
            Glide.with(activity)
                    .load(file)
                    .apply(new RequestOptions()
                            .override(420, 420)
                            .placeholder(placeholder1)
                            .error(placeholder1))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnailView);
        } else if (sourceName.contains(ConstantHandler.WHATSAPPDOCSSENT)) {

            File file2 = new File(item.getImagePath());

            // The URI is built only so the extension can be read from it. getFileExtensionFromUrl
            // returns an empty string when it finds none, which matches no check below and falls
            // through to the generic document icon.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file2);
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());


            // These are substring checks, not equality checks, so the first one that matches wins.
            // For example, "png" picks ic_file_png. For files Glide cannot decode as images, such
            // as txt or pdf, the error drawable stays in place, so the placeholder acts as a type
            // icon.
            if (extension.contains("png")) {
                int placeholder1 = R.drawable.ic_file_png;

                Glide.with(activity)
                        .load(file)
                        .apply(new RequestOptions()
                                .override(420, 420)
                                .placeholder(placeholder1)
                                .error(placeholder1))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.thumbnailView);
            } else if (extension.contains("txt")) {
                int placeholder1 = R.drawable.ic_file_txt;

                Glide.with(activity)
                        .load(file)
                        .apply(new RequestOptions()
                                .override(420, 420)
                                .placeholder(placeholder1)
                                .error(placeholder1))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.thumbnailView);
            } else if (extension.contains("pdf")) {
                int placeholder1 = R.drawable.ic_file_pdf;

                Glide.with(activity)
                        .load(file)
                        .apply(new RequestOptions()
                                .override(420, 420)
                                .placeholder(placeholder1)
                                .error(placeholder1))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.thumbnailView);
            } else if (extension.contains("apk")) {
                int placeholder1 = R.drawable.apk_icon;

                Glide.with(activity)
                        .load(file)
                        .apply(new RequestOptions()
                                .override(420, 420)
                                .placeholder(placeholder1)
                                .error(placeholder1))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.thumbnailView);
            } else {
                int placeholder1 = R.drawable.ic_file_doc;

                Glide.with(activity)
                        .load(file)
                        .apply(new RequestOptions()
                                .override(420, 420)
                                .placeholder(placeholder1)
                                .error(placeholder1))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.thumbnailView);
            }

        } else if (sourceName.contains(ConstantHandler.WHATSAPPVIDEOSSENT)) {
            // Glide can take a frame from a local video file, so the video icon shows only while
            // loading or if that fails.
            int placeholder1 = R.drawable.video_file;
            Glide.with(activity)
                    .load(file)
                    .apply(new RequestOptions()
                            .override(420, 420)
                            .placeholder(placeholder1)
                            .error(placeholder1))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnailView);
        }

        // A new listener is set on every bind and captures this bind's holder and item. The
        // CheckBox has already flipped its own state before onClick runs, so isChecked() gives the
        // new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.checkBox.isChecked()) {
                    // Once the cap is reached, the new tick is undone on the view and the item,
                    // select-all is cleared, and the limit dialog is shown. The counters stay
                    // unchanged.
                    if (totalSelectedItemCount >= maxSelectionCount) {
                        holder.checkBox.setChecked(false);
                        holder.itemLayout.setAlpha(1.0f);
                        item.setChecked(false);
                        activity.select_all_checbox_btn.setChecked(false);
                        showCustomDialog(activity);
                        return;
                    }

                    // For example, ticking items of sizes 1000 and 2500 from nothing gives a count
                    // of 2 and a total of 3500.
                    totalSelectedItemCount++;
                    selectedTotalSize += item.getSizeLong();

                    item.setChecked(true);
                    holder.itemLayout.setAlpha(0.4f);

                    activity.filesCount_textView.setText(totalSelectedItemCount + " File(s)");
                    activity.filesSize_textView.setText(AlbumDetailsActivity.getReadableFileSize(selectedTotalSize) + " ");
                    // Select-all is ticked only when this tap brings the count up to the full list
                    // size.
                    if (totalSelectedItemCount == albumItems.size()) {
                        activity.select_all_checbox_btn.setChecked(true);
                    }
                    if (ConstantHandler.IsDebug) {
                        System.out.println("Tavin FileCount and set Size (Checked)");
                        System.out.println("totalSelectedItemCount = " + totalSelectedItemCount);
                    }
                } else {
                    // The guard stops the count from going below zero. If the count is already
                    // zero, both counters are pinned to zero rather than subtracted.
                    if (totalSelectedItemCount > 0) {
                        totalSelectedItemCount -= 1;
                        selectedTotalSize -= item.getSizeLong();
                        item.setChecked(false);
                        holder.itemLayout.setAlpha(1.0f);
                        activity.select_all_checbox_btn.setChecked(false);
                    } else {
                        selectedTotalSize = 0;
                        totalSelectedItemCount = 0;
                    }
                    holder.checkBox.setChecked(false);
                    activity.filesCount_textView.setText(totalSelectedItemCount + " File(s)");
                    activity.filesSize_textView.setText("" + AlbumDetailsActivity.getReadableFileSize(selectedTotalSize));
                    if (ConstantHandler.IsDebug) {
                        System.out.println("Tavin FileCount and set Size (Unchecked)");
                        System.out.println("totalSelectedItemCount = " + totalSelectedItemCount);
                    }
                }
            }
        });


        // Every bind registers this listener again on the activity's single button, replacing the
        // last one. Each copy works on the same adapter fields, so any of them gives the same
        // result.
        activity.select_all_checbox_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counters are rebuilt from zero in the loop, so earlier single taps do not
                // carry over.
                totalSelectedItemCount = 0;
                selectedTotalSize = 0L;

                if (albumItems.size() > 0) {
                    boolean isChecked = activity.select_all_checbox_btn.isChecked();

                    for (int i = 0; i < albumItems.size(); i++) {
                        AlbumDetailsList item;
                        // Items are checked in list order until the cap is reached, and the rest
                        // are unchecked. For example, with 75 items and select-all ticked, the
                        // first 60 are checked, 15 are unchecked, the count becomes 60 and the
                        // limit dialog appears.
                        if (isChecked && totalSelectedItemCount < maxSelectionCount) {
                            item = albumItems.get(i);
                            item.setChecked(true);
                            totalSelectedItemCount++;
                            selectedTotalSize += albumItems.get(i).getSizeLong();
                        } else {
                            item = albumItems.get(i);
                            item.setChecked(false);
                        }
                    }

                    activity.filesCount_textView.setText(totalSelectedItemCount + " File(s)");
                    activity.filesSize_textView.setText(ViewUtils.readableFileSize(selectedTotalSize) + " ");

                    if (isChecked && totalSelectedItemCount >= maxSelectionCount) {
                        showCustomDialog(activity);
                    }

                    // A full rebind is needed because the checked flags changed on items that may
                    // be on screen.
                    notifyDataSetChanged();
                }
            }
        });

        activity.share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<File> tempList = new ArrayList<>();

                if (albumItems.size() == 0) {
                    return;
                }

                // Only a count above the cap is refused; a count equal to the cap goes on to
                // share.
                if (totalSelectedItemCount > maxSelectionCount) {
                    showCustomDialog(activity);
                    return;
                }

                // Files are gathered by each item's checked flag, not by the counter. Checked
                // items whose file no longer exists are skipped without a message.
                for (AlbumDetailsList item : albumItems) {
                    if (item.isChecked()) {
                        File file = new File(item.getImagePath());
                        if (file.exists()) {
                            tempList.add(file);
                        }
                    }
                }

                if (tempList.isEmpty()) {
                    return;
                }

                // Check Mime Type
                File firstFile = tempList.get(0);
                // Only the first existing file's type is checked, and it decides the route for the
                // whole batch. For example, if the first file is an .apk, every file goes through
                // FileUtis.shareMultipleFilesAllType, even images.
                Uri uri = FileProvider.getUriForFile(activity, "com.dalsafen.photosrecovery.provider", firstFile);

                String mimeType = getMimeType(activity, uri);
                if (ConstantHandler.IsDebug) {
                    System.out.println("Tavin first file URI = " + uri);
                    System.out.println("Tavin mimeType = " + mimeType);

                }

                if ("application/vnd.android.package-archive".equalsIgnoreCase(mimeType)) {
                    FileUtis.shareMultipleFilesAllType(activity, tempList);
                } else {
                    shareMultipleFiles(activity, tempList);
                }
            }
        });

    }

    /**
     * Child views are looked up once per holder. The tap and long-press handlers are attached
     * here, so they read the item position when clicked, not when bound.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ArrayList<AlbumDetailsList> viewHolderItems = new ArrayList<>();
        TextView titleView;
        ImageView thumbnailView;
        TextView sizeView;
        public ImageView download_btn;
        LinearLayout itemLayout;
        CheckBox checkBox;
        FrameLayout selectorLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnailView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(R.id.txt_size);
            download_btn = itemView.findViewById(R.id.download_btn);
            itemLayout = itemView.findViewById(R.id.ll_layout);
            checkBox = itemView.findViewById(R.id.checkbox_single);
            selectorLayout = itemView.findViewById(R.id.selector_layout);
            selectorLayout.setBackgroundColor(Color.WHITE);
            // This tints the checkbox with the app's primary dark color for every row.
            checkBox.setButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.colorPrimaryDark)));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (sourceName.contains(ConstantHandler.WHATSAPPIMAGESSENT) || sourceName.contains(ConstantHandler.WHATSAPPIMAGESSENT_OS10)) {
                        // getAdapterPosition() is read at click time, so the tap opens whichever
                        // item the row shows at that moment.
                        File file = new File(getOuterAdapter().albumItems.get(getAdapterPosition()).getImagePath());
                        openImageInGallery(activity, file);
                    } else if (sourceName.contains(ConstantHandler.WHATSAPPVIDEOSSENT) || sourceName.contains(ConstantHandler.WHATSAPPVIDEOSSENT_OS10)) {
                        File file = new File(getOuterAdapter().albumItems.get(getAdapterPosition()).getImagePath());

                        playVideoInGallery(activity, file);
                    } else if (sourceName.contains(ConstantHandler.WHATSAPPDOCSSENT) || sourceName.contains(ConstantHandler.WHATSAPPDOCSSENT_OS10)) {

                            // Document sources go through a MIME lookup. A generic octet-stream
                            // answer is narrowed by extension before deciding how to open the
                            // file.
                            File file = new File(getOuterAdapter().albumItems.get(getAdapterPosition()).getImagePath());
                            if (ConstantHandler.IsDebug){
                                System.out.println("Tavin click path = " + file);}
                            Uri uri = FileProvider.getUriForFile(activity, "com.dalsafen.photosrecovery.provider", file);
                        if (ConstantHandler.IsDebug){
                            System.out.println("Tavin click uri = " + uri);}
                            // Determine MIME type
                            String mimeType = getMimeType(activity, uri);

                            // Handle octet-stream by deducing from extension
                            if (mimeType != null && mimeType.equals("application/octet-stream")) {
                                // Only three extensions are remapped. For example, "report.XLSX"
                                // is lowercased to "xlsx" and gets the spreadsheet type, while any
                                // other extension stays octet-stream.
                                String extension = FileUtis.getFileExtensionFromUri(activity, uri);
                                if (extension != null) {
                                    extension = extension.toLowerCase();
                                    if (extension.equals("xls")) {
                                        mimeType = "application/vnd.ms-excel";
                                    } else if (extension.equals("xlsx")) {
                                        mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                                    } else if (extension.equals("pdf")) {
                                        mimeType = "application/pdf";
                                    }
                                }
                            }


                        // Files still untyped go to FileUtis.openUnknownFileFromUri. Typed files
                        // go to openFileByName, which works out the MIME type again from the path,
                        // so the remapped value here only picks the branch.
                        if (mimeType==null || mimeType.equals("application/octet-stream")){
                            FileUtis.openUnknownFileFromUri(activity,uri);
                        }else{
                            getOuterAdapter().openFileByName(activity,getOuterAdapter().albumItems.get(getAdapterPosition()).getImagePath());
                        }
                        }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                     showImagesDetailsDialog(activity, getAdapterPosition());
                    // Returning true consumes the press, so releasing it does not also run the
                    // click handler and open the file over the dialog.
                    return true;
                }
            });
        }

        /**
         * This lets the holder reach the adapter's list and methods by qualified outer instance.
         */
        final AlbumDetailsAdapter getOuterAdapter() {
            return AlbumDetailsAdapter.this;
        }
    }

    private void openImageInGallery(Context context, File imageFile) {
        Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(imageUri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void playVideoInGallery(Context context, File videoFile) {
        Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", videoFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(videoUri, "video/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Each file is copied through its provider URI into one shared scratch file. Its real type is
     * sniffed from the header, and the copy is then moved to a cache file named by its index with
     * the guessed extension, which is what gets shared. mimeType collects one type for the whole
     * batch.
     */
    private void shareMultipleFiles(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        String mimeType = ""; // Will be updated based on file extension

        for (File file : files) {
            try {
                Uri inputUri = FileProvider.getUriForFile(context, "com.dalsafen.photosrecovery.provider", file);

                // Create temp file
                File tempFile = new File(context.getCacheDir(), "temp_unknown");

                // Copy content from original URI to temp file
                try (InputStream is = context.getContentResolver().openInputStream(inputUri);
                     OutputStream os = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // read() returns -1 at end of stream, which ends the loop.
                    while ((len = is.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }

                // Guess extension using custom logic
                String guessedExt = FileUtis.guessExtensionFromHeader(tempFile);
                if (ConstantHandler.IsDebug) {
                    System.out.println("Tavin final share extension = " + guessedExt); }

                // Rename temp file to correct extension; each shared file gets its own name
                File finalFile = new File(context.getCacheDir(),"file"+uris.size()+guessedExt);
                boolean renamed = tempFile.renameTo(finalFile);
                if (!renamed) {
                    // If rename fails, copy manually
                    try (InputStream is = new FileInputStream(tempFile);
                         OutputStream os = new FileOutputStream(finalFile)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }
                    }
                }

                // Get the mimeType based on extension; files of different types share as */*
                String fileType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(guessedExt.replace(".", ""));
                if (fileType == null) fileType = "application/octet-stream";
                mimeType = mimeType.isEmpty() || mimeType.equals(fileType) ? fileType : "*/*";

                Uri finalUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".provider",
                        finalFile
                );

                uris.add(finalUri);

            } catch (Exception e) {
                e.printStackTrace();
                if (ConstantHandler.IsDebug) {
                    System.out.println("Tavin PR Exception multi share =" + e.getMessage()); }
            }
        }

        // Final share
        try {
            // If every file failed, this is called with an empty URI list and an empty mimeType.
            FileUtis.shareUnknownFileFromUri(context, mimeType, uris);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The display name comes from the resolver's DISPLAY_NAME column. "unknown.bin" is returned
     * when the cursor is null or empty or lacks that column, and the cursor is closed on each
     * return path.
     */
    @SuppressLint("QueryPermissionsNeeded")
    public String getFileNameFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index != -1) {
                String fileName = cursor.getString(index);
                cursor.close();
                return fileName;
            }
        }
        if (cursor != null) cursor.close();
        return "unknown.bin"; // fallback name
    }

    public String getMimeType(Context context, Uri uri) {

        String mimeType = context.getContentResolver().getType(uri);

        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }

        // Default fallback for unknown files
        return mimeType != null ? mimeType : "*/*";
    }

    /**
     * A missing file only shows a toast. Otherwise the provider URI is opened with a chooser, and
     * the read grant goes with the intent so the chosen app can read it.
     */
    @SuppressLint("QueryPermissionsNeeded")
    public void openFileByName(Context context, String filePath) {

        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String mimeType = getMimeType(context,fileUri);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(Intent.createChooser(intent, "Open with"));
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The context must be an Activity because it is cast to get the layout inflater. The inflated
     * view has no parent because the dialog supplies its own container.
     */
    public void showCustomDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_share, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView sharePrompt = dialogView.findViewById(R.id.share_prompt);
        Button ok_btn = dialogView.findViewById(R.id.button_ok_click);

        ok_btn.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * The dialog cannot be cancelled, so back and outside taps do nothing and only the cross
     * button closes it. For example, a 1080 by 2400 screen gives a 1026 by 960 dialog.
     */
    public void showImagesDetailsDialog(Activity activity, int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.whatsapp_image_details);
        int dialogWidth = (int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.95); // 95% of screen width
        int dialogHeight = (int) (this.activity.getResources().getDisplayMetrics().heightPixels * 0.4); // 40% of screen height
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        TextView filename = dialog.findViewById(R.id.filename_txtView);
        TextView filesize = dialog.findViewById(R.id.filesize_txtView);
        TextView filepath = dialog.findViewById(R.id.filepath_txtView);
        TextView filemodifieddate_txt = dialog.findViewById(R.id.filemodifiedDate_txtView);
        ImageView cross_btn = dialog.findViewById(R.id.cross_btn);

        // File.lastModified() gives 0 for a missing file, and that value is what gets formatted.
        String formattedDate = Util.getDate(new File(albumItems.get(position).getImage()).lastModified());
        // The name is the text after the last "/". With no slash, lastIndexOf gives -1, so the
        // whole string is used.
        String name = albumItems.get(position).getImage().substring(albumItems.get(position).getImage().lastIndexOf("/") + 1);

        // Integer division truncates to whole KB. For example, 2,500,000 bytes shows as 2441 KB.
        long filesize1 = new File(albumItems.get(position).getImage()).length() / 1024;
        int finalFileSize = Integer.parseInt(String.valueOf(filesize1));

        filename.setText(name);
        filesize.setText(String.valueOf(finalFileSize) + " KB");
        filepath.setText(String.valueOf(albumItems.get(position).getImage()));
        filemodifieddate_txt.setText(formattedDate);

        cross_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The list passed to the constructor is cleared and refilled in place, so the caller holding
     * that list sees the change. The selected count and byte total are counted again from the
     * new items' flags.
     */
    public void updateData(ArrayList<AlbumDetailsList> newList) {
        // newList must be a different list object from albumItems. If it were the same list,
        // clear() would empty both and addAll would add nothing.
        this.albumItems.clear();
        this.albumItems.addAll(newList);
        totalSelectedItemCount = 0;
        selectedTotalSize = 0L;
        // For example, checked items of sizes 300 and 700 among five items give a count of 2 and a
        // total of 1000.
        for (AlbumDetailsList item : albumItems) {
            if (item.isChecked()) {
                totalSelectedItemCount++;
                selectedTotalSize += item.getSizeLong();
            }
        }
        activity.filesCount_textView.setText(totalSelectedItemCount + " File(s)");
        activity.filesSize_textView.setText(AlbumDetailsActivity.getReadableFileSize(selectedTotalSize) + " ");
        // The labels are set before the rebind so they match the new flags as soon as rows are
        // redrawn.
        notifyDataSetChanged();
    }


}
