/*
 * Shows the groups saved from the most recent scan, lets the user select, sort and recover them,
 * and writes the list back when the screen closes. onCreate clears the shared group list in
 * DataController_SingletonClass, then FillData runs BGRunner, which loads the saved JSON off the
 * main thread behind a progress dialog. When loading ends, BGRunner either builds the adapter or
 * closes the screen if nothing came back. The adapter reports removals and mode changes through
 * SetMessage, while the options menu and popup drive select-all, recover and sort; every step
 * reads or replaces the same singleton list. The toolbar subtitle shows selected/total, and back
 * either clears a selection or saves the list and finishes.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsafen.photosrecovery.Adapter.GroupFileDetailAdapter;
import com.dalsafen.photosrecovery.Adapter.LastGroupFileDetailAdapter;
import com.dalsafen.photosrecovery.CustomFastScroll.FastScrollRecyclerView;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LastScanStatusActivity extends AppCompatActivity implements IMessanger {

    //VIEW USE FOR ADS SHOWING
    private View viewAd;
    private LinearLayout llAd;

    DataController_SingletonClass dataController;

    //adapter listing the groups of the last scan
    LastGroupFileDetailAdapter lastGroupAdapter;
    /**
     * Read by onCreateOptionsMenu to show or hide the three action items; change it through
     * ShowOpMenu or HideOpMenu, which also invalidate the menu so the change takes effect.
     */
    boolean opMenuVisible = true;

    /**
     * Menu id of the active sort; passed to GroupFileDetailAdapter.GetSortedList and used to tick
     * the matching popup item. Starts at sort_by_size.
     */
    int sortOptionId = R.id.sort_by_size;

    LinearLayout emptyView, adHolder;
    FastScrollRecyclerView dataViewer;
    Toolbar toolbar;

    /**
     * Built on first use by OpenDialog and reused for every later START and STOP.
     */
    Dialog progressDialog;

    AdView adView;
    private LinearLayout here_here_no_ads, parent_layout;

    /**
     * Drops every group whose item list is empty, refreshes the list, and switches to the empty
     * view with the menu hidden once nothing is left. Example: item counts [3, 0, 2, 0] collect
     * indices [1, 3]; removing 3 then 1 leaves [3, 2].
     */
    private void CheckForEmptyItem() {
        if (lastGroupAdapter != null && dataController.groupModelList.size() > 0) {
            ArrayList<Integer> ind = new ArrayList<>();
            for (int i = 0; i < dataController.groupModelList.size(); i++) {
                if (dataController.groupModelList.get(i).getItemList().size() <= 0) {
                    ind.add(i);
                }
            }

            // remove from the end so the remaining indices stay valid
            for (int k = ind.size() - 1; k >= 0; k--) {
                // The (int) cast selects remove(int index); passing the Integer itself would call
                // remove(Object) and look for an equal element instead.
                dataController.groupModelList.remove((int) ind.get(k));
            }
            lastGroupAdapter.notifyDataSetChanged();

            if (dataController.groupModelList.size() <= 0) {
                CheckEmpty();
                HideOpMenu();
            }

        } else {
            // With no adapter yet or an empty list, only the empty-view toggle runs and the menu
            // is left as it is.
            CheckEmpty();
        }
    }

    /*---------load the last scan result-----------*/
    private void FillData() {
        // The action items are hidden first; onPostExecute shows them again only when groups were
        // loaded.
        HideOpMenu();
        new BGRunner(this).execute();
    }

    /**
     * Loads the stored scan result on a worker thread; onPreExecute and onPostExecute run on the
     * main thread, so the dialog and views are touched only there. context is the activity passed
     * in by FillData.
     */
    private class BGRunner extends AsyncTask<Void, Void, Void> {
        Context context;
        BGRunner(Context c) {
            this.context = c;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Gson gson = new Gson();
                String s = dataController.pref.Get_LastScanResult(LastScanStatusActivity.this);
                // Gson returns null for a null string, in which case the sort below throws; the
                // catch lets the task finish, and onPostExecute treats null as no data. The
                // TypeToken keeps the generic element type so entries come back as GroupModel.
                dataController.groupModelList = gson.fromJson(s, new TypeToken<List<GroupModel>>() {
                }.getType());
                // Orders the groups by GroupModel's natural ordering.
                Collections.sort(dataController.groupModelList);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before either branch, so it is gone before the activity can
            // finish.
            setProgressDialogState(LastScanStatusActivity.this,"STOP",context);
            if (dataController.groupModelList == null || dataController.groupModelList.size() <= 0) {
                Toast.makeText(context, getResources().getString(R.string.no_item_display_hidden), Toast.LENGTH_SHORT).show();
                // With nothing to show, a short toast appears and the screen closes instead of
                // showing an empty list.
                LastScanStatusActivity.this.finish();
            } else {
                SetAdapter();
                invalidateOptionsMenu();

                if (dataController.groupModelList.size() > 0) {
                    ShowOpMenu();
                } else {
                    HideOpMenu();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressDialogState(LastScanStatusActivity.this,"START",context);
        }
    }
    /**
     * Static forwarder to OpenDialog on the given activity. The state string should be START or
     * STOP; any other value only builds the dialog if needed, without showing or hiding it.
     */
    static void setProgressDialogState(LastScanStatusActivity lastscanstatusActivity,String state,Context context) {
        lastscanstatusActivity.OpenDialog(state, context);
    }
    private void OpenDialog(String option, Context context) {
        try {
            // Set up once: no title, full width, transparent window background, and not
            // cancelable, so back does not dismiss it while loading.
            if (progressDialog == null) {
                progressDialog = new Dialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(false);
            }

            // START and STOP are compared ignoring case, and the isShowing checks make a repeated
            // call do nothing.
            if (option.equalsIgnoreCase("START")) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else if (option.equalsIgnoreCase("STOP")) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*--------initiate the view-----------*/
    private void findView() {
        setToolbar();

        dataViewer = findViewById(R.id.dataViewer);
        emptyView = findViewById(R.id.empty_view);
        parent_layout = findViewById(R.id.parent_layout);

        adHolder = findViewById(R.id.ad_holder);
        // The ad view is created at most once and kept for the resume, pause and destroy calls in
        // the lifecycle methods below.
        if (adView == null) {
            adView = com.dalsafen.photosrecovery.Global.ConstantHandler.LoadAd_onView_MediumRectangle(LastScanStatusActivity.this);
        }
    }

    /*--------Display the empty item View------ */
    public void CheckEmpty() {
        // Switches between the empty placeholder and the list purely from the group count; it does
        // not touch the menu.
        if (dataController.groupModelList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataViewer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            dataViewer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the flag and invalidates the menu so onCreateOptionsMenu runs again and hides
     * settings, recover and more.
     */
    public void HideOpMenu() {
        opMenuVisible = false;
        try {
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*-----------initiate the recyleview adapter--------*/
    public void SetAdapter() {

        // Fetches the singleton if onCreate has not set it yet.
        if (dataController == null) {
            dataController = DataController_SingletonClass.getInstance();
        }

        com.dalsafen.photosrecovery.Global.ConstantHandler.setRecyclePropertyForLinearLayout(dataViewer, this);

        //SET THE RECYLEVIEW ADAPTER
        lastGroupAdapter = new LastGroupFileDetailAdapter(this, this);
        // A fresh adapter is built on each call; SetMessage with index -2 relies on this to
        // rebuild the list.
        dataViewer.setAdapter(lastGroupAdapter);

        com.dalsafen.photosrecovery.Global.ConstantHandler.SetScrollbaronRecyleView(LastScanStatusActivity.this, dataViewer);
        // The subtitle resets to zero selected out of the current group count.
        SetSubtitle(0);
        invalidateOptionsMenu();
        CheckEmpty();

        if (dataController.groupModelList.size() <= 0) {
            HideOpMenu();
        }
    }

    /**
     * Callback codes: an index of 0 or more removes that group and refreshes; -1 shows the action
     * items; -2 rebuilds the adapter; any other negative value is ignored. Only the first two
     * update the subtitle with selectCount. Example: index 2 on five groups leaves four, and
     * selectCount 1 gives (1/4).
     */
    @Override
    public void SetMessage(int index, int messageKey, int selectCount) {

        //delete item from recyleview
        try {
            if (index > -1) {
                dataController.groupModelList.remove(index);
                lastGroupAdapter.notifyDataSetChanged();

                if (dataController.groupModelList.size() <= 0) {
                    CheckEmpty();
                    HideOpMenu();
                }
            } else if (index == -1) {
                ShowOpMenu();
            } else {
                if (index == -2) {
                    SetAdapter();
                }
                // Returns early so the subtitle is not overwritten for -2 or unknown codes.
                return;
            }

            SetSubtitle(selectCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void ShowOpMenu() {
        opMenuVisible = true;
        try {
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders selected/total; for example, 3 selected of 8 groups gives (3/8). Errors such as a
     * missing toolbar are printed and ignored.
     */
    private void SetSubtitle(int i) {
        try {
            toolbar.setSubtitle("(" + i + "/" + dataController.groupModelList.size() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*------------------sorting recyle view----------------*/
    public void SortAdpter(int i) {

        try {

            // GetSortedList returns the list to use, and it replaces the shared one; the adapter
            // is then refreshed and scrolled back to the top.
            dataController.groupModelList = GroupFileDetailAdapter.GetSortedList(sortOptionId, dataController.groupModelList);

            lastGroupAdapter.notifyDataSetChanged();
            dataViewer.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*-----------force the popup menu to show item icons----------*/
    private void SetIcontrue(PopupMenu popup) {
        try {
            // Reads the field "mPopup" of PopupMenu and calls setForceShowIcon on its value. If
            // either lookup fails, the exception is swallowed and the menu still opens, just
            // without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, true);
        } catch (Exception E) {

        }
    }

    /*----------initiate the popup menu------------*/
    private void openPopupmenu(View v) {
        PopupMenu popupmenu = new PopupMenu(LastScanStatusActivity.this, v);
        popupmenu.getMenuInflater().inflate(R.menu.popup_menu, popupmenu.getMenu());

        if (sortOptionId != -1)
            popupmenu.getMenu().findItem(sortOptionId).setChecked(true);

        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Each sort case returns early when that option is already active, so picking it
                // again does no work; unknown ids return true without changing anything.
                int new_sort_id = sortOptionId;
                switch (id) {
                    case R.id.sort_by_size:
                        new_sort_id = R.id.sort_by_size;
                        if (sortOptionId == new_sort_id)
                            return true;
                        break;
                    case R.id.sort_by_name:
                        new_sort_id = R.id.sort_by_name;
                        if (sortOptionId == new_sort_id)
                            return true;
                        break;
                    case R.id.sort_by_lastModify:
                        new_sort_id = R.id.sort_by_lastModify;
                        if (sortOptionId == new_sort_id)
                            return true;
                        break;
                    default:
                        return true;
                }
                // Only a changed option reaches this point: tick it, remember it, then sort again.
                item.setChecked(true);
                sortOptionId = new_sort_id;
                SortAdpter(0);
                return true;
            }
        });
        // Icons are forced on before show so they appear on the first display.
        SetIcontrue(popupmenu);
        popupmenu.show();

    }

    /*---------when press back button------------*/
    @Override
    public void onBackPressed() {

        //if long click is activated then click process onback pressed
        if (lastGroupAdapter != null && lastGroupAdapter.longpress) {
            // In selection mode, back clears every check and sets the subtitle to zero instead of
            // leaving; the toolbar arrow goes through this same path.
            SetSubtitle(UnselectallItem());
            invalidateOptionsMenu();
        }
        //else save the scan status and close the page
        else {
            // The current list, including removals made on this screen, is saved before the temp
            // folder is removed and the screen finishes.
            saveScanStatus();
            com.dalsafen.photosrecovery.Global.ConstantHandler.DeleteTempFolder(LastScanStatusActivity.this);
            LastScanStatusActivity.this.finish();
        }
    }

    /*---------save the status of last scanning----------*/
    private void saveScanStatus() {
        try {
            // Records that the first run has already happened.
            dataController.pref.Save_isFirstRun(this, false);

            Gson gson = new Gson();
            // Serialized with the same TypeToken that BGRunner reads with, so the next load gets
            // the same shape back.
            String st = gson.toJson(dataController.groupModelList, new TypeToken<List<GroupModel>>() {
            }.getType());
            dataController.pref.Save_LastScanResult(LastScanStatusActivity.this, st);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences spn = SharedPrefrence.getLanguageSharedPrefrences(this);
        // Reads the saved language code, defaulting to 0 when the key is absent, before
        // setContentView inflates any strings.
        Util.setLangID(spn.getInt("multilangcode", 0));
        Resources.getSystem().getConfiguration().locale.getLanguage();


        setContentView(R.layout.activity_last_scan_status);
        dataController = DataController_SingletonClass.getInstance();
        // Replaces whatever list the singleton held, so groups left from earlier use are not shown
        // while BGRunner loads.
        dataController.groupModelList = new ArrayList<>();

        // Views must be found before FillData, because BGRunner's callbacks use dataViewer,
        // toolbar and emptyView.
        findView();

        //SET THE RECYCLEVIEW INTIALLY
        try {
            FillData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        here_here_no_ads = findViewById(R.id.here_here_no_ads);
        // Opens the offer page when the user taps this view.
        here_here_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LastScanStatusActivity.this, StartOfferPage.class));
            }
        });

        viewAd = findViewById(R.id.viewAd);
        llAd = findViewById(R.id.llAd);

        if (!DataController_SingletonClass.getInstance().pref.isPremium(LastScanStatusActivity.this)) {
            viewAd.setVisibility(View.GONE);
            llAd.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            parent_layout.setLayoutParams(layoutParams);
        } else {
            viewAd.setVisibility(View.VISIBLE);
            llAd.setVisibility(View.VISIBLE);
        }


    }

    /*-----------set the toolbar------------*/
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        setTitle(getResources().getString(R.string.scan_count));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.scanning_menu, menu);

        if (opMenuVisible) {
            // The select-all toggle stays hidden for premium users even when the other actions are
            // visible.
            menu.findItem(R.id.action_settings).setVisible(!DataController_SingletonClass.getInstance().pref.isPremium(LastScanStatusActivity.this));
            menu.findItem(R.id.action_recoverall).setVisible(true);
            menu.findItem(R.id.action_more).setVisible(true);
        } else {
            menu.findItem(R.id.action_settings).setVisible(false);
            menu.findItem(R.id.action_recoverall).setVisible(false);
            menu.findItem(R.id.action_more).setVisible(false);
        }
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {

            if (lastGroupAdapter != null) {
                // Labels the toggle from the actual selection: with all groups checked it shows
                // unselect-all, otherwise select-all. With zero groups and zero checks the counts
                // match, so it reads unselect-all.
                if (lastGroupAdapter.GetCheckCount() == dataController.groupModelList.size()) {
                    menu.findItem(R.id.action_settings).setTitle(getResources().getString(R.string.menu_unselectall));
                    menu.findItem(R.id.action_settings).setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                } else {
                    menu.findItem(R.id.action_settings).setTitle(getResources().getString(R.string.menu_selectall));
                    menu.findItem(R.id.action_settings).setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                }
            } else {
                menu.findItem(R.id.action_settings).setTitle(getResources().getString(R.string.menu_selectall));
                menu.findItem(R.id.action_settings).setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }

    /*------SET THE OPTIONS MENU CLICK EVENT----------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.action_recoverall:
                // Recovery runs only when at least one group is checked; otherwise a snackbar
                // tells the user.
                if (lastGroupAdapter.GetCheckCount() > 0) {
                    lastGroupAdapter.RecoverSelected();
                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));
                }

                break;
            case R.id.action_settings:

                int count = 0;
                // The current title decides the action, and the title and icon are flipped right
                // after, so the next tap does the reverse.
                if (item.getTitle().toString().contains(getResources().getString(R.string.menu_selectall))) {
                    count = SelectallItem();
                    item.setTitle(getResources().getString(R.string.menu_unselectall));
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                } else {
                    count = UnselectallItem();
                    item.setTitle(getResources().getString(R.string.menu_selectall));
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                }
                SetSubtitle(count);

                break;

            case R.id.action_more:
                // The popup is anchored to the toolbar view of the more item.
                openPopupmenu(findViewById(R.id.action_more));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Checks every group, passes the count to the adapter's long-press check, and returns that
     * count for the subtitle.
     */
    private int SelectallItem() {
        for (GroupModel model : dataController.groupModelList) {
            model.setChecked(true);
        }
        lastGroupAdapter.notifyDataSetChanged();
        lastGroupAdapter.checkForLongPress(dataController.groupModelList.size());
        dataViewer.getAdapter().notifyDataSetChanged();
        return dataController.groupModelList.size();
    }

    /**
     * Mirror of SelectallItem; it returns 0 as the selected count.
     */
    private int UnselectallItem() {
        for (GroupModel model : dataController.groupModelList) {
            model.setChecked(false);
        }
        lastGroupAdapter.notifyDataSetChanged();
        lastGroupAdapter.checkForLongPress(0);
        dataViewer.getAdapter().notifyDataSetChanged();
        return 0;
    }

    private void ShowSneakBar(String mssg) {
        Snackbar snackbar = Snackbar.make(dataViewer, mssg, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        // Restyles the snackbar's built-in action view: yellow, upper case, 16sp, with the app's
        // own ok text.
        TextView textView = snackbarView.findViewById(R.id.snackbar_action);
        textView.setTextColor(getResources().getColor(R.color.colorYellow));
        textView.setAllCaps(true);
        textView.setTextSize(16f);
        textView.setText(getResources().getString(R.string.ok));
        snackbar.show();


        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Prunes groups left empty while the screen was away, then refreshes whatever remains.
            CheckForEmptyItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastGroupAdapter != null)
            lastGroupAdapter.notifyDataSetChanged();

        if (adView != null) {
            // Resumes the ad and places it into adHolder each time the screen returns.
            adView.resume();
            com.dalsafen.photosrecovery.Global.ConstantHandler.ShowAd_onView_MediumRectangle(adHolder, LastScanStatusActivity.this, adView);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad is paused before the activity's own pause runs.
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The ad is destroyed before super.onDestroy tears down the activity.
            adView.destroy();
        }

        super.onDestroy();
    }
}
