/*
 * Lists groups of recovered photos, one group per non-empty subfolder of the app root folder.
 * StartWork runs BGRunner, which fills the shared RecoverGroupModellList in
 * DataController_SingletonClass in the background, then sorts it and binds a new
 * RecoveredGroupAdapter on the main thread. The adapter and dialogs report back through
 * SetMessage, which removes groups, rebuilds the menu or the adapter, and keeps the toolbar
 * subtitle as checked over total. The visible flag decides which actions onCreateOptionsMenu
 * shows; hideOpmenu and showOpmenu flip it and force a menu rebuild.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.dalsafen.photosrecovery.Adapter.RecoveredGroupAdapter;
import com.dalsafen.photosrecovery.CustomFastScroll.FastScrollRecyclerView;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.Model.RecoverGroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;
import com.dalsafen.photosrecovery.View.DialogFragments.DeleteSureDialogFragment;
import com.dalsafen.photosrecovery.View.DialogFragments.ShareBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements IMessanger so that the adapter and dialogs holding this activity can call SetMessage
 * and StartWork.
 */
public class RecoveredGroupActivity extends AppPermissionHandlerActivity implements IMessanger {
    Toolbar toolbar;
    FastScrollRecyclerView recyclerView;
    LinearLayout emptyView;
    LinearLayout adHolder;
    AdView adView;
    /**
     * Created on first use by OpenDialog and reused for every later start and stop.
     */
    Dialog progressDialog;
    /**
     * Holds the group list shared with the adapter; several methods here replace or change that
     * list in place.
     */
    DataController_SingletonClass dataController;
    private LinearLayout here_here_no_ads;
    private View viewAd;
    private LinearLayout llAd;
    private LinearLayout parent_layout;

    /**
     * Called from onResume and removes groups whose item list has become empty. Trace: groups with
     * item counts [3,0,2,0] give DeleteList [1,3]; removing index 3 and then 1 leaves [3,2] and
     * the subtitle "(0/2)". If the adapter exists and the list is already empty, it only shows the
     * empty view. If the adapter is null and the list is empty, nothing happens.
     */
    private void CheckForEmptyItem() {

        try {
            if (adpter != null) {
                if (dataController.RecoverGroupModellList.size() <= 0) {
                    CheckEmpty();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dataController.RecoverGroupModellList.size() > 0) {
            ArrayList<Integer> DeleteList = new ArrayList<>();
            for (int i = 0; i < dataController.RecoverGroupModellList.size(); i++) {
                if (dataController.RecoverGroupModellList.get(i).getItemList().size() <= 0) {
                    DeleteList.add(i);
                }
            }


            // remove from the highest index down so earlier removals do not shift later positions
            for (int k = DeleteList.size() - 1; k >= 0; k--) {
                // Unboxing to int makes the next call remove(int index) rather than
                // remove(Object), which would look for an Integer element.
                int position = DeleteList.get(k);
                dataController.RecoverGroupModellList.remove(position);
            }

            try {
                toolbar.setSubtitle("(0/" + dataController.RecoverGroupModellList.size() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                adpter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Pruning can empty the list, so the empty view replaces the list and the actions are
            // hidden.
            if (dataController.RecoverGroupModellList.size() <= 0) {
                CheckEmpty();
                hideOpmenu();
            }


        }
    }

    /**
     * The medium-rectangle ad is loaded only when adView is still null. It is attached to adHolder
     * later, in onResume.
     */
    private void FindView() {
        recyclerView = findViewById(R.id.dataViewer);
        emptyView = findViewById(R.id.empty_view);
        adHolder = findViewById(R.id.ad_holder);
        parent_layout = findViewById(R.id.parent_layout);
        if (adView == null) {
            adView = ConstantHandler.LoadAd_onView_MediumRectangle(this);
        }

        ConstantHandler.setRecyclePropertyForLinearLayout(recyclerView, this);
    }

    /**
     * Hides the actions first so they cannot be used on a half-built list. The task's hooks then
     * show and dismiss the progress dialog. synchronized guards only the start; the scan itself
     * runs later on the task's thread.
     */
    private synchronized void GetAdpterData() {
        hideOpmenu();
        BGRunner runner = new BGRunner();
        runner.execute();
    }

    /**
     * "START" shows the dialog and "STOP" dismisses it, ignoring case. Any other string only
     * creates the dialog. Because it is not cancelable, it stays on screen until a STOP arrives.
     */
    private void OpenDialog(String Action) {
        try {

            if (progressDialog == null) {
                progressDialog = new Dialog(this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(false);
            }
            if (Action.equalsIgnoreCase("START")) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } else if (Action.equalsIgnoreCase("STOP")) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks every group and returns the group count, which callers use as the checked count in
     * the subtitle.
     */
    private int SelectallItem() {

        for (RecoverGroupModel model : dataController.RecoverGroupModellList) {
            model.setChecked(true);
        }
        adpter.notifyDataSetChanged();
        adpter.checkForLongPress(1);
        recyclerView.scrollToPosition(0);
        return dataController.RecoverGroupModellList.size();
    }

    /**
     * Replaces any earlier adapter with a fresh one and resets the scroll position. The subtitle
     * is set only when there are groups. CheckEmpty then chooses between the list and the empty
     * view and shows or hides the menu to match.
     */
    private void SetAdapter() {
        adpter = null;
        adpter = new RecoveredGroupAdapter(this);
        recyclerView.setAdapter(adpter);
        if (dataController.RecoverGroupModellList.size() > 0)
            toolbar.setSubtitle("(0/" + dataController.RecoverGroupModellList.size() + ")");
        CheckEmpty();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Makes the quoted scan label inside the empty-state message blue and clickable. A tap opens
     * GroupScanningActivty with clear-top and single-top flags and finishes this screen. If the
     * quoted label does not occur in the message, indexOf returns -1, setSpan throws, and the
     * catch leaves empty_msg as it was.
     */
    private void SetSpanOnEmptyView() {

        try {

            TextView empty_msg = emptyView.findViewById(R.id.empty_msg);

            Spannable SpText;
            // Calling toString on the fromHtml result drops the markup styling, so only the two
            // spans added below style the text.
            String finalString = Html.fromHtml(getResources().getString(R.string.no_item_display_recover)).toString();
            SpText = new SpannableString(finalString);
            String scanString = "\"" + getResources().getString(R.string.scan_deleted1) + "\"";
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    try {
                        Intent scanner = new Intent(RecoveredGroupActivity.this, GroupScanningActivty.class);
                        scanner.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(scanner);
                        finish();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }


                }
            };

            // The span runs from the label's first quote to just past its last. For example, a
            // 6-character quoted label starting at index 10 covers indices 10 to 16.
            SpText.setSpan(clickableSpan, finalString.indexOf(scanString), finalString.indexOf(scanString) + scanString.length(), 0);
            SpText.setSpan(new ForegroundColorSpan(Color.BLUE), finalString.indexOf(scanString), finalString.indexOf(scanString) + scanString.length(), 0);

            empty_msg.setText(SpText, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            empty_msg.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            e.printStackTrace();

            if (ConstantHandler.IsDebug) {
                System.out.println("Robin Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Unchecks every group and returns 0 for the subtitle's checked count.
     */
    private int UnselectallItem() {
        for (RecoverGroupModel model : dataController.RecoverGroupModellList) {
            model.setChecked(false);
        }
        adpter.notifyDataSetChanged();
        adpter.checkForLongPress(0);
        recyclerView.scrollToPosition(0);
        return 0;
    }

    /**
     * Must run before any code that sets the subtitle, because the toolbar field is assigned here.
     * The navigation arrow goes through onBackPressed, so in selection mode it clears the
     * selection instead of leaving.
     */
    private void setToolbar() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(getResources().getString(R.string.recoverd_photos));


    }

    /**
     * Switches between the empty view and the list, and hides or shows the actions to match. It
     * changes views, so it must run on the main thread.
     */
    public void CheckEmpty() {
        if (dataController.RecoverGroupModellList.size() <= 0) {
            //If recyclerview is empty
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            SetSpanOnEmptyView();
            hideOpmenu();
        } else {
            //if recycler view has data
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            showOpmenu();
        }
    }


    /**
     * Replaces the shared list with the list GetSortedList returns for the current sortId, and
     * creates the adapter if none exists yet. With no groups it only refreshes the empty state.
     */
    public void GetSorted() {
        if (dataController.RecoverGroupModellList.size() > 0) {
            dataController.RecoverGroupModellList = RecoveredGroupAdapter.GetSortedList(sortId, dataController.RecoverGroupModellList);
            if (adpter == null) {
                adpter = new RecoveredGroupAdapter(this);
                recyclerView.setAdapter(adpter);
            }
            adpter.notifyDataSetChanged();
        } else {
            CheckEmpty();
        }
        recyclerView.scrollToPosition(0);
    }

    /**
     * Position codes: 0 or more removes that group, -1 only rebuilds the menu, -2 rebuilds the
     * adapter, and any other negative value only updates the subtitle. The subtitle always shows
     * CheckCount over the current group count.
     */
    @Override
    public void SetMessage(int position, int messageKey, int CheckCount) {
        try {
            if (position > -1) {
                // A position at or past the list size throws here; the catch then also skips the
                // subtitle update.
                dataController.RecoverGroupModellList.remove(position);
                adpter.notifyDataSetChanged();
                CheckEmpty();
            } else if (position == -1) {
                invalidateOptionsMenu();
            } else if (position == -2) {
                SetAdapter();
            }

            // For example, 2 checked out of 5 groups shows "(2/5)".
            toolbar.setSubtitle("(" + CheckCount + "/" + dataController.RecoverGroupModellList.size() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long green snackbar over the list. Its OK action does nothing beyond the snackbar's
     * own dismissal on tap, and its label is replaced by the app's ok string in yellow.
     */
    public void ShowSneakBar(String message) {

        Snackbar snackbar = Snackbar
                .make(recyclerView, message, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        View view = snackbar.getView();
        view.setBackgroundColor(getResources().getColor(R.color.colorGreen));

        TextView action = view.findViewById(R.id.snackbar_action);
        action.setTextColor(getResources().getColor(R.color.colorYellow));

        action.setAllCaps(true);
        action.setText(getResources().getString(R.string.ok));
        action.setTextSize(16f);
        snackbar.show();
    }

    /**
     * IMessanger entry point that starts the folder scan.
     */
    @Override
    public void StartWork() {
        GetAdpterData();
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, and that call reads visible.
     */
    public void hideOpmenu() {
        visible = false;
        invalidateOptionsMenu();
    }

    /**
     * While the adapter is in long-press selection mode, back clears every check, resets the
     * subtitle to "(0/n)" and refreshes the menu. Only when not in that mode does back close the
     * screen.
     */
    @Override
    public void onBackPressed() {


        try {

            if ((adpter != null) && (adpter.longpress)) {
                int CheckCount = UnselectallItem();
                toolbar.setSubtitle("(" + CheckCount + "/" + dataController.RecoverGroupModellList.size() + ")");
                invalidateOptionsMenu();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Null until SetAdapter or GetSorted creates it, so callers here check it or catch the
     * failure.
     */
    public RecoveredGroupAdapter adpter;
    /**
     * Menu id of the current sort. onCreateOptionsMenu marks it checked, and GetSorted passes it
     * to GetSortedList.
     */
    int sortId = R.id.sort_by_size;
    /**
     * Read by onCreateOptionsMenu to show or hide the list actions.
     */
    boolean visible = true;

    /**
     * Applies the saved language code, defaulting to 0, and resets the shared list to empty. On
     * the first onResume the adapter is null and the list is empty, so CheckForEmptyItem does
     * nothing until the scan fills the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setLangID(SharedPrefrence.getLanguageSharedPrefrences(this).getInt("multilangcode", 0));
        Resources.getSystem().getConfiguration().locale.getLanguage();
        setContentView(R.layout.activity_recovered_group);
        dataController = DataController_SingletonClass.getInstance();

        dataController.RecoverGroupModellList = new ArrayList<>();
        setToolbar();
        FindView();
        here_here_no_ads = findViewById(R.id.here_here_no_ads);
        here_here_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(RecoveredGroupActivity.this, StartOfferPage.class));
            }
        });
        viewAd = findViewById(R.id.viewAd);
        llAd = findViewById(R.id.llAd);

        // When isPremium reports false, the ad strip and its divider are hidden and parent_layout
        // gets weight 1 to take their space. Otherwise both are shown.
        if (!DataController_SingletonClass.getInstance().pref.isPremium(this)) {
            viewAd.setVisibility(View.GONE);
            llAd.setVisibility(View.GONE);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
            parent_layout.setLayoutParams(params);

        } else {
            viewAd.setVisibility(View.VISIBLE);
            llAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs again on every invalidateOptionsMenu, so it re-checks the sortId item each time.
     * Showing optional icons calls a restricted MenuBuilder method, hence the SuppressLint. The
     * visible flag controls only the four list actions; the sort items always stay.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.recover_menu, menu);
        MenuItem item = menu.findItem(sortId);
        item.setChecked(true);
        if (menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
            menuBuilder.setOptionalIconsVisible(true);
        }

        if (visible) {
            menu.findItem(R.id.deleteall).setVisible(true);
            menu.findItem(R.id.select).setVisible(true);
            menu.findItem(R.id.action_more).setVisible(true);
            menu.findItem(R.id.action_shareall).setVisible(true);
        } else {
            menu.findItem(R.id.deleteall).setVisible(false);
            menu.findItem(R.id.select).setVisible(false);
            menu.findItem(R.id.action_more).setVisible(false);
            menu.findItem(R.id.action_shareall).setVisible(false);
        }

        return true;
    }

    /**
     * The ad view is destroyed before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles the menu actions. Select toggles according to the item's current title, delete and
     * share require at least one checked group, and each sort item re-sorts only when it differs
     * from the current sortId.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_more:
                return true;
            case R.id.select:
                if (dataController.RecoverGroupModellList.size() > 0) {
                    // The title shows which way the toggle goes: while it reads "select all", all
                    // groups get checked and the item switches to "unselect all".
                    if (item.getTitle().toString().contains(getResources().getString(R.string.menu_selectall))) {
                        int CheckCount = SelectallItem();

                        item.setTitle(getResources().getString(R.string.menu_unselectall));
                        item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                        toolbar.setSubtitle("(" + CheckCount + "/" + dataController.RecoverGroupModellList.size() + ")");

                    } else {
                        int CheckCount = UnselectallItem();

                        item.setTitle(getResources().getString(R.string.menu_selectall));
                        item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                        toolbar.setSubtitle("(" + CheckCount + "/" + dataController.RecoverGroupModellList.size() + ")");

                    }
                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));
                }
                break;
            case R.id.deleteall:
                if ((dataController.RecoverGroupModellList.size() > 0) && (adpter.GetCheckCount() > 0)) {
                    // The dialog receives the adapter itself, along with 0, so it can act on the
                    // checked groups.
                    DeleteSureDialogFragment frg = new DeleteSureDialogFragment(adpter, 0);
                    frg.setCancelable(false);
                    frg.show(getSupportFragmentManager(), DeleteSureDialogFragment.class.getSimpleName());

                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));
                }
                break;
            case R.id.action_shareall:

                if ((dataController.RecoverGroupModellList.size() > 0) && (adpter.GetCheckCount() > 0)) {
                    // Count totals the files across the checked groups, not the groups. For
                    // example, two checked groups with 4 and 3 files give 7 for the share sheet.
                    int Count = 0;
                    ArrayList<RecoverGroupModel> CheckItemListLRecoverGroupModel = adpter.getCheckItems();
                    for (RecoverGroupModel model : CheckItemListLRecoverGroupModel) {
                        Count += model.getItemList().size();
                    }
                    ShareBottomSheet sheet = new ShareBottomSheet(this, Count);
                    sheet.setCanceledOnTouchOutside(false);
                    sheet.show();
                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));
                }
                break;
            case R.id.sort_by_size:
                // Choosing the sort already in use does nothing, which avoids a needless re-sort
                // and scroll back to the top.
                if (sortId != R.id.sort_by_size) {
                    item.setChecked(true);
                    sortId = R.id.sort_by_size;
                    GetSorted();
                }
                break;
            case R.id.sort_by_name:
                if (sortId != R.id.sort_by_name) {
                    item.setChecked(true);
                    sortId = R.id.sort_by_name;
                    GetSorted();
                }
                break;
            case R.id.sort_by_lastModify:
                if (sortId != R.id.sort_by_lastModify) {
                    item.setChecked(true);
                    sortId = R.id.sort_by_lastModify;
                    GetSorted();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the ad while the screen is not in the foreground.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Sets the select item's label and icon from the checked count. For example, 3 of 3 checked
     * shows "unselect all", while 2 of 3 shows "select all". If the adapter is still null, the
     * inner catch falls back to "select all".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            if (dataController == null) {
                dataController = DataController_SingletonClass.getInstance();
            }
            if (dataController.RecoverGroupModellList.size() > 0) {
                try {
                    if (adpter.GetCheckCount() == dataController.RecoverGroupModellList.size()) {
                        menu.findItem(R.id.select).setTitle(getResources().getString(R.string.menu_unselectall));
                        menu.findItem(R.id.select).setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                    } else {
                        menu.findItem(R.id.select).setTitle(getResources().getString(R.string.menu_selectall));
                        menu.findItem(R.id.select).setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                    }
                } catch (Exception ex) {
                    menu.findItem(R.id.select).setTitle(getResources().getString(R.string.menu_selectall));
                    menu.findItem(R.id.select).setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                }
            } else {
                menu.findItem(R.id.select).setTitle(getResources().getString(R.string.menu_selectall));
                menu.findItem(R.id.select).setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * On each return to this screen, prunes groups that have become empty, redraws the list, and
     * resumes the ad and attaches it to adHolder.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (dataController == null) {
            dataController = DataController_SingletonClass.getInstance();
        }
        try {
            CheckForEmptyItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (adpter != null) {
                adpter.notifyDataSetChanged();
            }
            if (adView != null) {
                adView.resume();
                ConstantHandler.ShowAd_onView_MediumRectangle(adHolder, this, adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOpmenu() {
        visible = true;
        invalidateOptionsMenu();
    }

    /**
     * onPreExecute hides the actions and shows the progress dialog on the main thread.
     * doInBackground appends groups to the shared list off the main thread. onPostExecute sorts
     * the list, binds it or shows the empty view, and then dismisses the dialog.
     */
    private class BGRunner extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // With no root folder the scan adds nothing; onPostExecute still runs, finds the list
            // empty and shows the empty view.
            File root = StorageChecker.setAppRootFolder(RecoveredGroupActivity.this, 0);
            if (root == null) {
                return null;
            }

            if (dataController.RecoverGroupModellList == null) {
                dataController.RecoverGroupModellList = new ArrayList<>();
            }
            // listFiles returns null when the path is not a readable directory. onPostExecute
            // still runs after the early return and dismisses the dialog.
            File[] Files = root.listFiles();
            if (Files == null) {
                // CheckEmpty changes views, so it runs on the main thread.
                runOnUiThread(RecoveredGroupActivity.this::CheckEmpty);
                return null;
            }
            // Only first-level folders become groups, and every entry inside them becomes an
            // unchecked FileModel. For example, a root with folder A holding 3 files, an empty
            // folder B and a loose file yields a single group A with 3 items.
            for (File file : Files) {
                if (file.isDirectory()) {
                    ArrayList<FileModel> filemodelList = new ArrayList<>();
                    for (File childFile : file.listFiles()) {
                        FileModel fileModel = new FileModel(childFile, false);
                        filemodelList.add(fileModel);
                    }

                    if (filemodelList.size() > 0) {
                        dataController.RecoverGroupModellList.add(new RecoverGroupModel(file.getAbsolutePath(), filemodelList, file.getName(), false));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            invalidateOptionsMenu();
            if (dataController.RecoverGroupModellList.size() > 0) {
                // Uses RecoverGroupModel's own ordering, not GetSortedList with sortId.
                Collections.sort(dataController.RecoverGroupModellList);
                SetAdapter();
            } else {
                CheckEmpty();
            }

            // The dialog is dismissed only after the list or the empty view is in place.
            OpenDialog("STOP");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideOpmenu();
            OpenDialog("START");
        }
    }
}
