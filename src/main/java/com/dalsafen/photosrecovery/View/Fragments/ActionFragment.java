/*
 * Home panel that starts a scan, opens the file manager, browses three folders of sent videos,
 * documents and images, opens the last scan's results and opens recovered images. On Android 11
 * and up, scanning and the file manager need all-files access. Without it, the host HomeActivity
 * is asked to show its permission dialog instead. The last-scan count is written by filllastscan,
 * both when the view is built and again in onResume. The last-scan click reads that count back
 * from the text. onResume also deletes the temp folder and hides the keyboard each time the panel
 * returns.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.securefilemanager.app.activities.MainActivity;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.View.Activities.AlbumDetailsActivity;
import com.dalsafen.photosrecovery.View.Activities.GroupScanningActivty;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;
import com.dalsafen.photosrecovery.View.Activities.LastScanStatusActivity;
import com.dalsafen.photosrecovery.View.Activities.RecoveredGroupActivity;
import com.dalsafen.photosrecovery.View.customs.ViewBounceInterpolator;

import java.io.File;

public class ActionFragment extends Fragment {

    TextView startScanButton;
    LinearLayout scanLayout;
    LinearLayout videoScanLayout;
    LinearLayout documentScanLayout;
    LinearLayout hiddenImagesLayout;
    LinearLayout fileManagerLayout;
    LinearLayout lastScanLayout;
    TextView countText;
    TextView countMessage;
    TextView noScanYetText;
    TextView photoFoundText;
    /**
     * The two open methods set isFromFileManager and isFromScanning as a pair, one true and the
     * other false.
     */
    public static boolean isFromFileManager;

    public static boolean isFromFileManagerAuto;

    public static boolean isFromScanning;

    public static boolean isFromScanningAuto;

    /**
     * Obtained only when a scan is about to start.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public ActionFragment() {
        // Required empty public constructor
    }

    /**
     * Each call loads a fresh Animation from the bounce resource, so the views do not share one
     * instance. It runs for 1000 ms with the custom bounce interpolator.
     */
    private void LoadAnimationOnView(View viewToAnim) {
        final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        myAnim.setDuration(1000);
        ViewBounceInterpolator interpolator = new ViewBounceInterpolator(0.1, 20.0);
        myAnim.setInterpolator(interpolator);
        viewToAnim.startAnimation(myAnim);
    }

    /**
     * The flags are set before the permission check, so they change even when only the permission
     * dialog appears.
     */
    private void OpenFileManagerActivity() {
        isFromFileManager = true;
        isFromScanning = false;
        Intent mIntent;
        // From Android 11 (R), the file manager opens only with all-files access. The cast means
        // the host activity must be a HomeActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                ((HomeActivity) getActivity()).ShowManageFilePermissionDialog();
            } else {
                mIntent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(mIntent);
            }
        } else {
            mIntent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(mIntent);
        }

    }

    /**
     * Any failure to start the activity is rethrown unchecked, so it surfaces as a crash instead
     * of being swallowed.
     */
    private void OpenRecoverdImageActivity() {
        try {
            Intent intent = new Intent(getActivity(), RecoveredGroupActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The permission gate works the same way as for the file manager. The analytics select-content
     * event with the scanNowButtonClick name is logged only when the scan screen is actually about
     * to open.
     */
    private void OpenScanActivity() {
        isFromScanning = true;
        isFromFileManager = false;
        Intent mIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                ((HomeActivity) getActivity()).ShowManageFilePermissionDialog();
                // The return is needed: without it, mIntent would be unassigned when startActivity
                // is reached.
                return;
            } else {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle params1 = new Bundle();
                params1.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "scanNowButtonClick");
                params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "scanNowButtonClick");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);
                mIntent = new Intent(getActivity(), GroupScanningActivty.class);
            }
        } else {

            // Below Android 11 no all-files access is needed, so the event is logged and the scan
            // opens directly.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle params1 = new Bundle();
            params1.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "scanNowButtonClick");
            params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "scanNowButtonClick");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

            mIntent = new Intent(getActivity(), GroupScanningActivty.class);

        }
        startActivity(mIntent);

    }

    /**
     * bottom_twopart is made visible from Android 11 on, and show_recover_ll opens the recovered
     * images.
     */
    private LinearLayout bottom_twopart, show_recover_ll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_action, container, false);
        startScanButton = rootView.findViewById(R.id.start_scan_btn);
        scanLayout = rootView.findViewById(R.id.scan_ll);
        videoScanLayout = rootView.findViewById(R.id.video_scan_ll);
        documentScanLayout = rootView.findViewById(R.id.document_scan_ll);
        hiddenImagesLayout = rootView.findViewById(R.id.hidden_images_ll);
        fileManagerLayout = rootView.findViewById(R.id.file_manager_ll);
        countText = rootView.findViewById(R.id.count_txt);
        countMessage = rootView.findViewById(R.id.cnt_msg);
        noScanYetText = rootView.findViewById(R.id.no_scanyet);
        photoFoundText = rootView.findViewById(R.id.photofound);
        bottom_twopart = rootView.findViewById(R.id.bottom_twopart);
        show_recover_ll = rootView.findViewById(R.id.show_recover_ll);

        // Every tappable item gets its own bounce when the view is built.
        LoadAnimationOnView(startScanButton);
        LoadAnimationOnView(scanLayout);
        LoadAnimationOnView(videoScanLayout);
        LoadAnimationOnView(documentScanLayout);
        LoadAnimationOnView(hiddenImagesLayout);
        LoadAnimationOnView(fileManagerLayout);
        LoadAnimationOnView(show_recover_ll);

        videoScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AlbumDetailsActivity.class);

                boolean isValid = true;
                // Only on Android 10 (Q) is the _OS10 folder checked on disk. Below Q, isValid is
                // true and the _OS10 path is used. Above Q, it is false and the other constant is
                // used. For example, on SDK 29 with the _OS10 folder missing, the other path is
                // sent.
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    File folder = new File(ConstantHandler.WHATSAPPVIDEOSSENT_OS10);
                    isValid = folder.exists();
                } else isValid = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

                intent.putExtra("path", isValid ? ConstantHandler.WHATSAPPVIDEOSSENT_OS10 : ConstantHandler.WHATSAPPVIDEOSSENT);
                // The "from" extra tells AlbumDetailsActivity which label to use for this folder.
                intent.putExtra("from", "Sent Videos");
                startActivity(intent);
            }
        });
        documentScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AlbumDetailsActivity.class);
                boolean isValid = true;
                // Same path choice as for videos, using the document folder constants.
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    File folder = new File(ConstantHandler.WHATSAPPDOCSSENT_OS10);
                    isValid = folder.exists();
                } else isValid = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

                intent.putExtra("path", isValid ? ConstantHandler.WHATSAPPDOCSSENT_OS10 : ConstantHandler.WHATSAPPDOCSSENT);
                intent.putExtra("from", "Sent Documents");
                startActivity(intent);
            }
        });
        startScanButton.setOnClickListener(v -> OpenScanActivity());
        fileManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFileManager();
            }
        });
        hiddenImagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlbumDetailsActivity.class);

                boolean isValid = true;
                // Same path choice as for videos, using the image folder constants.
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    File folder = new File(ConstantHandler.WHATSAPPIMAGESSENT_OS10);
                    isValid = folder.exists();
                } else isValid = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

                intent.putExtra("path", isValid ? ConstantHandler.WHATSAPPIMAGESSENT_OS10 : ConstantHandler.WHATSAPPIMAGESSENT);
                intent.putExtra("from", "Sent Images");
                startActivity(intent);
            }
        });
        filllastscan();
        lastScanLayout = rootView.findViewById(R.id.last_scan_lay);
        lastScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on tap to block repeated taps while the next screen opens. onResume
                // enables it again.
                lastScanLayout.setEnabled(false);
                try {
                    // The count is parsed back from the text filllastscan wrote. Zero or less
                    // shows a toast and stops. Text that is not a number throws
                    // NumberFormatException, which is printed, and the activity then opens anyway.
                    if (Integer.parseInt(countText.getText().toString()) <= 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_item_display_hidden), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), LastScanStatusActivity.class);
                startActivity(intent);

            }
        });
        show_recover_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 11 and up without all-files access, nothing opens, and the toast
                // appears only in a debug build.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        if (ConstantHandler.IsDebug)
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_item_display_recover), Toast.LENGTH_SHORT).show();
                    } else {
                        launchRecoveredImages();
                    }
                } else {
                    launchRecoveredImages();
                }
            }
        });

        // From Android 11 on, the bottom section is made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int i = noScanYetText.getVisibility();
            bottom_twopart.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void fetchWhatsAppVideos() {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = null;
        String selection = MediaStore.Video.Media.DATA + " LIKE ?";
        String[] selectionArgs = {"%WhatsApp/Media/WhatsApp Video/%"}; // WhatsApp video folder
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC"; // Sort by most recent addition

        cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                sortOrder);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The try guards a lastScanLayout that is still null. This re-enables the layout after
            // its click handler disabled it.
            lastScanLayout.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The temp folder is deleted each time this panel comes back to the front.
        ConstantHandler.DeleteTempFolder(getActivity());
        try {
            // The keyboard is hidden from both the fragment's window and the focused view's
            // window, but only when something has focus. Errors are logged and do not stop
            // onResume.
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("ERROR", "setUserVisibleHint: ", e);
        }
        try {
            // A non-null button shows that onCreateView has run, so the views filllastscan touches
            // exist.
            if (startScanButton != null) filllastscan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filllastscan() {
        try {

            // On the first run, the "no scan yet" text replaces the count and its labels.
            // Afterwards, the count is shown.
            if (DataController_SingletonClass.getInstance().pref.Get_isFirstRun(getContext())) {
                noScanYetText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.GONE);
                countMessage.setVisibility(View.GONE);
                photoFoundText.setVisibility(View.GONE);
            } else {
                noScanYetText.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);
                countMessage.setVisibility(View.VISIBLE);
                photoFoundText.setVisibility(View.VISIBLE);
            }

            // The count is written as decimal text even on the first run, when it stays hidden.
            // The last-scan click parses this text. Any exception here is printed, and the screen
            // keeps its previous values.
            long lastscanfilescount = ConstantHandler.getScanResultCount(getActivity());
            countText.setText("" + lastscanfilescount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static form that runs the same file-manager opening on the fragment it is given.
     */
    static void launchFileManager(ActionFragment fragment) {
        fragment.OpenFileManagerActivity();
    }

    private void launchFileManager() {
        OpenFileManagerActivity();
    }

    private void launchRecoveredImages() {
        OpenRecoverdImageActivity();
    }

    private boolean isWhatsAppInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
