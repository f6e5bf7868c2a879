/*
 * Shows a file's name, path, size, last-modified time and pixel dimensions in a full-width,
 * title-less dialog. It is built through one of two newInstance methods, one for a
 * SimpleFileDetail and one for a File, and each keeps its input both in a field and in the
 * arguments. onCreate reloads both fields from the arguments, one of them null. onViewCreated
 * binds the views in FindView and fills them in SetData, which prefers the detail when present.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleImageViewerFileInfoDialogFragment extends DialogFragment {

    /**
     * Bound in FindView from dialog_sub_imag_viewer.
     */
    TextView nameText, sizeText, pathText, lastModifiedText, dimensionText;
    Button fullPathButton;
    ImageView closeButton;
    /**
     * One of file and fileDetail comes from the arguments; SetData derives file from fileDetail
     * when that is the one set.
     */
    File file;
    SimpleFileDetail fileDetail;
    SharedPrefrence prefs;

    private void FindView(View view) {
        nameText = view.findViewById(R.id.txt_name);
        sizeText = view.findViewById(R.id.txt_size);
        pathText = view.findViewById(R.id.txtpath);
        dimensionText =  view.findViewById(R.id.txt_dimesion);
        lastModifiedText =  view.findViewById(R.id.txt_lastmodify);
        fullPathButton = view.findViewById(R.id.btn_fullpath);
        closeButton = view.findViewById(R.id.btn_close);
        fullPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }
    private String GetSpecialString(String input) {
        String[] list = input.split("/");
        return list[1] + "/**********************************/" + list[list.length - 1];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the dialog takes the returned view as its content.
        View view = inflater.inflate(R.layout.dialog_sub_imag_viewer, container, false);
        return view;
    }

    /**
     * When a detail is given, SetData derives the file from its path. The detail or file is also
     * kept in the arguments, which a fragment rebuilt by the system still has.
     */
    public static SimpleImageViewerFileInfoDialogFragment newInstance(SimpleFileDetail _detail, SharedPrefrence _prefs) {
        SimpleImageViewerFileInfoDialogFragment fragment = new SimpleImageViewerFileInfoDialogFragment();
        //Register simple Detail
        fragment.fileDetail = _detail;
        //Register Shared preference
        fragment.prefs = _prefs;
        // Stored under "detail" for onCreate to read back; the "file" key stays absent.
        Bundle args = new Bundle();
        args.putSerializable("detail", _detail);
        fragment.setArguments(args);
        return fragment;
    }

    public static SimpleImageViewerFileInfoDialogFragment newInstance(File _file, SharedPrefrence _prefs) {
        SimpleImageViewerFileInfoDialogFragment fragment = new SimpleImageViewerFileInfoDialogFragment();
        //Register file
        fragment.file = _file;
        //Register Shared preference
        fragment.prefs = _prefs;
        Bundle args = new Bundle();
        // Stored under "file"; the "detail" key stays absent, so onCreate reads null for it.
        args.putSerializable("file", _file);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializable gives null for the absent key, so one field ends up null;
        // requireArguments throws if the fragment was made without newInstance.
        fileDetail = (SimpleFileDetail) requireArguments().getSerializable("detail");
        file = (File) requireArguments().getSerializable("file");
    }

    public void SetData() {
        if (fileDetail != null) {
            file = new File(fileDetail.getFilepath());
            // A cached entry shows its temp path, while name, size, date and dimensions still come
            // from the file at getFilepath.
            if (fileDetail.getFiletype().contains("CACHE")) {
                pathText.setText(fileDetail.getFiletemppath());
            }else{
                pathText.setText(fileDetail.getFilepath());
            }
        } else {
            pathText.setText(file.getAbsolutePath());
        }

        fullPathButton.setVisibility(View.GONE);
        nameText.setText(file.getName());
        sizeText.setText(StorageChecker.getFileSizeKiloBytes(file));
        //last modified date time
         String date = new SimpleDateFormat(ConstantHandler.dtformat1).format(new Date(file.lastModified()));
        lastModifiedText.setText(date);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating a bitmap; if the file cannot be
        // decoded, both sizes are -1 and the text reads "-1x-1".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        dimensionText.setText(imageWidth + "x" + imageHeight);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before DialogFragment sets the content, which the no-title feature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Runs once the dialog exists, so the window can be widened to the screen width.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before SetData writes to them.
        FindView(view);
        ConstantHandler.LoadAd_onViewForDialog(view.findViewById(R.id.ad_holder_view), getActivity(), ConstantHandler.MyAdSize.ADAPTIVE);
        SetData();

    }
}
