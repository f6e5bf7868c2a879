/*
 * Builds the settings screen and wires four actions on it: a tutorial shortcut, a dialog showing
 * the recovery folder, a scan-size filter dialog and a language picker. onCreateView first runs
 * findView, then initialization, then exectution; exectution loads the language arrays and the
 * Session that the picker reads. The scan filter keeps a switch state and two size positions (0–3)
 * in the shared pref helper held by DataController_SingletonClass. The recovery dialog needs a
 * resolvable app root folder; otherwise it asks for permissions, and onRequestPermissionsResult
 * opens it later.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalsafen.photosrecovery.Adapter.FontArrayAdpter;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.ListData;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.Session;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.View.Activities.AppPermissionHandlerActivity;
import com.dalsafen.photosrecovery.View.Activities.AppTutorialActivity;
import com.dalsafen.photosrecovery.View.Activities.SplashScreenActivity;
import com.dalsafen.photosrecovery.View.customs.ExpandableLayout;
import com.dalsafen.photosrecovery.View.customs.PresetRadioGroup;

import java.util.ArrayList;
import java.util.Locale;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Only set, to true, by openAlertDialogFont; nothing in this class sets it back.
     */
    public static boolean isLanguageDialogOpen = false;
    public LinearLayout txt_lng;
    private RelativeLayout rel_lang_tab;
    private TextView language;
    private SharedPreferences sharedPreferences;
    private String[] languageItem;
    /**
     * Read from the "multilangcode" preference (0 when absent) and passed to Util.setLangID to
     * pick which row openAlertDialogFont preselects.
     */
    private int languageCode;
    private FontArrayAdpter adpter;
    /**
     * Holds the dialog last built by openAlertDialogFont.
     */
    private AlertDialog fontalert = null;
    private Session session;
    /**
     * Parallel to multiLangArray: the picker's index selects the label from one array and the
     * locale code from the other, so both resource arrays must list languages in the same order
     * and have equal length.
     */
    private String[] multiLangCodeArray;
    private String[] multiLangArray;
    private Locale locale;
    /**
     * Rows of fragment_settings whose click handlers are set in findView.
     */
    LinearLayout scanFilterLayout,recoveryPathLayout,showTutorialLayout;
    private TextView selectLangText;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The language row's click handler is registered in initialization, but clicks can only
        // arrive after this method returns, by which time exectution has set session and the
        // arrays the picker uses.
        findView(view);
        initialization(view);
        exectution();
        return view;
    }

    private void exectution() {


        // The same store that openAlertDialogFont writes under "multilangcode" when a language is
        // confirmed there.
        sharedPreferences = SharedPrefrence.getLanguageSharedPrefrences(getActivity());
        languageCode = sharedPreferences.getInt("multilangcode", 0);
        String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();


        // Session supplies the language position that multiLanguageChangeAlert saves before
        // relaunching the app.
        session = new Session(getActivity());
        multiLangCodeArray = getResources().getStringArray(R.array.multilanguagecode_array);

        multiLangArray = getResources().getStringArray(R.array.language_arrays);
        // The saved radio position indexes language_arrays directly; an unlisted device language
        // (-1) shows the first entry.
        language.setText(multiLangArray[Math.max(0, session.getLanguageradioposition(getActivity()))]);
    }

    private void findView(View view) {
        txt_lng = view.findViewById(R.id.txt_lng);
        scanFilterLayout = view.findViewById(R.id.txt_scan_filter);
        recoveryPathLayout = view.findViewById(R.id.txt_recovery_path);
        showTutorialLayout = view.findViewById(R.id.txt_show_tutorial);
        // The tutorial row opens AppTutorialActivity directly, with no dialog in between.
        showTutorialLayout.setOnClickListener(v -> startActivity(new Intent(getActivity(), AppTutorialActivity.class)));


        recoveryPathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing RecoveryPath is the whole action: its constructor either shows the
                // dialog or requests permissions.
                new RecoveryPath();
            }
        });

        scanFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing ScanFilter builds and shows the filter dialog.
                new ScanFilter();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog reopens only if the request code matches, the first result is granted and the
        // root folder now resolves; only grantResults[0] is checked, so with several permissions
        // the first one decides. Any other outcome does nothing.
        if (requestCode == AppPermissionHandlerActivity.PERMISSIONS_MULTIPLE_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && StorageChecker.setAppRootFolder(getActivity(), 0L) != null)
            new RecoveryPath();
    }

    /**
     * A one-shot action object with no state: all work happens in its constructor.
     */
    private class RecoveryPath {
        RecoveryPath() {
            // Creates the singleton's pref helper on first use; ScanFilter and onResume also read
            // this helper.
            if (DataController_SingletonClass.getInstance().pref == null) {
                DataController_SingletonClass.getInstance().pref = new SharedPrefrence();
            }

            // A null folder means the app root could not be set up. In that case storage access is
            // asked for, and the dialog is shown from onRequestPermissionsResult once granted.
            if (StorageChecker.setAppRootFolder(getActivity(), 0L) != null) {
                showRecoveryPathDialog();
            } else {
                try {
                    // Requesting through the fragment routes the answer to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(AppPermissionHandlerActivity.permissions(), AppPermissionHandlerActivity.PERMISSIONS_MULTIPLE_REQUEST);
                    boolean removable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Outside debug builds, a failed request leaves only the printed stack trace.
                    if (ConstantHandler.IsDebug) {
                        Toast.makeText(getActivity(), "Permission Required!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        private void showRecoveryPathDialog() {
            // The folder is resolved again for the message text; the constructor has already
            // checked that it is non-null.
            AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.photo_recovery_path))
                    .setIcon(R.drawable.ic_fileicon)
                    .setMessage(StorageChecker.setAppRootFolder(getActivity(), 0L).getAbsolutePath())
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
            alert.show();
            // The message view is looked up after show(), since the dialog's content views exist
            // only from then; its text is then set to 12sp.
            TextView messageText = alert.findViewById(android.R.id.message);
            messageText.setTextSize(12.0F);
        }
    }

    /**
     * Holds the dialog's views as fields so applySwitchCheck, setRadioGroupId and the listeners
     * share them; getDialogView fills them and must run before any of those.
     */
    private class ScanFilter {
        ImageView moreIcon, moreIcon2;
        LinearLayout hideUnhideLayout;
        ExpandableLayout expandableLayout, expandableLayout2;
        Switch ignoreSwitch;
        PresetRadioGroup smallRadioGroup, largerRadioGroup;

        ScanFilter() {
            ScanFilterDialog();

        }

        /**
         * Walks the whole view tree: every nested ViewGroup gets the enabled flag and an alpha of
         * 1 or 0.4, leaf views only the flag. Child alpha multiplies with its parent's, so a
         * disabled group inside a disabled group shows at 0.4 × 0.4 = 0.16.
         */
        private void SetEnableDisableLayout(boolean isState, ViewGroup layout) {
            layout.setEnabled(isState);
            layout.setAlpha((float) ((isState == true) ? 1 : 0.4));
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ViewGroup) {
                    SetEnableDisableLayout(isState, (ViewGroup) layout.getChildAt(i));
                } else if (layout.getChildAt(i) instanceof View) {
                    layout.getChildAt(i).setEnabled(isState);
                }
            }
        }

        /**
         * On: enables the section and expands both panels with their arrows marked selected. Off:
         * disables the section, resets both groups to their position-0 buttons, stores 0 for both
         * sizes and collapses both panels.
         */
        private void applySwitchCheck(boolean isChecked) {
            if (isChecked == true) {
                SetEnableDisableLayout(true, hideUnhideLayout);
                moreIcon.setSelected(true);
                expandableLayout.expand();
                moreIcon2.setSelected(true);
                expandableLayout2.expand();
            } else {
                SetEnableDisableLayout(false, hideUnhideLayout);
                // Resetting the buttons and the stored positions together means that turning the
                // filter back on starts from position 0 in each group.
                smallRadioGroup.check(R.id.preset_value_button_10);
                largerRadioGroup.check(R.id.preset_value_button_5L);

                DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeBelowPos(getActivity(), 0);
                DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeabovePos(getActivity(), 0);
                moreIcon.setSelected(false);
                expandableLayout.collapse();
                moreIcon2.setSelected(false);
                expandableLayout2.collapse();

            }
        }

        private View getDialogView() {
            LayoutInflater mInflater = getActivity().getLayoutInflater();
            View listView = mInflater.inflate(R.layout.dialog_scan_filter, null);
            moreIcon = listView.findViewById(R.id.more);
            moreIcon2 = listView.findViewById(R.id.more2);
            ignoreSwitch = listView.findViewById(R.id.ignore_switch);
            hideUnhideLayout = listView.findViewById(R.id.hide_unhidehandler);
            // The section starts disabled; it is enabled below only when the saved switch state is
            // true.
            SetEnableDisableLayout(false, hideUnhideLayout);
            expandableLayout = listView.findViewById(R.id.expandable_layout);
            expandableLayout2 = listView.findViewById(R.id.expandable_layout2);
            smallRadioGroup = listView.findViewById(R.id.small_radioGroup);
            largerRadioGroup = listView.findViewById(R.id.larger_radioGroup);


            // Restoring runs before any listener in this method is attached, so the setChecked and
            // check calls here cannot trigger those listeners and write the same values back.
            if (DataController_SingletonClass.getInstance().pref.Get_Setting_switchState(getActivity())) {
                applySwitchCheck(true);
                setRadioGroupId(DataController_SingletonClass.getInstance().pref.Get_Setting_ignoreSizeBelowPos(getActivity()), smallRadioGroup);
                setRadioGroupId(DataController_SingletonClass.getInstance().pref.Get_Setting_ignoreSizeabovePos(getActivity()), largerRadioGroup);
                ignoreSwitch.setChecked(true);
            } else {
                ignoreSwitch.setChecked(false);
            }
            smallRadioGroup.setOnCheckedChangeListener(new PresetRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View radioGroup, View radioButton, boolean isChecked, int checkedId) {
                    // Stored positions for the small group: preset_value_button_10 is 0, _20 is 1,
                    // _50 is 2 and _none is 3, the same positions setRadioGroupId maps back to
                    // buttons.
                    switch (checkedId) {
                        case R.id.preset_value_button_none:
                            // Both groups set to "none" turns the filter off
                            if (largerRadioGroup.getCheckedId() == R.id.preset_value_button_noneL) {
                                ignoreSwitch.setChecked(false);
                                DataController_SingletonClass.getInstance().pref.Save_Setting_switchState(getActivity(), false);
                                applySwitchCheck(false);
                            } else
                                DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeBelowPos(getActivity(), 3);
                            break;
                        case R.id.preset_value_button_10:
                            DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeBelowPos(getActivity(), 0);
                            break;
                        case R.id.preset_value_button_20:
                            DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeBelowPos(getActivity(), 1);
                            break;
                        case R.id.preset_value_button_50:
                            DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeBelowPos(getActivity(), 2);
                            break;
                    }
                }
            });
            largerRadioGroup.setOnCheckedChangeListener(new PresetRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View radioGroup, View radioButton, boolean isChecked, int checkedId) {
                    // Same scheme for the larger group: _5L is 0, _10L is 1, _20L is 2 and _noneL
                    // is 3; both groups at none turns the filter off.
                    switch (checkedId) {
                        case R.id.preset_value_button_noneL:
                            if (smallRadioGroup.getCheckedId() == R.id.preset_value_button_none) {
                                ignoreSwitch.setChecked(false);
                                DataController_SingletonClass.getInstance().pref.Save_Setting_switchState(getActivity(), false);
                                applySwitchCheck(false);
                            } else
                                DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeabovePos(getActivity(), 3);
                            break;
                        case R.id.preset_value_button_5L:
                            DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeabovePos(getActivity(), 0);
                            break;
                        case R.id.preset_value_button_10L:
                            DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeabovePos(getActivity(), 1);
                            break;
                        case R.id.preset_value_button_20L:
                            DataController_SingletonClass.getInstance().pref.Save_Setting_ignoreSizeabovePos(getActivity(), 2);
                            break;
                    }
                }
            });
            ignoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each switch change is saved at once; the dialog's OK button does not save
                    // anything.
                    DataController_SingletonClass.getInstance().pref.Save_Setting_switchState(getActivity(), isChecked);
                    applySwitchCheck(isChecked);
                }
            });

            expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
                @Override
                public void onExpansionUpdate(float expansionFraction, int state) {
                    // The arrow turns with the panel's expansion fraction, from 0° when collapsed
                    // to 180° when fully open; a fraction of 0.5 gives 90°.
                    moreIcon.setRotation(180 * expansionFraction);
                }
            });

            expandableLayout2.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
                @Override
                public void onExpansionUpdate(float expansionFraction, int state) {
                    moreIcon2.setRotation(180 * expansionFraction);
                }
            });

            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel's end state follows the arrow's selected flag, which this click
                    // flips.
                    expandableLayout.toggle();
                    if (moreIcon.isSelected()) {
                        moreIcon.setSelected(false);
                        expandableLayout.collapse();
                    } else {
                        moreIcon.setSelected(true);
                        expandableLayout.expand();

                    }
                }
            });
            moreIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayout2.toggle();
                    if (moreIcon2.isSelected()) {
                        moreIcon2.setSelected(false);
                        expandableLayout2.collapse();
                    } else {
                        moreIcon2.setSelected(true);
                        expandableLayout2.expand();

                    }
                }
            });
            return listView;
        }

        /**
         * Picks the target group by the passed group's view id and checks the button for a stored
         * position 0–3; any other position leaves the group unchanged.
         */
        private int setRadioGroupId(int id, PresetRadioGroup groupType) {
            int tempId = 0;
            if (groupType.getId() == R.id.small_radioGroup) {
                switch (id) {
                    case 0:
                        smallRadioGroup.check(R.id.preset_value_button_10);
                        break;
                    case 1:
                        smallRadioGroup.check(R.id.preset_value_button_20);
                        break;
                    case 2:
                        smallRadioGroup.check(R.id.preset_value_button_50);
                        break;
                    case 3:
                        smallRadioGroup.check(R.id.preset_value_button_none);
                        break;
                }
            } else if (groupType.getId() == R.id.larger_radioGroup) {
                switch (id) {
                    case 0:
                        largerRadioGroup.check(R.id.preset_value_button_5L);
                        break;
                    case 1:
                        largerRadioGroup.check(R.id.preset_value_button_10L);
                        break;
                    case 2:
                        largerRadioGroup.check(R.id.preset_value_button_20L);
                        break;
                    case 3:
                        largerRadioGroup.check(R.id.preset_value_button_noneL);
                        break;
                }
            }
            return tempId;
        }

        public void ScanFilterDialog() {
            View view = getDialogView();
            // The dialog cannot be cancelled; OK only dismisses it, because the listeners have
            // already saved every change.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.scan_filter)).setIcon(R.drawable.ic_sort_black_24dp)
                    .setView(view)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    private void initialization(View view) {

        // Same resource as multiLangArray; openAlertDialogFont builds one row per entry.
        languageItem = getResources().getStringArray(R.array.language_arrays);

        rel_lang_tab = view.findViewById(R.id.rel_lang_tab);
        language = view.findViewById(R.id.language);

        rel_lang_tab.setOnClickListener(this);
    }

    private void multiLanguageChangeAlert() {
        // Lists multiLangArray; the tapped index selects the locale code from multiLangCodeArray
        // at the same position.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                getActivity());
        builder.setTitle("");
        builder.setItems(multiLangArray, (dialog, which) -> {
            // A negative index is treated as the first language.
            if (which < 0) {
                which = 0;
            }
            if (which >= 0) {
                try {
                    String languageToLoad = multiLangCodeArray[which];
                    locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    // A fresh Configuration carrying only the new locale is applied to the
                    // activity's resources, after the JVM default locale is changed.
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getActivity().getResources().updateConfiguration(config,
                            getResources().getDisplayMetrics());
                    // exectution reads this saved position to label the language row after the
                    // restart.
                    session.setLanguageradioposition1(which);
                    // Relaunch the app so the new locale is applied
                    Intent i = getActivity().getPackageManager()
                            .getLaunchIntentForPackage(getActivity().getPackageName());
                    // Clearing the task discards the current activities, so the relaunched
                    // launcher activity starts as the only one in a new task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dialog.dismiss();
        });
        // Cancel only closes the list; nothing is saved.
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void openAlertDialogFont() {
        // Builds a single-choice list over languageItem in a custom layout; the row for the stored
        // languageCode starts checked.
        isLanguageDialogOpen = true;

        ArrayList<ListData> values = new ArrayList<>();

        for (String lang : languageItem) {
            values.add(new ListData(lang, false));
        }

        View view_alert = getActivity().getLayoutInflater().inflate(R.layout.alert_list, null);
        ListView listfont = view_alert.findViewById(R.id.listview);

        // Maps the code string that Util.setLangID returns for languageCode to a row index, so
        // this order must match language_arrays: en 0, ar 1, pt 2, de 3, ru 4, zh 5, fr 6, es 7,
        // el 8, hi 9. For example, "pt" checks row 2, and any unlisted code checks row 1.
        switch (Util.setLangID(languageCode)) {
            case "en":
                values.get(0).val = true;
                break;
            case "ar":
                values.get(1).val = true;
                break;
            case "pt":
                values.get(2).val = true;
                break;
            case "de":
                values.get(3).val = true;
                break;
            case "ru":
                values.get(4).val = true;
                break;
            case "zh":
                values.get(5).val = true;
                break;
            case "fr":
                values.get(6).val = true;
                break;
            case "es":
                values.get(7).val = true;
                break;
            case "el":
                values.get(8).val = true;
                break;
            case "hi":
                values.get(9).val = true;
                break;
            default:
                values.get(1).val = true;
                break;
        }

        adpter = new FontArrayAdpter(values, 1);
        listfont.setAdapter(adpter);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.select_ur_choice);
        alert.setMessage(getResources().getString(R.string.app_restart_language));
        alert.setView(view_alert);
        alert.setPositiveButton(getResources().getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Stores the adapter's checked row as the new "multilangcode", passes it to
                // Util.setLangID, then starts SplashScreenActivity and finishes the host activity.
                int pos = adpter.getCheckedItemPos();
                sharedPreferences.edit().putInt("multilangcode", pos).apply();
                Util.setLangID(pos);
                String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                Intent intnt = new Intent(getActivity(), SplashScreenActivity.class);
                startActivity(intnt);
                getActivity().finish();

            }
        });
        fontalert = alert.create();
        fontalert.show();
        TextView messageTextView = fontalert.getWindow().findViewById(android.R.id.message);
        TextView titleTextView = fontalert.getWindow().findViewById(R.id.alertTitle);
        Button b1 = fontalert.getWindow().findViewById(android.R.id.button1);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // The settings crash flag is cleared only once the view exists; any exception while
            // doing so is printed and ignored.
            if (getView() != null) {
                DataController_SingletonClass.getInstance().pref.setSettingCrashFlag(getActivity(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only rel_lang_tab is registered with this listener, in initialization; it opens the
        // list-style picker in multiLanguageChangeAlert.
        switch (view.getId()) {


            case R.id.rel_lang_tab:
                multiLanguageChangeAlert();

                break;

            default:
                break;
        }

    }
}
