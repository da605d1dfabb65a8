/*
 * Tests of CameraView against Robolectric's shadow camera. The test class is the view's listener,
 * logging "show", "photo WxH" and "hide" in order and keeping the last photo. startBackCamera
 * registers one back camera, starts the preview and fires the surface callbacks by hand. feedFrame
 * pushes a synthetic NV21 frame through the preview callback. awaitCapture polls until "hide"
 * appears, idling the main looper each time so posted callbacks run.
 */
package com.miribex.xmirror.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest implements CameraView.CameraViewListener {
    private final List<String> events = new ArrayList<>();
    private Bitmap photo;

    @Test
    public void aFedFrameIsMirroredLeftRightAndTopBottom() throws Exception {
        CameraView view = startBackCamera();
        feedFrame(view);

        view.getOutPutBitmap();
        awaitCapture();
        // The 640x480 frame's centred 480 px square, its left half mirrored onto the right.
        assertEquals(480, photo.getWidth());
        assertEquals(480, photo.getHeight());
        // The left half varies along x, so the mirror check below is not trivially met by a flat
        // image.
        assertNotEquals(photo.getPixel(10, 50), photo.getPixel(200, 50));
        for (int x = 0; x < 240; x += 7) {
            // Column x must equal column 479-x, so the left half is reflected onto the right.
            assertEquals(photo.getPixel(x, 50), photo.getPixel(479 - x, 50));
        }

        // Mode 2 mirrors top to bottom: row y must equal row 479-y.
        view.setMirrorMode(2);
        // Clearing the log makes awaitCapture wait for a new "hide" rather than the first
        // capture's.
        events.clear();
        view.getOutPutBitmap();
        awaitCapture();
        assertNotEquals(photo.getPixel(50, 10), photo.getPixel(50, 200));
        for (int y = 0; y < 240; y += 7) {
            assertEquals(photo.getPixel(50, y), photo.getPixel(50, 479 - y));
        }
    }

    @Test
    public void switchCameraKeepsTheOnlyBackCameraAndElseOpensTheFront() {
        CameraView view = startBackCamera();
        Camera back = view.camera;
        view.switchCamera();
        // With only one camera registered, switching keeps the same camera and its preview keeps
        // running.
        assertSame(back, view.camera);
        assertTrue(shadowOf(back).isPreviewing());

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        view.switchCamera();
        // Once a front camera exists as id 1, switching releases the back camera and opens id 1.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(view.camera).isPreviewing());
    }

    @Test
    public void takePictureShowsTheDialogThenDeliversThePhotoThenHidesIt() throws Exception {
        CameraView view = startBackCamera();
        feedFrame(view);

        view.takePicture();
        awaitCapture();
        // The dialog is shown before the photo arrives and hidden after it.
        assertEquals("[show, photo 480x480, hide]", events.toString());
    }

    private CameraView startBackCamera() {
        // A default CameraInfo has facing 0, which is the back camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraView view = new CameraView(activity);
        view.setActivity(activity);
        view.setCameraViewInterface(this);
        view.startPreview();
        // The device creates the preview surface.
        SurfaceView surfaceView = (SurfaceView) view.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surfaceView.getHolder());
        }
        return view;
    }

    /** A grey 640x480 NV21 frame whose brightness changes along x and y. */
    private static void feedFrame(CameraView view) {
        // An NV21 frame is a full Y plane of 640*480 bytes followed by interleaved VU at quarter
        // resolution, half as many bytes again, so 460800 in total.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Luma runs from 16 to 215 and changes along both axes. For example, x=10 and y=50
                // give 16 + 110 = 126.
                frame[y * 640 + x] = (byte) (16 + (x + 2 * y) % 200);
            }
        }
        for (int i = 640 * 480; i < frame.length; i++) {
            // A chroma of 128 is neutral, which keeps the frame grey.
            frame[i] = (byte) 128;
        }
        shadowOf(view.camera).invokePreviewCallback(frame);
    }

    private void awaitCapture() throws InterruptedException {
        // The wait is capped at 500 polls of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && !events.contains("hide"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void onPhotoCaptured(Bitmap b) {
        photo = b;
        events.add("photo " + b.getWidth() + "x" + b.getHeight());
    }

    @Override
    public void showProcessingDialog() {
        events.add("show");
    }

    @Override
    public void hideProcessingDialog() {
        events.add("hide");
    }
}
