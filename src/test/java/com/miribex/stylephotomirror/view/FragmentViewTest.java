package com.miribex.stylephotomirror.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import com.miribex.lib.border.TBorderRes;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleItem;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.stylephotomirror.resource.BorderResSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FragmentView view = new FragmentView(activity, null);

    /** A 100 px photo: its top-left quarter red, the rest blue. */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 50, 50, paint);
        return bitmap;
    }

    /** Lays the template out in a 300 px view as the editor does: blurred cells get the blurred copy. */
    private void show(String template, Bitmap photo, Bitmap blurred) throws Exception {
        Puzzle puzzle = PuzzleParser.parse(activity.getAssets().open("fragment/" + template + "/PuzzleInfo.xml"));
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<Uri> uris = new ArrayList<Uri>();
        for (PuzzleItem item : puzzle.getItems()) {
            bitmaps.add(item.isBlurred() ? blurred : photo);
            uris.add(Uri.EMPTY);
        }
        view.setPhotos(bitmaps, uris, false);
        view.setPuzzle(puzzle);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
    }

    @Test
    public void theResultShowsThePhotoInEachCellTheBlurredCopyInBlurredCellsAndTheFrame() throws Exception {
        Bitmap blurred = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blurred.eraseColor(Color.GREEN);
        // S4: 2 x 2 cells; top-left and bottom-right sharp, the other two blurred.
        show("S4", photo(), blurred);
        Bitmap result = view.createResultBitmap(600);
        assertEquals(600, result.getWidth());
        assertEquals(600, result.getHeight());
        assertEquals(Color.RED, result.getPixel(75, 75));
        assertEquals(Color.BLUE, result.getPixel(225, 225));
        assertEquals(Color.RED, result.getPixel(375, 375));
        assertEquals(Color.BLUE, result.getPixel(525, 525));
        assertEquals(Color.GREEN, result.getPixel(450, 150));
        assertEquals(Color.GREEN, result.getPixel(150, 450));

        BorderResSource frames = new BorderResSource(activity);
        for (int i = 0; i < frames.getCount(); i++) {
            if (frames.getRes(i).getName().equals("b01")) {
                // b01: red parts, 20 px left and right, 30 px top and bottom.
                view.setBorder((TBorderRes) frames.getRes(i));
            }
        }
        result = view.createResultBitmap(600);
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), result.getPixel(3, 300));
        assertEquals(Color.RED, result.getPixel(75, 75));
    }

    @Test
    public void flipsMirrorThePhotoInItsCellsAndAMoveShiftsItInTheResult() throws Exception {
        Bitmap photo = photo();
        show("O5", photo, photo);
        // O5's sharp cell spans 0.05-0.95 of the square; at 600 px its centre is 300, 300.
        view.setImageMirrorHorizintal();
        Bitmap result = view.createResultBitmap(600);
        assertEquals(Color.BLUE, result.getPixel(200, 200));
        assertEquals(Color.RED, result.getPixel(400, 200));
        view.setImageMirrorVertical();
        result = view.createResultBitmap(600);
        assertEquals(Color.RED, result.getPixel(400, 400));
        assertEquals(Color.BLUE, result.getPixel(400, 200));

        // 30 view px to the left in the 300 px view are 60 px in the 600 px result: the red
        // quarter, 300-570 after the flips, now starts at 240.
        view.move(-30, 0);
        result = view.createResultBitmap(600);
        assertEquals(Color.RED, result.getPixel(250, 400));
        assertEquals(Color.BLUE, result.getPixel(230, 400));
    }
}
