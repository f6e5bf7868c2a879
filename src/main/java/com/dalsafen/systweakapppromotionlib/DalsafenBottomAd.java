/*
 * Chooses one app to promote and wraps it in a DalsafenAdView. The constructor stores utmSource
 * and rebuilds the shared Constant.applist. GetAdView then walks that list in order and returns a
 * view for the first package not installed on the device, or null when the loop finds none.
 */
package com.dalsafen.systweakapppromotionlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.dalsafen.systweakapppromotionlib.support.Constant;
import com.dalsafen.systweakapppromotionlib.support.DalsafenAppModel;

public class DalsafenBottomAd {

    Context  context;

    public DalsafenBottomAd(Context context, String utmSource) {
        this.context = context;
        if (utmSource != null)
            Constant.utmSource = utmSource;
        else
            Constant.utmSource = "";

        Constant.fillAppList();
    }

    private DalsafenAppModel getAdPackage() {
        PackageManager packageManager = this.context.getPackageManager();
        for (DalsafenAppModel model : Constant.applist) {
            if (!(isPackageInstalled(model.getAppPackages(), packageManager))) {
                return model;
            }
        }
        return null;
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // This package is always reported as not installed, so with the list fillAppList
            // builds, the loop stops at this last entry at the latest.
            if (packagename.trim().equals("com.duplicatefilefixer"))
                return false;
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public View GetAdView() {
        DalsafenAppModel appModel = getAdPackage();
        if (appModel == null) {
            return null;
        }
        return new DalsafenAdView(this.context, appModel.getAppName(), appModel.getAppPackages(), appModel.getAppicon(),appModel.getAppFlowIcon());
    }

}
