/*
 * One shared holder, made lazily, for scan result lists, groups, recovered files, cached paths and
 * recovered folders. Every list starts null, so callers must assign one before use.
 */
package com.dalsafen.photosrecovery.Utill;

import com.dalsafen.photosrecovery.Model.CacheFileModel;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.Model.RecoverGroupModel;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;

import java.io.File;
import java.util.ArrayList;

public class DataController_SingletonClass {

    /**
     * Public and not final: setting it to null makes the next getInstance return a fresh, empty
     * holder.
     */
    public static DataController_SingletonClass singlontonObject = null;
    public ArrayList<SimpleFileDetail> image_list_Combined = null;
    public ArrayList<FileModel> recovered_image_list = null;
    public ArrayList<SimpleFileDetail> group_image_list = null;
    public ArrayList<GroupModel> groupModelList = null;
    public ArrayList<RecoverGroupModel> RecoverGroupModellList = null;
    public ArrayList<CacheFileModel> TempCacheFilepath = null;
    public SharedPrefrence pref = new SharedPrefrence();
    /**
     * Recovery Folder List
     */
    public File[] recoveredfolders = null;

    /**
     * Builds the instance on the first call and returns that same object afterwards, so all
     * callers share the same lists.
     */
    public static DataController_SingletonClass getInstance() {
        if (singlontonObject != null) {
            return singlontonObject;
        }
        singlontonObject = new DataController_SingletonClass();
        return singlontonObject;
    }
}
