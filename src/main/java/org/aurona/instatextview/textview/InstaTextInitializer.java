package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import org.aurona.instatextview.resource.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Readies the text tools before an editor shows them.
 */
public class InstaTextInitializer {

    /**
     * Gives the text editor FontManager's fonts unless it has them already. Typefaces that fail
     * to load are skipped, so the list holds only usable ones.
     */
    public static void init(Context context) {
        if (!InstaTextView.tfList.isEmpty()) {
            return;
        }
        FontManager fonts = new FontManager(context);
        List<Typeface> list = new ArrayList<Typeface>();
        for (int i = 0; i < fonts.getCount(); i++) {
            Typeface typeface = fonts.getRes(i).getTypeface(context);
            if (typeface != null) {
                list.add(typeface);
            }
        }
        InstaTextView.setTfList(list);
    }
}
