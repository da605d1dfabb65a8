/*
 * Puts a sticker canvas and the text layer over each other in a 300x300 frame, wires each to the
 * other as the editors do, adds a red sticker and then types a label through the text layer's edit
 * panel. It checks that the finish callbacks fire in order, that the panel hides, and that the
 * composed result bitmap holds both the red sticker and light text pixels.
 */
package com.miribex.stylephotomirror.widget.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.aurona.instatextview.textview.InstaTextInitializer;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ISInstaTextViewTest {
    /**
     * Callback names are appended in the order they fire, so the single assertion on this string
     * checks both that each callback ran and that start came before finish.
     */
    private String calls = "";

    @Test
    public void addedTextAndStickerAppearInTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerCanvasView stickers = new StickerCanvasView(activity);
        ISInstaTextView textView = new ISInstaTextView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(stickers, new FrameLayout.LayoutParams(300, 300));
        root.addView(textView, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        // Measures and lays out the root by hand with exact 300x300 specs, so both layers have
        // their full size before the result bitmap is drawn from them.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);
        // Wired as the editors do it.
        InstaTextInitializer.init(activity);
        // These two calls make the link run both ways: the show-text view is given the canvas to
        // draw stickers on, and the canvas reports its sticker events back to that same view.
        textView.getShowTextView().setStickerCanvasView(stickers);
        stickers.setStickerCallBack(textView.getShowTextView());
        textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            @Override
            public void startEditText() {
                calls += "start ";
            }

            @Override
            public void finishEditText() {
                calls += "finish";
            }
        });

        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        // The cast holds only while the text layer's show view is an ISShowTextStickerView;
        // otherwise it throws a ClassCastException and the test fails here.
        ISShowTextStickerView showText = (ISShowTextStickerView) textView.getShowTextView();
        showText.addSticker(sticker);
        assertEquals(1, showText.getStickerCount());

        textView.addText();
        // Child 1 of the text layer is taken as the edit panel, with its text field at child 0 and
        // the button that ends editing at child 2; the test breaks if that layout order changes.
        ViewGroup editPanel = (ViewGroup) textView.getChildAt(1);
        ((EditText) editPanel.getChildAt(0)).setText("Hello");
        editPanel.getChildAt(2).performClick();
        assertEquals("start finish", calls);
        assertEquals(View.GONE, editPanel.getVisibility());

        Bitmap result = textView.getResultBitmap();
        // The 40x40 red sticker is expected to cover (105,105), so a pure red pixel there shows
        // the sticker layer was composed into the result.
        assertEquals(Color.RED, result.getPixel(105, 105));
        // Scans the band x 60 to 239, y 120 to 159 for a pixel with both green and blue above 200;
        // the red sticker has 0 in both channels, so only a light text pixel passes, and the
        // !white guard in both loops stops at the first hit.
        boolean white = false;
        for (int x = 60; x < 240 && !white; x++) {
            for (int y = 120; y < 160 && !white; y++) {
                int pixel = result.getPixel(x, y);
                white = Color.green(pixel) > 200 && Color.blue(pixel) > 200;
            }
        }
        assertTrue(white);
    }
}
