/*
 * Groups FileModel entries under a parent path and name with a checked flag; it orders groups by
 * item count, largest first, the same way GroupModel does.
 */
package com.dalsafen.photosrecovery.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecoverGroupModel implements Serializable, Comparable<RecoverGroupModel> {

    private String ItemParentPath, ItemParentName;
    /**
     * Kept by reference, not copied, so changes to the list passed in also change this group.
     */
    private ArrayList<FileModel> ItemList;
    private boolean isChecked;

    public RecoverGroupModel(String ItemParentPath, ArrayList<FileModel> ItemList, String ItemParentName, boolean isChecked) {
        setItemParentPath(ItemParentPath);
        setItemList(ItemList);
        setItemParentName(ItemParentName);
        setChecked(isChecked);
    }

    public String getItemParentPath() {
        return ItemParentPath;
    }

    public ArrayList<FileModel> getItemList() {
        return ItemList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getItemParentName() {
        return ItemParentName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setItemParentPath(String ItemParentPath) {
        this.ItemParentPath = ItemParentPath;
    }

    public void setItemList(ArrayList<FileModel> ItemList) {
        this.ItemList = ItemList;
    }


    public void setItemParentName(String itemParentName) {
        ItemParentName = itemParentName;
    }


    @Override
    public int compareTo(RecoverGroupModel another) {
        // Returns 1 when the other group is larger: a 2-item group compared with a 9-item one
        // sorts after it, and a null list here throws a NullPointerException.
        if (another.getItemList().size() > this.getItemList().size()) {
            return 1;
        } else if (another.getItemList().size() < this.getItemList().size()) {
            return -1;
        }

        return 0;
    }
}
