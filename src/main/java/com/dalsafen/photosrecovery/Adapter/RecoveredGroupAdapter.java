/*
 * Binds the shared list of recovered folder groups in DataController_SingletonClass to cards that
 * show a thumbnail from each group's first file, the folder name and the number of files. A long
 * press turns on selection mode through longpress. Taps then toggle a group's checked flag, and
 * each user-driven change recounts the checked groups and sends the count through IMessanger with
 * code -1. Outside selection mode a tap makes the group's file list the shared
 * recovered_image_list, sorts it and starts RecoverdImageActivity with the folder position.
 * DeleteSelected empties and deletes the checked folders off the UI thread, then removes them from
 * the shared list on the UI thread and sends -2.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.Model.RecoverGroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.View.Activities.RecoverdImageActivity;
import com.dalsafen.photosrecovery.View.DialogFragments.FileDeleteSuccessDialog;
import com.dalsafen.photosrecovery.View.customs.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class RecoveredGroupAdapter extends RecyclerView.Adapter<RecoveredGroupAdapter.ViewHolder> {

    /**
     * Cast to IMessanger in the constructor and to FragmentActivity for dialogs, so the same
     * object must be both.
     */
    Context context;
    /**
     * Overwritten on every bind and read only within that bind.
     */
    File thumbnailFile;
    Dialog progressDialog;
    IMessanger messenger;
    DataController_SingletonClass dataController;
    /**
     * True while in selection mode; a long press sets it and checkForLongPress recomputes it from
     * the checked count.
     */
    public boolean longpress=false;
    /**
     * Written by the background delete task and read later in its UI-thread block.
     */
    int deletedCount=0;
    public RecoveredGroupAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException at construction if the context does not implement IMessanger.
        messenger=(IMessanger) context;
        dataController = DataController_SingletonClass.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyle_groupadpter_layout,viewGroup,false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        try {
            // A group with no items makes get(0) throw, and the catch below then shows the error
            // drawable instead.
            thumbnailFile = dataController.RecoverGroupModellList.get(i).getItemList().get(0).getFile();
            // Decodes at 420 by 420 pixels rather than full size, which keeps grid thumbnails
            // small in memory.
            Glide.with(context).load(thumbnailFile)
                    .apply(new RequestOptions()
                            .override(420, 420)
                            .placeholder(R.drawable.pleaseload)
                            .error(R.drawable.noimage))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.image);
        }catch (Exception e){
            e.printStackTrace();
            Glide.with(context).load(R.drawable.noimage)
                    .into(viewHolder.image);
        }
        viewHolder.txt_name.setText(dataController.RecoverGroupModellList.get(i).getItemParentName());
        // Shows the number of files in the group, not a byte size.
        viewHolder.txt_size.setText(""+dataController.RecoverGroupModellList.get(i).getItemList().size());

        // Restores the checked look on a recycled card; the null view skips recounting and
        // messaging.
        SetItem(dataController.RecoverGroupModellList.get(i).isChecked(),i,viewHolder,null);


        // The tap is on the card, while the long press below is on the whole item view.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // In selection mode a tap toggles the group; otherwise the group is unchecked,
                // which reports the count, and its file list opens.
                if(longpress) {
                    if (dataController.RecoverGroupModellList.get(i).isChecked()) {
                        SetItem(false, i, viewHolder, view);
                    } else {
                        SetItem(true, i, viewHolder, view);
                    }
                }else{
                    SetItem(false,i,viewHolder,view);
                    openList(i);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Enters selection mode with this group checked; returning true stops the click
                // from also firing.
                longpress=true;
                SetItem(true,i,viewHolder,view);
                return true;
            }
        });
        viewHolder.itemView.setTag(i);
    }
    /**
     * Checked groups show the check mark at 0.4 alpha and unchecked ones hide it at full alpha;
     * the view is non-null only for user actions, and only those recount and send the count.
     */
    private void SetItem(boolean f,int i,ViewHolder holder,View v) {
        if(f){
            dataController.RecoverGroupModellList.get(i).setChecked(true);
            holder.img_check.setVisibility(View.VISIBLE);
            holder.layout.setAlpha(.4f);
        }else{
            dataController.RecoverGroupModellList.get(i).setChecked(false);
            holder.img_check.setVisibility(View.GONE);
            holder.layout.setAlpha(1f);
        }
        if(v!=null) {
            int getCheckCount = GetCheckCount();
            try {
                messenger.SetMessage(-1, 0, getCheckCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Method to return a sorted GroupList based on the sort menu id.
     * Every sort runs on the calling thread, in place on the same list.
     *
     * @param id
     * @param arrayList
     * @return the same list
     */
    public static ArrayList<RecoverGroupModel> GetSortedList(int id, ArrayList<RecoverGroupModel> arrayList){
        // A folder path that no longer exists has lastModified 0, so it sorts last.
        if(id==R.id.sort_by_lastModify){
            try {
                Collections.sort(arrayList, new Comparator<RecoverGroupModel>() {
                    @Override
                    public int compare(RecoverGroupModel fileModel, RecoverGroupModel t1) {
                        Date date1=new Date(new File(fileModel.getItemParentPath()).lastModified());
                        Date date2=new Date(new File(t1.getItemParentPath()).lastModified());
                       // Newer folder first: 2000 vs 1000 returns -1; equal times return 0.
                       if(date1.after(date2)){
                           return -1;
                       }
                      return date1.equals(date2) ? 0 : 1;

                    }
                });
            }
            catch(Exception e){
                // A comparator failure is printed, and the method still returns the list.
                e.printStackTrace();
            }

        }else if(id==R.id.sort_by_size){
            // Uses RecoverGroupModel's own compareTo ordering.
            Collections.sort(arrayList);
        }else if(id==R.id.sort_by_name){
            try {
                Collections.sort(arrayList, new Comparator<RecoverGroupModel>() {
                    @Override
                    public int compare(RecoverGroupModel fileModel, RecoverGroupModel t1) {
                        return fileModel.getItemParentName().compareTo(t1.getItemParentName());
                    }
                });
                // Reversing the ascending sort gives descending names: "a", "b" becomes "b", "a".
                Collections.reverse(arrayList);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return arrayList;
    }
    @Override
    public int getItemCount() {
        return dataController.RecoverGroupModellList.size();
    }

    /**
     * Shows the progress dialog, then deletes the checked folders on a background thread through
     * AsyncTask's default executor; the Activity is used only to get back to the UI thread.
     */
    public void DeleteSelected(Activity a){
        OpenDialog("START");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Reset on each run so the result dialog reports only this run.
                deletedCount=0;
                ArrayList<RecoverGroupModel> modelsArrayList=new ArrayList<>();
                if(dataController.RecoverGroupModellList.size()>0) {
                    for (int i = 0; i < dataController.RecoverGroupModellList.size(); i++) {
                        RecoverGroupModel model = dataController.RecoverGroupModellList.get(i);
                        if (model.isChecked()) {
                            File f= new File(model.getItemParentPath());
                            // Only existing directories are handled. Each one that is really
                            // deleted counts once toward deletedCount, is unchecked and leaves the
                            // list; one still holding a subfolder stays, checked.
                            if (f.isDirectory()) {
                                File [] fileArray=f.listFiles();
                                // Deletes direct children first, since File.delete removes a
                                // directory only when it is empty. An unreadable folder lists null.
                                if (fileArray != null)
                                    for(File file:fileArray){
                                        // A child that fails to delete, such as a non-empty
                                        // subfolder, is ignored here, and it then makes the
                                        // folder's own delete fail below.
                                        file.delete();
                                    }
                                // A failed folder delete skips the counting, unchecking and
                                // removal steps for this group.
                                if (!f.delete()) continue;
                                deletedCount++;
                                model.setChecked(false);
                                modelsArrayList.add(model);
                            }
                        }
                    }
                    // Selection mode ends whenever the list was non-empty, even when some checked
                    // folders could not be deleted and stay checked.
                    longpress=false;
                }
                a.runOnUiThread(()->{
                    // Removal is deferred until after the loop so loop indexes stay valid, and
                    // done on the UI thread right before the refresh so the list never shrinks
                    // while the RecyclerView reads it.
                    for(RecoverGroupModel m:modelsArrayList){
                        dataController.RecoverGroupModellList.remove(m);
                    }
                    // Sent after the removal, so the -2 message follows the shortened list.
                    messenger.SetMessage(-2,0,0);
                    // Reports the folders actually deleted, which may be fewer than the folders
                    // checked.
                    openFileDeleteDialog(deletedCount);
                    OpenDialog("STOP");
                });
            }

        });
    }
    /**
     * Makes one pass over the groups and also updates longpress from the count.
     */
    public int GetCheckCount(){
        int t=0;
        for(RecoverGroupModel m:dataController.RecoverGroupModellList){
            if(m.isChecked()){
                t++;
            }
        }
        checkForLongPress(t);
        return t;
    }
    /**
     * Zero checked groups leave selection mode; any other count enters it.
     */
    public void checkForLongPress(int c){

        if(c==0){
            longpress=false;
        }else{
            longpress=true;
        }
    }
    /**
     * Returns a new list of the checked group objects in list order, and an empty list when none
     * are checked.
     */
    public ArrayList<RecoverGroupModel> getCheckItems() {
        ArrayList<RecoverGroupModel> modelsArrayList=new ArrayList<>();
        for (RecoverGroupModel model:dataController.RecoverGroupModellList) {
            if(model.isChecked()){
                modelsArrayList.add(model);
            }
        }
        return modelsArrayList;
    }
    /**
     * Caches each card's child views once per inflated row.
     */
    class ViewHolder extends  RecyclerView.ViewHolder{
        public SquareImageView image;
        public ImageView img_check;
        public ImageView item_file_folder;
        public TextView txt_name,txt_size;
        LinearLayout layout;
        CardView cardView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.siv);
            img_check=itemView.findViewById(R.id.img_check);
            item_file_folder = itemView.findViewById(R.id.item_file_folder);
            txt_name=itemView.findViewById(R.id.txt_name);
            txt_size=itemView.findViewById(R.id.txt_size);
            layout=itemView.findViewById(R.id.ll_layout);
            cardView=itemView.findViewById(R.id.card_view);
        }
    }
    /**
     * Builds one non-cancelable progress dialog on first use and reuses it. "START" and "STOP" in
     * any case show or dismiss it, other values do nothing, and exceptions are printed and
     * swallowed.
     */
    private void OpenDialog(String mode) {

        try {
            if (progressDialog == null) {
                progressDialog = new Dialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(false);
            }
            if (mode.equalsIgnoreCase("START")) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } else if (mode.equalsIgnoreCase("STOP")) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requires the context to be a FragmentActivity; the dialog gets the count and this adapter,
     * and a back press does not close it.
     */
    private void openFileDeleteDialog(int deletedCount){
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        DialogFragment dialogFragment = FileDeleteSuccessDialog.newInstance(deletedCount,this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fm, FileDeleteSuccessDialog.class.getSimpleName());
    }
    private void openList(int i){
        // Assigns the list returned by getItemList to the shared field that
        // RecoverdImageFileAdpater reads, so the next screen shows this group's files.
        dataController.recovered_image_list = dataController.RecoverGroupModellList.get(i).getItemList();
        try {
            // Sorted by FileModel's own compareTo before the screen opens; on failure the
            // exception is printed and the list is shown as it stands.
            Collections.sort(dataController.recovered_image_list);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Intent intent=new Intent(context, RecoverdImageActivity.class);
        // Passes the group position under the key "FolderPos".
        intent.putExtra("FolderPos",i);
        context.startActivity(intent);
    }
}
