/*
 * Scans the app's recovery root folder in the background, groups the files it finds by subfolder,
 * and then opens the group screen. onPreExecute replaces the shared RecoverGroupModellList on the
 * singleton and shows a progress dialog the user cannot cancel. doInBackground adds one
 * RecoverGroupModel for each subfolder of the root that has entries. onPostExecute sorts the list,
 * dismisses the dialog and starts RecoveredGroupActivity, which reads the same singleton list.
 * OpenDialog builds the dialog once and reuses it for both showing and hiding.
 */
package com.dalsafen.photosrecovery.Utill.Opeartions;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.Model.RecoverGroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.View.Activities.RecoveredGroupActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RecoverBGRunner extends AsyncTask<Void, Void, Void> {

    /**
     * Built on the first OpenDialog call and kept, so the STOP call dismisses the same instance
     * that START showed.
     */
    Dialog dialog;
    /**
     * Shared singleton whose RecoverGroupModellList carries the scan result to
     * RecoveredGroupActivity.
     */
    DataController_SingletonClass dataController;
    Context context;

    public RecoverBGRunner(Context context) {
        this.context = context;
        dataController = DataController_SingletonClass.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A fresh list is created on the UI thread before the scan starts, so groups from an
        // earlier run never mix with this one.
        dataController.RecoverGroupModellList = new ArrayList<>();
        OpenDialog("START");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // If there is no root folder, the scan ends with an empty list, and onPostExecute takes
        // its nothing-found branch.
        File RootFolder = StorageChecker.setAppRootFolder(context, 0);
        if (RootFolder == null)
            return null;
        // The list is re-created if it is null, so the add calls below cannot fail on it.
        if(dataController.RecoverGroupModellList == null)
            dataController.RecoverGroupModellList = new ArrayList<>();
        File[] files = RootFolder.listFiles();
        // listFiles returns null when the path cannot be listed as a directory, so the scan ends
        // with whatever the list already holds.
        if(files == null)
            return null;
        // Only directories become groups; plain files that sit directly in the root are ignored.
        for (File folder: files) {
            if (folder.isDirectory()) {
                ArrayList<FileModel> list = new ArrayList<>();
                File[] trashFile = folder.listFiles();
                for (File f : trashFile) {
                    list.add(new FileModel(f,false));
                }
                // A subfolder with no entries makes no group. For example, a root with three
                // subfolders, one of them empty, gives two groups.
                if (list.size() > 0) {
                    // Each group keeps the folder's absolute path, its file list and its folder
                    // name, and starts with the false flag.
                    dataController.RecoverGroupModellList.add(new RecoverGroupModel(folder.getAbsolutePath(), list, folder.getName(), false));
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread after the scan. Both branches dismiss the dialog, and only a
        // non-empty result opens the next screen.
        if (dataController.RecoverGroupModellList.size() > 0) {
            // The order comes from RecoverGroupModel's own compareTo.
            Collections.sort(dataController.RecoverGroupModellList);
            OpenDialog("STOP");
            Intent intent = new Intent(context, RecoveredGroupActivity.class);
            context.startActivity(intent);
        } else {
            OpenDialog("STOP");
            if(ConstantHandler.IsDebug)
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The action is matched without regard to case, and any value other than START or STOP only
     * builds the dialog. Any exception while building or toggling the dialog is printed and
     * swallowed rather than ending the task.
     */
    private void OpenDialog(String action) {
        try {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_progress);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog cannot be cancelled, so back presses and outside touches don't close
                // it while the scan runs.
                dialog.setCancelable(false);
            }
            if (action.equalsIgnoreCase("START")) {
                if (!dialog.isShowing())
                    dialog.show();
            } else if (action.equalsIgnoreCase("STOP")) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
