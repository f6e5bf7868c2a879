/*
 * Previews one scanned file from a SimpleFileDetail list in a full-width dialog and lets the user
 * recover it, with a limit that applies only to premium users. getInstance sets the detail,
 * position and adapter; onViewCreated binds the buttons in FindView, where the recover button's
 * visibility is decided, starts the ad and loads the image through SetData. A recover tap either
 * hands the position to the adapter or, when the limit is reached, may reset the stored time and
 * count; the dialog closes in both cases. onClick acts only on recover, info and close.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.photosrecovery.Adapter.SimpleFileDetailAdapter;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;

import java.io.File;

public class SimpleImageViewerDialogFragment extends DialogFragment implements View.OnClickListener {

    ImageView imageView, infoButton, deleteButton, recoverButton, closeButton, shareButton;
    /**
     * Set by getInstance; position is the index later passed to adapter.RecoverPositionalImage.
     */
    SimpleFileDetail fileDetail;
    int position;
    SimpleFileDetailAdapter adapter;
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

    public SimpleImageViewerDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail and adapter are set only by getInstance. A viewer the system rebuilds, as
        // when the device turns, has neither, so it closes instead of showing blank.
        if (fileDetail == null) dismiss();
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

    private void FindView(View view) {
        imageView = view.findViewById(R.id.iViewer);
        infoButton = view.findViewById(R.id.btn_info);
        deleteButton = view.findViewById(R.id.btn_delete);
        recoverButton = view.findViewById(R.id.btn_recover);
        closeButton = view.findViewById(R.id.btn_close);
        shareButton = view.findViewById(R.id.btn_share);

        // A premium user loses the recover button once ConstantHandler.remainingTime reaches
        // TIME_DIFF_24HRS or the stored recovered count reaches maxRecoveredPhoto; any other user
        // always sees it. For example, a premium user whose count equals maxRecoveredPhoto gets no
        // recover button even if little time has passed.
        boolean premium=DataController_SingletonClass.getInstance().pref.isPremium(getActivity());


        if (premium) {
            if (ConstantHandler.remainingTime(getActivity()) >= ConstantHandler.TIME_DIFF_24HRS ||
                    DataController_SingletonClass.getInstance().pref.getRecoveredCount(getActivity()) >= ConstantHandler.maxRecoveredPhoto) {
                recoverButton.setVisibility(View.GONE);

            } else {
                recoverButton.setVisibility(View.VISIBLE);
            }
        } else {
            recoverButton.setVisibility(View.VISIBLE);
        }
        // Each listener goes to onClick, which does nothing for delete or share; SetSimpleValue
        // hides those two buttons.
        deleteButton.setOnClickListener(this);

        recoverButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindView must run before SetData, which uses the image view and buttons it binds.
        FindView(view);
        ConstantHandler.LoadAd_onViewForDialog(view.findViewById(R.id.ad_holder_view), getActivity(), ConstantHandler.MyAdSize.ADAPTIVE);
        SetData();
    }
    private String GetSpecialString(String input) {
        String[] list = input.split("/");
        return list[1] + "/**********************************/" + list[list.length - 1];
    }


    private void SetSimpleValue() {
        // Hidden before the file is touched, so they stay hidden even if loading throws.
        deleteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        // The image comes from the detail's file path; its measured width and height become
        // Glide's override size, with the placeholder while loading and the error image on
        // failure.
        File _file = new File(fileDetail.getFilepath());
        int[] dimoensions = ConstantHandler.getImageDimension(_file.getAbsolutePath());
        Glide.with(this).load(_file).diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions().override(dimoensions[0], dimoensions[1]).placeholder(R.drawable.pleaseload)
                        .error(R.drawable.noimage))
                .into(imageView);

    }

    /**
     * The fields are set directly on the fragment, not through its arguments.
     */
    public static SimpleImageViewerDialogFragment getInstance(SimpleFileDetail _detail, int position, SimpleFileDetailAdapter _adpater) {
        SimpleImageViewerDialogFragment fragment = new SimpleImageViewerDialogFragment();
        fragment.position = position;
        fragment.fileDetail = _detail;
        fragment.adapter = _adpater;
        return fragment;
    }

    public void SetData() {
        if (fileDetail != null) {
            // Exceptions from SetSimpleValue, such as a null path reaching new File, are printed
            // instead of ending the dialog.
            try {
                SetSimpleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_recover) {
            if (adapter != null) {

                // Same test as in FindView. When it holds, nothing is recovered: if remainingTime
                // is strictly past TIME_DIFF_24HRS, the stored time is set to now and the count to
                // 0, yet the button is still hidden for this dialog. A value exactly equal to
                // TIME_DIFF_24HRS hides the button without resetting.
                if (DataController_SingletonClass.getInstance().pref.isPremium(getActivity()) && (ConstantHandler.remainingTime(getActivity()) >= ConstantHandler.TIME_DIFF_24HRS ||
                        DataController_SingletonClass.getInstance().pref.getRecoveredCount(getActivity()) >= ConstantHandler.maxRecoveredPhoto)) {

                    if (ConstantHandler.remainingTime(getActivity()) > ConstantHandler.TIME_DIFF_24HRS) {
                        DataController_SingletonClass.getInstance().pref.setRemainingTime(getActivity(), System.currentTimeMillis());
                        DataController_SingletonClass.getInstance().pref.setRecoveredCount(getActivity(), 0);

                    }
                    recoverButton.setVisibility(View.GONE);

                } else {
                    adapter.RecoverPositionalImage(position, null);
                }


            }
            // The dialog closes after every recover tap, whether the adapter recovered the item,
            // the limit blocked it or no adapter was set.
            getDialog().dismiss();

        } else if (v.getId() == R.id.btn_info) {

            // Opens the detail-based info dialog, which shows the temp path for cached files.
            SimpleImageViewerFileInfoDialogFragment.newInstance(fileDetail, prefs).show(getChildFragmentManager(), SimpleImageViewerFileInfoDialogFragment.class.getSimpleName());

        } else if (v.getId() == R.id.btn_close) {

            getDialog().dismiss();

        }

    }
}
