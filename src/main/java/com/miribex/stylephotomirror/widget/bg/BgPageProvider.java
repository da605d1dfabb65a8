package com.miribex.stylephotomirror.widget.bg;

import android.content.Context;

/**
 * The pages of one background group: as many as the group provider last recorded for it.
 */
public class BgPageProvider {

    private final int groupType;

    public BgPageProvider(Context context, int groupType) {
        this.groupType = groupType;
    }

    public int getCount() {
        return BgGroupProvider.getPageCount(groupType);
    }

    /** Pages have no titles; the indicator's dots stand for them. */
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
