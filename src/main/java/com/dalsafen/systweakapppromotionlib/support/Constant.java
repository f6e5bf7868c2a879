/*
 * Holds state shared by every DalsafenBottomAd through static fields: the list of promoted apps,
 * the tracking suffix for store links, and two package names. fillAppList replaces applist with a
 * new list of five entries each time it runs. The order of those entries decides which app
 * DalsafenBottomAd tries first.
 */
package com.dalsafen.systweakapppromotionlib.support;

import com.dalsafen.systweakapppromotionlib.R;

import java.util.ArrayList;
import java.util.List;

public class Constant
{
    /**
     * Null until fillAppList runs. It is static, so all DalsafenBottomAd instances share it and
     * the last utmSource set.
     */
    public static List<DalsafenAppModel> applist;
    /**
     * Appended straight after the package id in the store URL with no separator added.
     * DalsafenBottomAd sets it to an empty string when given null.
     */
    public static String                 utmSource;

    public static String                 WCAR_PACKAGE_NAME = "com.dalsafen.whatschatundelete";
    public static final String           DCF_PACKAGE_NAME  = "com.dalsafen.duplicatecontactfixer";

    public static  void fillAppList()
    {
        applist = new ArrayList<DalsafenAppModel>();
        applist.add(new DalsafenAppModel("Locker for Insta Social App", "com.dalsafen.lockerforinstagram", R.drawable.loci, R.drawable.locci_image));
        applist.add(new DalsafenAppModel("Photos Manager:Organize photos", "com.dalsafen.photos_manager_slidebox", R.drawable.pmsa_hd_icon, R.drawable.pm_ad));
        applist.add(new DalsafenAppModel("Duplicate Contacts Fixer and Remover", "com.dalsafen.duplicatecontactfixer", R.drawable.dcf, R.drawable.dcf_image));
        applist.add(new DalsafenAppModel("Duplicate Photos Fixer Pro - Free Up More Space", "com.dalsafen.duplicatephotosfixer", R.drawable.dpf, R.drawable.dpf_image));
        applist.add(new DalsafenAppModel("Duplicate Files Fixer and Remover", "com.duplicatefilefixer",R.drawable.dff, R.drawable.dff_image));
    }

}
