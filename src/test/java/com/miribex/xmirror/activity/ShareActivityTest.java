/*
 * Robolectric tests that drive the share screen through its views after a 64x48 red bitmap has
 * been put in BitmapHolder. Each test clicks a view and then checks one of three things: the
 * intent recorded by the shadow activity, the file written to disk, or the values kept in
 * sp_rate_prefs. Saving finishes off the main thread, so the tests poll with JobSupport.waitFor
 * until txtSaveSuccess gets text, which is either the saved file's path or an error string. Setup
 * plus one idle of the main looper must leave the rate dialog fragment attached.
 */
package com.miribex.xmirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.miribex.xmirror.JobSupport;
import com.miribex.xmirror.R;
import com.miribex.xmirror.rate.RateDialogFragment;

import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.packages.PackageNames;
import org.aurona.lib.util.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity share;

    /** An editor's 64x48 red result in the holder, as the editors hand it over. */
    @Before
    public void open() throws Exception {
        // Storage is marked mounted before the activity starts, because every save here writes
        // under the public Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically, while each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it must be made accessible and is read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Bitmap result = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.RED);
        // The holder is filled before buildActivity, and the saved and shared files are later
        // checked against this picture's 64x48 size.
        BitmapHolder.bitmap = result;
        share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Idling runs main-thread work posted during setup, and the rate test then finds the
        // dialog without idling again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveWritesThePictureAndItsPathOpensIt() throws Exception {
        share.findViewById(R.id.btn_save_layout).performClick();
        TextView path = share.findViewById(R.id.txtSaveSuccess);
        // The save completes asynchronously; polling stops once the status view holds the path.
        JobSupport.waitFor(() -> path.getText().length() > 0);
        File saved = new File(path.getText().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xmirror"),
                saved.getParentFile());
        // A width of 64 shows that the holder's picture, and not some other image, was encoded to
        // the file.
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // Tapping the shown path opens the file with a plain file URI built from that same path.
        path.performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
    }

    @Test
    public void aShareButtonSendsThePictureToItsApp() throws Exception {
        share.findViewById(R.id.img_whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(PackageNames.WHATSAPP, sent.getPackage());
        // The EXTRA_STREAM URI is read back through the content resolver, which depends on
        // FileProvider roots built for this test's data folder. A height of 48 confirms the shared
        // picture is the holder's.
        try (InputStream in = share.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(48, BitmapFactory.decodeStream(in).getHeight());
        }
    }

    @Test
    public void homeReturnsToTheHomeScreenAndBackCloses() {
        share.findViewById(R.id.btHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The check uses equality, so these two flags must be the only flags set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(home.getBooleanExtra("IsFromShare", false));

        share.findViewById(R.id.vBack).performClick();
        assertTrue(share.isFinishing());
        // Back finishes the screen and reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }

    @Test
    public void theRateDialogShowsAndFiveStarsRateInTheStore() {
        DialogFragment rate = (DialogFragment) share.getSupportFragmentManager()
                .findFragmentByTag(RateDialogFragment.class.getName());
        // No click happens before this line, so the dialog was shown during setup.
        assertTrue(rate.getDialog().isShowing());
        rate.getDialog().findViewById(R.id.star5).performClick();
        rate.getDialog().findViewById(R.id.rate_now).performClick();
        // Choosing five stars and then rate_now opens the store details page for the app's own
        // package id.
        assertEquals(Uri.parse("market://details?id=com.miribex.xmirror"), shadowOf(share).getNextStartedActivity().getData());
        // The rated mark is stored as the string "1".
        assertEquals("1", PreferencesUtil.get(share, "sp_rate_prefs", "is_already_rate"));
    }

    @Test
    public void aFailedSaveSaysSoAndTheNextTapSaves() throws Exception {
        // A file where the pictures folder should be: the picture cannot be written there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xmirror");
        folder.getParentFile().mkdirs();
        // createNewFile returns true only when nothing existed at that path, so the blocker is
        // known to be a plain file.
        assertTrue(folder.createNewFile());
        share.findViewById(R.id.btn_save_layout).performClick();
        TextView message = share.findViewById(R.id.txtSaveSuccess);
        JobSupport.waitFor(() -> message.getText().length() > 0);
        // A failed save puts the data_error text into the same view that normally shows the path.
        assertEquals(share.getString(R.string.data_error), message.getText().toString());

        assertTrue(folder.delete());
        share.findViewById(R.id.btn_save_layout).performClick();
        // The wait uses isFile rather than non-empty text, because the view still holds the error
        // from the first tap.
        JobSupport.waitFor(() -> new File(message.getText().toString()).isFile());
        assertEquals(folder, new File(message.getText().toString()).getParentFile());
    }
}
