/*
 * Browses external storage as a list. showFolder fills two parallel lists, entries with the File
 * objects and names with the labels, then refreshes the adapter bound to names. A tap looks up the
 * File at the same position and either descends into the folder or opens the file in a chooser
 * through a FileProvider URI. currentFolder is the only navigation state, and Back reads it to
 * step up.
 */
package com.securefilemanager.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dalsafen.photosrecovery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * File manager over the external storage root: folders first, then files, by name. A tap opens a
 * folder or hands a file to ACTION_VIEW; Back goes up until the root, then closes.
 */
public class MainActivity extends AppCompatActivity {
    private final File root = Environment.getExternalStorageDirectory();
    private File currentFolder;
    /**
     * Kept index-aligned with names, which the adapter shows. Both lists are refilled together in
     * showFolder, so a tap position maps to the right File.
     */
    private final ArrayList<File> entries = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        pathView = findViewById(R.id.file_manager_path_txt);
        ListView listView = findViewById(R.id.file_manager_list);
        adapter = new ArrayAdapter<>(this, R.layout.file_manager_row, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory())
                showFolder(file);
            else
                openFile(file);
        });
        showFolder(root);
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        pathView.setText(folder.getAbsolutePath());
        entries.clear();
        names.clear();
        // listFiles returns null for an unreadable or missing folder, which leaves the list empty
        // instead of failing.
        File[] files = folder.listFiles();
        if (files != null)
            entries.addAll(Arrays.asList(files));
        // Folders come before files, and each kind is ordered by name ignoring case. For example,
        // folder Zed comes first, then the files apple.jpg and Banana.png.
        Collections.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File file : entries)
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        adapter.notifyDataSetChanged();
    }

    private void openFile(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Uri uri = FileProvider.getUriForFile(this, "com.dalsafen.photosrecovery.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Open with"));
    }

    @Override
    public void onBackPressed() {
        if (currentFolder.equals(root))
            super.onBackPressed();
        else
            showFolder(currentFolder.getParentFile());
    }
}
