/*
 * Walks the user through storage permissions before opening HomeActivity. The media button
 * requests the runtime permissions and waits for onRequestPermissionsResult. On success that
 * method disables the media button, opens a folder picker when a second storage volume exists, and
 * clears a crash flag. The all-files button works only once the media button is disabled. On
 * Android 11+ without all-files access, it opens the system settings page through a dialog and
 * starts storagePollRunnable. The poll and the result code 123 path each open HomeActivity once
 * access appears. The handler and runnable are shared by requestAllFileAccessPermission, the poll
 * and onDestroy.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView btnAllowMedia, btnAllowAllFileAccess;
    private TextView txtFinish;
    /**
     * Request code for the media permission request from btnAllowMedia, matched in
     * onRequestPermissionsResult; 0X102 is 258.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 0X102;
    /**
     * Request code for the document tree picker started by choosePath and matched in
     * onActivityResult.
     */
    static int choosePathRequestCode = 124;
    /**
     * Built during construction on the main thread, so it binds to the main looper, and posted
     * runnables may touch views.
     */
    Handler handler = new Handler();
    /**
     * Posted only by requestAllFileAccessPermission, whose branch runs on Android 11+, the level
     * that provides isExternalStorageManager. Once access is seen it enables Finish and replaces
     * the task with HomeActivity, so Back from Home cannot return here.
     */
    Runnable storagePollRunnable = new Runnable() {
        @Override
        public void run() {
            if (Environment.isExternalStorageManager()) {
                if (ConstantHandler.IsDebug)
                    System.out.println("Robin Inside onActitivyResult AFA permission");
                txtFinish.setEnabled(true);
                txtFinish.setClickable(true);
                txtFinish.setFocusableInTouchMode(true);
                txtFinish.setBackground(getResources().getDrawable(R.drawable.border_button));
                Intent intent = new Intent(PermissionActivity.this, HomeActivity.class);
                // CLEAR_TASK together with NEW_TASK removes this activity and everything under it
                // from the task before HomeActivity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // Not granted yet, so check again in 200 ms. The runnable stops reposting itself
                // once access is granted or this screen is destroyed.
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        getSupportActionBar().hide();
        inItView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending poll, so it cannot reach views or start HomeActivity after this
        // activity is gone.
        handler.removeCallbacks(storagePollRunnable);
        super.onDestroy();
    }

    /**
     * Returns true only when there is at least one result and every result is granted. An empty
     * array, as delivered for an interrupted request, returns false. Example: {GRANTED, DENIED}
     * returns false at index 1.
     */
    public static boolean VerifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;

    }

    /**
     * Opens the system folder picker. The chosen tree URI comes back to onActivityResult under
     * choosePathRequestCode.
     */
    private void choosePath() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, choosePathRequestCode);

    }

    /**
     * getExternalFilesDirs returns one entry per storage volume, with the primary one first and
     * null for a volume that is not available. The result is true only when a second entry exists
     * and both of the first two are non-null. Example: [primary, null] gives false.
     */
    public static boolean externalMemoryAvailable(Activity activity) {
        File[] list = ContextCompat.getExternalFilesDirs(activity, null);
        if (list.length > 1 && list[0] != null && list[1] != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) also gives false.
     */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable;
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    private void inItView() {
        btnAllowMedia = findViewById(R.id.btnAllowMedia);
        btnAllowAllFileAccess = findViewById(R.id.btnAllowAllFileAccess);
        txtFinish = findViewById(R.id.txtFinish);
        // Finish starts hidden, disabled and grey. The all-files grant paths enable it, and
        // btnAllowAllFileAccess shows it when no all-files access is left to give.
        txtFinish.setVisibility(View.GONE);
        txtFinish.setEnabled(false);
        txtFinish.setClickable(false);
        txtFinish.setFocusableInTouchMode(false);
        txtFinish.setBackground(getResources().getDrawable(R.drawable.border_button_grey));
        // All three views send clicks to this activity's onClick, which dispatches on the view id.
        btnAllowMedia.setOnClickListener(this);
        btnAllowAllFileAccess.setOnClickListener(this);
        txtFinish.setOnClickListener(this);

    }

    /**
     * Shows a non-cancelable custom dialog whose Close button only dismisses it. When opened from
     * "Not now", the all-files dialog stays open underneath.
     */
    private void openAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(R.layout.custom_dialog_permission).
                setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Used after a denial when no rationale should be shown. OK opens this app's system details
     * page so the permission can be granted there. The three flags keep that page out of this
     * task, its history and the recents list. Returns the dialog, which is already showing.
     */
    public AlertDialog PermissionAlert() {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.st_media))
                .setMessage(getString(R.string.st_media_message))
                .setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .setCancelable(false)
                .show();
    }

    /**
     * A full-screen, non-cancelable dialog, so Back cannot close it. Only Next dismisses it, after
     * starting the all-files request; "Not now" stacks the close dialog on top.
     */
    public void ShowManageFilePermissionDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.all_file_access_dailoge);
        dialog.setCancelable(false);
        dialog.show();
        Button next = dialog.findViewById(R.id.next);
        TextView NotNow = dialog.findViewById(R.id.not_now_txtView);
        NotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlertDialog();
            }
        });
        next.setOnClickListener(view -> {
            requestAllFileAccessPermission();
            dialog.dismiss();
        });
    }

    /**
     * Requests only the permissions not yet granted. Returns true when all are already held.
     * Returns false when a request was launched, whose answer arrives in
     * onRequestPermissionsResult under requestCode. Example: two permissions, one held, sends a
     * request for just the other.
     */
    public final boolean givePermission(int requestCode, String... permissions) {
        List<String> requirePermission = new ArrayList<>();
        for (final String permission : permissions) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requirePermission.add(permission);
            }
        }
        if (!requirePermission.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    requirePermission.toArray(new String[requirePermission.size()]), requestCode);
            return false;
        }
        return true;
    }

    /**
     * Handles two request codes. The tree picker's code is acted on only with RESULT_OK and a
     * non-null URI. For 123, the outcome is read from Environment, not from resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == choosePathRequestCode
                && resultCode == Activity.RESULT_OK) {

            if (resultData != null) {
                Uri treeUri = resultData.getData();
                if (treeUri != null) {
                    try {
                        // Persisting the read/write grant keeps the tree URI usable after the app
                        // restarts. A SecurityException is only printed.
                        getContentResolver().takePersistableUriPermission(
                                treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    // The preference is set even when the persist call above threw.
                    DataController_SingletonClass.getInstance().pref.SaveStorageAccessPermission(this, true);
                }
            }
        }
        // 123 is the code used by requestAllFileAccessPermission for the settings page.
        if (requestCode == 123) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    if (ConstantHandler.IsDebug)
                        System.out.println("Robin Inside onActitivyResult AFA permission");
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            txtFinish.setEnabled(true);
                            txtFinish.setClickable(true);
                            txtFinish.setFocusableInTouchMode(true);
                            txtFinish.setBackground(getResources().getDrawable(R.drawable.border_button));
                            Intent intent = new Intent(PermissionActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                } else {
                    // The toast appears only when ConstantHandler.IsDebug is set.
                    if (ConstantHandler.IsDebug)
                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }


            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Disabling btnAllowMedia in onRequestPermissionsResult is the only signal this case
            // reads to tell that media permission was granted.
            case R.id.btnAllowAllFileAccess:
                // All-files access is offered only after media permission is granted, which
                // disables btnAllowMedia. Below Android 11, or with the access already held, the
                // finish button shows instead.
                if (!btnAllowMedia.isEnabled()) {
                    // check storage permission for Android 11
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                        ShowManageFilePermissionDialog();
                    } else {
                        txtFinish.setVisibility(View.VISIBLE);
                        txtFinish.setEnabled(true);
                        txtFinish.setClickable(true);
                        txtFinish.setBackground(getResources().getDrawable(R.drawable.border_button));
                    }
                } else {
                    Toast.makeText(this, "Give Media Permission!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnAllowMedia:
                try {
                    // The permission list comes from AppPermissionHandlerActivity.permissions().
                    // Any exception from the request is only printed.
                    ActivityCompat.requestPermissions(this,
                            AppPermissionHandlerActivity.permissions(), PERMISSIONS_MULTIPLE_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

            case R.id.txtFinish:
                // A plain start followed by finish(), so this screen leaves the back stack without
                // clearing the task.
                txtFinish.setBackground(getResources().getDrawable(R.drawable.border_button));
                startActivity(new Intent(PermissionActivity.this, HomeActivity.class));
                finish();
                break;
        }
    }

    //to give permission to access files
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only PERMISSIONS_MULTIPLE_REQUEST has a case. A code of 123 from the below-Android-11
        // branch of requestAllFileAccessPermission matches none.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_MULTIPLE_REQUEST:
                try {
                    if (VerifyPermissions(grantResults)) {

                        if (ConstantHandler.IsDebug) Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                        // Greying and disabling btnAllowMedia here is what unlocks the all-files
                        // button in onClick.
                        btnAllowMedia.setBackground(getResources().getDrawable(R.drawable.border_button_grey));
                        btnAllowMedia.setEnabled(false);
                        btnAllowMedia.setFocusableInTouchMode(false);

                        // check boolean exxternal storage is availbal;e
                        Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        // The folder picker opens only when primary storage is mounted and a
                        // second volume is present.
                        if (isExternalStorageAvailable()) {
                            if (externalMemoryAvailable(this)) {
                                choosePath();
                            }
                        }

                        // Clears the crash flag stored in preferences if it is set.
                        if (DataController_SingletonClass.getInstance().pref.getSettingCrashFlag(PermissionActivity.this)) {
                            DataController_SingletonClass.getInstance().pref.setSettingCrashFlag(PermissionActivity.this, false);
                        }

                    } else {
                        {
                            // Check Permissions Status
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, ConstantHandler.WriteStoragePermission);
                            if (!showRationale) {
                                // User also Check mark NEVER ASK AGAIN
                                // you can either enable some fall back,
                                // disable features or open another dialog,
                                // as same as frameworks
                                PermissionAlert();
                            } else {
                                Toast.makeText(this, getString(R.string.storage_permission_denied), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * On Android 11+ it opens this app's all-files access page, and falls back to the general page
     * if that throws. Each path then restarts the poll so only one copy runs. Below Android 11 it
     * asks for WRITE_EXTERNAL_STORAGE at runtime instead. Every path uses code 123.
     */
    public void requestAllFileAccessPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:<name>" URI points the settings page at this app.
                intent.setData(Uri.parse(String.format("package:%s",
                        getApplicationContext().getPackageName())));
                startActivityForResult(intent, 123);
                // Posted only after startActivityForResult returns, and only one poll runs at a
                // time. If this app's page cannot be opened, the general all-files page is.
                handler.removeCallbacks(storagePollRunnable);
                handler.post(storagePollRunnable);
            } catch (Exception e) {
                if (ConstantHandler.IsDebug) System.out.println("Inside requestAllFileAccessPermission() Exception = " + e.getMessage());
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 123);
                handler.removeCallbacks(storagePollRunnable);
                handler.post(storagePollRunnable);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }
}
