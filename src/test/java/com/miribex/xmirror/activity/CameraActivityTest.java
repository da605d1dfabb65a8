/*
 * Drives the camera screen through Robolectric's fake camera. open registers shadow camera infos,
 * opens the camera screen from Home, fires the surface callbacks by hand and pushes one synthetic
 * NV21 frame through the preview callback. The tests then tap mode and shutter buttons, wait until
 * the screen starts the next activity, and inspect the photo left in BitmapHolder.bitmap.
 */
package com.miribex.xmirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.miribex.xmirror.JobSupport;
import com.miribex.xmirror.R;
import com.miribex.xmirror.view.CameraView;

import org.aurona.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Set by open, which every test calls first.
     */
    private CameraActivity camera;

    /** Home's camera button with a back camera (and a front one if asked) that shows a frame. */
    private void open(boolean withFront) throws Exception {
        // Camera id 0 gets a default CameraInfo, whose facing field is 0, CAMERA_FACING_BACK; the
        // front camera at id 1 exists only when asked for.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        if (withFront) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(1, front);
        }
        HomeActivity home = JobSupport.home();
        home.findViewById(R.id.f_camera).performClick();
        camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Assumes the camera view keeps its SurfaceView as child 0.
        SurfaceView surface = (SurfaceView) camera.cameraView.getChildAt(0);
        // Robolectric's fake surface never reports creation by itself, so the test calls
        // surfaceCreated on every registered callback to let the camera view go on as if a real
        // surface had appeared.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // A grey 640x480 NV21 frame whose brightness changes along x and y.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // NV21 stores 640*480 luma bytes followed by half as many interleaved chroma bytes, 460800
        // in all; luma is 16 + (x + 2y) % 200 with x = i % 640 and y = i / 640, giving 16 to 215,
        // so i = 641 (x 1, y 1) gives 19; chroma 128 is neutral, which keeps the frame grey.
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i < 640 * 480 ? 16 + (i % 640 + 2 * (i / 640)) % 200 : 128);
        }
        // Reads CameraView's private field camera by reflection to reach the opened Camera's
        // shadow; renaming that field breaks this test.
        Field device = CameraView.class.getDeclaredField("camera");
        device.setAccessible(true);
        // Delivers the frame to whichever preview callback the camera view registered on the
        // opened camera.
        shadowOf((Camera) device.get(camera.cameraView)).invokePreviewCallback(frame);
    }

    /** Waits for the photo and returns the review screen it opens. */
    private Intent captured() throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the following get returns the same
        // intent; waitFor fails after 1000 rounds of 10 ms.
        JobSupport.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        return shadowOf(camera).getNextStartedActivity();
    }

    @Test
    public void modesMirrorTheLiveFrameAndTheLensSwitches() throws Exception {
        open(true);
        // The checks below show the effect of this mode: rows 10 and 200 differ because luma
        // changes with y, while row 10 and the row 10 from the bottom match, as with a mirror
        // about the horizontal middle.
        camera.findViewById(R.id.img_camera_tb).performClick();
        camera.cameraView.performClick();
        captured();
        Bitmap photo = BitmapHolder.bitmap;
        assertNotEquals(photo.getPixel(50, 10), photo.getPixel(50, 200));
        assertEquals(photo.getPixel(50, 10), photo.getPixel(50, photo.getHeight() - 11));

        // The thin left-right mode masks a quarter above and below: the photo is half as tall.
        camera.findViewById(R.id.img_camera_lr_thin).performClick();
        // The mask is expected to show as soon as the mode is chosen, before any capture.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ly_mask1).getVisibility());
        camera.cameraView.performClick();
        captured();
        // A quarter masked above and below leaves half the height, so the captured photo's height
        // is half its width.
        assertEquals(BitmapHolder.bitmap.getWidth() / 2, BitmapHolder.bitmap.getHeight());

        camera.findViewById(R.id.img_switch_camera).performClick();
        // Switching only reaches id 1 because open(true) registered the front camera there.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withOneLensThereIsNoSwitch() throws Exception {
        open(false);
        // With only the back camera registered, the switch button is hidden.
        assertEquals(View.GONE, camera.findViewById(R.id.img_switch_camera).getVisibility());
    }

    @Test
    public void theShutterPhotoIsReviewedAndShared() throws Exception {
        open(false);
        // This button acts as a shutter of its own, so no tap on the camera view is needed.
        camera.findViewById(R.id.img_camera_mirror).performClick();
        Intent review = captured();
        assertEquals(CameraShowActivity.class.getName(), review.getComponent().getClassName());
        Bitmap photo = BitmapHolder.bitmap;
        assertEquals(photo.getWidth(), photo.getHeight());

        CameraShowActivity show = Robolectric.buildActivity(CameraShowActivity.class, review).setup().get();
        // assertSame checks that the review screen shows the very Bitmap object from BitmapHolder,
        // not an equal copy.
        assertSame(photo, ((BitmapDrawable) ((ImageView) show.findViewById(R.id.img_main)).getDrawable()).getBitmap());
        show.findViewById(R.id.vShare).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        // Sharing from the review screen leaves the same Bitmap object in BitmapHolder.
        assertSame(photo, BitmapHolder.bitmap);
    }
}
