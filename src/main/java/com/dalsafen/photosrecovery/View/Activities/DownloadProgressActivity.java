/*
 * Shows the progress of a recovery download that a service carries out, updating a bar and two
 * labels from broadcasts. The total is the size of a copy of the shared Datacontroller album list
 * taken in onCreate, and each broadcast carries the count of files done so far. The receiver is
 * registered in onResume and removed in onPause, so updates arrive only while the screen is in the
 * foreground. The stop button and the toolbar Up arrow both return to HomeActivity and close this
 * screen; only the stop button also stops the service.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Services.DownloadWhatsAppMediaService;
import com.dalsafen.photosrecovery.View.customs.AlbumDetailsList;
import com.dalsafen.photosrecovery.View.customs.Datacontroller;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {
    Button stopRecoveryButton;
    /**
     * Snapshot of the selected albums; its size is the denominator for every percentage and count
     * shown.
     */
    private ArrayList<AlbumDetailsList> albumDetailsLists;
    TextView percentageText;
    TextView recoveredFilesText;
    Datacontroller dataController;
    ImageView loadingImageView;
    private ProgressBar progressBar;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    String totalFiles = "";
    /**
     * Listens for progress broadcasts; the "progress" extra is a file count, not a percentage, and
     * defaults to 0 when absent.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            // Integer math truncates: 3 files of 8 gives 300 / 8 = 37 percent, and the bar reaches
            // 100 only when every file is counted.
            int percentage = progress * 100 / albumDetailsLists.size();
            // Debug-only console output of the raw count and the total.
            if (ConstantHandler.IsDebug) {
                System.out.println("Rohan progress = " + progress);
                System.out.println("Rohan Total Images Count = " + albumDetailsLists.size());
            }
            // Update your progress bar with the new progress value
            progressBar.setProgress(percentage);
            percentageText.setText("Progress: " + percentage + "% Completed");
            recoveredFilesText.setText("Recovered "+progress+" of "+albumDetailsLists.size()+" files successfully");
        }
    };

    private void inItView() {
        stopRecoveryButton = findViewById(R.id.stopRecoveryBtn);
        percentageText = findViewById(R.id.percentage_complete_txt);
        recoveredFilesText = findViewById(R.id.recovered_files_txt);
        progressBar = findViewById(R.id.progressBar);
        loadingImageView = findViewById(R.id.loadgif_imageView);
        // Loads an animated loading image at 420 by 420, showing the pleaseload drawable while it
        // loads or if loading fails.
        Glide.with(DownloadProgressActivity.this).load(R.drawable.progress_download).apply(new RequestOptions().override(420, 420).placeholder(R.drawable.pleaseload).error(R.drawable.pleaseload)).diskCacheStrategy(DiskCacheStrategy.ALL).into(loadingImageView);

        stopRecoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the download service, leaves lock task mode, then returns to the home
                // screen.
                Intent stopServiceIntent = new Intent(DownloadProgressActivity.this,DownloadWhatsAppMediaService.class);
                stopService(stopServiceIntent);
                stopLockTask();
                Intent homeIntent = new Intent(DownloadProgressActivity.this, HomeActivity.class);
                startActivity(homeIntent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_progress);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.app_name) + "</font>"));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        totalFiles = getIntent().getStringExtra("totalFile");
        // Datacontroller holds the album list filled elsewhere; copying it keeps the total fixed
        // even if the shared list changes later.
        dataController = Datacontroller.getInstance();
        albumDetailsLists = new ArrayList<>();
        albumDetailsLists.addAll(dataController.albumDetailsList);
        inItView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up arrow goes home without stopping the service.
        if (item.getItemId() == android.R.id.home) {

            Intent homeIntent = new Intent(DownloadProgressActivity.this, HomeActivity.class);
            startActivity(homeIntent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the receiver is not left registered after
        // the screen is paused.
        unregisterReceiver(progressReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts sent with this exact action string reach progressReceiver.
        IntentFilter filter = new IntentFilter("com.example.PROGRESS_UPDATE");
        registerReceiver(progressReceiver, filter);
    }
}
