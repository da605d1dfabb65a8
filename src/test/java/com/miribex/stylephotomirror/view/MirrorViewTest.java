package com.miribex.stylephotomirror.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorViewTest {

    /** A 200x200 photo, red on the left half and blue on the right. */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(0, 0, 100, 200);
        canvas.drawColor(Color.RED);
        return photo;
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A MirrorView of width x height showing photo() in style type. */
    private static MirrorView mirror(MirrorView.LayoutType type, int width, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorView view = new MirrorView(activity);
        layout(view, width, height);
        view.setPictureImageBitmap(photo());
        view.setLayoutType(type);
        view.setMirrorStyle(null, height, width);
        layout(view, width, height);
        return view;
    }

    @Test
    public void leftRightShowsAndExportsThePhotoBesideItsMirror() {
        MirrorView view = mirror(MirrorView.LayoutType.LEFTRIGHT, 200, 200);
        // The left half shows the photo's middle (red then blue), the right half its flip.
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(20, 100));
        assertEquals(Color.BLUE, screen.getPixel(80, 100));
        assertEquals(Color.BLUE, screen.getPixel(120, 100));
        assertEquals(Color.RED, screen.getPixel(180, 100));

        Bitmap result = view.createResultBitmap(400, 1f);
        assertEquals(400, result.getHeight());
        assertEquals(Color.RED, result.getPixel(40, 200));
        assertEquals(Color.BLUE, result.getPixel(160, 200));
        assertEquals(Color.BLUE, result.getPixel(240, 200));
        assertEquals(Color.RED, result.getPixel(360, 200));
    }

    @Test
    public void aShapeStylePaintsOnlyInsideItsShape() {
        MirrorView view = mirror(MirrorView.LayoutType.HEARTLEFTRIGHT, 200, 200);
        Bitmap result = view.createResultBitmap(400, 1f);
        // The corner lies outside the heart's circle: the photo shows untouched.
        assertEquals(Color.RED, result.getPixel(3, 3));
        assertNotEquals(Color.BLUE, result.getPixel(160, 200));
    }

    @Test
    public void aScaleRatioGivesTheResultThatRatio() {
        // s9_16: the mirror is laid out 9 wide to 16 high and exported at the same ratio.
        MirrorView view = mirror(MirrorView.LayoutType.LEFTRIGHT, 90, 160);
        Bitmap result = view.createResultBitmap(180, 16f / 9f);
        assertEquals(180, result.getWidth());
        assertEquals(320, result.getHeight());
        assertEquals(result.getPixel(2, 160), result.getPixel(177, 160));
    }

    @Test
    public void aReflectionExportsItsTileFlippedBelowThePhoto() {
        MirrorView view = mirror(MirrorView.LayoutType.REFLACTIONLEFT, 200, 200);
        Bitmap result = view.createResultBitmap(200, 1f);
        // The upper 65% is the photo; the lower row is the reflection tile, shown reversed.
        assertEquals(Color.RED, result.getPixel(20, 60));
        assertEquals(Color.BLUE, result.getPixel(20, 180));
        assertEquals(Color.RED, result.getPixel(180, 180));
    }
}
