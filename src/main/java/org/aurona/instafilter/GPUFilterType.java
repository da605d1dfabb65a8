package org.aurona.instafilter;

/**
 * The filters the filter bar offers, each a colour matrix (4 x 5, as android.graphics.ColorMatrix
 * reads it) applied to every pixel. ORI is no filter.
 */
public enum GPUFilterType {
    ORI(null),
    GRAY(new float[]{
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0}),
    SEPIA(new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
    WARM(new float[]{
            1.15f, 0, 0, 0, 0,
            0, 1.05f, 0, 0, 0,
            0, 0, 0.85f, 0, 0,
            0, 0, 0, 1, 0}),
    COOL(new float[]{
            0.85f, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1.2f, 0, 0,
            0, 0, 0, 1, 0}),
    INVERT(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0});

    final float[] colorMatrix;

    GPUFilterType(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
