/*
 * Bottom sheet that confirms sharing the items checked in RecoveredGroupActivity's adapter, with a
 * cap of 20 files. The constructor stores the context and file count, then builds the whole view
 * through create, so the text and button state reflect the values at construction. The context
 * must be a RecoveredGroupActivity, since both the message and the share action cast it to read
 * its adpter.
 */
package com.dalsafen.photosrecovery.View.DialogFragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Activities.RecoveredGroupActivity;

public class ShareBottomSheet extends BottomSheetDialog implements View.OnClickListener {


    private static ShareBottomSheet _instance = null;
    private Toolbar toolbar;
    private TextView tvShareInfo;
    private Context context;
    /**
     * Total of files to share; above 20 the share button is greyed out and a tap shows a limit
     * message instead.
     */
    private int filecount;

    public ShareBottomSheet(Context context,int filecount) {
        super(context);
        this.context=context;
        this.filecount=filecount;
        create();
    }


    @Override
    public void create() {
        View bottomSheetDialog = getLayoutInflater().inflate(R.layout.dialog_share_bottom_view, null);
        setContentView(bottomSheetDialog);
        toolbar=bottomSheetDialog.findViewById(R.id.toolbar);
        tvShareInfo=bottomSheetDialog.findViewById(R.id.share_info);

        toolbar.setTitle(context.getResources().getString(R.string.menu_share_dot));
        // The plural follows the checked-group count, not filecount: 12 files in 3 checked groups
        // read "Categories", in 1 group "Category".
        String multi="Category";
        if (((RecoveredGroupActivity)context).adpter.GetCheckCount()>1){
            multi="Categories";
        }
        tvShareInfo.setText(String.format(context.getResources().getString(R.string.item_share_count),filecount,((RecoveredGroupActivity)context).adpter.GetCheckCount(),multi));

        MaterialButton shareBtn = bottomSheetDialog.findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);

        // Disabled and dimmed to alpha 0.4: 21 files block sharing, while 20 are allowed.
        if (filecount>20){
            shareBtn.setEnabled(false);
            shareBtn.setAlpha(0.4f);
        }

        MaterialButton cancelBtn = bottomSheetDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share:
                // Checked again at click time with the same limit used in create.
                if (filecount>20){
                    ((RecoveredGroupActivity)context).ShowSneakBar(context.getResources().getString(R.string.item_share_limit));
                }else {
                    ConstantHandler.ShareMultipleFiles(context,((RecoveredGroupActivity)context).adpter.getCheckItems());
                }
                // fall through: close the sheet after sharing
            case R.id.btn_cancel:
                cancel();
                break;


        }
    }

}
