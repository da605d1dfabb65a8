package com.miribex.stylephotomirror.view.custome;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an ImageLayout: each has a tag, handed to the click listener as it was given (so
 * callers may compare tags with ==), and the word its button shows.
 */
public abstract class ImageLayoutAdapter {
    protected final Context context;
    private final List<String> tags = new ArrayList<String>();

    protected ImageLayoutAdapter(Context context) {
        this.context = context;
    }

    protected void addItems(String... itemTags) {
        for (String tag : itemTags) {
            tags.add(tag);
        }
    }

    public int getCount() {
        return tags.size();
    }

    public String getTag(int position) {
        return tags.get(position);
    }

    /** The word on an item's button: its tag without the prefix, "style_leftright" shows "leftright". */
    public String getLabel(int position) {
        String tag = tags.get(position);
        return tag.substring(tag.indexOf('_') + 1).replace('_', ' ');
    }

    /** Drops the items; a released adapter shows nothing. */
    public void release() {
        tags.clear();
    }
}
