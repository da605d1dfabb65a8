package com.miribex.stylephotomirror.resource.style.adapter;

import android.content.Context;

import com.miribex.stylephotomirror.view.custome.ImageLayoutAdapter;

/**
 * The edit moves: crop, move by a step, zoom in and out.
 */
public class EditStyleAdapter extends ImageLayoutAdapter {

    public EditStyleAdapter(Context context) {
        super(context);
        addItems("edit_crop", "edit_left", "edit_right", "edit_up", "edit_down", "edit_zoom", "edit_narrow");
    }
}
