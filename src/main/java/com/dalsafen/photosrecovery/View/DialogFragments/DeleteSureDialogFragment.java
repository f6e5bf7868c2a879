/*
 * Asks the user to confirm a delete, and on yes sends the request to whichever adapter it was
 * built with. Which adapter is set and the mode decide between deleting the checked items and
 * deleting one file from the viewer.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Adapter.RecoverdImageFileAdpater;
import com.dalsafen.photosrecovery.Adapter.RecoveredGroupAdapter;
import com.dalsafen.photosrecovery.R;

import java.io.File;

/**
 * Confirms a delete. Mode 0 deletes the adapter's checked items; mode 1 deletes file at position
 * and closes the viewer dialog.
 */
public class DeleteSureDialogFragment extends DialogFragment {

    /**
     * Set only by the group constructor; the image constructor leaves it null.
     */
    RecoveredGroupAdapter groupAdapter;
    /**
     * Set only by the image constructor; mode 1 goes through this adapter.
     */
    RecoverdImageFileAdpater imageAdapter;
    /**
     * 1 means a single-file delete; any other value means delete the checked items.
     */
    int mode;
    int position;
    File file;
    Dialog dialog;

    /**
     * Fragments need a public no-argument constructor so the system can rebuild them.
     */
    public DeleteSureDialogFragment() {
    }

    public DeleteSureDialogFragment(RecoveredGroupAdapter adapter, int mode) {
        this.groupAdapter = adapter;
        this.mode = mode;
    }

    public DeleteSureDialogFragment(RecoverdImageFileAdpater adapter, int mode) {
        this.imageAdapter = adapter;
        this.mode = mode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system, as when the device turns, the question has no adapter to delete
        // through, so it closes.
        if (groupAdapter == null && imageAdapter == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_sure, container, false);
        view.findViewById(R.id.btn_delete_no).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_delete_yes).setOnClickListener(v -> {
            // Mode 1 deletes one file, then closes the viewer dialog that opened this question.
            if (mode == 1) {
                imageAdapter.deleteItem(file, position);
                dialog.dismiss();
            } else if (groupAdapter != null) {
                groupAdapter.DeleteSelected(requireActivity());
            } else {
                imageAdapter.DeleteSelected(requireActivity());
            }
            // Reached on every path, so this question always closes after acting.
            dismiss();
        });
        return view;
    }
}
