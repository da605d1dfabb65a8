/*
 * Builds color filters that rotate hue while keeping luminance. The angle in degrees is clamped,
 * converted to radians and turned into a color matrix that is appended to an existing ColorMatrix.
 */
package com.miribex.xmirror.manager.res;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class HueFilters {
    /**
     * Limits value to [-limit, limit]; for example, clamp(250, 180) gives 180.
     */
    protected static float clamp(final float value, final float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    /**
     * Creates a color filter that rotates the hue by the given angle in degrees,
     * clamped to [-180, 180].
     */
    public static ColorFilter createHueFilter(final float hue) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyHueRotation(colorMatrix, hue);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static void applyHueRotation(final ColorMatrix colorMatrix, float hPrime) {
        // Converts clamped degrees to radians; for example, 90 becomes 0.5π.
        hPrime = clamp(hPrime, 180F) / 180F * (float) Math.PI;
        // A zero angle leaves the passed matrix untouched.
        if (hPrime == 0) {
            return;
        }

        float cosVal = (float) Math.cos(hPrime);
        float sinVal = (float) Math.sin(hPrime);
        // Luminance weights: each output row keeps the weighted sum 0.213R + 0.715G + 0.072B
        // constant while the rotation moves color around it.
        float lumR = 0.213F;
        float lumG = 0.715F;
        float lumB = 0.072F;
        // The first three rows give output R, G and B as weighted sums of the input RGB. The
        // fourth row passes alpha through.
        float[] mat = new float[]{
                (float) (lumR + cosVal * (1 - lumR) + sinVal * (-lumR)), (float) (lumG + cosVal * (-lumG) + sinVal * (-lumG)), (float) (lumB + cosVal * (-lumB) + sinVal * (1 - lumB)), 0, 0,
                (float) (lumR + cosVal * (-lumR) + sinVal * (     0.143F)), (float) (lumG + cosVal * (1 - lumG) + sinVal * (     0.140F)), (float) (lumB + cosVal * (-lumB) + sinVal * (     -0.283F)), 0, 0,
                (float) (lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR))), (float) (lumG + cosVal * (-lumG) + sinVal * (     lumG)), (float) (lumB + cosVal * (1 - lumB) + sinVal * (     lumB)), 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1 };
        // postConcat applies the rotation after whatever transform colorMatrix already holds.
        colorMatrix.postConcat(new ColorMatrix(mat));
    }


}
