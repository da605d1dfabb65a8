package org.aurona.lib.filter.gpu.newfilter;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.aurona.lib.filter.gpu.GPUImageFilter;

/**
 * Colour splash for one half of a mirror picture: pixels near the picked colour keep their colour,
 * turned round the hue circle by intensity degrees, and the others turn grey. Built with true it
 * makes the right half, the photo flipped left to right; with false the left half, as it is. With
 * show-original set it returns the input untouched.
 */
public class GPUImageMirrorSplashFilter extends GPUImageFilter {
    /** Colour distances up to NEAR keep the colour; from NEAR + FADE on the pixel is grey. */
    private static final float NEAR = 80f;
    private static final float FADE = 80f;
    private float red = 255f;
    private float green = 255f;
    private float blue = 255f;
    private float intensity;
    private boolean isRightHalf;
    private boolean isShowOri;

    public GPUImageMirrorSplashFilter(boolean isRightHalf) {
        this.isRightHalf = isRightHalf;
    }

    /** red, green and blue from 0 to 255; intensity is the hue shift in degrees. */
    public GPUImageMirrorSplashFilter(float red, float green, float blue, float intensity,
                                      boolean isRightHalf) {
        this(isRightHalf);
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.intensity = intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** r, g, b (and an unused alpha), each from 0 to 255. */
    public void setColor(float[] color) {
        red = color[0];
        green = color[1];
        blue = color[2];
    }

    public void setIsShowOri(boolean isShowOri) {
        this.isShowOri = isShowOri;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        if (isShowOri) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = new int[w * h];
        int[] px = new int[w * h];
        source.getPixels(src, 0, w, 0, 0, w, h);
        float[] hsv = new float[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + (isRightHalf ? w - 1 - x : x)];
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                float dr = r - red;
                float dg = g - green;
                float db = b - blue;
                float keep = (NEAR + FADE - (float) Math.sqrt(dr * dr + dg * dg + db * db)) / FADE;
                keep = Math.min(1f, Math.max(0f, keep));
                if (keep > 0f && intensity != 0f) {
                    Color.colorToHSV(c, hsv);
                    hsv[0] = (hsv[0] + intensity) % 360f;
                    int shifted = Color.HSVToColor(hsv);
                    r = Color.red(shifted);
                    g = Color.green(shifted);
                    b = Color.blue(shifted);
                }
                int grey = (int) (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c));
                px[y * w + x] = Color.argb(Color.alpha(c), Math.round(grey + keep * (r - grey)),
                        Math.round(grey + keep * (g - grey)), Math.round(grey + keep * (b - grey)));
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
