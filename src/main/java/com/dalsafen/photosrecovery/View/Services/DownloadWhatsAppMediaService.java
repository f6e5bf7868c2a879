/*
 * Background service that takes a snapshot of the selected WhatsApp items, picks a target folder
 * from the kind of source path, and copies the files on its own thread. After each file it sends a
 * package-scoped broadcast with the running count, and it stops itself when done or when
 * destroyed.
 */
package com.dalsafen.photosrecovery.View.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Utill.Opeartions.SimpleAsyncImageFileReader;
import com.dalsafen.photosrecovery.View.customs.AlbumDetailsList;
import com.dalsafen.photosrecovery.View.customs.Datacontroller;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies the items of Datacontroller.albumDetailsList from the WhatsApp Sent folder given by the
 * "path" extra into the matching recovery folder, broadcasting the count of files done.
 */
public class DownloadWhatsAppMediaService extends Service {
    /**
     * Volatile so the worker thread sees the flag set by onDestroy on the main thread.
     */
    private volatile boolean stopped = false;
    Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent.getStringExtra("path");
        String destination;
        // A path naming a video or document Sent folder, in either storage layout, picks that
        // kind's target folder; anything else counts as images.
        if (path.contains(ConstantHandler.WHATSAPPVIDEOSSENT) || path.contains(ConstantHandler.WHATSAPPVIDEOSSENT_OS10)) {
            destination = ConstantHandler.VIDEO_DESTINATION_PATH;
        } else if (path.contains(ConstantHandler.WHATSAPPDOCSSENT) || path.contains(ConstantHandler.WHATSAPPDOCSSENT_OS10)) {
            destination = ConstantHandler.DOC_DESTINATION_PATH;
        } else {
            destination = ConstantHandler.IMAGES_DESTINATION_PATH;
        }
        // Copied so that later changes to the shared list do not change this run's length.
        ArrayList<AlbumDetailsList> items = new ArrayList<>(Datacontroller.getInstance().albumDetailsList);
        worker = new Thread(() -> {
            File folder = new File(destination);
            if (!folder.exists())
                folder.mkdirs();
            // The flag is checked before each file, so a stop takes effect after the current copy
            // finishes.
            for (int i = 0; i < items.size() && !stopped; i++) {
                // Each file keeps its own name inside the target folder.
                File source = new File(items.get(i).getImagePath());
                SimpleAsyncImageFileReader.copyFile(source.getPath(), new File(folder, source.getName()).getPath());
                Intent progressIntent = new Intent("com.example.PROGRESS_UPDATE");
                // Limits delivery to receivers in this app.
                progressIntent.setPackage(getPackageName());
                // Counts from 1, so the last broadcast equals the number of files copied.
                progressIntent.putExtra("progress", i + 1);
                sendBroadcast(progressIntent);
            }
            // Stops the service only if no newer start request has arrived since this one.
            stopSelf(startId);
        });
        worker.start();
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }
}
