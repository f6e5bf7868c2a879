/*
 * Shows the combined list of scanned images from the shared data controller in a staggered grid,
 * where the user can select, sort and recover entries. onCreate reads the folder position from the
 * intent, StartWork wires the toolbar, binds fileList to a new adapter and toggles the empty view,
 * and a banner ad then loads into the ad holder. The adapter and other callers report back through
 * SetMessage: a non-negative position removes that entry, -1 shows the options menu and -2
 * rebuilds the adapter after a bulk change. The subtitle and the select-all state both depend on
 * the adapter's check count and on the static SimpleFileDetailAdapter.Adcount.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.dalsafen.photosrecovery.Adapter.SimpleFileDetailAdapter;
import com.dalsafen.photosrecovery.CustomFastScroll.FastScrollRecyclerView;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.Model.SpacesItemDecoration;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.IMessanger;
import com.dalsafen.photosrecovery.Utill.Opeartions.SimpleAsyncImageFileReader;
import com.dalsafen.photosrecovery.Utill.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import me.zhanghai.android.fastscroll.FastScrollScrollView;

public class SimpleScanningActivity extends AppCompatActivity implements IMessanger {
    public SimpleAsyncImageFileReader reader;
    /**
     * Index into the controller's groupModelList; here it is used only to pick the toolbar title.
     */
    public int FolderPos;
    /**
     * Spacing between the ad placeholders that addNativeExpressAds inserts.
     */
    public static final int ITEMS_PER_AD = 6;
    Toolbar toolbar;
    FastScrollRecyclerView recyclerView;
    LinearLayout emptyView;
    DataController_SingletonClass dataController;
    SimpleFileDetailAdapter adapter;
    private FastScrollScrollView fastScroller;
    LinearLayout adHolder;
    AdView bannerAdView;
    /**
     * Menu id of the active sort; the popup ticks it and SortAdpter passes it to GetSortedList.
     */
    int sortOrderId = R.id.sort_by_size;
    ArrayList<SimpleFileDetail> fileList = new ArrayList<>();
    /**
     * Selects the empty-view message: 0 when nothing was found, 1 once SetMessage has handled a
     * bulk change (-2).
     */
    int emptyState = 0;
    /**
     * Read by onCreateOptionsMenu; ShowOpMenu and HideOpMenu flip it and then rebuild the menu.
     */
    boolean optionsMenuVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scanning);
        if (getIntent().getExtras() != null) {
            // FolderPos stays 0 when the intent carries no extras.
            FolderPos = (Integer) getIntent().getExtras().get("FolderPos");
        }

        try {
            // Setup failures are only logged, so the banner ad below still loads.
            StartWork();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adHolder = findViewById(R.id.ad_holder);
        try {
            if (bannerAdView == null)
                bannerAdView = ConstantHandler.LoadBannerAds(this, adHolder, null);
            else {
                bannerAdView = ConstantHandler.ShowBannerAds(this, adHolder, bannerAdView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long green snackbar anchored to the grid whose OK action has an empty handler, so
     * tapping it only dismisses the bar.
     */
    private void ShowSneakBar(String string) {
        Snackbar snackbar = Snackbar.make(recyclerView, string, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        TextView textView = sbView.findViewById(R.id.snackbar_action);
        textView.setTextColor(getResources().getColor(R.color.colorYellow));
        textView.setAllCaps(true);
        textView.setTextSize(16);
        textView.setText(getResources().getString(R.string.ok));
        snackbar.show();
        snackbar.show();
    }

    /**
     * The controller must be fetched first, because findView reads groupModelList and
     * image_list_Combined from it.
     */
    private void StartWork() {

        dataController = DataController_SingletonClass.getInstance();
        findView();
        CheckEmpty();
    }

    private void findView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try {
            // Any failure, such as FolderPos lying outside groupModelList, falls back to the
            // generic result title.
            setTitle("" + dataController.groupModelList.get(FolderPos).getItemParentName());
        } catch (Exception e) {
            e.printStackTrace();
            setTitle(getResources().getString(R.string.result));
        }
        // fileList now refers to the controller's own list, so removals made here also change the
        // shared list.
        fileList = dataController.image_list_Combined;

        recyclerView = findViewById(R.id.dataViewer);
        emptyView = findViewById(R.id.empty_view);

        // The adapter has to exist before SetSubtitle, which reads its check count.
        SetAdapter();
        SetSubtitle(0);

    }

    /**
     * Builds a fresh layout manager and adapter over the current fileList on every call; it runs
     * at startup and again after a bulk change (SetMessage with -2).
     */
    public void SetAdapter() {
        if (dataController == null) {
            dataController = DataController_SingletonClass.getInstance();
        }

        // The column count comes from resources, so it can differ between device configurations.
        int columns = getResources().getInteger(R.integer.arts_columns);
        int padding = Util.dpToPx(5, this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);
        StaggeredGridLayoutManager lManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        // Lets the staggered grid move items between spans to close the gaps left when item
        // heights differ.
        lManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // The spacing is added once, as SetAdapter runs again after a bulk change.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new SpacesItemDecoration(padding));
        recyclerView.setLayoutManager(lManager);
        recyclerView.setFastScrollEnabled(true);
        adapter = new SimpleFileDetailAdapter(this, this, fileList);
        recyclerView.setAdapter(adapter);
        ConstantHandler.SetScrollbaronRecyleView(this, recyclerView);
        CheckEmpty();
    }

    /**
     * Shows either the grid or the empty view. When the list is empty, emptyState picks the
     * message and icon, and any other state value leaves the old text in place. Exceptions are
     * logged, for example when this runs before the views are found.
     */
    public void CheckEmpty() {
        try {
            if (fileList.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                String string;
                switch (emptyState) {
                    case 0:
                        string = getResources().getString(R.string.no_item_display_scandeleted);
                        SetSpanOnEmptyView(emptyState, string);
                        break;
                    case 1:
                        string = getResources().getString(R.string.no_item_display_scandeleted_afterdelete);
                        SetSpanOnEmptyView(emptyState, string);
                        break;
                }
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the empty view: Html.fromHtml parses the resource markup and toString keeps only its
     * text. The icon is sad for tag 0 and happy for tag 1.
     */
    private void SetSpanOnEmptyView(int tag, String string) {

        TextView textView = emptyView.findViewById(R.id.empty_msg);
        ImageView imageView = emptyView.findViewById(R.id.ap_emoticon);
        SpannableString spans = new SpannableString(Html.fromHtml(string).toString());
        textView.setText(spans, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        imageView.setVisibility(View.VISIBLE);
        if (tag == 0) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sad));
        } else if (tag == 1) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_happy));
        }
    }

    private void addNativeExpressAds() {
        if (dataController == null) {
            dataController = DataController_SingletonClass.getInstance();
        }
        // Loop through the items array and place a new native ad in every ith position in
        // the items List.
        for (int i = ITEMS_PER_AD; i <= fileList.size(); i += ITEMS_PER_AD) {
            // Each ad entry wraps a new NativeAdView. The bound grows with every insertion: with
            // 12 entries, i=6 inserts (13 entries) and i=12 inserts (14 entries), then i=18
            // exceeds 14 and the loop stops, so ads sit at indices 6 and 12.
            final NativeAdView adView = new NativeAdView(this);
            final SimpleFileDetail addata = new SimpleFileDetail(adView);
            fileList.add(i, addata);
        }
    }

    /**
     * Inflates the menu and applies optionsMenuVisible. While the menu is visible, premium users
     * do not get the select-all item (action_settings); otherwise all three actions are hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(
            Menu menu) {
        getMenuInflater().
                inflate(R.menu.scanning_menu, menu);
        if (optionsMenuVisible) {
            menu.findItem(R.id.action_recoverall).setVisible(true);

            if (DataController_SingletonClass.getInstance().pref.isPremium(this)) {
                menu.findItem(R.id.action_settings).setVisible(false);
            } else {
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


    /**
     * Clears the check on every entry, ad entries included, and switches the adapter out of
     * long-press mode with a count of 0. It returns 0 for SetSubtitle.
     */
    private int UnselectallItem() {
        for (SimpleFileDetail h : fileList) {
            h.setChecked(false);

        }
        adapter.notifyDataSetChanged();
        adapter.checkForLongPress(0, false);
        return 0;
    }

    /**
     * Checks every entry and returns fileList.size(), which also counts any ad entries in the
     * list.
     */
    private int SelectallItem() {
        for (SimpleFileDetail h : fileList) {
            h.setChecked(true);

        }
        adapter.checkForLongPress(fileList.size(), false);
        adapter.notifyDataSetChanged();
        return fileList.size();
    }

    /**
     * Writes "(checked/total)", with Adcount taken off the total. If the checked count exceeds the
     * real item count, as after select-all, Adcount is taken off it too: 14 entries with Adcount
     * 2, all checked, gives 14 > 12 and shows "(12/12)".
     */
    private void SetSubtitle(int t) {
        try {
            if (adapter.GetCheckCount() > fileList.size() - SimpleFileDetailAdapter.Adcount) {
                toolbar.setSubtitle("(" + (adapter.GetCheckCount() - SimpleFileDetailAdapter.Adcount) + "/" + (fileList.size() - SimpleFileDetailAdapter.Adcount) + ")");
            } else {
                toolbar.setSubtitle("(" + adapter.GetCheckCount() + "/" + (fileList.size() - SimpleFileDetailAdapter.Adcount) + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces fileList with the list that GetSortedList returns for sortOrderId and resets
     * Adcount to 0. A value of 0 for s, which every caller in this class passes, scrolls back to
     * the top.
     */
    public void SortAdpter(int s) {
        try {
            fileList = SimpleFileDetailAdapter.GetSortedList(sortOrderId, fileList);
            SimpleFileDetailAdapter.Adcount = 0;
            adapter.notifyDataSetChanged();
            if (s == 0)
                recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // While selection mode is active, the first back press only clears the selection and
        // refreshes the menu.
        if (adapter != null && adapter.longpress) {
            SetSubtitle(UnselectallItem());
            invalidateOptionsMenu();
        } else {
            // Removes entries whose filename equals ADVIEW, ignoring case, before closing; the
            // decrement re-checks the entry that shifted into the freed index. Because fileList
            // may be the controller's shared list, the removal reaches it as well.
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getFilename().equalsIgnoreCase("ADVIEW")) {
                    fileList.remove(i);
                    i--;
                }
            }
            finish();
        }

    }

    /**
     * Callback with a coded position: non-negative removes that entry, -1 re-shows the menu, -2
     * marks a bulk change and rebuilds. Only the removal path goes on to update the subtitle with
     * leng; a failed removal returns first.
     */
    @Override
    public void SetMessage(int position, int messageKey, int leng) {
        if (position > -1) {
            try {
                fileList.remove(position);
                adapter.notifyDataSetChanged();
                // When the last entry is gone, the empty view appears and the menu actions are
                // hidden.
                if (fileList.size() <= 0) {
                    CheckEmpty();
                    HideOpMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            if (position == -1) {
                try {
                    ShowOpMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (position == -2) {
                    try {
                        // Setting emptyState to 1 before the rebuild makes CheckEmpty show the
                        // after-delete message with the happy icon.
                        emptyState = 1;

                        SetAdapter();
                        SetSubtitle(0);
                        if (fileList.size() <= 0) {
                            CheckEmpty();
                            HideOpMenu();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }

        try {
            SetSubtitle(leng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu and onPrepareOptionsMenu
     * again, and both read the flag set just above.
     */
    public void ShowOpMenu() {
        optionsMenuVisible = true;
        try {
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void HideOpMenu() {
        optionsMenuVisible = false;
        try {
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the toolbar actions. The select toggle decides its direction from the item's current
     * title. Recover works only when something is checked, and otherwise shows a snackbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        int selectall = 0;
        switch (id) {
            case R.id.action_settings:
                if (item.getTitle().toString().contains(getResources().getString(R.string.menu_selectall))) {
                    selectall = SelectallItem();
                    item.setTitle(getResources().getString(R.string.menu_unselectall));
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
                } else {
                    selectall = UnselectallItem();
                    item.setTitle(getResources().getString(R.string.menu_selectall));
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
                }
                SetSubtitle(selectall);
                return true;

            case R.id.action_recoverall:
                if (adapter.GetCheckCount() > 0) {
                    // Premium users are held to a rolling limit: stored count plus checked count
                    // must stay at or below 10. With 7 stored and 4 checked, 11 is refused with a
                    // toast; with 3 checked, 10 is saved and recovery runs. The splash screen
                    // resets this count after 24 hours.
                    if (DataController_SingletonClass.getInstance().pref.isPremium(this)) {
                        int recoverCount = DataController_SingletonClass.getInstance().pref.getRecoveredCount(this);
                        recoverCount = recoverCount + adapter.GetCheckCount();
                        if (recoverCount > 10) {
                            Toast.makeText(this, getString(R.string.recover_24_hrs_msg), Toast.LENGTH_SHORT).show();
                        } else {
                            DataController_SingletonClass.getInstance().pref.setRecoveredCount(this, recoverCount);
                            adapter.RecoverSelected();
                        }
                    } else {
                        adapter.RecoverSelected();
                    }

                } else {
                    ShowSneakBar(getResources().getString(R.string.no_item_selected));
                }
                return true;

            case R.id.action_more:
                // The popup is anchored to the toolbar view of the overflow action.
                openPopupmenu(findViewById(R.id.action_more));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the sort popup with the current sort ticked. Picking the active sort again does
     * nothing; picking another one stores its id and re-sorts from the top.
     */
    private void openPopupmenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        if (sortOrderId != -1) {
            popup.getMenu().findItem(sortOrderId).setChecked(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.sort_by_name:
                        if (sortOrderId == R.id.sort_by_name) {
                            return true;
                        } else {
                            menuItem.setChecked(true);
                            sortOrderId = R.id.sort_by_name;
                            SortAdpter(0);
                        }
                        return true;
                    case R.id.sort_by_lastModify:
                        if (sortOrderId == R.id.sort_by_lastModify) {
                            return true;
                        } else {
                            menuItem.setChecked(true);
                            sortOrderId = R.id.sort_by_lastModify;
                            SortAdpter(0);
                        }
                        return true;
                    case R.id.sort_by_size:
                        if (sortOrderId == R.id.sort_by_size) {
                            return true;
                        } else {
                            menuItem.setChecked(true);
                            sortOrderId = R.id.sort_by_size;
                            SortAdpter(0);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        SetIcontrue(popup);
        popup.show();//showing popup menu
    }


    /**
     * Runs after every menu creation or invalidation and makes the select-all item show "unselect
     * all" only when the check count equals the full list size. It needs the adapter to exist.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (adapter.GetCheckCount() == fileList.size()) {
            menu.findItem(R.id.action_settings).setTitle(getResources().getString(R.string.menu_unselectall));
            menu.findItem(R.id.action_settings).setIcon(getResources().getDrawable(R.drawable.ic_check_box_checked_white_24dp));
        } else {
            menu.findItem(R.id.action_settings).setTitle(getResources().getString(R.string.menu_selectall));
            menu.findItem(R.id.action_settings).setIcon(getResources().getDrawable(R.drawable.ic_check_box_unchecked_white_24dp));
        }

        return true;
    }

    // Forces the popup menu to show item icons through its internal popup helper.
    private void SetIcontrue(PopupMenu popup) {
        try {
            // If the field or method lookup throws, the exception is swallowed and the popup shows
            // without icons.
            Field fieldPopup = PopupMenu.class.getDeclaredField("mPopup");
            fieldPopup.setAccessible(true);
            Object menuPopupHelper = fieldPopup.get(popup);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
                    "setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {

        }
    }

}
