package com.miribex.xmirror.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.aurona.lib.camera.check.CameraChecker;

import java.io.IOException;

/**
 * Live mirrored camera preview. The camera previews into a SurfaceView; each preview frame (NV21)
 * is turned upright, cut to its centred square, mirrored in the current mode and shown in an
 * ImageView over it. A capture does the same to a taken picture's JPEG, or to the latest preview
 * frame when the JPEG can't be decoded, off the main thread, and hands the result to the
 * listener between showProcessingDialog and hideProcessingDialog.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Mirror modes: 1 the left half mirrored onto the right, 2 the top half onto the bottom, 3 the
     * middle third mirrored onto both outer thirds, 4 the top-left quarter mirrored onto the other
     * three.
     */
    private int mirrorMode = 1;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /** Clockwise turn that makes a frame upright; front frames are then flipped like the preview. */
    private int frameRotation;
    private int previewWidth, previewHeight;
    private byte[] lastFrame;
    private boolean surfaceReady;
    /** The open camera; package-private so a test can feed it frames through its shadow. */
    Camera camera;

    private Activity activity;
    private CameraViewListener listener;
    private final SurfaceView surfaceView;
    private final ImageView mirrorView;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mirrorView = new ImageView(context);
        mirrorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mirrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCameraViewInterface(CameraViewListener listener) {
        this.listener = listener;
    }

    public void setMirrorMode(int mode) {
        mirrorMode = mode;
    }

    /** Opens the camera of the current facing (the other one when it has none) and previews. */
    public void startPreview() {
        if (camera == null) {
            int id = CameraChecker.findCamera(facing);
            if (id < 0) {
                facing = 1 - facing;
                id = CameraChecker.findCamera(facing);
            }
            if (id < 0) {
                return;
            }
            try {
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frameRotation = (info.orientation + degrees) % 360;
                camera.setDisplayOrientation((360 - frameRotation) % 360);
            } else {
                frameRotation = (info.orientation - degrees + 360) % 360;
                camera.setDisplayOrientation(frameRotation);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        }
        if (surfaceReady) {
            try {
                camera.setPreviewDisplay(surfaceView.getHolder());
            } catch (IOException e) {
                return;
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    /** Stops the preview and releases the camera, so other apps can use it. */
    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        lastFrame = null;
    }

    /** Changes between the back and the front camera; keeps the current one if the other is missing. */
    public void switchCamera() {
        if (CameraChecker.findCamera(1 - facing) < 0) {
            return;
        }
        facing = 1 - facing;
        stopPreview();
        startPreview();
    }

    /** Captures the current preview frame. */
    public void getOutPutBitmap() {
        capture(null);
    }

    /** Takes a picture with the camera and captures it. */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The preview stops after a picture is taken.
                cam.startPreview();
                capture(data);
            }
        });
    }

    private void capture(final byte[] jpeg) {
        final byte[] frame = lastFrame;
        final int width = previewWidth, height = previewHeight, mode = mirrorMode, rotation = frameRotation;
        final boolean front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        listener.showProcessingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap raw = jpeg == null ? null : decodeJpeg(jpeg);
                if (raw == null && frame != null) {
                    raw = frameToBitmap(frame, width, height);
                }
                final Bitmap result = raw == null ? null : render(raw, rotation, front, mode);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onPhotoCaptured(result);
                        }
                        listener.hideProcessingDialog();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        lastFrame = data;
        mirrorView.setImageBitmap(render(frameToBitmap(data, previewWidth, previewHeight),
                frameRotation, facing == Camera.CameraInfo.CAMERA_FACING_FRONT, mirrorMode));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Decodes a JPEG with its shorter side cut down towards 1080 px; null if it doesn't decode. */
    private static Bitmap decodeJpeg(byte[] jpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 1080);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }

    /** NV21 (a full-size Y plane, then interleaved V/U at half size) to ARGB. */
    private static Bitmap frameToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int uvRow = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                int v = (nv21[uvRow + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uvRow + (x & ~1) + 1] & 0xff) - 128;
                int c = 1192 * Math.max(luma, 0);
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** Turns raw upright (flipped for the front camera), cuts its centred square and mirrors it. */
    private static Bitmap render(Bitmap raw, int rotation, boolean front, int mode) {
        int side = Math.min(raw.getWidth(), raw.getHeight());
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-raw.getWidth() / 2f, -raw.getHeight() / 2f);
        matrix.postRotate(rotation);
        if (front) {
            matrix.postScale(-1, 1);
        }
        matrix.postTranslate(side / 2f, side / 2f);
        new Canvas(square).drawBitmap(raw, matrix, null);
        raw.recycle();

        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        int half = side / 2, third = side / 3;
        if (mode == 2) {
            drawPart(canvas, square, 0, 0, side, half, 1, 1, 0);
            drawPart(canvas, square, 0, half, side, side, 1, -1, half);
        } else if (mode == 3) {
            drawPart(canvas, square, third, 0, 2 * third, side, 1, 1, 0);
            drawPart(canvas, square, 0, 0, third, side, -1, 1, third);
            drawPart(canvas, square, 2 * third, 0, side, side, -1, 1, 2 * third);
        } else if (mode == 4) {
            drawPart(canvas, square, 0, 0, half, half, 1, 1, 0);
            drawPart(canvas, square, half, 0, side, half, -1, 1, half);
            drawPart(canvas, square, 0, half, half, side, 1, -1, half);
            drawPart(canvas, square, half, half, side, side, -1, -1, half);
        } else {
            drawPart(canvas, square, 0, 0, half, side, 1, 1, 0);
            drawPart(canvas, square, half, 0, side, side, -1, 1, half);
        }
        square.recycle();
        return out;
    }

    /** Draws src into the clip (l, t, r, b), scaled by (sx, sy) about the line x = pivot or y = pivot. */
    private static void drawPart(Canvas canvas, Bitmap src, int l, int t, int r, int b, float sx, float sy, float pivot) {
        canvas.save();
        canvas.clipRect(l, t, r, b);
        canvas.scale(sx, sy, pivot, pivot);
        canvas.drawBitmap(src, 0, 0, (Paint) null);
        canvas.restore();
    }

    public interface CameraViewListener {
        void onPhotoCaptured(Bitmap b);

        void showProcessingDialog();

        void hideProcessingDialog();
    }
}
