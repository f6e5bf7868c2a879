/*
 * Shows one recovered image file full-width in a title-less dialog, with buttons to delete, share
 * or inspect it. getInstance sets the file, list position and adapter on a new fragment.
 * onViewCreated then binds the buttons in FindView, starts the ad and calls SetData, which loads
 * the image through Glide only when both file and adapter are set. Delete opens a confirmation
 * dialog as a child fragment carrying the same adapter, position, file and this viewer's dialog,
 * while share and info work from the file.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.photosrecovery.Adapter.RecoverdImageFileAdpater;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;

import java.io.File;

public class ImageViewerDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bound in FindView from dialog_image_viewer; each button sends its clicks to onClick below.
     */
    ImageView imageViewer, infoButton, deleteButton, recoverButton, closeButton, shareButton;
    File file;
    /**
     * Set by getInstance and handed on, with the file, to the delete confirmation.
     */
    int position;
    RecoverdImageFileAdpater adapter;
    /**
     * Passed to the info dialog opened from the info button.
     */
    SharedPrefrence prefs = new SharedPrefrence();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_viewer, container);
        return view;
    }

    public ImageViewerDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A viewer the system rebuilds, as when the device turns, has no file or adapter, so it
        // closes instead of showing blank.
        if (file == null) dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog exists, so widening its window here makes the dialog span the
        // screen width while its height follows the content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    //ID for all components in view
    private void FindView(View view) {
        imageViewer = view.findViewById(R.id.iViewer);
        infoButton = view.findViewById(R.id.btn_info);
        deleteButton = view.findViewById(R.id.btn_delete);
        recoverButton = view.findViewById(R.id.btn_recover);
        closeButton = view.findViewById(R.id.btn_close);
        shareButton = view.findViewById(R.id.btn_share);
        deleteButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content is set, which DialogFragment
        // does only after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //request to hide the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindView(view);
        //Start Loading Ads for Dialog
        ConstantHandler.LoadAd_onViewForDialog(view.findViewById(R.id.ad_holder_view), getActivity(), ConstantHandler.MyAdSize.ADAPTIVE);
        // Any exception from reading or loading the file is printed, and the dialog stays open
        // with its buttons already bound.
        try {
            SetData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Set shared value on given component
    private void SetFile() {
        // Share appears only here, after SetData hid it, so it is offered only when both a file
        // and an adapter were supplied.
        shareButton.setVisibility(View.VISIBLE);
        // Index 0 and 1 feed Glide's override as width and height, so the image is decoded at the
        // file's measured size rather than the view's. The placeholder shows while loading and the
        // error image if loading fails.
        int[] dimoensions = ConstantHandler.getImageDimension(file.getAbsolutePath());
        Glide.with(this).load(file).diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions().override(dimoensions[0], dimoensions[1]).placeholder(R.drawable.pleaseload)
                        .error(R.drawable.noimage))
                .into(imageViewer);
        //Shared option after sucessfully recoved
        recoverButton.setVisibility(View.GONE);
    }

    /**
     * Sets the file, position and adapter directly on the new fragment; none of them go into its
     * arguments.
     */
    public static ImageViewerDialogFragment getInstance(File _file, int position, RecoverdImageFileAdpater _adpater) {

        ImageViewerDialogFragment fragment = new ImageViewerDialogFragment();
        //Register Item Posstion
        fragment.position = position;
        //Register file
        fragment.file = _file;
        //Adpater for delete or callback
        fragment.adapter = _adpater;

        return fragment;

    }

    public void SetData() {
        // Hidden first so it stays hidden when the file or adapter is missing and SetFile is
        // skipped.
        shareButton.setVisibility(View.GONE);
        if (file != null && adapter != null) {
            SetFile();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            //Delete operation
            if (adapter != null) {
                // Nothing happens without an adapter. The confirmation gets this viewer's
                // position, file and dialog, and as a child fragment it lives under this viewer's
                // fragment manager.
                DeleteSureDialogFragment dialog = new DeleteSureDialogFragment(adapter, 1);
                dialog.position = position;
                dialog.file = file;
                dialog.dialog = getDialog();
                // Not cancelable, so a back press or a touch outside does not close the
                // confirmation.
                dialog.setCancelable(false);
                //Show delete confirmation dialog
                dialog.show(getChildFragmentManager(), DeleteSureDialogFragment.class.getSimpleName());
            }

        } else if (v.getId() == R.id.btn_close) {
            //to close this dialog
            getDialog().dismiss();

        } else if (v.getId() == R.id.btn_share) {
            // Sharing needs a file; without one the tap does nothing.
            if (file == null) return;

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String shareBody = getResources().getString(R.string.img_share_msg) + "\n" + "https://play.google.com/store/apps/details?id=com.dalsafen.photosrecovery" + "\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // A content Uri from FileProvider lets the receiving app read the file; the authority
            // must match a FileProvider the app declares, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.dalsafen.photosrecovery.provider", file);

            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // The chooser, titled with share_apptitle, lets the user pick the receiving app on
            // every share.
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_apptitle)));

        } else if (v.getId() == R.id.btn_info) {
            // Shows the file's name, size, date and dimensions in a child dialog built from the
            // file.
            SimpleImageViewerFileInfoDialogFragment.newInstance(file, prefs).show(getChildFragmentManager(), SimpleImageViewerFileInfoDialogFragment.class.getSimpleName());
        }

    }
}
