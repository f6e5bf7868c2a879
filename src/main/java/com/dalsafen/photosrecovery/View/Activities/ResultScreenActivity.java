package com.dalsafen.photosrecovery.View.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.StorageChecker;

import java.io.File;

/**
 * Shown after recovery: tells where the photos were saved, the folder of the "path" extra or the
 * app's root folder.
 */
public class ResultScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_screen);
        String path = getIntent().getStringExtra("path");
        File folder = path != null ? new File(path).getParentFile() : StorageChecker.setAppRootFolder(this, 0L);
        if (folder != null)
            ((TextView) findViewById(R.id.txt_result_folder)).setText(getString(R.string.saved_in, folder.getAbsolutePath()));
        findViewById(R.id.btn_result_back).setOnClickListener(v -> finish());
    }
}
