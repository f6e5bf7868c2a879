package com.dalsafen.photosrecovery.View.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Activities.AppPermissionHandlerActivity;

/**
 * Explains why the SD card folder is needed; OK lets the user choose it.
 */
public class GivePermissionDialogFragment extends DialogFragment {

    AppPermissionHandlerActivity activity;

    public static GivePermissionDialogFragment getInstance(AppPermissionHandlerActivity activity) {
        GivePermissionDialogFragment d = new GivePermissionDialogFragment();
        d.activity = activity;
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_give_permission, container, false);
        view.findViewById(R.id.btn_permission_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_permission_ok).setOnClickListener(v -> {
            // The host is the activity given to getInstance, also when the system rebuilt this.
            ((AppPermissionHandlerActivity) requireActivity()).choosePath();
            dismiss();
        });
        return view;
    }
}
