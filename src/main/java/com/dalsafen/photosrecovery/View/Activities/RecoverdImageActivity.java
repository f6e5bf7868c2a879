/*
 * Lists recovered images from the shared singleton list dataController.recovered_image_list, with
 * select-all, delete, share and sort actions and a banner ad. onCreate applies the saved language,
 * reads the folder index, and sets up the toolbar and ad. The recycler and empty views are bound
 * later, in the StartWork override. The adapter reports back through SetMessage, and the toolbar
 * subtitle shows "(selected/total)". CheckEmpty sets showOptionsMenu and invalidates the menu, so
 * onCreateOptionsMenu hides the list actions while the list is empty.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.dalsafen.photosrecovery.Adapter.RecoverdImageFileAdpater;
import com.dalsafen.photosrecovery.CustomFastScroll.FastScrollRecyclerView;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.View.DialogFragments.DeleteSureDialogFragment;

import java.util.Collections;

public class RecoverdImageActivity extends AppPermissionHandlerActivity implements IMessanger {
    FastScrollRecyclerView recyclerView;
    Toolbar toolbar;
    RecoverdImageFileAdpater adapter;
    DataController_SingletonClass dataController;
    /**
     * The menu id of the current sort. It marks the checked menu item and is passed to
     * GetSortedList.
     */
    int sortOrderId = R.id.sort_by_size;
    ///ad
    AdView adView;
    LinearLayout adHolder;
    LinearLayout emptyView;
    /**
     * Index into RecoverGroupModellList for the title. It stays 0 when the intent has no extras.
     */
    int folderPos;
    boolean showOptionsMenu = true;

    /**
     * Sorts by FileModel's natural ordering before building the adapter. On an empty list no
     * adapter is created, and CheckEmpty shows the empty view.
     */
    private void GetAdpterData() {

        if (dataController.recovered_image_list.size() > 0) {
            Collections.sort(dataController.recovered_image_list);
            SetAdapter();
        } else {
            CheckEmpty();
        }
    }

    /*********function to select all image*/
    private int SelectallItem() {
        for (FileModel data : dataController.recovered_image_list
        ) {
            data.setSelected(true);
        }
        adapter.notifyDataSetChanged();
        adapter.checkForLongPress(1);
        return dataController.recovered_image_list.size();
    }

    /*************function to unselect image*/
    private int UnselectallItem() {
        for (FileModel data : dataController.recovered_image_list
        ) {
            data.setSelected(false);
        }
        adapter.notifyDataSetChanged();
        adapter.checkForLongPress(0);
        return 0;
    }


    /********************
     * function to show empty view
     *************/
    private void SetSpanOnEmptyView() {
        TextView textView = emptyView.findViewById(R.id.empty_msg);
        textView.setText(getResources().getString(R.string.no_item_display_hidden));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataController = DataController_SingletonClass.getInstance();
        // The language code is read under "multilangcode", defaults to 0 and is passed to
        // Util.setLangID.
        int slectedLanguageID = SharedPrefrence.getLanguageSharedPrefrences(this).getInt("multilangcode", 0);
        Util.setLangID(slectedLanguageID);
        String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        setContentView(R.layout.activity_show_recoverd_image);

        // The FolderPos extra is cast to int directly.
        if (getIntent().getExtras() != null)
            folderPos = (int) getIntent().getExtras().get("FolderPos");
        setToolbar();
        ShowAds();

    }

    /**
     * The first call creates the banner inside adHolder; later calls reuse the existing adView.
     * Failures are only printed.
     */
    private void ShowAds() {

        adHolder = findViewById(R.id.ad_holder);
        try {
            if (adView == null) {
                // Create a Banner_AD object;
                adView = ConstantHandler.LoadBannerAds(this, adHolder, null);
            } else {
                adView = ConstantHandler.ShowBannerAds(this, adHolder, adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The select item reads "unselect all" only when every item is checked. Example: 5 of 5
     * checked shows unselect; 4 of 5 shows select all. Exceptions are printed and the menu is
     * still shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            if (dataController.recovered_image_list.size() > 0) {
                if (adapter.GetCheckCount() == dataController.recovered_image_list.size()) {
                    menu.findItem(R.id.select).setTitle(getResources().getString(R.string.menu_unselectall));
                    menu.findItem(R.id.select).setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                } else {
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
        return true;
    }

    /**
     * setOptionalIconsVisible is a restricted AppCompat API that shows icons in the overflow menu,
     * hence the lint suppression. The four list actions follow showOptionsMenu.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recover_menu, menu);
        menu.findItem(sortOrderId).setChecked(true);

        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        if (showOptionsMenu) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.select:
                if (dataController.recovered_image_list.size() > 0) {
                    int n = 0;
                    // The direction is chosen by the item's current title, which
                    // onPrepareOptionsMenu keeps matched to the selection.
                    if (item.getTitle().toString().contains(getResources().getString(R.string.menu_selectall))) {
                        n = SelectallItem();
                        item.setTitle(getResources().getString(R.string.menu_unselectall));
                        item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                        toolbar.setSubtitle("(" + n + "/" + dataController.recovered_image_list.size() + ")");
                    } else {
                        n = UnselectallItem();
                        item.setTitle(getResources().getString(R.string.menu_selectall));
                        item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                        toolbar.setSubtitle("(" + n + "/" + dataController.recovered_image_list.size() + ")");
                    }
                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));

                }

                break;

            case R.id.deleteall:
                if (dataController.recovered_image_list.size() > 0) {
                    if (adapter.GetCheckCount() > 0) {
                        // The deletion and its confirmation happen in the fragment, which is given
                        // the adapter.
                        DeleteSureDialogFragment deleteSureDialogFragment = new DeleteSureDialogFragment(adapter, 0);
                        deleteSureDialogFragment.setCancelable(false);
                        deleteSureDialogFragment.show(getSupportFragmentManager(), DeleteSureDialogFragment.class.getSimpleName());
                    } else {
                        ShowSneakBar(getResources().getString(R.string.no_item_selected));
                    }
                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));

                }
                break;
            // Consumed with no action of its own.
            case R.id.action_more:

                return true;
            case R.id.sort_by_size:
                // Picking the sort already active only defers to super, so the list is not
                // re-sorted.
                if (sortOrderId == R.id.sort_by_size)
                    return super.onOptionsItemSelected(item);
                item.setChecked(true);
                sortOrderId = R.id.sort_by_size;
                GetSorted();
                break;
            case R.id.sort_by_lastModify:
                if (sortOrderId == R.id.sort_by_lastModify)
                    return super.onOptionsItemSelected(item);
                item.setChecked(true);
                sortOrderId = R.id.sort_by_lastModify;
                GetSorted();
                break;
            case R.id.sort_by_name:
                if (sortOrderId == R.id.sort_by_name)
                    return super.onOptionsItemSelected(item);
                item.setChecked(true);
                sortOrderId = R.id.sort_by_name;
                GetSorted();
                break;
            case R.id.action_shareall:
                if (dataController.recovered_image_list.size() > 0) {
                    if (adapter.GetCheckCount() > 0) {
                        // Sharing is capped at 20 checked items; 21 shows the limit message
                        // instead.
                        if (adapter.GetCheckCount() > 20) {
                            ShowSneakBar(getResources().getString(R.string.item_share_limit));
                            return true;
                        } else
                            ConstantHandler.ShareMultipleFiles_filemodel(this, adapter.getCheckItems());
                    } else {
                        ShowSneakBar(getResources().getString(R.string.no_item_selected));
                    }
                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));

                }

                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        try {
            // Any exception, such as an index outside the group list, falls back to the generic
            // title.
            setTitle(dataController.RecoverGroupModellList.get(folderPos).getItemParentName());
        } catch (Exception e) {
            setTitle(getResources().getString(R.string.recoverd_photos));
        }
    }

    /*************function to set recycle view adapter*/
    private void SetAdapter() {
        // Recreates the adapter and resets the subtitle to zero selected.
        ConstantHandler.setRecycleProperty(recyclerView, this);
        adapter = new RecoverdImageFileAdpater(this, this);
        recyclerView.setAdapter(adapter);
        toolbar.setSubtitle("(0/" + dataController.recovered_image_list.size() + ")");
        CheckEmpty();
    }

    /**
     * Shows a long snackbar anchored to recyclerView. Its OK action does nothing beyond the
     * snackbar's own dismiss. The action text is recolored, upper-cased and resized.
     */
    private void ShowSneakBar(String message) {
        Snackbar snackbar_view = Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).setAction(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        View sbView = snackbar_view.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        TextView textView = sbView.findViewById(R.id.snackbar_action);
        textView.setTextColor(getResources().getColor(R.color.colorYellow));
        textView.setAllCaps(true);
        textView.setText(getResources().getString(R.string.ok));
        textView.setTextSize(16);
        snackbar_view.show();
    }



    /**
     * function to check recycle view if empty then show empty view
     */
    public void CheckEmpty() {
        // Toggles the empty view against the list and hides or shows the list actions to match.
        if (dataController.recovered_image_list.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            SetSpanOnEmptyView();
            hideOpmenu();

        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            showOpmenu();
        }
    }

    /*************************function to sort list**************/
    public void GetSorted() {

        // The shared list is replaced by the list returned from GetSortedList. The adapter is
        // created if needed, and the view always scrolls back to the top.
        if (dataController.recovered_image_list.size() > 0) {
            dataController.recovered_image_list = RecoverdImageFileAdpater.GetSortedList(sortOrderId, dataController.recovered_image_list);
            if (adapter == null) {
                adapter = new RecoverdImageFileAdpater(this, this);
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            CheckEmpty();
        }
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void StartWork() {
        // The list views are bound here rather than in onCreate, so recyclerView and emptyView
        // stay null until StartWork runs.
        recyclerView = findViewById(R.id.dataViewer);
        emptyView = findViewById(R.id.empty_view);
        GetAdpterData();
    }

    @Override
    public void onBackPressed() {
        try {
            // In selection mode, Back clears the selection and refreshes the menu instead of
            // leaving. Otherwise it finishes directly without calling super.
            if (adapter != null && adapter.longpress) {
                int n = UnselectallItem();
                toolbar.setSubtitle("(" + n + "/" + dataController.recovered_image_list.size() + ")");
                invalidateOptionsMenu();

            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner paused in onPause runs again.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**********functon to handle all type of calback **********/
    @Override
    public void SetMessage(int n, int messageKey, int counter) {
        try {
            if (n > -1) {
                dataController.recovered_image_list.remove(n);
                adapter.notifyDataSetChanged();
                CheckEmpty();
            } else if (n == -1) {
                invalidateOptionsMenu();
            } else if (n == -2) {
                SetAdapter();
            }
            toolbar.setSubtitle("(" + counter + "/" + dataController.recovered_image_list.size() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag and invalidating makes onCreateOptionsMenu run again and hide the list
     * actions.
     */
    public void hideOpmenu() {
        showOptionsMenu = false;
        invalidateOptionsMenu();
    }

    /**
     * Sets the flag and invalidates, so the rebuilt menu shows the list actions.
     */
    public void showOpmenu() {
        showOptionsMenu = true;
        invalidateOptionsMenu();
    }
}
