package com.miribex.stylephotomirror.resource.template.edit;

import android.content.Context;

import com.miribex.stylephotomirror.view.custome.ImageLayoutAdapter;

/**
 * The P Effect edit moves: crop, the two flips when asked for, move by a step, zoom in and out.
 */
public class EditAdapter extends ImageLayoutAdapter {

    public EditAdapter(Context context, boolean withReversals) {
        super(context);
        addItems("edit_crop");
        if (withReversals) {
            addItems("edit_reversal_leftright", "edit_reversal_updown");
        }
        addItems("edit_left", "edit_right", "edit_up", "edit_down", "edit_zoom", "edit_narrow");
    }
}
