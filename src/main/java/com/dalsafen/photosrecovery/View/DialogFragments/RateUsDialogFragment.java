/*
 * Offers to rate the app: one button opens the app's store listing and the other records a
 * postponed prompt in a static flag and a saved timestamp.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.Session;

/**
 * "Rate now" opens the store page (the web page when no store app answers); "Later" remembers
 * when it was pressed.
 */
public class RateUsDialogFragment extends DialogFragment {

    public static RateUsDialogFragment getInstance() {
        return new RateUsDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate_us, container, false);
        view.findViewById(R.id.btn_rate_now).setOnClickListener(v -> {
            // The listing is found by package name, so the link always matches the installed app.
            String pkg = requireActivity().getPackageName();
            try {
                // The market scheme is handled only by a store app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                // Reached only when no app takes the market link; the same listing is then opened
                // as a web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
            dismiss();
        });
        view.findViewById(R.id.btn_rate_later).setOnClickListener(v -> {
            // The static flag lasts only while the process lives, whereas the Session timestamp is
            // stored for later checks.
            ConstantHandler.isRateLaterPressed = true;
            new Session(requireActivity()).setremeberRatingAlert(System.currentTimeMillis());
            dismiss();
        });
        return view;
    }
}
