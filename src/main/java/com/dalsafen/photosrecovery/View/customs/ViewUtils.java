/*
 * Formats a byte count as readable text by delegating to AlbumDetailsActivity.
 */
package com.dalsafen.photosrecovery.View.customs;

import com.dalsafen.photosrecovery.View.Activities.AlbumDetailsActivity;

public class ViewUtils {

    public static String readableFileSize(long size) {
        return AlbumDetailsActivity.getReadableFileSize(size);
    }
}
