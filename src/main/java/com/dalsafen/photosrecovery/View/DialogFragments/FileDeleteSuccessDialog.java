package com.dalsafen.photosrecovery.View.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Adapter.RecoverdImageFileAdpater;
import com.dalsafen.photosrecovery.Adapter.RecoveredGroupAdapter;
import com.dalsafen.photosrecovery.R;

/**
 * Tells how many items were deleted; from the file list a count of 0 comes from a single-file
 * delete, while the folder list counts only the folders really deleted. The adapters refresh
 * through their messenger, so OK only closes.
 */
public class FileDeleteSuccessDialog extends DialogFragment {

    public static FileDeleteSuccessDialog newInstance(int count, RecoveredGroupAdapter adapter) {
        FileDeleteSuccessDialog d = newInstance(count);
        d.requireArguments().putBoolean("folders", true);
        return d;
    }

    public static FileDeleteSuccessDialog newInstance(int count, RecoverdImageFileAdpater adapter) {
        return newInstance(count);
    }

    private static FileDeleteSuccessDialog newInstance(int count) {
        FileDeleteSuccessDialog d = new FileDeleteSuccessDialog();
        Bundle args = new Bundle();
        args.putInt("count", count);
        d.setArguments(args);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_file_delete_success, container, false);
        int count = requireArguments().getInt("count");
        ((TextView) view.findViewById(R.id.txt_delete_count)).setText(count == 0 && !requireArguments().getBoolean("folders") ? "The file was deleted." : count + " item(s) deleted.");
        view.findViewById(R.id.btn_delete_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
