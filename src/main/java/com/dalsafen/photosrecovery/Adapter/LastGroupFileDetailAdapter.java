/*
 * Shows one card per folder group held in the shared singleton's groupModelList, with the group's
 * first file as a Glide thumbnail, its folder name and its item count. Each group's checked flag
 * lives on the GroupModel itself. Once any group is checked, taps toggle selection instead of
 * opening, and every user toggle reports the new checked count through the messenger. A plain tap
 * opens the group's files in the scanning screen, first through a reward-ad dialog when
 * pref.isPremium returns true. RecoverSelected copies the checked groups' files on a background
 * thread, then removes the saved groups from the shared list on the UI thread, which needs the
 * context to be a LastScanStatusActivity.
 */
package com.dalsafen.photosrecovery.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.View.Activities.LastScanStatusActivity;
import com.dalsafen.photosrecovery.View.Activities.ResultScreenActivity;
import com.dalsafen.photosrecovery.View.Activities.SimpleScanningActivity;
import com.dalsafen.photosrecovery.View.customs.SquareImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LastGroupFileDetailAdapter extends RecyclerView.Adapter<LastGroupFileDetailAdapter.ViewHolder> {

    IMessanger messenger;
    DataController_SingletonClass dataController;
    /**
     * Selection-mode flag. It is set by a long press, recomputed from the checked count in
     * checkForLongPress, and cleared after a recovery that saved at least one group.
     */
    public boolean longpress = false;
    Context context;
    /**
     * Progress dialog, created lazily by OpenDialog and reused across its START and STOP calls.
     */
    Dialog dialog;

    public LastGroupFileDetailAdapter(Context context, IMessanger messenger) {
        this.context = context;
        this.messenger = messenger;
        dataController = DataController_SingletonClass.getInstance();
        // Starts loading the rewarded ad early, so that ConstantHandler.mRewardedAd may already be
        // set when the continue button in showDialog checks it.
        ConstantHandler.loadRewardedVideoAd(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Assumes each group holds at least one item, since get(0) on an empty item list throws.
        File file = new File(dataController.groupModelList.get(position).getItemList().get(0).getFilepath());

        RequestOptions thumbnail = new RequestOptions().override(420, 420)
                .placeholder(R.drawable.pleaseload)
                .error(R.drawable.noimage);

        Glide.with(context)
                .load(file)
                .apply(thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);

        holder.txt_name.setText(dataController.groupModelList.get(position).getItemParentName() + " Folder");

        holder.txt_size.setText(dataController.groupModelList.get(position).getItemList().size() + "");


        // Views are recycled, so the overlay is restored from the model on every bind. The null
        // view keeps binding from sending count messages.
        if (dataController.groupModelList.get(position).isChecked()) {
            SetItem(true, position, holder, null);
        } else {
            SetItem(false, position, holder, null);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {


                // In selection mode a tap only toggles this group's checked state.
                if (longpress) {
                    if (!dataController.groupModelList.get(position).isChecked()) {
                        SetItem(true, position, holder, v);
                    } else {
                        SetItem(false, position, holder, v);
                    }
                } else {
                    if (DataController_SingletonClass.getInstance().pref.isPremium(context)) {
                        showDialog((Activity) context, context.getResources().getString(R.string.watch_reward_ad), position);
                    } else {
                        openList(position);
                    }
                    // After opening, the group is unchecked. Because the view is non-null, the
                    // count is re-sent, which also recomputes longpress.
                    SetItem(false, position, holder, v);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press always checks and never unchecks. Returning true consumes the
                // event, so the click listener does not also fire.
                longpress = true;

                SetItem(true, position, holder, v);

                return true;
            }
        });

        holder.itemView.setTag(position);
    }


    /**
     * Creates backtoFolder/<parent name> and copies every file of the group into it, unchecking
     * each file whose copy succeeded. The group is unchecked and appended whenever the directory
     * exists, even if some copies failed. If the directory cannot be made, the group is not
     * appended and so stays in the shared list. Returns the same storeList reference it was given.
     */
    private ArrayList<GroupModel> FilesinFolderSaving(GroupModel groupModel, File backtoFolder, ArrayList<GroupModel> storeList) {

        try {
            File directory = new File(backtoFolder.getAbsolutePath() + File.separator + groupModel.getItemParentName());
            if (!directory.exists()) {
                directory.mkdir();
            }
            if (directory.exists()) {
                for (SimpleFileDetail fileDetail : groupModel.getItemList()) {
                    //Save image to disk
                    if (SavetoDisk(new File(fileDetail.getFilepath()), directory)) {
                        fileDetail.setChecked(false);
                    }
                }
                groupModel.setChecked(false);
                storeList.add(groupModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeList;
    }

    /**
     * Sorts the given list in place and returns the same reference. Every sort is finished when
     * this returns, as it runs on the calling thread.
     */
    public static ArrayList<GroupModel> GetSortedList(int id, ArrayList<GroupModel> list) {
        // Newest folder first: date2.compareTo(date1) puts a folder modified at 2000 ms ahead of
        // one modified at 1000 ms.
        if (id == R.id.sort_by_lastModify) {
            try {
                Collections.sort(list, new Comparator<GroupModel>() {
                    @Override
                    public int compare(GroupModel o1, GroupModel o2) {
                        final Date date1 = new Date(new File(o1.getItemParentPath()).lastModified());
                        final Date date2 = new Date(new File(o2.getItemParentPath()).lastModified());
                        return date2.compareTo(date1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.sort_by_size) {
            // Order comes entirely from GroupModel's own compareTo.
            Collections.sort(list);
        } else if (id == R.id.sort_by_name) {
            try {
                Collections.sort(list, new Comparator<GroupModel>() {
                    @Override
                    public int compare(GroupModel s1, GroupModel s2) {
                        // String.compareTo is case-sensitive and compares code points, so
                        // uppercase names come before lowercase ones in the ascending pass.
                        return s1.getItemParentName().compareTo(s2.getItemParentName());
                    }
                });
                // Reversing the ascending order gives descending names: "Apple", "Cat", "banana"
                // becomes "banana", "Cat", "Apple". Any other id leaves the list unchanged.
                Collections.reverse(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * "START" shows the dialog if hidden and "STOP" dismisses it if shown, matched
     * case-insensitively. Any other action only creates the dialog. It is not cancelable, so the
     * user cannot dismiss it during recovery.
     */
    private void OpenDialog(String action) {
        try {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_progress);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
            }
            if (action.equalsIgnoreCase("START")) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else if (action.equalsIgnoreCase("STOP")) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean SavetoDisk(File inputfile, File directory) {

        // The whole source file is read into memory before the copy.
        byte[] data = StorageChecker.readBytesFromFile(inputfile);
        //Save image to disk
        File newimage;
        // A directory keeps its name, while any other file gets ".jpg" appended to its full name,
        // so "abc.png" becomes "abc.png.jpg".
        if (inputfile.isDirectory()) {
            newimage = new File(directory.getAbsolutePath() + "/" + inputfile.getName());
        } else {
            newimage = new File(directory.getAbsolutePath() + "/" + inputfile.getName() + ".jpg");
        }

        try {
            String filename = newimage.getPath();

            // The stream closes on every path, so a failed write does not leak the file handle.
            try (FileOutputStream outStream = new FileOutputStream(filename)) {
                outStream.write(data);
            }

            // Returns true only when the write finished without an exception. FileOutputStream
            // truncates an existing target, so repeated recovery overwrites earlier copies.
            return true;
        } catch (IOException ex) {
            Log.e("PictureDemo", "Exception in photoCallback", ex);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return false;
    }

    @Override
    public int getItemCount() {
        return dataController.groupModelList.size();
    }

    /**
     * Checked shows the tick and dims the layout to 40% opacity, and unchecked restores it. The
     * count is only recomputed and sent, with code -1, when a user view triggered the call.
     */
    private void SetItem(boolean check, int position, ViewHolder holder, View view) {

        if (check) {
            dataController.groupModelList.get(position).setChecked(true);
            holder.img_check.setVisibility(View.VISIBLE);
            holder.layout.setAlpha((float) 0.4);

        } else {
            dataController.groupModelList.get(position).setChecked(false);
            holder.img_check.setVisibility(View.GONE);
            holder.layout.setAlpha((float) 1.0);

        }

        if (view != null) {
            int value = GetCheckCount();
            try {
                messenger.SetMessage(-1, 0, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the checked groups and, as a side effect, updates longpress, so a count of 0 leaves
     * selection mode.
     */
    public int GetCheckCount() {
        int value = 0;

        for (GroupModel model : dataController.groupModelList) {
            if (model.isChecked()) {
                value++;
            }
        }
        checkForLongPress(value);
        return value;
    }


    /**
     * Opens the result screen; a failed start is only printed.
     */
    private void openFileSavedDialog(int fileCount) {

        try {
            Intent intent = new Intent(context, ResultScreenActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the progress dialog, then copies on an AsyncTask executor thread so file I/O stays off
     * the UI thread.
     */
    public void RecoverSelected() {

        OpenDialog("START");
        AsyncTask.execute(() -> {

            ArrayList<GroupModel> savedGroups = new ArrayList<>();
            if (dataController.groupModelList.size() > 0) {
                for (int i = 0; i < dataController.groupModelList.size(); i++) {

                    GroupModel groupModel = dataController.groupModelList.get(i);
                    if (groupModel.isChecked()) {
                        // The root folder is resolved again for each checked group, with -1 passed
                        // through to StorageChecker.
                        final File backToFolder = StorageChecker.setAppRootFolder(context, -1);
                        savedGroups = FilesinFolderSaving(groupModel, backToFolder, savedGroups);
                    }

                }

                // Only a non-empty result triggers removal and the saved message; an empty result
                // shows an error toast instead.
                if (savedGroups.size() > 0) {
                    longpress = false;

                    final ArrayList<GroupModel> savedList = savedGroups;
                    ((LastScanStatusActivity) context).runOnUiThread(() -> {
                        // Removal happens after the index loop, so indexes do not shift while the
                        // list is being walked, and on the UI thread right before the refresh, so
                        // the list never shrinks while the RecyclerView reads it.
                        for (GroupModel item : savedList) {
                            dataController.groupModelList.remove(item);

                        }
                        // Code -2 tells the messenger how many groups were saved and removed, for
                        // example 3 after three folders were recovered.
                        messenger.SetMessage(-2, 0, savedList.size());
                        openFileSavedDialog(savedList.size());
                        OpenDialog("STOP");
                    });


                } else {
                    ((LastScanStatusActivity) context).runOnUiThread(() -> {
                        Toast.makeText(context, "Something wrong!", Toast.LENGTH_SHORT).show();
                        OpenDialog("STOP");
                    });

                }
            }
        });
    }

    /**
     * Derives selection mode purely from the checked count: 0 means off, any other value means on.
     */
    public void checkForLongPress(int value) {
        if (value == 0) {
            longpress = false;
        } else {
            longpress = true;
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyle_groupadpter_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Caches the card's child views once per inflated item so that binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;

        public SquareImageView image;
        public ImageView img_check;
        public ImageView item_file_folder;
        public TextView txt_name;
        public TextView txt_size;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.siv);
            img_check = itemView.findViewById(R.id.img_check);
            item_file_folder = itemView.findViewById(R.id.item_file_folder);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_size = itemView.findViewById(R.id.txt_size);

            layout = itemView.findViewById(R.id.ll_layout);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }


    /**
     * Publishes the tapped group's item list to the singleton, sorted by its element type's
     * natural order, for SimpleScanningActivity to read. Its index goes along as "FolderPos".
     */
    private void openList(int position) {
        dataController.image_list_Combined = dataController.groupModelList.get(position).getItemList();
        try {
            Collections.sort(dataController.image_list_Combined);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, SimpleScanningActivity.class);
        intent.putExtra("FolderPos", position);
        context.startActivity(intent);
    }


    /**
     * Continue dismisses the dialog first. When offline it toasts and still opens the list. When
     * online with a loaded ad, it hands off to showRewardedVideoAd and returns. When online with
     * no ad, it opens the list directly. Cancel only dismisses.
     */
    public void showDialog(Activity activity, String msg, final int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reward);

        TextView text = dialog.findViewById(R.id.txt_dia);
        text.setText(msg);

        TextView cont = dialog.findViewById(R.id.btn_contine);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!ConstantHandler.isInternetOn(context)) {
                    Toast.makeText(context, context.getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
                } else if (ConstantHandler.mRewardedAd != null) {
                    ConstantHandler.showRewardedVideoAd(context, position, dataController);
                    return;
                }

                openList(position);

            }
        });

        TextView no = dialog.findViewById(R.id.btn_cancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
