/*
 * Shows one tutorial page. newInstance stores the page index in the fragment's arguments, and
 * onCreateView reads it back and inflates the layout at that index in
 * ConstantHandler.LayoutResourceids.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsafen.photosrecovery.Global.ConstantHandler;

public class Tutorial_Fragment extends Fragment {
    /**
     * Overwritten from the arguments in onCreateView, so the value set in newInstance matters only
     * until then.
     */
    int position;

    public static Fragment newInstance(int position) {
        Tutorial_Fragment tutorial_fragment = new Tutorial_Fragment();
        // position is also kept in the arguments bundle, so a fragment recreated by the system
        // shows the same page.
        tutorial_fragment.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        tutorial_fragment.setArguments(args);
        return tutorial_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        position = requireArguments().getInt("position");
        // position must be a valid index into ConstantHandler.LayoutResourceids; an out-of-range
        // value throws ArrayIndexOutOfBoundsException here.
        View view = inflater.inflate(ConstantHandler.LayoutResourceids[position], container, false);
        return view;
    }
}
