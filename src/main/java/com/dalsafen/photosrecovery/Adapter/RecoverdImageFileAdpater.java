/*
 * Binds the shared recovered image list held by DataController_SingletonClass to a grid of rows,
 * each showing a file name, a size from StorageChecker and a Glide thumbnail. A long press turns
 * on selection mode through the longpress flag. In that mode taps toggle a row's selected flag;
 * outside it a tap opens an image viewer dialog. Every user-driven selection change recounts the
 * selected items, which also resets longpress, and sends the count through IMessanger with code
 * -1. DeleteSelected deletes the selected files off the UI thread, then removes them from the
 * shared list on the UI thread and sends -2, while deleteItem deletes one file at once and sends
 * its position.
 */
package com.dalsafen.photosrecovery.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.View.DialogFragments.FileDeleteSuccessDialog;
import com.dalsafen.photosrecovery.View.DialogFragments.ImageViewerDialogFragment;
import com.dalsafen.photosrecovery.View.customs.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecoverdImageFileAdpater extends RecyclerView.Adapter<RecoverdImageFileAdpater.ViewHolder> {

    /**
     * Used for Glide, the progress dialog and the fragment manager; openFileDeleteDialog and
     * openFileViewer cast it to FragmentActivity, so it must be one.
     */
    Context context;
    /**
     * Created on first use by OpenDialog and reused for every later START and STOP.
     */
    Dialog progressDialog;
     IMessanger messenger;
    DataController_SingletonClass dataController;
    /**
     * True while the list is in selection mode; a long press sets it and checkForLongPress
     * recomputes it from the selected count.
     */
    public boolean longpress=false;

    /**
     * Written by the background delete task and read afterward in its UI-thread block.
     */
    int deletedCount=0;
    public RecoverdImageFileAdpater(Context context,IMessanger messanger) {
        this.context = context;
        this.messenger=messanger;
        // The adapter holds no list of its own: every method reads
        // dataController.recovered_image_list at call time, so whatever list is assigned to that
        // field is what the grid shows.
        dataController = DataController_SingletonClass.getInstance();

    }/**
     * Method to return a sorted file list based on the sort menu id.
     * Every sort runs on the calling thread, in place on the same list.
     *
     * @param id
     * @param arrayList
     * @return the same list
     */
    public static ArrayList<FileModel> GetSortedList(int id, ArrayList<FileModel> arrayList){
        // Every sort finishes before return, so the caller's refresh shows the new order and the
        // list never reorders while the RecyclerView reads it.
        if(id==R.id.sort_by_lastModify){

                            // Newest first: times 2000 and 1000 give -1, so the file modified at
                            // 2000 comes first, and equal times keep their order because
                            // Collections.sort is stable.
                            Collections.sort(arrayList, new Comparator<FileModel>() {
                                @Override
                                public int compare(FileModel fileModel, FileModel t1) {
                                    if( fileModel.getFile().lastModified() > t1.getFile().lastModified() ){
                                        return -1;
                                    }
                                    else if( fileModel.getFile().lastModified() < t1.getFile().lastModified() ){
                                        return 1;
                                    }
                                    else {
                                        return 0;
                                    }
                                }
                            });


        }else if(id==R.id.sort_by_size){
          // Uses FileModel's own compareTo ordering.
          Collections.sort(arrayList);
        }else if(id==R.id.sort_by_name){
                // String.compareTo compares character codes, so this order is case-sensitive:
                // "B.jpg" sorts before "a.jpg".
                Collections.sort(arrayList, new Comparator<FileModel>() {
                    @Override
                    public int compare(FileModel fileModel, FileModel t1) {
                        return fileModel.getFile().getName().compareTo(t1.getFile().getName());
                    }
                });

        }
        return arrayList;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycle_adpter_recover_layout,viewGroup,false);
        return new ViewHolder(view);
    }





    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Every value is read from the shared list by position i, and the listeners below capture
        // i as it was at bind time.
        viewHolder.txt_name.setText(dataController.recovered_image_list.get(i).getFile().getName());

        // The file length in bytes goes to StorageChecker, and string concatenation turns the
        // result into text for setText.
        viewHolder.txt_size.setText(""+ StorageChecker.getFileSizeKiloBytes(dataController.recovered_image_list.get(i).getFile().length()));

        // Shows the placeholder while the file loads and the error drawable if it cannot be
        // loaded; DiskCacheStrategy.ALL caches both the source and the resized data.
        Glide.with(context)
                .load(dataController.recovered_image_list.get(i).getFile())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.pleaseload)
                        .error(R.drawable.noimage))
        .into(viewHolder.image);

        // Restores the row's selected look on a recycled holder; the null view skips recounting,
        // so binding alone never sends a message.
        SetItem(dataController.recovered_image_list.get(i).isSelected(),i,viewHolder,null);

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {

                // In selection mode a tap toggles the row; otherwise it first clears the row's
                // selection, which also reports the count, and then opens the viewer.
                if (longpress) {
                    if (dataController.recovered_image_list.get(i).isSelected()) {
                        SetItem(false, i, viewHolder, view);
                    } else {
                        SetItem(true, i, viewHolder, view);
                    }

                } else {
                    SetItem(false, i, viewHolder,view);
                    openFileViewer(i);


                }
            }
        });

        viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Enters selection mode and selects the row; returning true consumes the event so
                // the click listener does not also fire.
                longpress=true;
                SetItem(true, i, viewHolder,view);
                return true;
            }
        });
        viewHolder.img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Deletes only this row's file, whatever else is selected.
               deleteItem(dataController.recovered_image_list.get(i).getFile(),i);
            }
        });
        viewHolder.itemView.setTag(i);
    }
    /**
     * Keeps model and view in step: a selected row gets the check mark, a disabled option button
     * and 0.4 alpha, and an unselected one the reverse. The view argument is non-null only for
     * user actions, and only then is the count recounted and sent.
     */
    private void SetItem(boolean f,int i,ViewHolder holder,View v) {
        if(f){
            dataController.recovered_image_list.get(i).setSelected(true);
            holder.img_check.setVisibility(View.VISIBLE);
            holder.img_option.setEnabled(false);
            holder.layout.setAlpha(.4f);
        }else{
            dataController.recovered_image_list.get(i).setSelected(false);
            holder.img_check.setVisibility(View.GONE);
            holder.img_option.setEnabled(true);
            holder.layout.setAlpha(1f);
        }
        if(v!=null) {
            // Recounting also updates longpress: with two rows selected, clearing one leaves a
            // count of 1 and selection mode on; clearing the last gives 0 and turns it off.
            int getCheckCount = GetCheckCount();
            try {
                // A failure in the messenger is printed and swallowed, so the row update still
                // stands.
                messenger.SetMessage(-1, 0, getCheckCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public int getItemCount() {
        return dataController.recovered_image_list.size();
    }

    /**
     * Shows the blocking progress dialog, then deletes on a background thread through AsyncTask's
     * default executor; the Activity is needed only to get back to the UI thread for the final
     * steps.
     */
    public void DeleteSelected(Activity a){
        OpenDialog("START");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Reset on each run so the result dialog reports only this run's deletions.
                deletedCount=0;
                ArrayList<FileModel> modelsArrayList=new ArrayList<>();
                if(dataController.recovered_image_list.size()>0) {
                    for (int i = 0; i < dataController.recovered_image_list.size(); i++) {
                        FileModel model = dataController.recovered_image_list.get(i);
                        if (model.isSelected()) {
                            File f=model.getFile();
                            if (f != null) {
                                // Only existing regular files are deleted; a model whose file is
                                // null, missing or a directory, or whose delete fails, stays in
                                // the list and stays selected.
                                if (f.isFile()) {
                                    if (f.delete()) {
                                        deletedCount++;
                                        model.setSelected(false);
                                        modelsArrayList.add(model);
                                    }
                                }
                            }

                        }
                    }
                    // Leaves selection mode whenever the list was non-empty, even if nothing was
                    // deleted.
                    longpress=false;
                }
                a.runOnUiThread(()->{
                            // Items are removed after the loop, so indexes used inside the loop do
                            // not shift, and on the UI thread right before the refresh, so the list
                            // never shrinks while the RecyclerView reads it.
                            for(FileModel m:modelsArrayList){
                                dataController.recovered_image_list.remove(m);
                            }
                            // Sent after the removal, so the -2 message follows the shortened
                            // list.
                            messenger.SetMessage(-2,0,0);
                            // Shows the number actually deleted, which can be less than the number
                            // selected.
                            openFileDeleteDialog(deletedCount);
                            OpenDialog("STOP");
                        });
            }

        });
    }
    /**
     * Scans the whole list once per call and sets longpress as a side effect.
     */
    public int GetCheckCount(){
        int t=0;
        for(FileModel m:dataController.recovered_image_list){
            if(m.isSelected()){
                t++;
            }
        }
        checkForLongPress(t);
        return t;
    }
    /**
     * Zero selected leaves selection mode; any positive count enters it.
     */
    public void checkForLongPress(int c){
        if(c==0){
            longpress=false;
        }else{
            longpress=true;
        }
    }
    /**
     * Runs on the calling thread, and the dialog and the message with position i appear only if
     * the file existed and was deleted. This method does not remove the model from the list.
     */
    public void deleteItem(File fileItem, int i){
        if(fileItem.exists() && fileItem.delete()){
            // Passes 0 as the count, where DeleteSelected passes the number it deleted.
            openFileDeleteDialog(0);
            messenger.SetMessage(i,0,0);
        }
    }

    /**
     * Returns a new list holding the selected model objects in list order, and an empty list when
     * nothing is selected.
     */
    public ArrayList<FileModel> getCheckItems() {
        ArrayList<FileModel> modelsArrayList=new ArrayList<>();
        for (FileModel model:dataController.recovered_image_list) {
            if(model.isSelected()){
                modelsArrayList.add(model);
            }
        }
        return modelsArrayList;
    }
    /**
     * Accepts "START" or "STOP" in any case and does nothing for other values; the isShowing
     * checks make repeated calls harmless, and any exception is printed and swallowed.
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
                // Not cancelable, so the user cannot dismiss it while a delete runs.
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
     * The dialog gets this adapter as well as the count; being not cancelable, it does not close
     * on a back press or an outside tap.
     */
    private void openFileDeleteDialog(int deletedCount){
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        DialogFragment dialogFragment = FileDeleteSuccessDialog.newInstance(deletedCount,this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fm, FileDeleteSuccessDialog.class.getSimpleName());
    }
    private void openFileViewer(int i){
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        // The viewer receives the file, its position and this adapter, and unlike the delete
        // dialog it can be cancelled.
        DialogFragment dialogFragment = ImageViewerDialogFragment.getInstance(dataController.recovered_image_list.get(i).getFile(),i,this);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fm, ImageViewerDialogFragment.class.getSimpleName());
    }
    /**
     * Looks up each child view once per inflated row, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public SquareImageView image;
        public ImageView img_option,img_check;
        public TextView txt_name,txt_size;
        LinearLayout layout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image=itemView.findViewById(R.id.siv);
            img_option=itemView.findViewById(R.id.img_option);
            img_check=itemView.findViewById(R.id.img_check);
            txt_name=itemView.findViewById(R.id.txt_name);
            txt_size=itemView.findViewById(R.id.txt_size);
            layout=itemView.findViewById(R.id.ll_layout);
        }
    }
}
