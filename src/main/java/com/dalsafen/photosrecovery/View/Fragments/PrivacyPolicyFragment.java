/*
 * Shows a privacy policy web page inside a WebView and covers the screen with a progress dialog
 * while it loads. When loading reaches 100 the dialog is dismissed, and on the first dismissal its
 * listener asks in an alert whether to open the same page in an external browser. Choosing yes
 * starts a browser view intent and navigates back. onDestroyView removes the dismiss listener
 * before closing the dialog, so leaving the screen never triggers the alert.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;

public class PrivacyPolicyFragment extends Fragment {
    WebView webView;
    ProgressDialog progressDialog;
    private View view;
    /**
     * Counts how often the alert has been shown; it is checked for 0, so the alert appears at most
     * once for each fragment instance.
     */
    int alertShownCount = 0;

    /**
     * Needs the inflated view, so it runs from onCreateView after inflation; the dialog is created
     * here before loadUrl, so the progress callback always finds it.
     */
    @SuppressLint("JavascriptInterface")
    private void exectution() {
        webView = view.findViewById(R.id.webView);
        webView.clearView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Non-cancelable, so the only way to close it is the dismiss at full progress or the one
        // in onDestroyView.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyProgressDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        webView.setWebChromeClient(new WebChromeClient() {
            // Called repeatedly as the page loads; the isAdded guard stops it from reaching
            // resources or the activity once the fragment is detached.
            public void onProgressChanged(WebView view, int progress) {
                if (!isAdded()) return;

                progressDialog.show();

                progressDialog.setMessage(getResources().getString(R.string.pleasewait));
                progressDialog.setProgress(10);
                if (getActivity() != null)
                    getActivity().setProgress(progress * 2000);
                progressDialog.incrementProgressBy(progress * 100);
                // Reaching 100 dismisses the dialog, which triggers the dismiss listener and so
                // the alert.
                if (progress == 100 && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The counter is raised before the alert is built, so a later dismissal, for
                // example on a reload, skips the alert.
                if (alertShownCount == 0) {
                    alertShownCount += 1;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle(getResources().getString(R.string.alert));
                    alertDialog.setMessage(getResources().getString(R.string.alert_message));
                    alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes opens the page outside the app and also leaves this screen
                            // through the activity's back handling.
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.vendor.example/privacy-policy"));
                            startActivity(i);
                            ((HomeActivity) getActivity()).onBackPressed();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).create().show();
                }
                dialogInterface.cancel();
            }
        });
        webView.loadUrl("https://www.vendor.example/privacy-policy");
    }

    @Override
    public void onDestroyView() {
        // A page still loading leaves its dialog up; it goes with the view, without the alert.
        progressDialog.setOnDismissListener(null);
        progressDialog.dismiss();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because exectution looks up the WebView through it.
        view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        exectution();
        return view;
    }
}
