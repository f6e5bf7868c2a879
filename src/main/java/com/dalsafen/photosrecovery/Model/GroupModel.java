/*
 * Groups a list of SimpleFileDetail entries under a parent path, type and name, with a checked
 * flag and an int type tag. It is Serializable, and its natural order ranks groups by how many
 * items they hold, largest first.
 */
package com.dalsafen.photosrecovery.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupModel implements Serializable, Comparable<GroupModel> {
    private String ItemParentPath, ItemParentType, ItemParentName;
    /**
     * Stored by reference from the constructor or setter, so edits made to the passed-in list, or
     * through getItemList, change this group.
     */
    private ArrayList<SimpleFileDetail> ItemList;
    private boolean isChecked;
    /**
     * The constructor does not set this, so it stays 0 until setType is called.
     */
    private int type;

    public GroupModel(String ItemParentPath, ArrayList<SimpleFileDetail> ItemList, String ItemParentType, String ItemParentName, boolean isChecked) {
        setItemParentPath(ItemParentPath);
        setItemList(ItemList);
        setItemParentType(ItemParentType);
        setItemParentName(ItemParentName);
        setChecked(isChecked);
    }

    public String getItemParentPath() {
        return ItemParentPath;
    }

    public ArrayList<SimpleFileDetail> getItemList() {
        return ItemList;
    }

    public String getItemParentType() {
        return ItemParentType;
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

    public void setItemList(ArrayList<SimpleFileDetail> ItemList) {
        this.ItemList = ItemList;
    }

    public void setItemParentType(String ItemParentType) {
        this.ItemParentType = ItemParentType;
    }

    public void setItemParentName(String itemParentName) {
        ItemParentName = itemParentName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(GroupModel another) {
        // Descending by item count: a group of 7 against a group of 3 returns -1, putting the
        // 7-item group first; equal counts give 0.
        if (another.getItemList().size() > this.getItemList().size()) {
            return 1;
        } else if (another.getItemList().size() < this.getItemList().size()) {
            return -1;
        }

        return 0;
    }
}
