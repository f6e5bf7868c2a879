/*
 * Asks whether to stop a running scan, and counts down on the No button so that the dialog closes
 * itself after five seconds if the user does not answer. Yes calls CancelTak on the host, which
 * must be a GroupScanningActivty; No and the timeout only dismiss and call nothing on the host.
 * The timer started in onViewCreated is cancelled by No and by onDestroyView.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Activities.GroupScanningActivty;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SimpleScanCancelDialogFragment extends DialogFragment {

    /**
     * Countdown length; with the 100 ms interval the label is refreshed ten times a second.
     */
    long timeoutMillis = 5000;
    CountDownTimer countDownTimer=null;

    public static SimpleScanCancelDialogFragment newInstance() {
        return new SimpleScanCancelDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //request to hide the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar while this dialog's window is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_scanning_alert, container);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button noButton = view.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Stopped first so no further ticks rewrite the label and onFinish does not run.
               countDownTimer.cancel();
                try {
                    // A dialog already gone or closed is left alone, and any exception from
                    // dismissing is printed.
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

            }
        });

        Button yesButton = view.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GroupScanningActivty)getActivity()).CancelTak();
                try {
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The original label is captured once, so each tick rebuilds the text from it rather than
        // adding to the previous count.
        final CharSequence label = noButton.getText();

        countDownTimer = new CountDownTimer(timeoutMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so 1 is added: 4,950 ms left shows 5, and 50 ms left shows
                // 1, never 0.
                noButton.setText(String.format(Locale.getDefault(), "%s (%d)",
                        label,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
            }

            // Time ran out with no answer, so the dialog closes as if No were pressed, without
            // calling CancelTak.
            public void onFinish() {
                try {
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // The countdown ends with the view, however the dialog closed.
        countDownTimer.cancel();
        super.onDestroyView();
    }
}
