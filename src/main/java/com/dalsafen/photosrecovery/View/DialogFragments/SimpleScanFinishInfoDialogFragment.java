/*
 * Shows the number of files and folders a scan found, in a full-width, title-less dialog that
 * closes itself after a countdown or when its close button is tapped. newInstance stores the
 * counts and status both in fields and in the arguments bundle, and onCreate reads them back from
 * the arguments, so a dialog rebuilt by the system through the empty constructor shows the same
 * values. onViewCreated fills in the texts and starts the timer. The button and the timer's end
 * both go through closeFromListener to CallCancel, which dismisses the dialog and, when no folder
 * was found, also sends the host activity back. onDestroyView stops the timer.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Activities.GroupScanningActivty;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SimpleScanFinishInfoDialogFragment extends DialogFragment {
    /**
     * 1 marks an aborted scan; 0 is the default when nothing else is set.
     */
    int scanStatus = 0;
    long fileCount, folderCount;
    /**
     * Length of the auto-close countdown in milliseconds; 10000 gives the ten seconds shown on the
     * button.
     */
    long autoCloseMillis = 10000;
    CountDownTimer countDownTimer = null;

    public SimpleScanFinishInfoDialogFragment() {
    }


    /**
     * Dismisses only when the dialog exists and is showing, so a close that arrives after the
     * dialog is already gone skips the dismiss. An exception from dismiss is printed, and the
     * folder check below still runs. With a zero folder count, the host must be a
     * GroupScanningActivty, because it is cast to that type.
     */
    private void CallCancel() {
        try {
            if (getDialog() != null && getDialog().isShowing()) {
                getDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No folders were found, so the menu is hidden and the scan screen is left as well as the
        // dialog.
        if (folderCount == 0) {
            ((GroupScanningActivty) getActivity()).HideOpMenu();
            ((GroupScanningActivty) getActivity()).onBackPressed();
        }
    }

    /**
     * scan_status 1 switches the message to the aborted text. Any other value keeps the layout's
     * default message. The values are also kept in the arguments, which a dialog rebuilt by the
     * system still has.
     */
    public static SimpleScanFinishInfoDialogFragment newInstance(long folderCount, long fileCount, int scan_status) {
        SimpleScanFinishInfoDialogFragment dialogFragment = new SimpleScanFinishInfoDialogFragment();
        dialogFragment.folderCount = folderCount;
        dialogFragment.fileCount = fileCount;
        dialogFragment.scanStatus = scan_status;
        Bundle args = new Bundle();
        args.putLong("folderCount", folderCount);
        args.putLong("fileCount", fileCount);
        args.putInt("scanStatus", scan_status);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These reads overwrite whatever newInstance put in the fields. After the system recreates
        // the fragment, the fields hold their defaults, and this is what restores the counts.
        // requireArguments throws when no bundle was set, so the fragment must be created through
        // newInstance.
        folderCount = requireArguments().getLong("folderCount");
        fileCount = requireArguments().getLong("fileCount");
        scanStatus = requireArguments().getInt("scanStatus");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets its content, and DialogFragment
        // sets that content after this method returns, so the title bar is removed here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_simple_scanfinishinfo, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs in onStart, once the dialog's window exists, to stretch it to full width while
            // its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads an ad of adaptive size into the holder view in the dialog's layout.
        ConstantHandler.LoadAd_onViewForDialog(view.findViewById(R.id.ad_holder_view), getActivity(), ConstantHandler.MyAdSize.ADAPTIVE);

        if (scanStatus == 1) {
            ((TextView) view.findViewById(R.id.txt_msg)).setText(getResources().getString(R.string.action_aborted));
        }
        ((TextView) view.findViewById(R.id.totalfileCounter)).setText("" + fileCount);
        ((TextView) view.findViewById(R.id.totalfolderCounter)).setText("" + folderCount);

        // The button's own text is kept below as the prefix for the countdown number.
        Button closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped first so that its onFinish cannot run the close path a
                // second time after the tap.
                countDownTimer.cancel();
                closeFromListener(SimpleScanFinishInfoDialogFragment.this);
            }
        });

        // Shows the remaining seconds on the close button and closes the dialog when time runs out
        final CharSequence buttonText = closeButton.getText();
        countDownTimer = new CountDownTimer(autoCloseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so the +1 rounds up. For example, 9950 ms left shows 10,
                // and 50 ms left shows 1, so the label never reads 0 while the dialog is still
                // open.
                closeButton.setText(String.format(Locale.getDefault(),
                        "%s (%d)",
                        buttonText,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
            }

            @Override
            public void onFinish() {
                // When the time runs out, the dialog closes the same way as a tap on the button.
                closeFromListener(SimpleScanFinishInfoDialogFragment.this);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // The countdown ends with the view, so it never closes a screen this dialog has left.
        countDownTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Static form that runs CallCancel on the fragment it is given. The button listener and the
     * timer both pass the enclosing instance.
     */
    static void closeFromListener(SimpleScanFinishInfoDialogFragment fragref) {
        fragref.CallCancel();
    }
}
