/*
 * Checks that StickerCanvasView counts an added sticker, draws it as a square a third of the
 * view's size in the middle, and moves it with a touch drag. drawing renders drawStickers into a
 * fresh 300x300 bitmap each time, so every check sees the current state.
 */
package org.aurona.lib.sticker.drawonview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerCanvasViewTest {

    private static Bitmap drawing(StickerCanvasView view) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event has time 0; only its position drives the drag.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void anAddedStickerIsDrawnCountedAndDraggedByTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerCanvasView view = new StickerCanvasView(activity);
        view.init();
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        Bitmap sticker = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);

        view.addSticker(sticker);
        assertEquals(1, view.getStickerCount());
        // A third of 300: 100 px square in the middle, from 100 to 200.
        assertEquals(Color.RED, drawing(view).getPixel(110, 150));
        // (90, 150) is just left of the square and stays transparent, 0.
        assertEquals(0, drawing(view).getPixel(90, 150));

        // A press at the centre (150, 150) grabs the sticker; moving 100 px left shifts the square
        // from 100..200 to 0..100.
        touch(view, MotionEvent.ACTION_DOWN, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 50, 150);
        touch(view, MotionEvent.ACTION_UP, 50, 150);
        assertEquals(Color.RED, drawing(view).getPixel(10, 150));
        // The old spot (110, 150) is now empty.
        assertEquals(0, drawing(view).getPixel(110, 150));
    }
}
