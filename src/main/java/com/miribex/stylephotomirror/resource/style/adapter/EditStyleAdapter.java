package com.miribex.stylephotomirror.resource.style.adapter;

import android.content.Context;

import com.miribex.stylephotomirror.resource.template.edit.EditAdapter;

/**
 * The edit moves: crop, move by a step, zoom in and out.
 */
public class EditStyleAdapter extends EditAdapter {

    public EditStyleAdapter(Context context) {
        super(context, false);
    }
}
