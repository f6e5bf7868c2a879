/*
 * Mutable record of one promoted app: display name, package id, and two drawable resource ids, one
 * for the small icon and one for the larger image in DalsafenAdView.
 */
package com.dalsafen.systweakapppromotionlib.support;

public class DalsafenAppModel
{

    private String AppName;

    private String AppPackages;

    private int    appicon;

    private int    appFlowIcon;

    public DalsafenAppModel(String appName, String appPackages, int appicon, int appFlowIcon)
    {
        AppName = appName;
        AppPackages = appPackages;
        this.appicon = appicon;
        this.appFlowIcon = appFlowIcon;
    }

    public int getAppFlowIcon()
    {
        return appFlowIcon;
    }

    public String getAppName()
    {
        return AppName;
    }

    public String getAppPackages()
    {
        return AppPackages;
    }

    public int getAppicon()
    {
        return appicon;
    }

    /**
     * The models in Constant.applist are shared, so changes made through these setters show in
     * later GetAdView calls until fillAppList replaces the list.
     */
    public void setAppFlowIcon(int appFlowIcon)
    {
        this.appFlowIcon = appFlowIcon;
    }

    public void setAppName(String appName)
    {
        AppName = appName;
    }

    public void setAppPackages(String appPackages)
    {
        AppPackages = appPackages;
    }

    public void setAppicon(int appicon)
    {
        this.appicon = appicon;
    }

}
