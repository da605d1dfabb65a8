/*
 * Robolectric tests of TemplateMirrorActivity, the mirror editor. Each test opens the editor
 * through JobSupport with the same photo, waits for hasPicture, and taps bottom bar tools and
 * panel items by index. It then checks the result from createResultBitmap, from an on-screen
 * capture of a view, or from BitmapHolder.bitmap after Share. Several tests cover state that must
 * survive a round trip: a filter or crop loading in the background, the share screen's lifecycle,
 * and the saving popup closed with Back.
 */
package com.miribex.mirror.activity.templateMirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miribex.stylephotomirror.filter.FilterBarView;
import com.miribex.stylephotomirror.view.MirrorView;
import com.miribex.stylephotomirror.widget.ViewTemplateFrame;
import com.miribex.stylephotomirror.widget.label.ISInstaTextView;
import com.miribex.stylephotomirror.widget.label.ISShowTextStickerView;
import com.miribex.xmirror.JobSupport;
import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;
import com.miribex.xmirror.activity.ShareActivity;
import com.miribex.xmirror.widget.libsticker.BestStickerBarView;

import org.aurona.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TemplateMirrorActivityTest {

    private TemplateMirrorActivity editor;

    private void open() throws Exception {
        editor = JobSupport.openEditor(TemplateMirrorActivity.class, R.id.f_p_mirror, JobSupport.photo());
        // Tests start only once the editor reports that the picture has loaded.
        JobSupport.waitFor(() -> editor.hasPicture);
    }

    private Bitmap picture() {
        // Renders at width 200 with the editor's current ratio; the scale test shows that the
        // first argument sets the result's width.
        return ((MirrorView) editor.findViewById(R.id.size)).createResultBitmap(200, editor.ratio);
    }

    /** What the view shows on screen. */
    private static Bitmap shot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a fresh ARGB_8888 bitmap of the view's size captures exactly what the view
        // paints.
        view.draw(new Canvas(shot));
        return shot;
    }

    private static boolean blank(View view) {
        // A new ARGB_8888 bitmap is fully transparent, so equality means the view painted nothing.
        return shot(view).sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    /** Picks the first frame and waits until its border shows over the picture. */
    private void pickFrame() throws Exception {
        tool(5);
        JobSupport.tapListItem(editor, ViewTemplateFrame.class, 1);
        // The frame view stays blank until the chosen frame's border is drawn.
        JobSupport.waitFor(() -> !blank(editor.findViewById(R.id.frame_fv)));
    }

    /** The share screen pauses and stops the editor; Back restarts and resumes it. */
    private void backFromTheShareScreen() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Calls the editor's lifecycle methods in the order the platform uses when another
        // activity covers it and is then left, without starting the share screen itself.
        instrumentation.callActivityOnPause(editor);
        instrumentation.callActivityOnStop(editor);
        instrumentation.callActivityOnRestart(editor);
        instrumentation.callActivityOnStart(editor);
        instrumentation.callActivityOnResume(editor);
    }

    /** Taps a bottom bar tool: 2D, 3D, scale, edit, filter, frame, sticker, label. */
    private void tool(int index) {
        // The bottom bar's children follow the order listed above, so index 5 is the frame tool
        // and index 7 the label tool.
        editor.bottomBar.getChildAt(index).performClick();
    }

    /** Taps an item of the open style, scale or edit panel. */
    private void item(int index) {
        ((ViewGroup) editor.findViewById(R.id.ImageLayout)).getChildAt(index).performClick();
    }

    @Test
    public void thePickedPhotoShowsMirrored() throws Exception {
        open();
        Bitmap picture = picture();
        // The result is 200 px wide, so x 179 mirrors x 20 (199 - 20 = 179); both mirrored halves
        // show red.
        assertEquals(Color.RED, picture.getPixel(20, 20));
        assertEquals(Color.RED, picture.getPixel(179, 20));
    }

    @Test
    public void twoDAndThreeDStylesRelayTheMirror() throws Exception {
        open();
        // The 2D style panel is open after loading, so item 1 needs no tool tap; it swaps the
        // halves and turns both spots blue.
        item(1);
        Bitmap rightLeft = picture();
        assertEquals(Color.BLUE, rightLeft.getPixel(20, 20));
        assertEquals(Color.BLUE, rightLeft.getPixel(179, 20));
        tool(1);
        item(0);
        // Item 0 of the 3D panel must change the 2D result.
        assertFalse(rightLeft.sameAs(picture()));
    }

    @Test
    public void aScaleGivesTheResultItsRatio() throws Exception {
        open();
        tool(2);
        item(10);
        Bitmap picture = ((MirrorView) editor.findViewById(R.id.size)).createResultBitmap(320, editor.ratio);
        assertEquals(320, picture.getWidth());
        // Scale item 10 gives a 16:9 result: 320 x 9 / 16 = 180.
        assertEquals(180, picture.getHeight());
    }

    @Test
    public void editZoomsMovesAndCropsThroughTheCropScreen() throws Exception {
        open();
        Bitmap before = picture();
        tool(3);
        // Zoomed in, the picture has room to move down.
        item(5);
        // Item 5 zooms in, then item 4 moves the picture down, so the result changes.
        item(4);
        assertFalse(before.sameAs(picture()));

        item(0);
        JobSupport.cropSquare(editor);
        File cropped = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".tmp/oriimgtmp");
        assertEquals(Uri.fromFile(cropped), editor.imageUri);
        Bitmap saved = BitmapFactory.decodeFile(cropped.getPath());
        // The square crop is saved to Pictures/.tmp/oriimgtmp with equal width and height.
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    @Test
    public void aFilterRecoloursThePicture() throws Exception {
        open();
        tool(4);
        JobSupport.tapListItem(editor, FilterBarView.class, 1);
        // filteredBitmap is set once the filter result arrives.
        JobSupport.waitFor(() -> editor.filteredBitmap != null);
        int pixel = picture().getPixel(20, 20);
        // A gray pixel has red equal to blue, within 1.
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);
    }

    @Test
    public void aSecondFilterLeavesTheFirstOnScreenUntilItArrives() throws Exception {
        open();
        tool(4);
        JobSupport.tapListItem(editor, FilterBarView.class, 1);
        JobSupport.waitFor(() -> editor.filteredBitmap != null);
        Bitmap gray = picture();
        JobSupport.tapListItem(editor, FilterBarView.class, 2);
        // The first filter stays on screen while the second loads.
        assertTrue(gray.sameAs(picture()));
        // Lets the second load finish within the test.
        JobSupport.waitFor(() -> !editor.filterLoading);
    }

    @Test
    public void aCropLeavesTheFilteredPictureOnScreenUntilItsReload() throws Exception {
        open();
        tool(4);
        JobSupport.tapListItem(editor, FilterBarView.class, 1);
        JobSupport.waitFor(() -> editor.filteredBitmap != null);
        Bitmap gray = picture();
        tool(3);
        item(0);
        JobSupport.cropSquare(editor);
        // The filtered picture stays on screen while the crop reloads with the filter.
        assertTrue(gray.sameAs(picture()));
        // Passes only when the reload with the filter is over and a filtered bitmap is present
        // again.
        JobSupport.waitFor(() -> editor.filteredBitmap != null && !editor.filterLoading);
    }

    @Test
    public void aFrameStaysOnScreenWhenRedrawn() throws Exception {
        open();
        pickFrame();
        // Checked again after the wait has returned, so the border must still be drawn on a later
        // look, not only once.
        assertFalse(blank(editor.findViewById(R.id.frame_fv)));
    }

    @Test
    public void aPickWithNoImageWarnsAndKeepsThePicture() throws Exception {
        open();
        Uri shown = editor.imageUri;
        // Request code 1 with an empty Intent carries no image; the editor warns and keeps
        // imageUri.
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, editor.imageUri);
    }

    @Test
    public void aFrameBordersThePicture() throws Exception {
        open();
        Bitmap plain = picture();
        tool(5);
        JobSupport.tapListItem(editor, ViewTemplateFrame.class, 1);
        // The framed result differs from the plain one only once the border has been drawn.
        JobSupport.waitFor(() -> !plain.sameAs(picture()));
    }

    @Test
    public void aStickerIsAddedOverThePicture() throws Exception {
        open();
        tool(6);
        JobSupport.tapListItem(editor, BestStickerBarView.class, 0);
        ISInstaTextView text = editor.findViewById(R.id.instaTextView);
        // The sticker counts as added once the text layer holds exactly one.
        JobSupport.waitFor(() -> ((ISShowTextStickerView) text.getShowTextView()).getStickerCount() == 1);
    }

    @Test
    public void aLabelIsWrittenOverThePicture() throws Exception {
        open();
        ISInstaTextView text = editor.findViewById(R.id.instaTextView);
        tool(7);
        assertTrue(JobSupport.writeLabel(text, "Hello"));
    }

    @Test
    public void shareHandsTheResultToTheShareScreen() throws Exception {
        open();
        Intent next = JobSupport.share(editor, R.id.vShare);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MirrorConfig.getImageSize("high"), BitmapHolder.bitmap.getWidth());
        // The shared bitmap is as wide as the "high" image size and shows the photo's red at its
        // top left.
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(10, 10));
    }

    @Test
    public void aFourStripStyleSharesAgainAfterTheShareScreen() throws Exception {
        open();
        // Item 27 of the 2D panel is a four-strip style.
        item(27);
        // The new layout is drawn before the user shares.
        shadowOf(Looper.getMainLooper()).idle();
        JobSupport.share(editor, R.id.vShare);
        // Copies the shared bitmap, so the check after the next share compares against a snapshot
        // rather than whatever the holder then holds.
        Bitmap first = BitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        backFromTheShareScreen();
        // Sharing again after coming back from the share screen must give the same picture.
        JobSupport.share(editor, R.id.vShare);
        assertTrue(first.sameAs(BitmapHolder.bitmap));
        // Another four-strip style, laid out at the same size, shares too.
        tool(0);
        item(30);
        shadowOf(Looper.getMainLooper()).idle();
        JobSupport.share(editor, R.id.vShare);
        // Item 30, another style, must share a different picture.
        assertFalse(first.sameAs(BitmapHolder.bitmap));
    }

    /** Taps Share and leaves the saving popup with Back, so the editor stays on screen. */
    private void shareAndLeaveThePopupWithBack() {
        // Opens the saving popup; Back on the popup's root view must then dismiss it while the
        // editor stays on screen.
        editor.findViewById(R.id.vShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popupRoot = popup.getContentView().getRootView();
        // Back is sent to the popup's root view as a down event followed by an up event.
        popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aFourStripStyleKeepsItsStripsWhenTheSavingPopupIsLeftWithBack() throws Exception {
        open();
        item(27);
        shadowOf(Looper.getMainLooper()).idle();
        View mirror = editor.findViewById(R.id.size);
        Bitmap shown = shot(mirror);
        shareAndLeaveThePopupWithBack();
        // The result bitmap built when Share was tapped, copied so the next share cannot alter it.
        Bitmap first = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Leaving the popup must not change what the mirror view shows.
        assertTrue(shown.sameAs(shot(mirror)));
        JobSupport.share(editor, R.id.vShare);
        // Sharing for real then hands over the same picture.
        assertTrue(first.sameAs(BitmapHolder.bitmap));
    }

    @Test
    public void aFramedFourStripStyleKeepsItsStripsAndItsPictureForTheNextStyle() throws Exception {
        open();
        pickFrame();
        tool(0);
        // A four-strip style, with a frame already chosen.
        item(27);
        shadowOf(Looper.getMainLooper()).idle();
        View mirror = editor.findViewById(R.id.size);
        Bitmap shown = shot(mirror);
        shareAndLeaveThePopupWithBack();
        assertTrue(shown.sameAs(shot(mirror)));
        JobSupport.share(editor, R.id.vShare);
        backFromTheShareScreen();
        // The next style still has the photo.
        tool(0);
        item(1);
        // After sharing and coming back, item 1 of the 2D panel still has the photo: green at
        // (100, 150) of the 200 px result.
        assertEquals(Color.GREEN, picture().getPixel(100, 150));
    }

    @Test
    public void theStampStyleSharesBothStamps() throws Exception {
        open();
        tool(1);
        item(14);
        JobSupport.share(editor, R.id.vShare);
        int width = BitmapHolder.bitmap.getWidth();
        // The first stamp starts 75/720 of the width in; the second, flipped, follows it.
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(width / 5, width / 5));
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(width * 4 / 5, width / 5));
    }

    @Test
    public void aPhotoThatCannotBeDecodedWarns() throws Exception {
        // A bad.png with null content cannot be decoded, so the editor warns with a toast.
        editor = JobSupport.openEditor(TemplateMirrorActivity.class, R.id.f_p_mirror, JobSupport.file("bad.png", null));
        JobSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
    }
}
