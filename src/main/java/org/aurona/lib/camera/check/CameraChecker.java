package org.aurona.lib.camera.check;

import android.content.Context;
import android.hardware.Camera;

/**
 * Which cameras the device has, by their facing.
 */
public class CameraChecker {

    public CameraChecker(Context context) {
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static boolean hasCamera(int facing) {
        return findCamera(facing) >= 0;
    }

    /** The id of the first camera with that facing, or -1 when there is none. */
    public static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
