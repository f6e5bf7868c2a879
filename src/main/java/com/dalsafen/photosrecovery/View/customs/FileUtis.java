package com.dalsafen.photosrecovery.View.customs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Share and open helpers for files whose type is unknown or mixed.
 */
public class FileUtis {

    public static void shareMultipleFilesAllType(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(context, "com.dalsafen.photosrecovery.provider", file));
        }
        shareUnknownFileFromUri(context, "*/*", uris);
    }

    /**
     * One URI is sent with SEND, several with SEND_MULTIPLE; the receiver may read them.
     */
    public static void shareUnknownFileFromUri(Context context, String mimeType, ArrayList<Uri> uris) {
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void openUnknownFileFromUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Open with"));
    }

    /**
     * Extension of the URI's display name (last path segment if the provider gives none), without
     * the dot; null when the name has no dot.
     */
    public static String getFileExtensionFromUri(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Extension with its dot, told by the file's first bytes; ".bin" when unknown or unreadable.
     */
    public static String guessExtensionFromHeader(File file) {
        byte[] header = new byte[12];
        int read;
        try (InputStream is = new FileInputStream(file)) {
            read = is.read(header);
        } catch (IOException e) {
            return ".bin";
        }
        String h = new String(header, 0, Math.max(read, 0), StandardCharsets.ISO_8859_1);
        if (h.startsWith("\u00FF\u00D8\u00FF")) return ".jpg";
        if (h.startsWith("\u0089PNG")) return ".png";
        if (h.startsWith("GIF8")) return ".gif";
        if (h.startsWith("RIFF") && h.startsWith("WEBP", 8)) return ".webp";
        if (h.startsWith("%PDF")) return ".pdf";
        if (h.startsWith("PK\u0003\u0004")) return ".zip";
        if (h.startsWith("ID3")) return ".mp3";
        if (h.startsWith("ftyp", 4)) return ".mp4";
        return ".bin";
    }
}
