/*
 * Checks Home's buttons through JobSupport: which activity each one starts, how the picked photo
 * travels to each editor, what a cancelled or empty pick does, the store link, and the rate dialog
 * on return from share. pickPhoto taps a button, answers the gallery picker with the test photo's
 * Uri and returns the intent Home starts next, or null when it starts none.
 */
package com.miribex.xmirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.mirror.activity.templateMirror.FragmentMirrorActivity;
import com.miribex.mirror.activity.templateMirror.TemplateMirrorActivity;
import com.miribex.xmirror.JobSupport;
import com.miribex.xmirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own freshly
     * set-up Home with permissions granted and storage mounted.
     */
    private final HomeActivity home = JobSupport.home();

    private Intent pickPhoto(int button) throws Exception {
        // JobSupport.photo writes the same cache file name on each call, so every call yields an
        // equal Uri.
        return JobSupport.pick(home, button, Activity.RESULT_OK, new Intent().setData(JobSupport.photo()));
    }

    @Test
    public void cameraButtonOpensTheCamera() {
        home.findViewById(R.id.f_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void xMirrorGetsThePickedPhotoAsUriString() throws Exception {
        Intent editor = pickPhoto(R.id.f_x_mirror);
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // The MainActivity editor is expected to get the Uri as a String extra named uri, while
        // the other route passes a parcelable Uri.
        assertEquals(JobSupport.photo().toString(), editor.getStringExtra("uri"));
    }

    @Test
    public void xEffectGetsThePickedPhotoAsUriString() throws Exception {
        Intent editor = pickPhoto(R.id.f_x_effect);
        assertEquals(SpcialActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(JobSupport.photo().toString(), editor.getStringExtra("uri"));
    }

    @Test
    public void pMirrorGetsThePickedPhotoAsUri() throws Exception {
        Intent editor = pickPhoto(R.id.f_p_mirror);
        assertEquals(TemplateMirrorActivity.class.getName(), editor.getComponent().getClassName());
        // getParcelableExtra hands back a Uri here, and Uri equality compares the string forms, so
        // a rebuilt file Uri matches.
        assertEquals(JobSupport.photo(), editor.getParcelableExtra("PicturePath"));
    }

    @Test
    public void pEffectGetsThePickedPhotoAsUri() throws Exception {
        Intent editor = pickPhoto(R.id.f_p_effect);
        assertEquals(FragmentMirrorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(JobSupport.photo(), editor.getParcelableExtra("PicturePath"));
    }

    @Test
    public void aCancelledPickOpensNothingAndAPickWithoutUriWarns() {
        // A cancelled pick is checked first, and no toast may appear for it; the second pick below
        // then produces the warning, so swapping the two steps would change what getLatestToast
        // sees.
        assertNull(JobSupport.pick(home, R.id.f_x_mirror, Activity.RESULT_CANCELED, null));
        assertNull(ShadowToast.getLatestToast());
        // RESULT_OK with an Intent that carries no data starts nothing and shows the no-storage
        // warning instead.
        assertNull(JobSupport.pick(home, R.id.f_p_effect, Activity.RESULT_OK, new Intent()));
        assertEquals(home.getString(R.string.warning_no_sdmemory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendSlotOpensTheStorePage() {
        home.findViewById(R.id.img_rec).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market scheme opens the store page for the exact package id shown.
        assertEquals(Uri.parse("market://details?id=com.miribex.PhotoFeeling"), store.getData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void comingBackFromShareShowsTheRateDialogWhereConfigured() throws Exception {
        // Remote config that places the dialog on both pages; the shipped default is the share page.
        Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        // The remote config's private defaults map is edited by reflection, before a new Home is
        // built and gets its intent.
        defaults.setAccessible(true);
        ((Map<String, String>) defaults.get(FirebaseRemoteConfig.getInstance())).put("rate_position", "2");
        // A second Home is built here, not the field one, so it is created after the config
        // change.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // newIntent calls onNewIntent with IsFromShare set, as when the user returns from the
        // share screen.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("IsFromShare", true));
        // Runs the posted work, so the dialog fragment is attached before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the dialog to be the first fragment in the manager; any other fragment added
        // earlier makes get(0) something else.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof DialogFragment);
    }
}
