/*
 * Shows the files of one folder, named by the "path" extra, in a three-column grid and passes the
 * ones the user checks to DownloadWhatsAppMediaService. onCreate reads the extras and calls
 * inItView, which wires the views and starts LoadDataTask. That task lists the folder off the main
 * thread, and its onPostExecute fills albumDetailsList and switches between the grid and the empty
 * state. The checked flags live on the AlbumDetailsList items themselves. The recover button
 * therefore rescans albumDetailsList, copies the checked items into the Datacontroller singleton's
 * list and then starts the service with the folder path.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.photosrecovery.Adapter.AlbumDetailsAdapter;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Services.DownloadWhatsAppMediaService;
import com.dalsafen.photosrecovery.View.customs.AlbumDetailsList;
import com.dalsafen.photosrecovery.View.customs.Datacontroller;
import com.dalsafen.photosrecovery.View.customs.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumDetailsActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult to pick out the answer to the
     * notification permission prompt.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * These five views are public static and reassigned on every inItView call, so they point at
     * the views of the most recently created instance of this activity.
     */
    public static LinearLayout recoverNow_btn_ll;
    public static CheckBox select_all_checbox_btn;
    public static TextView filesCount_textView;
    public static TextView filesSize_textView;
    public static ImageView share_btn;
    RecyclerView imagesRecyclerView;
    ImageView backButton, downloadButton;
    TextView folderNameView, photosCountView;
    String fromLabel, unusedText = "";
    /**
     * Every file found in the folder, in listing order; adapter positions index into it, and each
     * item carries its own checked flag.
     */
    public ArrayList<AlbumDetailsList> albumDetailsList = new ArrayList<>();
    /**
     * Rebuilt on each recover tap from the items of albumDetailsList whose checked flag is set.
     */
    public ArrayList<AlbumDetailsList> albumDetailsCheckedList = new ArrayList<>();
    AlbumDetailsAdapter albumAdapter;
    String folderPath = "";
    public HashMap<String, ArrayList<AlbumDetailsList>> imagesInsideFolderHashmap_ = new HashMap<>();
    Toolbar toolbar;
    Datacontroller dataController;
    int unusedCount = 0;
    long totalFileSize = 0;
    /**
     * Running count of checked items kept by SetFileSize; it moves by exactly one per call and is
     * never recomputed from the list.
     */
    private int totalCheckedItemCount = 0;
    private LinearLayout empty_list_ll;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Sets the checked flag of the item at position, moves the running count by one and refreshes
     * the grid and the summary text. Example: with two items checked, a call with isChecked true
     * makes the count 3. The string resource's two marker words are swapped for %s so
     * String.format can fill in the count and the readable form of totalFileSize, in that order.
     */
    private void SetFileSize(boolean isChecked, int position) {
        //getting the single image from the list
        AlbumDetailsList singleimage = albumDetailsList.get(position);
        //updating the image's checked state
        singleimage.setChecked(isChecked);
        //increase or decrease count whether it is selected or not
        totalCheckedItemCount = isChecked ? totalCheckedItemCount + 1 : totalCheckedItemCount - 1;
        albumAdapter.notifyDataSetChanged();
        //set checked file count and size
        filesCount_textView.setText(
                String.format(getResources().getString(R.string.recover_now)
                                .replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s")
                                .replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
                        "" + totalCheckedItemCount, ViewUtils.readableFileSize(totalFileSize)));
    }

    /**
     * Picks the largest power of 1024 not above size and prints the scaled value with two
     * decimals. Example: 1536 gives a base-1024 logarithm of about 1.06, which truncates to
     * unitIndex 1, and 1536 / 1024 = 1.5 prints as "1.50 KB"; 1023 stays at index 0 as "1023.00
     * B". String.format uses the default locale, so the decimal mark can differ by device.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0 B"; // Handle zero or negative values
        }

        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024));
        double fileSize = size / Math.pow(1024, unitIndex);

        return String.format("%.2f %s", fileSize, units[unitIndex]);
    }


    /**
     * Binds the views, shows the progress indicator until LoadDataTask finishes, and attaches the
     * back and recover handlers. It reads folderPath and fromLabel, so onCreate must set them
     * first.
     */
    private void inItView() {
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        folderNameView = findViewById(R.id.folder_name_txtView);
        photosCountView = findViewById(R.id.photos_count_txtView);
        backButton = findViewById(R.id.back_btn_imageView);
        recoverNow_btn_ll = findViewById(R.id.recoverNow_btn_ll);
        select_all_checbox_btn = findViewById(R.id.select_all_checbox_btn);
        filesCount_textView = findViewById(R.id.filesCount_textView);
        filesSize_textView = findViewById(R.id.filesSize_textView);
        downloadButton = findViewById(R.id.download_btn);
        share_btn = findViewById(R.id.share_btn);
        empty_list_ll = findViewById(R.id.empty_list_ll);
        folderNameView.setText("Whats App " + fromLabel);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imagesRecyclerView = findViewById(R.id.images_recycleView);
        imagesRecyclerView.setHasFixedSize(true);
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the same list object that onPostExecute later fills, so
        // notifyDataSetChanged there is enough to show the new items.
        albumAdapter = new AlbumDetailsAdapter(this, albumDetailsList, folderPath);
        imagesRecyclerView.setAdapter(albumAdapter);

        File fileFilesCount = new File(folderPath);
        File[] filesFolderPath = fileFilesCount.listFiles();
        // A missing folder skips loading and shows the empty state at once; a folder that exists
        // but cannot be listed is handled inside LoadDataTask instead.
        if (fileFilesCount.exists()) {
            new LoadDataTask().execute();
        } else {
            empty_list_ll.setVisibility(View.VISIBLE);
            imagesRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            share_btn.setVisibility(View.GONE);
            select_all_checbox_btn.setVisibility(View.GONE);
        }

        // Android 13+ first asks for the notification permission; older levels need none.
        recoverNow_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if notification permission is needed and granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(AlbumDetailsActivity.this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Request the native pop-up for NOTIFICATION permission
                    ActivityCompat.requestPermissions(
                            AlbumDetailsActivity.this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            NOTIFICATION_PERMISSION_REQUEST_CODE
                    );
                } else {
                    // Cleared first so repeated taps do not pile up earlier selections.
                    albumDetailsCheckedList.clear();
                    for (int i = 0; i < albumDetailsList.size(); i++) {
                        if (albumDetailsList.get(i).isChecked()) {
                            albumDetailsCheckedList.add(albumDetailsList.get(i));
                            if (ConstantHandler.IsDebug)
                                System.out.println("Jordan recoverNow_btn_ll albumDetailsList.get(i) = " + albumDetailsList.get(i));
                        }
                    }

                    // Show the download progress screen
                    Intent intent = new Intent(AlbumDetailsActivity.this, DownloadProgressActivity.class);
                    startActivity(intent);
                    try {
                        Intent serviceIntent = new Intent(AlbumDetailsActivity.this, DownloadWhatsAppMediaService.class);
                        // Only the checked items reach the service: they replace the contents of
                        // the shared Datacontroller list before startService, and the folder path
                        // travels as the "path" extra.
                        dataController.albumDetailsList.clear();
                        dataController.albumDetailsList.addAll(albumDetailsCheckedList);
                        serviceIntent.putExtra("path", folderPath);
                        startService(serviceIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ConstantHandler.IsDebug)
                            System.out.println("Jordan Inside recoverNow_btn_ll click Exception = " + e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Case-insensitive extension checks on the file name only; file contents are not inspected.
     */
    private static boolean isDocument(File file) {
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".pdf") || fileName.endsWith(".docx") ||
                fileName.endsWith(".xlsx") || fileName.endsWith(".txt");
    }

    private static boolean isVideo(File file) {
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".mp4") || fileName.endsWith(".avi") ||
                fileName.endsWith(".mov") || fileName.endsWith(".mkv");
    }

    private static boolean isImage(File file) {
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums_details);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Extras are read before inItView, which builds the adapter with folderPath and the title
        // with fromLabel; with no intent both keep their initial values.
        Intent intent = getIntent();
        if (intent != null) {
            fromLabel = intent.getStringExtra("from");
            folderPath = intent.getStringExtra("path");
        }
        // The shared Datacontroller instance is kept for the recover handler, which writes the
        // checked items into it.
        dataController = Datacontroller.getInstance();
        inItView();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A granted answer does nothing further here; recovery starts only on the next tap of the
        // recover button.
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted; nothing more to do
            } else {
                // Permission denied; tell the user
                Toast.makeText(this, "Notification permission is required to send notifications.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Loads the folder's files in the background
    public class LoadDataTask extends AsyncTask<Void, Void, ArrayList<AlbumDetailsList>> {
        /**
         * Gathers the folder's files into a list of its own; onPostExecute appends them to the
         * shared albumDetailsList on the main thread and never clears it, so running this task
         * twice would list each file twice.
         */
        @Override
        protected ArrayList<AlbumDetailsList> doInBackground(Void... voids) {
            if (ConstantHandler.IsDebug)
                System.out.println("Jordan Async task path =" + folderPath);
            ArrayList<AlbumDetailsList> found = new ArrayList<>();

            File fileFolderPath = new File(folderPath);//path of folder file
            File[] filesFolderPath = fileFolderPath.listFiles();
            // listFiles returns null when the path is not a directory or an I/O error occurs.
            if (filesFolderPath == null) {
                return found; // folder can't be read; onPostExecute shows the empty list
            }

            if (ConstantHandler.IsDebug)
                System.out.println("Jordan Async task filesFolderPath.length =" + filesFolderPath.length);

            if (filesFolderPath.length <= 0) {
                return found; // onPostExecute shows the empty list
            }
            for (int n = 0; n < filesFolderPath.length; n++) {
                // Only regular, visible files are kept; subfolders and hidden entries are skipped,
                // and no extension filter is applied, so any file type is listed.
                if (!filesFolderPath[n].isFile() || filesFolderPath[n].isDirectory() || filesFolderPath[n].isHidden()) {
                    continue;
                }
                AlbumDetailsList albumDetaillist = new AlbumDetailsList();
                albumDetaillist.setName(filesFolderPath[n].getName());//full name
                File file = new File(filesFolderPath[n].getAbsolutePath());
                long size = file.length();
                // The size is stored both as display text and as raw bytes; both come from one
                // length() call, so they agree.
                albumDetaillist.setSize(getReadableFileSize(size));//readable length of file
                albumDetaillist.setSizeLong(size);//length of file in bytes
                albumDetaillist.setImage(filesFolderPath[n].getAbsolutePath());//to get image path
                albumDetaillist.setImagePath(String.valueOf(filesFolderPath[n]));//to get image path
                found.add(albumDetaillist);
            }
            return found;
        }

        /**
         * Runs on the main thread, so it may change views and the adapter's list. The progress bar
         * and text are hidden in both branches; the grid, share button and select-all box appear
         * only when at least one file was found.
         */
        @Override
        protected void onPostExecute(ArrayList<AlbumDetailsList> result) {
            super.onPostExecute(result);
            if (ConstantHandler.IsDebug) {
                System.out.println("Jordan Async onPostExecute()result =" + result.size());
                System.out.println("Jordan Async onPostExecute()path =" + folderPath);
                System.out.println("Jordan Async onPostExecute()albumDetailsList SIZE =" + albumDetailsList.size());
            }
            // Once the loading has completed, show the RecyclerView and hide the progress bar
            albumDetailsList.addAll(result);
            albumAdapter.notifyDataSetChanged();
            // result's size is the number of files added, of any type.
            if (result.size() == 0) {
                photosCountView.setText(0 + " " + fromLabel);
                empty_list_ll.setVisibility(View.VISIBLE);
                imagesRecyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                share_btn.setVisibility(View.GONE);
                select_all_checbox_btn.setVisibility(View.GONE);
            } else {
                // Example: 12 files with fromLabel "Images" shows "12 Images".
                photosCountView.setText(String.valueOf(result.size()) + " " + fromLabel);
                empty_list_ll.setVisibility(View.GONE);
                imagesRecyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                share_btn.setVisibility(View.VISIBLE);
                select_all_checbox_btn.setVisibility(View.VISIBLE);
            }
        }
    }
}
