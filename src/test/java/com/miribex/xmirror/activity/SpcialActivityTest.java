/*
 * Robolectric tests of the effect editor. They open it with a picked photo, enter each effect
 * tool, square the photo in the crop step where a tool needs it, and check what the editor then
 * shows. open waits until editor.bitmap is loaded and keeps that bitmap as photo. top finds the
 * effect fragment that is showing. cropFor taps a tool, confirms the crop step and waits for the
 * effect. apply confirms the effect and waits for the editor to show a new bitmap. The picked
 * photo is red at its top left and blue at its top right, as thePickedPhotoShows asserts.
 */
package com.miribex.xmirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.miribex.xmirror.JobSupport;
import com.miribex.xmirror.R;
import com.miribex.xmirror.fragment.BaseFragment;
import com.miribex.xmirror.fragment.DeformationFragment;
import com.miribex.xmirror.fragment.FisheyeFragment;
import com.miribex.xmirror.fragment.RecursionFragment;
import com.miribex.xmirror.fragment.SplashFragment;
import com.miribex.xmirror.view.crop.CropImageView;

import org.aurona.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class SpcialActivityTest {

    private SpcialActivity editor;
    /**
     * apply compares against this reference, so a result only counts once the shown bitmap is a
     * different object.
     */
    private Bitmap photo;

    private void open() throws Exception {
        editor = JobSupport.openEditor(SpcialActivity.class, R.id.f_x_effect, JobSupport.photo());
        JobSupport.waitFor(() -> editor.bitmap != null);
        photo = editor.bitmap;
    }

    private Bitmap shown() {
        // This assumes img_main holds a BitmapDrawable; any other drawable makes the cast throw.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_main)).getDrawable()).getBitmap();
    }

    /** The effect screen on top, once it has its view. */
    private Fragment top() {
        Fragment top = null;
        // Later fragments in the manager's list overwrite earlier ones, so the last BaseFragment
        // with a view wins, and null means none is showing.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                top = fragment;
            }
        }
        return top;
    }

    /** Taps a tool, waits for it, squares the photo in the crop step and waits for the effect. */
    private Fragment cropFor(int button, Class<? extends Fragment> effect) throws Exception {
        editor.findViewById(button).performClick();
        // A tool is ready once its fragment has a view and no fragment tagged "process" is left.
        JobSupport.waitFor(() -> top() != null && editor.getSupportFragmentManager()
                .findFragmentByTag("process") == null);
        // In the crop step, vShare confirms the square crop and hands over to the effect.
        top().getView().findViewById(R.id.vShare).performClick();
        JobSupport.waitFor(() -> effect.isInstance(top()));
        return top();
    }

    /** Taps the effect's share and waits until the editor shows its result. */
    private Bitmap apply(Fragment effect) throws Exception {
        effect.getView().findViewById(R.id.vShare).performClick();
        // Both conditions must hold: the image changed by reference and the effect fragment has
        // closed.
        JobSupport.waitFor(() -> shown() != photo && top() == null);
        return shown();
    }

    @Test
    public void thePickedPhotoShows() throws Exception {
        open();
        assertSame(photo, shown());
        // These two corners tell the halves apart in later checks.
        assertEquals(Color.RED, photo.getPixel(5, 5));
        assertEquals(Color.BLUE, photo.getPixel(photo.getWidth() - 5, 5));
    }

    @Test
    public void colourSplashKeepsOneColourInAGreyMirror() throws Exception {
        open();
        editor.findViewById(R.id.ly_bottom_splash).performClick();
        JobSupport.waitFor(() -> top() instanceof SplashFragment
                && top().getView().findViewById(R.id.img0).getVisibility() == View.VISIBLE);
        Bitmap result = apply(top());
        int grey = 0;
        int coloured = 0;
        for (int i = 0; i < 4; i++) {
            // The samples are taken at quarter points. i=0 gives (w/4, h/4), i=1 gives (3w/4,
            // h/4), i=2 gives (w/4, 3h/4) and i=3 gives (3w/4, 3h/4), because i%2*2 and i/2*2 each
            // step 0 or 2.
            int c = result.getPixel(result.getWidth() / 4 * (1 + i % 2 * 2), result.getHeight() / 4 * (1 + i / 2 * 2));
            // A pixel counts as grey only when its red, green and blue channels are equal.
            if (Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c)) {
                grey++;
            } else {
                coloured++;
            }
        }
        // The splash result must mix at least one grey sample with at least one coloured one.
        assertTrue(grey > 0 && coloured > 0);
    }

    @Test
    public void fisheyeTurnsTheSquaredPhotoRound() throws Exception {
        open();
        Fragment fisheye = cropFor(R.id.ly_bottom_fisheye, FisheyeFragment.class);
        Bitmap result = apply(fisheye);
        // The crop step squared the photo, so the fisheye result stays square.
        assertEquals(result.getWidth(), result.getHeight());
        // The sphere turns the photo round: the red top-left quarter shows at the bottom right.
        assertEquals(Color.RED, result.getPixel(result.getWidth() * 5 / 8, result.getHeight() * 5 / 8));
    }

    @Test
    public void recursionShowsTheSquaredPhotoAndBackKeepsThePicture() throws Exception {
        open();
        Fragment recursion = cropFor(R.id.ly_bottom_recursion, RecursionFragment.class);
        Bitmap square = ((BitmapDrawable) ((ImageView) recursion.getView().findViewById(R.id.img_display))
                .getDrawable()).getBitmap();
        // The crop step's output reaches the recursion effect as a square.
        assertEquals(square.getWidth(), square.getHeight());
        recursion.getView().findViewById(R.id.vBack).performClick();
        // Back closes the effect without applying it, so the original red and blue corners still
        // show.
        JobSupport.waitFor(() -> top() == null);
        assertEquals(Color.RED, shown().getPixel(5, 5));
        assertEquals(Color.BLUE, shown().getPixel(shown().getWidth() - 5, 5));
    }

    @Test
    public void deformationWarpsThePictureOverWhite() throws Exception {
        open();
        Fragment deformation = cropFor(R.id.ly_bottom_deformation, DeformationFragment.class);
        // The second deformation, a mesh warp, at full strength pulls the corners in; with the
        // blurred background off, white shows there.
        ((AdapterView<?>) deformation.getView().findViewById(R.id.horizontalListView2)).performItemClick(null, 1, 1);
        ((SeekBar) deformation.getView().findViewById(R.id.indensitySeekBar)).setProgress(100);
        deformation.getView().findViewById(R.id.img_bottom_blur).performClick();
        Bitmap result = apply(deformation);
        int size = result.getWidth();
        assertEquals(size, result.getHeight());
        // The samples are taken at fixed fractions of the side, 1% across and 26% down for white
        // and 1/8 across and 3/8 down for red, so the checks hold whatever size the result is.
        assertEquals(Color.WHITE, result.getPixel(size / 100, size * 26 / 100));
        assertEquals(Color.RED, result.getPixel(size / 8, size * 3 / 8));
    }

    @Test
    public void shareHandsTheShownPictureToTheShareScreen() throws Exception {
        open();
        // Clearing the holder first proves that the share writes into it.
        BitmapHolder.bitmap = null;
        String next = JobSupport.share(editor, R.id.vShare).getComponent().getClassName();
        assertEquals(ShareActivity.class.getName(), next);
        // assertSame requires the shown bitmap object itself, not a copy.
        assertSame(photo, BitmapHolder.bitmap);
    }

    @Test
    public void aPhotoThatCannotBeDecodedWarns() throws Exception {
        // The editor is opened with a file named bad.png that cannot be decoded.
        editor = JobSupport.openEditor(SpcialActivity.class, R.id.f_x_effect, JobSupport.file("bad.png", null));
        JobSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("crop photo failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSendWithNoImageOpensNoEffect() {
        // The SEND intent is typed text/plain and carries no stream, so the editor starts with no
        // photo.
        editor = Robolectric.buildActivity(SpcialActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get();
        editor.findViewById(R.id.ly_bottom_splash).performClick();
        editor.findViewById(R.id.ly_bottom_fisheye).performClick();
        // Idling lets any posted fragment transactions run before the list is checked for
        // emptiness.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void theResultAnEffectHandsOverStaysUsableAfterItCloses() throws Exception {
        open();
        Bitmap fisheye = apply(cropFor(R.id.ly_bottom_fisheye, FisheyeFragment.class));
        // Each effect's hand-over through BitmapHolder must still be usable after that effect
        // closes and must match the shown result pixel for pixel.
        assertFalse(BitmapHolder.bitmap.isRecycled());
        assertTrue(fisheye.sameAs(BitmapHolder.bitmap));
        Bitmap deformation = apply(cropFor(R.id.ly_bottom_deformation, DeformationFragment.class));
        assertFalse(BitmapHolder.bitmap.isRecycled());
        assertTrue(deformation.sameAs(BitmapHolder.bitmap));
        editor.findViewById(R.id.ly_bottom_splash).performClick();
        JobSupport.waitFor(() -> top() instanceof SplashFragment
                && top().getView().findViewById(R.id.img0).getVisibility() == View.VISIBLE);
        Bitmap splash = apply(top());
        assertFalse(BitmapHolder.bitmap.isRecycled());
        assertTrue(splash.sameAs(BitmapHolder.bitmap));
    }

    @Test
    public void anEffectLeftWhileItsPhotoLoadsDoesNotStopTheApp() throws Exception {
        Uri uri = JobSupport.photo();
        ActivityController<SpcialActivity> controller = Robolectric.buildActivity(SpcialActivity.class,
                JobSupport.pick(JobSupport.home(), R.id.f_x_effect, Activity.RESULT_OK, new Intent().setData(uri))).setup();
        editor = controller.get();
        JobSupport.waitFor(() -> editor.bitmap != null);
        // The crop step's read of the photo waits until the screen has gone.
        CompletableFuture<byte[]> bytes = new CompletableFuture<>();
        // Each read of the URI blocks in join until the future completes, which holds the crop
        // step's load open.
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes.join()));
        editor.findViewById(R.id.ly_bottom_fisheye).performClick();
        JobSupport.waitFor(() -> top() != null);
        CropImageView crop = top().getView().findViewById(R.id.img_display);
        // The screen is torn down while that read is still blocked.
        controller.pause().stop().destroy();
        // Completing with the real file's bytes releases the blocked read after the activity is
        // destroyed.
        bytes.complete(Files.readAllBytes(new File(uri.getPath()).toPath()));
        // The late photo reaches the closed crop step without stopping the app.
        JobSupport.waitFor(() -> crop.getCropImage() != null);
    }
}
