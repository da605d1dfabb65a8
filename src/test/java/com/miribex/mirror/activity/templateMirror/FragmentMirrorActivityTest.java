/*
 * Robolectric tests of FragmentMirrorActivity, the template editor that lays the picked photo into
 * puzzle cells. Each test opens the editor through JobSupport with a photo and waits for its
 * puzzle. It then drives one bottom bar tool and renders the result with createResultBitmap to
 * check pixels. The photo's known colours let the tests check placement: red at (60, 60) and
 * yellow at (140, 140) of the 200 px result, and blue at (60, 60) after a flip.
 */
package com.miribex.mirror.activity.templateMirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miribex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import com.miribex.stylephotomirror.filter.FilterBarView;
import com.miribex.stylephotomirror.view.FragmentView;
import com.miribex.stylephotomirror.widget.ViewSelectorGroupLayer;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FragmentMirrorActivityTest {

    private FragmentMirrorActivity editor;

    /** The editor with the picked photo laid into the first template. */
    private void open() throws Exception {
        editor = JobSupport.openEditor(FragmentMirrorActivity.class, R.id.f_p_effect, JobSupport.photo());
        // Tests touch the template only once puzzle is set.
        JobSupport.waitFor(() -> editor.puzzle != null);
    }

    private Bitmap picture() {
        // Renders the R.id.size view at 200, the size that the pixel coordinates in these tests
        // assume.
        return ((FragmentView) editor.findViewById(R.id.size)).createResultBitmap(200);
    }

    /** Taps a bottom bar tool: template, frame, edit, filter, sticker, label. */
    private void tool(int index) {
        ((ViewGroup) editor.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
    }

    @Test
    public void thePickedPhotoFillsTheFirstTemplate() throws Exception {
        open();
        Bitmap picture = picture();
        assertEquals(Color.RED, picture.getPixel(60, 60));
        assertEquals(Color.YELLOW, picture.getPixel(140, 140));
    }

    @Test
    public void aTemplateFromAGroupRelaysThePhotoAndTheStoreOpens() throws Exception {
        open();
        Bitmap first = picture();
        ViewSelectorGroupLayer selector = JobSupport.find(editor.getWindow().getDecorView(), ViewSelectorGroupLayer.class);
        // The selector's first child is the group row: that row's second child lists the groups,
        // and its first child opens the online store.
        ViewGroup groupRow = (ViewGroup) selector.getChildAt(0);
        ((AdapterView<?>) groupRow.getChildAt(1)).performItemClick(null, 1, 1);
        ((AdapterView<?>) selector.getChildAt(1)).performItemClick(null, 2, 2);
        // Choosing group 1, then template 2, must give a picture that differs from the first
        // template's.
        JobSupport.waitFor(() -> !first.sameAs(picture()));

        groupRow.getChildAt(0).performClick();
        // The store button starts OnlineGroupActivity, which the test reads from the shadow's next
        // started activity.
        assertEquals(OnlineGroupActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFrameBordersThePicture() throws Exception {
        open();
        Bitmap plain = picture();
        tool(1);
        JobSupport.tapListItem(editor, ViewTemplateFrame.class, 1);
        // Compared straight after the tap, with no wait.
        assertFalse(plain.sameAs(picture()));
    }

    @Test
    public void editFlipsAndCropsThroughTheCropScreen() throws Exception {
        open();
        tool(2);
        ViewGroup items = editor.findViewById(R.id.ImageLayout);
        // Item 1 flips the picture: the red spot at (60, 60) turns blue.
        items.getChildAt(1).performClick();
        Bitmap flipped = picture();
        assertEquals(Color.BLUE, flipped.getPixel(60, 60));

        // Item 0 opens the crop screen. After a square crop, the editor points imageUri at the
        // saved file Pictures/.tmp/oriimgtmp, which must not be empty.
        items.getChildAt(0).performClick();
        JobSupport.cropSquare(editor);
        File cropped = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".tmp/oriimgtmp");
        assertEquals(Uri.fromFile(cropped), editor.imageUri);
        assertTrue(cropped.length() > 0);
    }

    @Test
    public void aFilterRecoloursThePicture() throws Exception {
        open();
        tool(3);
        JobSupport.tapListItem(editor, FilterBarView.class, 1);
        // Waits until no filter job is running and the selected filter is "gray".
        JobSupport.waitFor(() -> !editor.filterBusy && editor.filterName.equals("gray"));
        int pixel = picture().getPixel(60, 60);
        // In a gray pixel red equals blue; a difference of 1 is allowed.
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);
    }

    @Test
    public void aStickerIsAddedOverThePicture() throws Exception {
        open();
        tool(4);
        JobSupport.tapListItem(editor, BestStickerBarView.class, 0);
        ISInstaTextView text = editor.findViewById(R.id.instaTextView);
        // The sticker counts as added once the text layer holds exactly one.
        JobSupport.waitFor(() -> ((ISShowTextStickerView) text.getShowTextView()).getStickerCount() == 1);
    }

    @Test
    public void aLabelIsWrittenOverThePicture() throws Exception {
        open();
        ISInstaTextView text = editor.findViewById(R.id.instaTextView);
        tool(5);
        assertTrue(JobSupport.writeLabel(text, "Hello"));
    }

    @Test
    public void shareHandsTheResultToTheShareScreen() throws Exception {
        open();
        String next = JobSupport.share(editor, R.id.vShare).getComponent().getClassName();
        assertEquals(ShareActivity.class.getName(), next);
        // The shared bitmap is as wide as the "high" image size. 3/10 of that size is the same
        // spot as (60, 60) in the 200 px picture, so it must be red.
        int size = MirrorConfig.getImageSize("high");
        assertEquals(size, BitmapHolder.bitmap.getWidth());
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(size * 3 / 10, size * 3 / 10));
    }

    @Test
    public void aPickWithNoImageWarnsAndKeepsThePicture() throws Exception {
        open();
        Uri shown = editor.imageUri;
        // Request code 1 with an empty result Intent carries no image, so the editor warns with a
        // toast and keeps the current imageUri.
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, editor.imageUri);
    }

    @Test
    public void aPhotoThatCannotBeDecodedWarns() throws Exception {
        // A file named bad.png with null content, which cannot be decoded.
        editor = JobSupport.openEditor(FragmentMirrorActivity.class, R.id.f_p_effect, JobSupport.file("bad.png", null));
        JobSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
    }
}
