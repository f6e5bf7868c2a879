package com.dalsafen.photosrecovery.CustomFastScroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

/**
 * RecyclerView that gets a draggable fast-scroll thumb once setFastScrollEnabled(true) is called.
 * The library cannot detach the thumb again, so false only keeps it from being added.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private FastScroller fastScroller;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFastScrollEnabled(boolean enabled) {
        if (enabled && fastScroller == null) {
            fastScroller = new FastScrollerBuilder(this).useMd2Style().build();
        }
    }
}
