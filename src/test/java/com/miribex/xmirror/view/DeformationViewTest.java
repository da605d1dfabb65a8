package com.miribex.xmirror.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeformationViewTest {

    /** A 200 px square view showing a red 200x200 photo as two 100 px mirrored halves. */
    private DeformationView showRedPhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeformationView view = new DeformationView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setMainWidth(200);
        view.setBitmap(photo);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void foldShrinksTheRightEdgeOfEachHalf() {
        DeformationView view = showRedPhoto();
        // Fold mode at 0.5 is flat: the preview's top-right corner of the left half is photo.
        view.setSelectIndex(0);
        view.setProgress(0.5f);
        assertEquals(Color.RED, view.createPreview(200).getPixel(97, 51));

        // Progress 0 folds fully: the right edge shrinks round its middle, the left stays.
        view.setProgress(0f);
        Bitmap folded = view.createPreview(200);
        assertEquals(0, folded.getPixel(97, 51));
        assertEquals(Color.RED, folded.getPixel(2, 51));
        assertEquals(Color.RED, folded.getPixel(97, 100));
    }

    @Test
    public void warpBulgesTheMiddleAndPullsTheCornersIn() {
        DeformationView view = showRedPhoto();
        view.setSelectIndex(1);
        view.setProgress(0.5f);
        assertEquals(Color.RED, view.createPreview(200).getPixel(2, 52));

        view.setProgress(1f);
        Bitmap warped = view.createPreview(200);
        assertEquals(0, warped.getPixel(2, 52));
        assertEquals(Color.RED, warped.getPixel(50, 100));
    }
}
