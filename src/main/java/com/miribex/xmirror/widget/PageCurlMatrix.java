/*
 * Builds Matrix transforms for page-turn effects. The two fold methods map the corners of a
 * width×height rectangle onto a trapezoid with one vertical edge shortened about its centre.
 * rotateScaleMatrix rotates about the centre and scales by a factor worked out from the angle and
 * the diagonal. Each call first runs initBuffers, which replaces the shared static matrix and
 * point arrays. The returned Matrix is therefore a new object each time, while the static fields
 * are overwritten by every call.
 */
package com.miribex.xmirror.widget;

import android.graphics.Matrix;

public class PageCurlMatrix {
    private static Matrix matrix;
    /**
     * Holds 1 - degrees from the latest fold call.
     */
    private static float factor;
    private static float[] srcPoints;
    private static float[] dstPoints;

    /**
     * Perspective matrix that shrinks the right edge vertically around its center.
     */
    public static Matrix foldRightMatrix(float degrees, int width, int height) {
        initBuffers();
        // degrees acts as a fraction from 0 to 1. At 0, leftX equals width and nothing shrinks; at
        // 1, leftX is 0 and the shrink is largest.
        factor = 1f - degrees;
        float leftX = factor * width;
        // A scale factor rather than a width; it is 1 when the square root is 0. For width 1000,
        // height 800 and degrees 1 it is 1500/2500 = 0.6, giving an edge 480 tall that spans y 160
        // to 640.
        float widthNew = 1500f / (1500f + (float) Math.sqrt(width * width - leftX * leftX));
        float heightNew0 = widthNew * height;
        // y0 and y1 centre the shortened edge vertically.
        float y0 = (height - heightNew0) / 2f;
        float y1 = heightNew0 + y0;
        // Both point lists are corner pairs in the order top-left, bottom-left, top-right,
        // bottom-right, so setPolyToPoly matches each source corner to the same destination slot.
        srcPoints[0] = 0;          srcPoints[1] = 0;
        srcPoints[2] = 0;          srcPoints[3] = height;
        srcPoints[4] = width;      srcPoints[5] = 0;
        srcPoints[6] = width;      srcPoints[7] = height;

        dstPoints[0] = 0;          dstPoints[1] = 0;
        dstPoints[2] = dstPoints[0]; dstPoints[3] = height;
        dstPoints[4] = width;        dstPoints[5] = y0;
        dstPoints[6] = dstPoints[4]; dstPoints[7] = y1;
        // This compares width with 0, so the branch runs for any positive width; otherwise the
        // identity matrix made in initBuffers is returned.
        if (dstPoints[4] > dstPoints[0]) {
            matrix.reset();
            matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
            return matrix;
        } else {
            return matrix;
        }
    }

    /**
     * Allocates a new identity matrix and new point arrays, discarding those left by any previous
     * call.
     */
    public static void initBuffers() {
        matrix = new Matrix();
        srcPoints = new float[8];
        dstPoints = new float[8];
    }

    /**
     * Perspective matrix that shrinks the left edge vertically around its center.
     */
    public static Matrix foldBottomMatrix(float degrees, int width, int height) {
        initBuffers();
        factor = 1f - degrees;
        float leftX = factor * width;
        float widthNew = 1500.0f / (1500.0f + (float) Math.sqrt(width * width - leftX * leftX));
        float heightNew0 = widthNew * height;
        float y0 = (height - heightNew0) / 2;
        float y1 = heightNew0 + y0;

        srcPoints[0] = 0;          srcPoints[1] = 0;
        srcPoints[2] = 0;          srcPoints[3] = height;
        srcPoints[4] = width;      srcPoints[5] = 0;
        srcPoints[6] = width;      srcPoints[7] = height;

        // The left corners land at y0 and y1 while the right corners keep 0 and height, so the
        // example of width 1000, height 800 and degrees 1 leaves a left edge spanning 160 to 640.
        dstPoints[0] = 0;          dstPoints[1] = y0;
        dstPoints[2] = dstPoints[0]; dstPoints[3] = y1;
        dstPoints[4] = width;        dstPoints[5] = 0;
        dstPoints[6] = dstPoints[4]; dstPoints[7] = height;
        if (dstPoints[4] > dstPoints[0]) {
            matrix.reset();
            matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
            return matrix;
        } else {
            return matrix;
        }
    }

    /**
     * Rotates by 30 degrees per unit about the center and scales by a factor
     * derived from the diagonal and the shorter side.
     */
    public static Matrix rotateScaleMatrix(float degrees, int width, int height) {
        initBuffers();
        // One unit of degrees is 30 degrees of rotation. The pivot uses integer halves, so odd
        // sizes round down.
        matrix.postRotate(degrees * 30f, width / 2, height / 2);
        double diagonal = Math.sqrt(width * width + height * height);

        float angle = 0;
        if (width < height) {
            // Adds the rotation to the angle between the diagonal and the longer side. For a
            // 100×100 square at degrees 0 this is 45, sin 45 × 141.42 = 100, and the ratio is 1,
            // so there is no scaling. At degrees 0.5 the angle is 60 and the ratio is about 1.22.
            angle = Math.abs(degrees) * 30f + (float)((Math.atan((float) width / height) / Math.PI) * 180.0d);

            double lambda = Math.sin((float) ((Math.PI * angle) / 180d)) * diagonal;

            // abs keeps the scale positive when the sine turns negative at large angles.
            float ratio = Math.abs((float) lambda / width);
            matrix.postScale(ratio, ratio, width / 2, height / 2);
        }
        else
        {
            // The mirror case for landscape or square sizes: the angle is measured from the width,
            // and the ratio is divided by the height.
            angle = Math.abs(degrees) * 30f + (float)((Math.atan((float) height / width) / Math.PI) * 180.0d);

            double lambda = Math.sin((float) ((Math.PI * angle) / 180d)) * diagonal;

            float ratio = Math.abs((float) lambda / height);
            matrix.postScale(ratio, ratio, width / 2, height / 2);
        }

        return matrix;
    }

}
