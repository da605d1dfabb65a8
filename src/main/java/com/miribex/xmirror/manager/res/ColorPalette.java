package com.miribex.xmirror.manager.res;

import android.graphics.Color;

import java.util.List;

import org.aurona.lib.resource.WBRes;

public class ColorPalette implements org.aurona.lib.resource.manager.ResManager {
    /**
     * Fifteen colors, black and white first; parsed once when the class loads.
     */
    public static int[] COLORS = {Color.parseColor("#000000"),Color.parseColor("#FFFFFF"),
            Color.parseColor("#FEEBE4"),Color.parseColor("#F6D5D3"),
            Color.parseColor("#F7C4CD"),Color.parseColor("#B9EAEA"),
            Color.parseColor("#D8EAE3"),Color.parseColor("#F3E4C5"),
            Color.parseColor("#E8C2A3"),Color.parseColor("#EBB3A4"),
            Color.parseColor("#92CCE0"),Color.parseColor("#DDEFFD"),
            Color.parseColor("#DDDFF2"),Color.parseColor("#D0C0D6"),
            Color.parseColor("#E8BACF")};

    /**
     * Not created here; it must be assigned before getCount() or getRes(int) is called.
     */
    List<WBRes> items;

    /**
     * The number of the items
     */
    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * To get the item by the position.
     */
    @Override
    public WBRes getRes(int position) {
        return items.get(position);
    }

}
