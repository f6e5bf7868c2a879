/*
 * Adds the same fixed offset on all four sides of every RecyclerView item, creating the gaps in a
 * grid.
 */
package com.dalsafen.photosrecovery.Model;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    //Item decoration to set spacing between items of recycler view in grid layout
    private final int mSpace;

    public SpacesItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full space, so with 8 px two neighbouring cells sit 16 px apart while
        // edge cells sit 8 px from the RecyclerView's edge.
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        outRect.top = mSpace;

        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = mSpace;
    }
}
