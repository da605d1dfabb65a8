package com.miribex.stylephotomirror.widget.sticker;

import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;

/**
 * Page counts of the sticker groups.
 */
public class StickerGroups {

    /** Pages of ten stickers in group type group (0 to 2 built in, from 3 the downloaded ones). */
    public static int getCount(int group) {
        int stickers = new StickerResourceList(null, group, OnlineResManager.load("sticker")).getCount();
        return (stickers + 9) / 10;
    }
}
