/*
 * Base activity that gathers storage access in several forms before a subclass begins its work
 * through StartWork. onCreate asks at once for the runtime permissions that fit the Android level,
 * and onRequestPermissionsResult either calls StartWork on a grant or offers a retry.
 * StartChecking, CheckSdAccessPermission and onActivityResult follow the document-tree route: the
 * user picks a folder, the grant is persisted and a flag is saved in preferences, then the
 * read/write check runs. ShowManageFilePermissionDialog leads to the all-files access settings
 * page, and the result of that page is judged by Environment.isExternalStorageManager.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.View.DialogFragments.GivePermissionDialogFragment;

import java.util.Locale;

/**
 * Base activity for storage access. Subclasses implement StartWork, which is called once the first
 * requested permission is granted, once all-files access is given in Settings, or when
 * CheckForPermission finds read and write already granted.
 */
public abstract class AppPermissionHandlerActivity extends AppCompatActivity {
    /**
     * Shared request code for the runtime permission prompts and the all-files settings page;
     * onActivityResult tells these apart only by the result code and by isExternalStorageManager.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;
    /**
     * Request code for the folder picker started by choosePath.
     */
    static int choosePathRequestCode = 133;
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * On Android 13 and later only image read access is requested; storage_permissions with its
     * write/read pair is used below that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
    };

    /**
     * Returns true when no external storage path is found or the stored access flag is already
     * set. Otherwise it opens the folder picker and returns false, leaving the next step to
     * onActivityResult.
     */
    private boolean CheckSdAccessPermission() {
        String exterPath = StorageChecker.getExternalStoragePath(this, true);
        boolean isExternalEnabled = true;
        if (exterPath != null) {
            isExternalEnabled = true;
            if (!DataController_SingletonClass.getInstance().pref.
                    GetStorageAccessPermission(this)) {
                isExternalEnabled = false;
                choosePath();
            }
        }
        return isExternalEnabled;
    }

    /**
     * Counts only the fully mounted state as available; read-only media return false here.
     */
    private static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
            return true;
        return false;
    }

    private static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
            return true;
        return false;
    }

    /**
     * Shows the permission explanation dialog; setCancelable(false) means back presses and outside
     * taps cannot dismiss it. A failure to show it is only logged.
     */
    private void openSdCardpath() {
        String exterPath = StorageChecker.getExternalStoragePath(this, true);
        try {
            DialogFragment dialog = GivePermissionDialogFragment.getInstance(this);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), GivePermissionDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the runtime permission set for the running Android level; onCreate and the retry
     * dialog both use it.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            p = storage_permissions_33;
        else
            p = storage_permissions;
        return p;
    }

    /**
     * On Android 11 and later this opens the all-files access page for this package, and falls
     * back to the general list page if that intent fails to start. Older levels get a plain
     * runtime prompt for write access. The answer arrives in onActivityResult or
     * onRequestPermissionsResult under PERMISSIONS_MULTIPLE_REQUEST.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, PERMISSIONS_MULTIPLE_REQUEST);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, PERMISSIONS_MULTIPLE_REQUEST);
            }
        } else {
            ActivityCompat.requestPermissions(AppPermissionHandlerActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MULTIPLE_REQUEST);
        }
    }

    /**
     * Cancel dismisses the dialog and finishes the activity, so declining here closes the screen.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(AppPermissionHandlerActivity.this)
                .setTitle("Permissions")
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Starts work at once when read and write are both granted; otherwise asks for both. The
     * context argument is used only for the check, and the request always comes from this
     * activity.
     */
    public void CheckForPermission(Context context) {
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Check if all permissions are granted
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If either permission is not granted, request them
        if (readPermission + writePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(AppPermissionHandlerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(AppPermissionHandlerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(permission, PERMISSIONS_MULTIPLE_REQUEST);
            } else {
                // A rationale should be shown; request the permissions again
                requestPermissions(permission, PERMISSIONS_MULTIPLE_REQUEST);
            }
        } else {
            StartWork();
        }
    }

    /**
     * Runs the read/write check only when CheckSdAccessPermission did not send the user to the
     * folder picker; it returns true in every case.
     */
    public boolean IsPermissionNeedToCheck() {
        if (CheckSdAccessPermission()) {
            CheckForPermission(this);
        }
        return true;
    }

    /**
     * Shows a full-screen dialog whose next button starts the all-files access flow; the button
     * does not dismiss the dialog.
     */
    public void ShowManageFilePermissionDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.all_file_access_dailoge);
        dialog.show();
        Button getStartedButton = dialog.findViewById(R.id.next);
        getStartedButton.setOnClickListener(view -> requestPermission());
    }

    /**
     * Without the stored flag it shows the explanation dialog; with the flag it opens the folder
     * picker directly. If either step throws, the read/write check runs instead, provided storage
     * is mounted.
     */
    public void StartChecking() {
        try {
            if (!DataController_SingletonClass.getInstance().pref.GetStorageAccessPermission(this)) {
                openSdCardpath();
            } else {
                choosePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isExternalStorageAvailable()) {
                IsPermissionNeedToCheck();
            }
        }
    }

    public abstract void StartWork();

    /**
     * Opens the system folder picker; the chosen tree comes back to onActivityResult under
     * choosePathRequestCode.
     */
    public void choosePath() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, choosePathRequestCode);
    }

    /**
     * Handles three outcomes: a picked folder, a cancel, or a return from the all-files page with
     * access granted. For a picked folder, the read and write grant is persisted across restarts.
     * If that call throws SecurityException, the exception is logged and the preference flag is
     * still saved.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == choosePathRequestCode && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                if (uri != null) {
                    try {
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (SecurityException exc) {
                        exc.printStackTrace();
                    }
                    // This flag is what CheckSdAccessPermission and StartChecking read on later
                    // runs.
                    DataController_SingletonClass.getInstance().pref.
                            SaveStorageAccessPermission(this, true);

                    if (isExternalStorageAvailable()) {
                        IsPermissionNeedToCheck();
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && (requestCode != PERMISSIONS_MULTIPLE_REQUEST || !Environment.isExternalStorageManager())) {
            // The all-files settings page always answers RESULT_CANCELED, so its result is told
            // by the access itself.
            Toast.makeText(this, R.string.permission_notgranted, Toast.LENGTH_LONG).show();
            finish();
        } else if (requestCode == PERMISSIONS_MULTIPLE_REQUEST && Environment.isExternalStorageManager()) {
            if (ConstantHandler.IsDebug)
                Toast.makeText(this, "Permission granted!", Toast.LENGTH_LONG).show();
            StartWork();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language index, 0 when never set, is applied through Util.setLangID before any
        // permission work.
        SharedPreferences sharedPrefrences = SharedPrefrence.getLanguageSharedPrefrences(this);
        int pos = sharedPrefrences.getInt("multilangcode", 0);
        Util.setLangID(pos);

        Locale systemLocale = Resources.getSystem().getConfiguration().locale;
        String language = systemLocale.getLanguage();

        // Request required permissions
        ActivityCompat.requestPermissions(this, permissions(), PERMISSIONS_MULTIPLE_REQUEST);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handle permission results
        switch (requestCode) {
            case PERMISSIONS_MULTIPLE_REQUEST:
                // Only the first result is checked, which is the first entry of whichever array
                // was requested. A denial with a rationale due opens the OK/Cancel dialog; a
                // denial without one, as after the user chose not to be asked again, does nothing
                // further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    StartWork();
                else if (shouldShowRequestPermissionRationale(permissions()[0])) {
                    showMessageOKCancel("You need to allow access to the permissions",
                            (dialog, which) -> {
                                // After user clicks OK, request the permission again
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(AppPermissionHandlerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        && !ActivityCompat.shouldShowRequestPermissionRationale(AppPermissionHandlerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // The retry asks for this level's permissions(), and both
                                    // branches are the same.
                                    requestPermissions(permissions(),
                                            PERMISSIONS_MULTIPLE_REQUEST);
                                } else {
                                    requestPermissions(permissions(),
                                            PERMISSIONS_MULTIPLE_REQUEST);
                                }
                            });
                }
                break;
        }
    }

}
