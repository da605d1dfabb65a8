package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The text layer over an editor's picture. The application hands it the fonts at start.
 */
public class InstaTextView extends FrameLayout {

    private static List<Typeface> tfList = new ArrayList<Typeface>();

    public InstaTextView(Context context) {
        super(context);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }
}
