/*
 * Runs a scan for recoverable images and shows the results as groups in a fast-scroll list, where
 * the user can select, sort and recover them. StartWork makes a temp save folder, lists the
 * recovered folders under the app root and starts a SimpleAsyncImageFileReader, which gets this
 * activity as both context and IMessanger. Progress comes back through SendFileDetailObject. The
 * end of a scan arrives through onOpeartionCompleted or onOpeartionAborted, and both lead to
 * ScanCompleteUpdate, which sorts, shows a summary, saves the result as JSON and shows an
 * interstitial. The group list lives in the DataController_SingletonClass singleton and is shared
 * with the adapter. isback is false while a scan runs and blocks back navigation, selection and
 * recovery, while isOpMenuVisible decides which items onCreateOptionsMenu shows each time the menu
 * is invalidated.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsafen.photosrecovery.Adapter.GroupFileDetailAdapter;
import com.dalsafen.photosrecovery.CustomFastScroll.FastScrollRecyclerView;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.Opeartions.ImageSaver;
import com.dalsafen.photosrecovery.Utill.Opeartions.SimpleAsyncImageFileReader;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleScanCancelDialogFragment;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleScanFinishInfoDialogFragment;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupScanningActivty extends AppPermissionHandlerActivity implements IMessanger {
    /**
     * Temp directory created by saver in StartWork before the scan starts.
     */
    public File dir;
    /**
     * False from setExecuter until ScanCompleteUpdate, so it marks a running scan. While false,
     * back opens the cancel dialog and select-all and recover-all do nothing.
     */
    public boolean isback = true;
    public ImageSaver saver = null;
    /**
     * Read in SendFileDetailObject to decide whether the first counted item should swap the
     * initializing text for the progress layout.
     */
    boolean isProgressShown = false;
    /**
     * Read by onCreateOptionsMenu. It is changed only through ShowOpMenu and HideOpMenu, which
     * also rebuild the menu.
     */
    boolean isOpMenuVisible = true;
    LottieAnimationView animationView;
    LinearLayout emptyView;
    Toolbar toolbar;
    DataController_SingletonClass dataController;
    GroupFileDetailAdapter adapter;
    FastScrollRecyclerView recyclerView;
    SimpleAsyncImageFileReader fileReader;
    /**
     * Menu item id of the current sort order, marked as checked when the popup opens. A value of
     * -1 would leave every item unchecked.
     */
    int sortMode = R.id.sort_by_size;
    CardView cardView;
    AdView adView;
    LinearLayout adHolder;
    LinearLayout progressLayout;
    TextView initializingText, totalCounter;
    ProgressDialog progressDialog;
    private View viewAd;
    private LinearLayout llAd;
    private LinearLayout parent_layout;
    private LinearLayout here_here_no_ads;
    private boolean isShowPopupAfterAd = false;
    private Boolean isSetAd = false;
    /**
     * Picks the empty-view text and icon in CheckEmpty: 0 is the message after a scan with the sad
     * icon, and 1 is the message after deletion with the happy icon. SetMessage sets it to 1 for
     * result code -2.
     */
    int emptyState = 0;

    /**
     * Stops the scanning animation. A failure such as a missing view is only printed, so finishing
     * a scan never fails here.
     */
    private void ResetLottieAnimation1() {
        try {
            animationView.pauseAnimation();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Finishes a scan, with scanResult 0 from onOpeartionCompleted and 1 from onOpeartionAborted.
     * It shows the results and summary, restores isback, updates the counters, menu and list, and
     * then saves the status before the interstitial.
     */
    private void ScanCompleteUpdate(int scanResult, long TotalItemCount) {
        if (dataController == null && dataController.groupModelList.isEmpty()) return;
        try {
            // Uses GroupModel's own ordering. A failure leaves the list in scan order and the
            // update goes on.
            Collections.sort(dataController.groupModelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

        try {
            ShowFinalResultsDialog(dataController.groupModelList.size(), TotalItemCount, scanResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isback = true;
        // Shows none selected out of the total, for example "0/12" for twelve groups. Later
        // updates through SetSubtitle use the "(3/12)" form.
        toolbar.setSubtitle("0/" + dataController.groupModelList.size());
        SetCountOnView(dataController.groupModelList.size());
        // Moves the progress card off screen now that the scan is over.
        slideToTop(cardView);
        try {
            updateAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResetLottieAnimation1();
        // The action items are only useful with at least one group, so an empty result keeps them
        // hidden.
        if (dataController.groupModelList.size() > 0) ShowOpMenu();
        else HideOpMenu();


        /**Write Last Scan Status*/
        saveScanStatus();
        ShowInterstatialAd();

    }

    /**
     * Checks every group and returns the total group count as the new selected count. The count is
     * read from the list even if the adapter update throws.
     */
    private int SelectallItem() {
        try {
            for (GroupModel groupModel : dataController.groupModelList) groupModel.setChecked(true);
            adapter.notifyDataSetChanged();
            adapter.checkForLongPress(dataController.groupModelList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataController.groupModelList.size();
    }

    private void SetCountOnView(int count) {
        // Joining with an empty string turns the number into text. Passing the int straight to
        // setText would treat it as a string resource id.
        totalCounter.setText("" + count);
    }

    /**
     * Called by openPopupmenu before show so the sort popup draws its item icons.
     */
    private void SetIcontrue(PopupMenu popupMenu) {
        //MENU POP UP ICON
        try {
            // Reads the field "mPopup" of PopupMenu by reflection and calls setForceShowIcon on
            // it. Any failure is ignored and the menu still opens.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popupMenu);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, true);
        } catch (Exception ex) {

        }

    }

    /**
     * While a scan runs (isback false), it hides the emoticon and shows the please-wait text.
     * Otherwise it shows the given HTML message and picks an icon from tag: 0 is sad and 1 is
     * happy, and any other tag keeps the current drawable.
     */
    private void SetSpanOnEmptyView(int tag, String emotiontex) {
        TextView emptyText = emptyView.findViewById(R.id.empty_msg);

        ImageView emotion = emptyView.findViewById(R.id.ap_emoticon);
        if (!isback) {
            emotion.setVisibility(View.GONE);
            emptyText.setText(getResources().getString(R.string.pleasewait));
        } else {
            // fromHtml followed by toString removes the markup, so the text is shown as plain
            // characters.
            String message = Html.fromHtml(emotiontex).toString();
            emptyText.setText(new SpannableString(message), TextView.BufferType.SPANNABLE);
            emptyText.setMovementMethod(LinkMovementMethod.getInstance());
            emotion.setVisibility(View.VISIBLE);
            switch (tag) {
                case 0:
                    emotion.setImageDrawable(getResources().getDrawable(R.drawable.ic_sad));
                    break;
                case 1:
                    emotion.setImageDrawable(getResources().getDrawable(R.drawable.ic_happy));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the selection as "(checked/total)", for example "(3/12)". An error, such as the
     * toolbar not yet being set, is printed and ignored.
     */
    private void SetSubtitle(int checkedcount) {
        try {
            toolbar.setSubtitle("(" + checkedcount + "/" + dataController.groupModelList.size() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowCancelProgress() {
        // This dialog cannot be cancelled and stays up until onOpeartionAborted dismisses it once
        // the reader stops.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while we are stopping...");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * The summary cannot be dismissed by back or an outside tap. It is added under the fragment
     * class's simple name as its tag.
     */
    private void ShowFinalResultsDialog(long count, long totalItemcount, int resultCode) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialogFragment = SimpleScanFinishInfoDialogFragment.newInstance(count, totalItemcount, resultCode);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fm, SimpleScanFinishInfoDialogFragment.class.getSimpleName());
    }

    private void ShowInterstatialAd() {
        try {
            ConstantHandler.ShowGoogleInterstitialsAds(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowSneakBar(String MessageToShow) {
        // The OK action has an empty listener. It gives the green bar a button, styled below in
        // yellow with a size of 16.
        Snackbar snackbar = Snackbar.make(recyclerView, MessageToShow, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        View view = snackbar.getView();
        view.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        TextView btn = view.findViewById(R.id.snackbar_action);
        btn.setTextColor(getResources().getColor(R.color.colorYellow));
        btn.setAllCaps(true);
        btn.setTextSize(16);
        btn.setText(getResources().getString(R.string.ok));
        snackbar.show();

        snackbar.show();
    }

    /**
     * Clears every check and returns 0, which callers pass to SetSubtitle as the selected count.
     */
    private int UnselectallItem() {
        try {
            for (GroupModel groupModel : dataController.groupModelList)
                groupModel.setChecked(false);

            adapter.notifyDataSetChanged();
            adapter.checkForLongPress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Runs from onResume once a scan is done and drops every group whose item list has become
     * empty. With no adapter, or a list that is already empty, it only refreshes the empty view.
     */
    private void CheckForEmptyItem() {

        if (adapter == null) {
            CheckEmpty();
            return;
        } else if (dataController.groupModelList.size() > 0) {
            ArrayList<Integer> intList = new ArrayList<>();
            for (int i = 0; i < dataController.groupModelList.size(); i++)
                if (dataController.groupModelList.get(i).getItemList().size() <= 0) intList.add(i);

            // Remove from the end so earlier removals don't shift later indices
            for (int index = intList.size() - 1; index >= 0; index--)
                dataController.groupModelList.remove((int) intList.get(index));

            if (isback) SetSubtitle(0);

        } else {
            CheckEmpty();
            return;
        }

        adapter.notifyDataSetChanged();
        // If the removals emptied the list, the empty view is shown and the actions are hidden.
        if (dataController.groupModelList.size() <= 0) {
            CheckEmpty();
            HideOpMenu();
        }

    }

    /**
     * Binds the views and builds the adapter. It also replaces the singleton's group list with a
     * new empty list, so results held from an earlier scan do not show here.
     */
    private void findView() {
        dataController = DataController_SingletonClass.getInstance();
        dataController.groupModelList = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitle(getResources().getString(R.string.result));
        recyclerView = findViewById(R.id.dataViewer);
        emptyView = findViewById(R.id.empty_view);
        totalCounter = findViewById(R.id.totalCounterHS);


        cardView = findViewById(R.id.cardview);
        animationView = findViewById(R.id.lanim2);
        parent_layout = findViewById(R.id.parent_layout);
        adHolder = findViewById(R.id.ad_holder);
        // Loads the medium rectangle ad only once. onResume shows it and onPause and onDestroy
        // pause and free it.
        if (adView == null)
            adView = ConstantHandler.LoadAd_onView_MediumRectangle(this);
        progressLayout = findViewById(R.id.lll1);
        initializingText = findViewById(R.id.initializing);

        // Must come after the lookups above, because SetAdapter uses recyclerView and CheckEmpty
        // uses emptyView.
        SetAdapter();
    }

    /**
     * Opens the sort popup anchored to v with the current mode checked. Picking the mode already
     * in use, or an unknown item, closes the popup without re-sorting.
     */
    private void openPopupmenu(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, menu.getMenu());
        if (sortMode != -1) {
            menu.getMenu().findItem(sortMode).setChecked(true);
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int selectedMode = 0;
                switch (item.getItemId()) {
                    case R.id.sort_by_size:
                        if (sortMode == R.id.sort_by_size) return true;
                        selectedMode = R.id.sort_by_size;
                        break;
                    case R.id.sort_by_name:
                        if (sortMode == R.id.sort_by_name) return true;
                        selectedMode = R.id.sort_by_name;
                        break;
                    case R.id.sort_by_lastModify:
                        if (sortMode == R.id.sort_by_lastModify) return true;
                        selectedMode = R.id.sort_by_lastModify;
                        break;
                    default:
                        return true;
                }
                // The new mode is stored before SortAdpter because SortAdpter sorts by sortMode.
                item.setChecked(true);
                sortMode = selectedMode;
                SortAdpter();
                return true;
            }
        });
        SetIcontrue(menu);
        menu.show();
    }

    //region save scan status in shared prefs
    private void saveScanStatus() {

        // Marks that the first run is over, then stores the whole group list as JSON.
        try {

            dataController.pref.Save_isFirstRun(this, false);

            //convert list to string
            String json = new Gson().toJson(dataController.groupModelList
                    , new TypeToken<List<GroupModel>>(){}.getType());
            dataController.pref.Save_LastScanResult(this, json);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //endregion


    private void setExecuter() {
        // isback is cleared before the reader starts, so back presses and menu actions during the
        // scan go to the scanning branches.
        isback = false;
        HideOpMenu();
        fileReader = new SimpleAsyncImageFileReader(this, this);
        // Each call makes a new reader, because an AsyncTask can be executed only once.
        fileReader.execute("");

    }

    /**
     * Builds the adapter if there is none, otherwise it refreshes the empty view, and then it
     * redraws the list. Any error is printed.
     */
    private void updateAdapter() {
        try {
            if (adapter == null) SetAdapter();
            else {
                CheckEmpty();
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a reader that is still running is cancelled. cancel(true) may interrupt its thread, and
     * the wait dialog covers the time until onOpeartionAborted.
     */
    public void CancelTak() {
        if (fileReader != null && fileReader.getStatus() == AsyncTask.Status.RUNNING) {
            fileReader.cancel(true);
            ShowCancelProgress();
        }
    }

    /**
     * Switches between the list and the empty view. emptyState chooses the message, and
     * SetSpanOnEmptyView shows please-wait instead while a scan runs.
     */
    public void CheckEmpty() {

        if (dataController.groupModelList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            switch (emptyState) {
                case 0:
                    SetSpanOnEmptyView(emptyState, getResources().getString(R.string.no_item_display_scandeleted));
                    break;
                case 1:
                    SetSpanOnEmptyView(emptyState, getResources().getString(R.string.no_item_display_scandeleted_afterdelete));
                    break;
                default:
                    break;
            }

        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void HideOpMenu() {
        isOpMenuVisible = false;

        try {
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread because it touches views, so it can be called from the reader's
     * background thread.
     */
    public void SendFileDetailObject(final long itemcount) {
        try {
            final GroupScanningActivty tempRef = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once at least one item has been counted, the initializing text gives way to
                    // the progress layout, unless isProgressShown is already set.
                    if (itemcount >= 1 && !tempRef.isProgressShown) {
                        tempRef.initializingText.setVisibility(View.GONE);
                        tempRef.progressLayout.setVisibility(View.VISIBLE);
                    }
                    // The long count is cast to int for the counter view. A count above
                    // Integer.MAX_VALUE would wrap.
                    tempRef.SetCountOnView((int) itemcount);
                    tempRef.updateAdapter();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a new adapter each time and replaces any earlier one. SetMessage with -2 depends on
     * this to rebuild the list from the shared data.
     */
    public void SetAdapter() {
        if (dataController == null) dataController = DataController_SingletonClass.getInstance();
        ConstantHandler.setRecyclePropertyForLinearLayout(recyclerView, this);
        adapter = new GroupFileDetailAdapter(this, this);
        recyclerView.setAdapter(adapter);
        ConstantHandler.SetScrollbaronRecyleView(this, recyclerView);

        CheckEmpty();
    }

    /**
     * A resultCode of 0 or more is the index of a group to remove, -1 shows the action items, and
     * -2 rebuilds the list after a deletion. Any code below -2 is ignored. Only the first two
     * cases end by setting the subtitle to totalItemCount.
     */
    @Override
    public void SetMessage(int resultCode, int messageKey, int totalItemCount) {
        try {
            if (resultCode > -1) {
                /**Specific Position Remove*/
                dataController.groupModelList.remove(resultCode);
                adapter.notifyDataSetChanged();
                if (dataController.groupModelList.size() <= 0) {
                    CheckEmpty();
                    HideOpMenu();
                }
            } else if (resultCode == -1) {
                try {
                    ShowOpMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == -2) {
                emptyState = 1;
                SetAdapter();
                SetSubtitle(0);
                if (dataController.groupModelList.size() <= 0) {
                    CheckEmpty();
                    HideOpMenu();
                }
                return;
            } else {
                return;
            }

            SetSubtitle(totalItemCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowOpMenu() {
        isOpMenuVisible = true;
        try {
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * GetSortedList returns the list that becomes the shared one, and the adapter is then redrawn
     * from it. The scroll to the top keeps the first sorted group in view.
     */
    public void SortAdpter() {
        try {
            dataController.groupModelList = GroupFileDetailAdapter.GetSortedList(sortMode, dataController.groupModelList);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares storage and then starts the scan. The temp directory is created through ImageSaver,
     * and the recovered folders are read from the app root folder.
     */
    @Override
    public void StartWork() {
        saver = new ImageSaver(this).setExternal(false).setDirectory(ConstantHandler.FileSavingTEMPFolder);
        dir = saver.createFile(true);
        if (dataController == null) dataController = DataController_SingletonClass.getInstance();
        File mainFolder = StorageChecker.setAppRootFolder(this, 0L);

        // recoveredfolders keeps its earlier value when the root folder does not exist. Otherwise
        // it holds only the subdirectories.
        if (mainFolder.exists())
            dataController.recoveredfolders = mainFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });

        setExecuter();
        // Runs after setExecuter has cleared isback, so an empty list shows the please-wait text
        // instead of a no-result message.
        CheckEmpty();
    }

    @Override
    public void onBackPressed() {
        // During a scan, back asks whether to cancel. In selection mode it clears the selection.
        // Otherwise it leaves, asking first only when there are results.
        if (!isback) {
            DialogFragment dialogFragment = SimpleScanCancelDialogFragment.newInstance();
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), SimpleScanCancelDialogFragment.class.getSimpleName());
        } else if (adapter != null && adapter.longpress) {
            int selectedcount = UnselectallItem();
            SetSubtitle(selectedcount);
            invalidateOptionsMenu();
        } else {
            if (dataController.groupModelList.size() <= 0) {
                // With nothing found, the status is saved and the activity closes without a
                // prompt.
                saveScanStatus();
                finish();
            } else {

                final TextView msgBox = new TextView(this);
                float dpi = getResources().getDisplayMetrics().density;
                // Turns 25 dp into pixels. With a density of 2.0 this is 50 px of side padding.
                msgBox.setPadding(((int) (25 * dpi)), 0, (int) (25 * dpi), 0);
                msgBox.setText(getResources().getString(R.string.back_btn_hint));
                msgBox.setTextSize(12);

                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.confirmation))
                        .setIcon(R.drawable.ic_warning_info)
                        .setMessage(getResources().getString(R.string.r_u_sure_back))
                        .setView(msgBox)
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Yes removes the temp folder, saves the status and then closes
                                // the screen.
                                ConstantHandler.DeleteTempFolder(GroupScanningActivty.this);
                                saveScanStatus();
                                finish();

                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setCancelable(false).create();
                alertDialog.show();

                // The buttons are read after show, because an AlertDialog creates them only when
                // it is shown.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setAllCaps(false);

                button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setAllCaps(false);
            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language code, 0 when unset, is passed to Util before the layout is inflated.
        int langid = SharedPrefrence.getLanguageSharedPrefrences(this).getInt("multilangcode", 0);
        Util.setLangID(langid);

        Configuration configuration = Resources.getSystem().getConfiguration();
        String lcode = configuration.locale.getLanguage();
        setContentView(R.layout.activity_group_scanning_activty);
        try {
            // findView failures are printed so that the rest of onCreate still runs.
            findView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        here_here_no_ads = findViewById(R.id.here_here_no_ads);
        // The no-ads banner opens the offer page.
        here_here_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupScanningActivty.this,StartOfferPage.class);
                startActivity(intent);
            }
        });

        //region hide ads view
        viewAd = findViewById(R.id.viewAd);
        llAd = findViewById(R.id.llAd);
        // This local variable hides the field of the same name, and both refer to the singleton.
        DataController_SingletonClass dataController = DataController_SingletonClass.getInstance();
        // When isPremium returns false, the ad views are hidden and parent_layout takes all the
        // space with weight 1. Otherwise the ad views are shown.
        if(!dataController.pref.isPremium(this)){
            viewAd.setVisibility(View.GONE);
            llAd.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            parent_layout.setLayoutParams(layoutParams);
        }else{
            viewAd.setVisibility(View.VISIBLE);
            llAd.setVisibility(View.VISIBLE);
        }
        //endregion
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scanning_menu, menu);
        // With the actions visible, recover-all and more are shown, and the select-all item shows
        // only when isPremium is false. With the actions hidden, all three are hidden.
        if (isOpMenuVisible) {
            menu.findItem(R.id.action_recoverall).setVisible(true);

            DataController_SingletonClass dataController = DataController_SingletonClass.getInstance();
            boolean isPremium = dataController.pref.isPremium(this);
            if(isPremium){
                menu.findItem(R.id.action_settings).setVisible(false);
            }else{
                menu.findItem(R.id.action_settings).setVisible(true);
            }

            menu.findItem(R.id.action_more).setVisible(true);
        } else {
            menu.findItem(R.id.action_settings).setVisible(false);
            menu.findItem(R.id.action_recoverall).setVisible(false);
            menu.findItem(R.id.action_more).setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Closes the wait dialog from CancelTak before showing the partial results with result code 1.
     */
    public void onOpeartionAborted(long ItemCount) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        try {
            ScanCompleteUpdate(1, ItemCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onOpeartionCompleted(long ItemCount) {
        try {
            ScanCompleteUpdate(0, ItemCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedcount = 0;

        // Each handled item returns true. Anything else goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_settings:
                if (!isback) return true;

                // The current title decides the direction. If it holds the select-all text,
                // everything is checked and the item turns into unselect-all, and the other way
                // round.
                if (item.getTitle().toString().contains(getResources().getString(R.string.menu_selectall))) {
                    selectedcount = SelectallItem();
                    item.setTitle(getResources().getString(R.string.menu_unselectall));
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                } else {
                    selectedcount = UnselectallItem();
                    item.setTitle(getResources().getString(R.string.menu_selectall));
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                }
                SetSubtitle(selectedcount);
                return true;
            case R.id.action_more:
                // The popup is anchored to the toolbar view of the more action.
                openPopupmenu(findViewById(R.id.action_more));
                return true;
            case R.id.action_recoverall:
                if (!isback) return true;
                else if (adapter.GetCheckCount() <= 0) {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));
                } else adapter.RecoverSelected();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * Runs after the menu is created or invalidated and sets the select item's title from the
     * check count. An empty list with 0 checked matches 0 == 0, so it shows unselect-all.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (adapter.GetCheckCount() == dataController.groupModelList.size()) {
            menu.findItem(R.id.action_settings).setTitle(getResources().getString(R.string.menu_unselectall));
            menu.findItem(R.id.action_settings).setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
        } else {
            menu.findItem(R.id.action_settings).setTitle(getResources().getString(R.string.menu_selectall));
            menu.findItem(R.id.action_settings).setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the ad and puts it in adHolder on every resume.
        if (adView != null) {
            adView.resume();
            ConstantHandler.ShowAd_onView_MediumRectangle(adHolder,this,adView);
        }
        // While a scan runs, the list is left alone, because the reader is still filling it.
        if (!isback) return;
        try {
            CheckForEmptyItem();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the view up by its own height over 500 ms, so a 200 px card rises by 200 px. The view
     * is then set to GONE.
     */
    public void slideToTop(View view) {
        Animation slide = new TranslateAnimation(0, 0, 0, -view.getHeight());
        slide.setDuration(500);
        view.startAnimation(slide);
        view.setVisibility(View.GONE);
    }
}
