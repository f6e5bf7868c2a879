/*
 * Shows the app's version and opens the terms-of-use and privacy pages in the browser, both links
 * going through one shared helper.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;

/**
 * App name and version, with the terms-of-use and privacy-policy links opened in the browser.
 */
public class AboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.txt_about_version)).setText("Version " + ConstantHandler.getAppVersion(getActivity()));
        view.findViewById(R.id.btn_about_terms).setOnClickListener(v -> openUrl(ConstantHandler.TERM_OF_USE));
        view.findViewById(R.id.btn_about_privacy).setOnClickListener(v -> openUrl(ConstantHandler.PRIVACY_POLICY_URL));
        return view;
    }

    /**
     * Hands the address to whatever app handles viewing it, usually a browser.
     */
    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
