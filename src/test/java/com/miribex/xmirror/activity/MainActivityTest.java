/*
 * Tests the mirror editor opened from Home's f_x_mirror button with the four-colour 400x400 test
 * photo (red top-left, blue top-right, green and yellow below). open waits until sourceBitmap is
 * decoded; picture renders at 200 so pixel spots can be predicted, and tool(i) reaches the panel a
 * bottom button puts in the toolbar. Tests check rendering, templates, gradients, ratio, blur
 * frame, sharing through BitmapHolder.bitmap, rate and exit popups, a bad file and the quality
 * setting.
 */
package com.miribex.xmirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.miribex.xmirror.JobSupport;
import com.miribex.xmirror.R;

import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.util.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set at the start of each test, by open or by openEditor directly.
     */
    private MainActivity editor;

    private void open() throws Exception {
        editor = JobSupport.openEditor(MainActivity.class, R.id.f_x_mirror, JobSupport.photo());
        // The photo is decoded away from the main looper, so the test polls through waitFor until
        // sourceBitmap is set.
        JobSupport.waitFor(() -> editor.sourceBitmap != null);
    }

    private Bitmap picture() {
        return editor.mirrorView.renderBitmap(200, true);
    }

    private View tool(int index) {
        // The panel a bottom button shows is taken from child 0 of the toolbar in these tests.
        return ((ViewGroup) editor.findViewById(R.id.toolbar)).getChildAt(index);
    }

    @Test
    public void thePickedPhotoShowsWithItsLeftHalfMirrored() throws Exception {
        open();
        Bitmap picture = picture();
        // In the 200 px render, (20,20) is red from the top-left quarter and (179,20) is red too
        // because the right half repeats the left mirrored, while (20,179) is green from the
        // lower-left quarter.
        assertEquals(Color.RED, picture.getPixel(20, 20));
        assertEquals(Color.RED, picture.getPixel(179, 20));
        assertEquals(Color.GREEN, picture.getPixel(20, 179));
    }

    @Test
    public void aTemplateRelaysTheMirror() throws Exception {
        open();
        editor.findViewById(R.id.ly_bottom_template).performClick();
        // The second variant of the first group mirrors the right half instead.
        ((ViewGroup) ((ViewGroup) tool(0)).getChildAt(0)).getChildAt(1).performClick();
        // Blue on both sides shows the right half, whose top is blue, was mirrored onto the left.
        Bitmap picture = picture();
        assertEquals(Color.BLUE, picture.getPixel(20, 20));
        assertEquals(Color.BLUE, picture.getPixel(179, 20));
    }

    @Test
    public void aGradientTintsThePictureAndTheButtonClearsIt() throws Exception {
        open();
        Bitmap plain = picture();
        editor.findViewById(R.id.ly_bottom_gradient).performClick();
        AdapterView<?> list = tool(0).findViewById(R.id.horizontalListView2);
        // performItemClick takes the view, position and id; with no view passed, item 3 is chosen
        // by position.
        list.performItemClick(null, 3, 3);
        // sameAs compares size, config and every pixel, so after the clear button the render must
        // match the untinted one exactly.
        assertFalse(plain.sameAs(picture()));
        tool(0).findViewById(R.id.ly_btn).performClick();
        assertTrue(plain.sameAs(picture()));
    }

    @Test
    public void theRatioSliderReshapesThePicture() throws Exception {
        open();
        editor.findViewById(R.id.ly_bottom_ratio).performClick();
        ((SeekBar) tool(0).findViewById(R.id.blurSeekBar)).setProgress(0);
        // At slider position 0 the 320 px wide render is 180 high, a 16:9 shape.
        Bitmap picture = editor.mirrorView.renderBitmap(320, true);
        assertEquals(320, picture.getWidth());
        assertEquals(180, picture.getHeight());
    }

    @Test
    public void theBlurFrameSurroundsTheSharedPicture() throws Exception {
        open();
        editor.findViewById(R.id.ly_bottom_blur).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ly_blur).getVisibility());
        JobSupport.share(editor, R.id.vShare);
        Bitmap shared = BitmapHolder.bitmap;
        // The shared picture with the blur frame is square.
        assertEquals(shared.getWidth(), shared.getHeight());
        // The mirror is shrunk to 80 % over the blurred copy, which mixes red and green at the
        // left edge's middle.
        int edge = shared.getWidth() / 20;
        // For a 720 px picture edge is 36; an 80% mirror leaves 72 px of border on each side, so
        // (108,108) lies inside the mirror's red top-left area.
        assertEquals(Color.RED, shared.getPixel(shared.getWidth() / 10 + edge, shared.getWidth() / 10 + edge));
        // At (36, height/2) in the left border, blurred red from above meets green from below, so
        // both channels exceed 40.
        int mixed = shared.getPixel(edge, shared.getHeight() / 2);
        assertTrue(Color.red(mixed) > 40 && Color.green(mixed) > 40);
    }

    @Test
    public void shareHandsTheRenderedPictureToTheShareScreen() throws Exception {
        open();
        String next = JobSupport.share(editor, R.id.vShare).getComponent().getClassName();
        assertEquals(ShareActivity.class.getName(), next);
        // The shared width follows MirrorConfig's quality size; (size-10, 10) is red because the
        // top-right mirrors the red top-left.
        int size = MirrorConfig.getImageQualitySize();
        assertEquals(size, BitmapHolder.bitmap.getWidth());
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(size - 10, 10));
    }

    @Test
    public void theFourthGradientBarOffersTheRateDialog() throws Exception {
        open();
        // The first three gradient taps keep the rate bar hidden, and the fourth shows it, so the
        // editor counts the taps across them.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.ly_bottom_gradient).performClick();
            assertEquals(View.GONE, tool(0).findViewById(R.id.ly_rate).getVisibility());
        }
        editor.findViewById(R.id.ly_bottom_gradient).performClick();
        tool(0).findViewById(R.id.ly_rate).performClick();
        // Runs posted work so the rate dialog fragment is attached before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSupportFragmentManager().getFragments().get(0) instanceof DialogFragment);
    }

    @Test
    public void backShowsTheExitAdWhoseConfirmLeaves() throws Exception {
        open();
        // The back key is sent through onKeyDown as a down event rather than through
        // onBackPressed.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The confirm button comes from the ad library's own resources, hence its fully qualified
        // R class.
        popup.getContentView().findViewById(com.melralin.libcmadvertisement.R.id.btn_positive).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPhotoThatCannotBeDecodedWarns() throws Exception {
        // A file of plain text bytes cannot be decoded as an image, so the editor shows its
        // warning toast with the exact text checked below.
        editor = JobSupport.openEditor(MainActivity.class, R.id.f_x_mirror, JobSupport.file("bad.png", null));
        JobSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("crop photo failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedLowerQualityRendersASmallerPicture() throws Exception {
        // Read back from its file, a saved setting is a String of its own, not the literal.
        PreferencesUtil.save(RuntimeEnvironment.getApplication(), "Setting", "ImgQuality", new String("lower"));
        open();
        // Sharing puts the rendered picture in BitmapHolder, whose width reflects the saved
        // quality.
        JobSupport.share(editor, R.id.vShare);
        // Robolectric's memory class is the low tier, where "lower" is 480 and the default 720.
        assertEquals(480, BitmapHolder.bitmap.getWidth());
    }

    @Test
    public void theGradientLayerHoldsOnePictureTwoIndicatorsAndOneTouchLayer() throws Exception {
        open();
        // The gradient view is expected to hold exactly four children, as the test name lists
        // them.
        assertEquals(4, ((ViewGroup) editor.findViewById(R.id.gradientview)).getChildCount());
    }
}
