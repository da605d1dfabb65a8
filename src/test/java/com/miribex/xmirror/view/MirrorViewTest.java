/*
 * Robolectric tests that put a MirrorView in a FrameLayout, drive it through the setter sequence
 * in show, and sample pixels from renderBitmap. They check that halves or quarters match their
 * mirror positions, that a ratio change resizes the children and the render, that a gradient tints
 * the render and clearing it undoes the tint, that a side drag changes the gradient, and that
 * drawing the view on screen matches its render. Every test must call show first, because only
 * show attaches the view, sets its picture and lays it out.
 */
package com.miribex.xmirror.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.xmirror.R;
import com.miribex.xmirror.manager.res.GradientResList;
import com.miribex.xmirror.view.MirrorView.LayoutType;

import org.aurona.lib.resource.WBImageRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorViewTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * activity, parent and view from these initialisers.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);
    private final MirrorView mirrorView = new MirrorView(activity);

    /** A 120x120 picture in quarters: red top-left, blue top-right, green bottom-left, yellow bottom-right. */
    private static Bitmap picture() {
        // The 120 px side splits evenly at 60. The canvas is filled red first and three quarters
        // are painted over it, which leaves only the top-left quarter red.
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(60, 0, 120, 60, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 60, 60, 120, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(60, 60, 120, 120, paint);
        return picture;
    }

    private void layout(int width, int height) {
        // Measuring with EXACTLY forces the parent to the given size, and layout then places the
        // children. Without both steps the children keep zero sizes and positions, so the size
        // checks read 0.
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);
    }

    /** The mirror view at 200x200 showing the picture in the given layout, as the X Mirror screen sets it. */
    private void show(LayoutType layoutType) {
        // The calls run in this order: attach, ratio, size, picture, layout type, style, then the
        // per-layout picture call. The render checks below rely on the state this sequence leaves.
        parent.addView(mirrorView, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(parent);
        mirrorView.setRatioW(1);
        mirrorView.setRatioH(1);
        mirrorView.setSize(200, 200);
        mirrorView.setPictureImageBitmap(picture());
        mirrorView.setLayoutType(layoutType);
        mirrorView.setMirrorStyle(200, 200);
        mirrorView.setPictureImageBitmap(layoutType);
        // Layout runs last so the child views take the sizes that the final style set.
        layout(200, 200);
    }

    @Test
    public void leftRightMirrorsTheLeftHalfIntoTheRightHalf() {
        show(LayoutType.LEFTRIGHT);
        // The first argument is the output width. The second switches the gradient on or off, as
        // gradientChangesTheRenderAndClearingRestoresIt shows.
        Bitmap render = mirrorView.renderBitmap(200, false);
        // The whole picture fills the 100x200 left half. Red and blue sit side by side on the top
        // row, and yellow is at the bottom right of that half.
        assertEquals(Color.RED, render.getPixel(25, 50));
        assertEquals(Color.BLUE, render.getPixel(75, 50));
        assertEquals(Color.YELLOW, render.getPixel(75, 150));
        for (int x = 5; x < 100; x += 10) {
            for (int y = 5; y < 200; y += 30) {
                // In a 200 px wide render, column x mirrors to 199 - x; for example, 5 pairs with
                // 194. The x loop stops below 100, so it covers only the left half.
                assertEquals(render.getPixel(x, y), render.getPixel(199 - x, y));
            }
        }
    }

    @Test
    public void topBottomMirrorsTheTopHalfIntoTheBottomHalf() {
        show(LayoutType.TOPBOTTOM);
        Bitmap render = mirrorView.renderBitmap(200, false);
        // The picture fills the 200x100 top half: red over green on the left, and blue at the top
        // right.
        assertEquals(Color.RED, render.getPixel(50, 25));
        assertEquals(Color.GREEN, render.getPixel(50, 75));
        assertEquals(Color.BLUE, render.getPixel(150, 25));
        for (int x = 5; x < 200; x += 30) {
            for (int y = 5; y < 100; y += 10) {
                assertEquals(render.getPixel(x, y), render.getPixel(x, 199 - y));
            }
        }
    }

    @Test
    public void fourWayLayoutFillsFourMirroredQuarters() {
        show(LayoutType.FOURLEFTRIGHT);
        // The four-way layout uses a third mirror image view, so that view must be visible.
        assertEquals(View.VISIBLE, mirrorView.findViewById(R.id.imageView3).getVisibility());
        Bitmap render = mirrorView.renderBitmap(200, false);
        // The top-left 100x100 quarter holds the picture, with red at (25, 25) and yellow at (75,
        // 75).
        assertEquals(Color.RED, render.getPixel(25, 25));
        assertEquals(Color.YELLOW, render.getPixel(75, 75));
        for (int x = 5; x < 100; x += 15) {
            for (int y = 5; y < 100; y += 15) {
                int color = render.getPixel(x, y);
                // Each sample from the top-left quarter is compared with its three mirror points:
                // horizontal, vertical and both.
                assertEquals(color, render.getPixel(199 - x, y));
                assertEquals(color, render.getPixel(x, 199 - y));
                assertEquals(color, render.getPixel(199 - x, 199 - y));
            }
        }
    }

    @Test
    public void ratioChangeResizesTheViewAndTheRender() {
        show(LayoutType.LEFTRIGHT);
        mirrorView.setRatioW(16);
        mirrorView.setRatioH(9);
        mirrorView.setSize(160, 90);
        layout(200, 200);
        View source = mirrorView.findViewById(R.id.mainTouchView);
        // In LEFTRIGHT the 160x90 view splits into two 80x90 halves. The source takes the left
        // one, and imageView1 starts at x 80, where the source ends.
        assertEquals(80, source.getWidth());
        assertEquals(90, source.getHeight());
        assertEquals(80, mirrorView.findViewById(R.id.imageView1).getLeft());

        // The render keeps the 16:9 ratio: a width of 320 gives 320 * 9 / 16 = 180 in height.
        Bitmap render = mirrorView.renderBitmap(320, false);
        assertEquals(320, render.getWidth());
        assertEquals(180, render.getHeight());
    }

    @Test
    public void gradientChangesTheRenderAndClearingRestoresIt() {
        show(LayoutType.LEFTRIGHT);
        // The render is taken with the gradient flag on but no gradient set, and it serves as the
        // reference.
        Bitmap plain = mirrorView.renderBitmap(200, true);
        GradientResList gradients = new GradientResList(activity);
        gradients.loadGradients();

        // Item 3 of the loaded gradient list is cast to WBImageRes, which setGradientBitmap takes.
        mirrorView.setGradientBitmap((WBImageRes) gradients.getRes(3));
        Bitmap tinted = mirrorView.renderBitmap(200, true);
        assertFalse(plain.sameAs(tinted));
        // With the flag off, the set gradient is ignored and the render matches the plain one.
        assertTrue(plain.sameAs(mirrorView.renderBitmap(200, false)));

        mirrorView.setGradientBitmap(null);
        assertTrue(plain.sameAs(mirrorView.renderBitmap(200, true)));
    }

    /**
     * The event is built with screen coordinates, then moved to parent-local ones before dispatch.
     * Sending it through the parent lets the parent's hit testing route it to the child under the
     * point. Recycling returns the event to the MotionEvent pool.
     */
    private void touch(int action, long time, float x, float y) {
        int[] screen = new int[2];
        parent.getLocationOnScreen(screen);
        MotionEvent event = MotionEvent.obtain(0, time, action, screen[0] + x, screen[1] + y, 0);
        event.setLocation(x, y);
        parent.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aStraightSideDragOnTheGradientBelowTheScreenTopTurnsItsHue() {
        show(LayoutType.LEFTRIGHT);
        ((FrameLayout.LayoutParams) mirrorView.getLayoutParams()).topMargin = 100;
        layout(200, 300);
        GradientResList gradients = new GradientResList(activity);
        gradients.loadGradients();
        mirrorView.setGradientBitmap((WBImageRes) gradients.getRes(3));
        Bitmap before = mirrorView.renderBitmap(200, true);

        // barState is static, so the finally block sets it back to 2561. Left as 2562, it would
        // carry into later tests run in the same JVM.
        GradientView.barState = 2562;
        try {
            // A straight side drag, with no vertical movement.
            touch(MotionEvent.ACTION_DOWN, 0, 40, 130);
            // The drag moves x from 40 to 160 in two steps of 60 px, 100 ms apart, with y fixed at
            // 130.
            touch(MotionEvent.ACTION_MOVE, 100, 100, 130);
            touch(MotionEvent.ACTION_MOVE, 200, 160, 130);
            touch(MotionEvent.ACTION_UP, 300, 160, 130);
        } finally {
            GradientView.barState = 2561;
        }
        // The only check is that the render differs from the one taken before the drag.
        assertFalse(before.sameAs(mirrorView.renderBitmap(200, true)));
    }

    @Test
    public void theGradientBlendsAtHalfStrength() {
        show(LayoutType.LEFTRIGHT);
        GradientResList gradients = new GradientResList(activity);
        gradients.loadGradients();
        WBImageRes gradient = (WBImageRes) gradients.getRes(3);
        Bitmap image = gradient.getImageBitmap();
        // The shade sampled at one eighth of the gradient's width and height is the expected
        // source of the tint at render pixel (25, 25).
        int shade = image.getPixel(image.getWidth() / 8, image.getHeight() / 8);
        mirrorView.setGradientBitmap(gradient);
        // Screened over red at half alpha, the gradient's green and blue come through halved.
        int tinted = mirrorView.renderBitmap(200, true).getPixel(25, 25);
        // A delta of 2 allows for rounding in the blend. The red channel isn't checked.
        assertEquals(Color.green(shade) / 2f, Color.green(tinted), 2);
        assertEquals(Color.blue(shade) / 2f, Color.blue(tinted), 2);
    }

    @Test
    public void leavingASixTileLayoutHidesTheBottomRow() {
        show(LayoutType.SIXLEFTRIGHT);
        // The view goes back from six tiles to two by the same calls that show uses: type, style,
        // then layout.
        mirrorView.setLayoutType(LayoutType.LEFTRIGHT);
        mirrorView.setMirrorStyle(200, 200);
        layout(200, 200);
        // assertNotEquals against VISIBLE accepts either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, mirrorView.findViewById(R.id.imageView4).getVisibility());
        assertNotEquals(View.VISIBLE, mirrorView.findViewById(R.id.imageView5).getVisibility());
    }

    @Test
    public void theFourLeftLeftScreenShowsWhatItSaves() {
        show(LayoutType.FOURLEFTLEFT);
        // The view is drawn into a 200x200 bitmap, the same size as the render. The loops compare
        // 16 samples, at 25, 75, 125 and 175 on each axis.
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        mirrorView.draw(new Canvas(screen));
        Bitmap render = mirrorView.renderBitmap(200, false);
        for (int x = 25; x < 200; x += 50) {
            for (int y = 25; y < 200; y += 50) {
                assertEquals(render.getPixel(x, y), screen.getPixel(x, y));
            }
        }
    }
}
