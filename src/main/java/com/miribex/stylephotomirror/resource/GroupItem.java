/*
 * Resource entry for a group, adding a key, a display title and a sort order to WBRes. Equality
 * compares keys only, so lists can detect a duplicate group by key.
 */
package com.miribex.stylephotomirror.resource;

import org.aurona.lib.resource.WBRes;

public class GroupItem extends WBRes {

    private String key;
    private String title;
    private int sortOrder;

    public String getTitle() {
        return title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupItem) {
            // The receiver's key must be set, because equals is called on it.
            return key.equals(((GroupItem) o).getKey());
        }
        return false;
    }
}
