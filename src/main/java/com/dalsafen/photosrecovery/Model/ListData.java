/*
 * Pairs a string with a boolean flag in two public, mutable fields.
 */
package com.dalsafen.photosrecovery.Model;

public class ListData {

    public String str;
    public boolean val;

    public ListData(String str, boolean val) {
        this.str = str;
        this.val = val;
    }
}
