/*
 * Builds a fixed list of five platform typefaces, each with a display name, in the constructor.
 * getCount and getRes then read that list in the order the fonts were added.
 */
package org.aurona.instatextview.resource.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts the text tools offer: the typefaces Android itself provides. The app ships no font
 * files.
 */
public class FontManager {

    /**
     * One font of the list.
     */
    public static class FontRes {
        private final String name;
        private final Typeface typeface;

        FontRes(String name, Typeface typeface) {
            this.name = name;
            this.typeface = typeface;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the typeface fixed at construction and does no loading.
         */
        public Typeface getTypeface(Context context) {
            return typeface;
        }
    }

    private final List<FontRes> fonts = new ArrayList<FontRes>();

    public FontManager(Context context) {
        // The order of these calls is the order of the positions getRes answers for.
        fonts.add(new FontRes("Default", Typeface.DEFAULT));
        fonts.add(new FontRes("Bold", Typeface.DEFAULT_BOLD));
        fonts.add(new FontRes("Sans", Typeface.SANS_SERIF));
        fonts.add(new FontRes("Serif", Typeface.SERIF));
        fonts.add(new FontRes("Monospace", Typeface.MONOSPACE));
    }

    public int getCount() {
        return fonts.size();
    }

    /**
     * position must lie from 0 to getCount() - 1, or List.get throws IndexOutOfBoundsException.
     */
    public FontRes getRes(int position) {
        return fonts.get(position);
    }
}
