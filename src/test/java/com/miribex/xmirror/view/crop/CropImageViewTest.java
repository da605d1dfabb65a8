/*
 * Checks CropImageView's square mode. A 200x100 red-and-blue image is shown at scale 1, the crop
 * is taken as the largest centred square, and a drag on the bottom-right handle must leave a
 * smaller square.
 */
package com.miribex.xmirror.view.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.miribex.xmirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void squareModeCropsASquareOfTheBoxAndKeepsItSquareWhenDragged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handle drawable's width sets the margin. The view is one handle wider and taller
        // than the image, so half a handle is left on each side.
        int corner = activity.getResources().getDrawable(R.mipmap.ui_crop_clip_point).getIntrinsicWidth();
        CropImageView view = new CropImageView(activity, null);
        // The image is shown at scale 1 from (corner / 2, corner / 2).
        activity.setContentView(view, new ViewGroup.LayoutParams(200 + corner, 100 + corner));
        // Idling the looper lets the view be measured and laid out before the image is set.
        shadowOf(Looper.getMainLooper()).idle();
        // 200x100: red left half, blue right half.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        view.setDrawable(new BitmapDrawable(activity.getResources(), image), 0, 0);
        // A width-to-height ratio of 1 puts the crop box in square mode.
        view.setFloatRationWH(1);

        // The largest centred square: image x 50 to 150.
        Bitmap crop = view.getCropImage();
        assertEquals(100, crop.getWidth());
        assertEquals(100, crop.getHeight());
        // Crop x 49 is image x 99, the last red column. Crop x 50 is image x 100, the first blue
        // one.
        assertEquals(Color.RED, crop.getPixel(49, 50));
        assertEquals(Color.BLUE, crop.getPixel(50, 50));

        // Dragging the bottom-right corner 40 left (and 10 up) leaves a 60 px square.
        float x = 150 + corner / 2f;
        float y = 100 + corner / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The pointer moves 40 px left and 10 px up, yet the box stays square: the width goes from
        // 100 to 60 and the height follows it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 40, y - 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 40, y - 10, 0));
        crop = view.getCropImage();
        assertEquals(60, crop.getWidth());
        assertEquals(60, crop.getHeight());
        // With the left edge kept at image x 50, crop x 55 is image x 105, in the blue half.
        assertEquals(Color.BLUE, crop.getPixel(55, 30));
    }
}
