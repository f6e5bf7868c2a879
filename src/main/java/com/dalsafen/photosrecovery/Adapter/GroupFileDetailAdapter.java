/*
 * Lists the groups in DataController_SingletonClass.groupModelList as cards, each with a thumbnail
 * of the group's first file, its name and its file count. A long press turns on selection mode
 * through the longpress flag, after which taps check or uncheck groups. Each user change reports
 * the checked count through the messenger. Outside selection mode a tap opens the group's file
 * list, either directly or through a reward dialog. RecoverSelected copies every file of each
 * checked group on a background thread, then removes the saved groups and opens the result screen
 * on the UI thread. The click handlers and RecoverSelected cast context to GroupScanningActivty.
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
import com.dalsafen.photosrecovery.View.Activities.GroupScanningActivty;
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

public class GroupFileDetailAdapter extends RecyclerView.Adapter<GroupFileDetailAdapter.ViewHolder> {

    /**
     * Set on every bind to the file used for that card's thumbnail; it only holds the most
     * recently bound one.
     */
    File currentFile;
    /**
     * True while in selection mode. A long press sets it, and GetCheckCount clears it again once
     * no group is checked.
     */
    public boolean longpress = false;
    DataController_SingletonClass dataController;
    Context context;
    IMessanger messenger;
    /**
     * Built lazily by OpenDialog and reused for every later START and STOP.
     */
    Dialog progressDialog;

    public GroupFileDetailAdapter(Context context, IMessanger messanger) {
        this.context = context;
        this.messenger = messanger;
        dataController = DataController_SingletonClass.getInstance();
        // Calls ConstantHandler.loadRewardedVideoAd at construction, before any showDialog tap
        // checks ConstantHandler.mRewardedAd.
        ConstantHandler.loadRewardedVideoAd(context);

    }

    /**
     * Creates outputpath/itemParentName with mkdir, which adds one level only, and writes each
     * file of the group into it. Each file that is written is unchecked. The group itself is
     * unchecked and appended to recovedFile whenever the folder exists, even if some writes
     * failed. On an exception the list comes back unchanged, and the same list object passed in is
     * always returned.
     */
    private ArrayList<GroupModel> FilesinFolderSaving(GroupModel groupModel, File outputpath, ArrayList<GroupModel> recovedFile) {
        try {
            File saveDirectory = new File(outputpath.getAbsolutePath() + File.separator + groupModel.getItemParentName());
            if (!saveDirectory.exists())
                saveDirectory.mkdir();

            if (saveDirectory.exists()) {
                for (SimpleFileDetail file : groupModel.getItemList()) {
                    if (SavetoDisk(new File(file.getFilepath()), saveDirectory))
                        file.setChecked(false);
                }
                groupModel.setChecked(false);
                recovedFile.add(groupModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return recovedFile;
    }

    // Every sort is done in place on the calling thread before the list is returned.
    public static ArrayList<GroupModel> GetSortedList(int sortId, ArrayList<GroupModel> sortedList) {

        if (sortId == R.id.sort_by_size) {
            // Uses GroupModel's own compareTo, whatever order that defines.
            Collections.sort(sortedList);
            return sortedList;
        } else if (sortId == R.id.sort_by_name) {
            Runnable nameTask = () -> {
                try {
                    Collections.sort(
                        sortedList,

                        new Comparator<GroupModel>() {
                            @Override
                            public int compare(GroupModel s1, GroupModel s2) {
                                return s1.getItemParentName().compareTo(s2.getItemParentName());
                            }
                        });
                    // The ascending name sort is reversed, so "Audio", "Camera", "Downloads" end
                    // up as Downloads, Camera, Audio.
                    Collections.reverse(sortedList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            // Run here, not in the background, so callers see the new order on return and the
            // list never reorders while the RecyclerView reads it.
            nameTask.run();
        } else if (sortId == R.id.sort_by_lastModify) {
            Runnable dateTask = () -> {
                try {
                    Collections.sort(
                        sortedList,

                        new Comparator<GroupModel>() {
                            @Override
                            public int compare(GroupModel s1, GroupModel s2) {
                                // Each comparison reads lastModified from disk, and a missing path
                                // reads as 0. A later s1 returns -1, so the newest groups come
                                // first; equal times return 0.
                                Date dt = new Date(new File(s1.getItemParentPath()).lastModified());
                                Date otherDate = new Date(new File(s2.getItemParentPath()).lastModified());
                                if (dt.after(otherDate))
                                    return -1;
                                return dt.equals(otherDate) ? 0 : 1;
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            dateTask.run();
        }
        // An unknown sortId returns the list in its current order.
        return sortedList;
    }

    /**
     * Matches the action case-insensitively. "START" shows the dialog only if it is hidden, and
     * "STOP" dismisses it only if it is showing. Any other string just builds the dialog. The
     * dialog cannot be cancelled by the user, so it stays up until STOP is sent.
     */
    private void OpenDialog(String action) {
        try {
            if (progressDialog == null) {
                progressDialog = new Dialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(false);
            }

            if (action.equalsIgnoreCase("START")) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } else if (action.equalsIgnoreCase("STOP")) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean SavetoDisk(File file, File outputpath) {
        // Reads the whole source file into memory before any output is opened.
        byte[] data = StorageChecker.readBytesFromFile(file);
        File path;
        // Names the copy after the source file. A non-directory gets ".jpg" appended, so
        // "/x/.thumb123" becomes "<out>/.thumb123.jpg". FileOutputStream truncates any existing
        // file of that name.
        if (file.isDirectory())
            path = new File(outputpath.getAbsolutePath() + "/" + file.getName());
        else
            path = new File(outputpath.getAbsolutePath() + "/" + file.getName() + ".jpg");

        // The stream closes on every path, so a failed write does not leak the file handle.
        try (FileOutputStream fos = new FileOutputStream(path.getPath())) {

            fos.write(data);
            // Returns true only after the full buffer is written. Any exception is logged and
            // yields false.
            return true;
        } catch (IOException e) {
            Log.e("PictureDemo", "Exception in photoCallback", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the checked flag on the model and mirrors it on the card: the check icon is shown and
     * the layout dimmed to 0.4 alpha when checked, and hidden at full alpha when not.
     */
    private void SetItem(boolean focus, int position, ViewHolder holder, View view) {
        if (focus) {
            dataController.groupModelList.get(position).setChecked(true);
            holder.img_check.setVisibility(View.VISIBLE);
            holder.layout.setAlpha(0.4f);
        } else {
            dataController.groupModelList.get(position).setChecked(false);
            holder.img_check.setVisibility(View.GONE);
            holder.layout.setAlpha(1.0f);
        }
        // Bind passes a null view, so restoring state on scroll sends no message. User actions
        // pass the clicked view and report the new checked count with code -1. GetCheckCount also
        // updates longpress here.
        if (view != null) {
            int selectedItem = GetCheckCount();
            try {
                messenger.SetMessage(-1, 0, selectedItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openFileSavedDialog(int size) {
        try {
            // Starts ResultScreenActivity from the adapter's context. If the start fails, the
            // exception is caught and printed.
            final Intent resultscreen = new Intent(context, ResultScreenActivity.class);
            context.startActivity(resultscreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the checked groups and, as a side effect, syncs selection mode: a count of 0 turns
     * longpress off and any other count turns it on.
     */
    public int GetCheckCount() {
        int getCount = 0;
        for (GroupModel info : dataController.groupModelList) {
            if (info.isChecked())
                getCount++;
        }
        checkForLongPress(getCount);
        return getCount;
    }

    public void RecoverSelected() {
        // The progress dialog is shown on the calling thread before the background work starts.
        OpenDialog("START");
        AsyncTask.execute(() -> {
            ArrayList<GroupModel> okFile = new ArrayList<>();
            if (dataController.groupModelList.size() > 0) {

                for (int i = 0; i < dataController.groupModelList.size(); i++) {
                    GroupModel model = dataController.groupModelList.get(i);
                    if (model.isChecked()) {
                        // Asks StorageChecker.setAppRootFolder for the output root anew for each
                        // checked group. okFile collects only the groups whose folder could be
                        // created.
                        okFile = FilesinFolderSaving(model, StorageChecker.setAppRootFolder(context, -1), okFile);
                    }
                }

                if (okFile.size() > 0) {
                    // Leaves selection mode once at least one group is saved.
                    longpress = false;
                    ArrayList<GroupModel> finalOkFile = okFile;

                    ((GroupScanningActivty) context).runOnUiThread(() -> {
                        for (GroupModel info : finalOkFile) {
                            // Saved groups are removed only after the loop, so the indexes used
                            // while saving stay valid, and on the UI thread right before the
                            // refresh, so the list never shrinks while the RecyclerView reads it.
                            dataController.groupModelList.remove(info);
                        }
                        // Sends code -2 with the number of saved groups after they have been
                        // removed, so the receiver sees the shortened list.
                        messenger.SetMessage(-2, 0, finalOkFile.size());
                        openFileSavedDialog(finalOkFile.size());
                        OpenDialog("STOP");
                    });
                } else {
                    ((GroupScanningActivty) context).runOnUiThread(() -> OpenDialog("STOP"));
                }
            }
        });
    }

    public void checkForLongPress(int checkedcount) {
        if (checkedcount == 0)
            longpress = false;
        else
            longpress = true;
    }

    @Override
    public int getItemCount() {
        return dataController.groupModelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // The thumbnail is the group's first file. An empty item list throws here, and the
            // catch shows the noimage drawable instead.
            SimpleFileDetail file = dataController.groupModelList.get(position).getItemList().get(0);
            currentFile = new File(file.getFilepath());

            // Glide decodes at 420x420, shows pleaseload while loading and noimage on failure, and
            // caches on disk.
            Glide.with(context).load(currentFile).apply(new RequestOptions().override(420, 420).placeholder(R.drawable.pleaseload).error(R.drawable.noimage)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);

        } catch (Exception e) {
            e.printStackTrace();
            Glide.with(context).load(R.drawable.noimage).into(holder.image);
        }

        holder.txt_name.setText(dataController.groupModelList.get(position).getItemParentName() + " Folder");
        holder.txt_size.setText("" + dataController.groupModelList.get(position).getItemList().size());
        // Restores the card's check visuals from the model without messaging, since view is null.
        SetItem(dataController.groupModelList.get(position).isChecked(), position, holder, null);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Taps are ignored while the activity's isback flag is false.
                if (!((GroupScanningActivty) context).isback) {
                    return;
                } else if (longpress) {
                    if (!dataController.groupModelList.get(position).isChecked()) {
                        setItemFor(true, position, holder, v);
                        return;
                    }
                } else if (!DataController_SingletonClass.getInstance().pref.isPremium(context))
                    openListFor(position);
                else
                    showDialog((Activity) context, context.getResources().getString(R.string.watch_reward_ad), position);
                // Reached by every branch that does not return early, so outside selection mode
                // the tapped group is also left unchecked. position is the value captured when
                // this card was bound.
                setItemFor(false, position, holder, v);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!((GroupScanningActivty) context).isback) {
                    return true;
                } else {
                    // Turns on selection mode and checks this group. Returning true consumes the
                    // long press.
                    longpress = true;
                    setItemFor(true, position, holder, v);
                }
                return true;
            }

        });

        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyle_groupadpter_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The dialog cannot be cancelled by the user. Cancel only dismisses it.
     */
    public void showDialog(Activity activity, String msg, int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reward);
        TextView txt = dialog.findViewById(R.id.txt_dia);
        txt.setText(msg);
        TextView btndone = dialog.findViewById(R.id.btn_contine);
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no internet the toast is shown and the list still opens. With a loaded ad,
                // showRewardedVideoAd takes over and the list is not opened here. With no ad, the
                // list opens directly.
                if (!ConstantHandler.isInternetOn(context))
                    Toast.makeText(context, context.getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
                else if (ConstantHandler.mRewardedAd != null) {
                    ConstantHandler.showRewardedVideoAd(context, position, dataController);
                    return;
                }
                openListFor(position);
            }
        });
        TextView btncanel = dialog.findViewById(R.id.btn_cancel);
        btncanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setItemFor(boolean focus, int position, ViewHolder holder, View view) {
        SetItem(focus, position, holder, view);
    }

    private void openListFor(int position) {
        openList(position);
    }

    private void openList(int position) {
        // image_list_Combined now refers to the group's own item list, so the sort below also
        // reorders that group's files. The group index goes to SimpleScanningActivity as
        // FolderPos.
        dataController.image_list_Combined = dataController.groupModelList.get(position).getItemList();
        try {
            Collections.sort(dataController.image_list_Combined);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Intent i = new Intent(context, SimpleScanningActivity.class);
        i.putExtra("FolderPos", position);
        context.startActivity(i);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView image;
        public ImageView img_check, item_file_folder;
        public TextView txt_name, txt_size;
        LinearLayout layout;
        CardView cardView;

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
}
