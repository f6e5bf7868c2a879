/*
 * Feeds a view pager with tutorial pages, one fragment per layout id in the constant array, built
 * by position on demand.
 */
package com.dalsafen.photosrecovery.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.View.Fragments.Tutorial_Fragment;

/**
 * One Tutorial_Fragment page per layout in ConstantHandler.LayoutResourceids.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    public TutorialPagerAdapter(FragmentManager fm) {
        // Only the page on screen reaches the resumed state; neighbouring pages stay merely
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return Tutorial_Fragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Page count follows the layout array, so adding a layout adds a page.
        return ConstantHandler.LayoutResourceids.length;
    }
}
