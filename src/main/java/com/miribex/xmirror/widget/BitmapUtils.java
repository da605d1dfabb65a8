/*
 * Holds bitmap helpers: an RGB stack blur, and two functions that recycle bitmaps. blur reads
 * every pixel into an array and runs a horizontal pass into separate r, g and b arrays. A vertical
 * pass then blurs those arrays back into the pixel array, keeping each pixel's alpha, and the
 * result is written into the target bitmap. Both recycling functions do nothing for null or
 * already recycled bitmaps.
 */
package com.miribex.xmirror.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseBitmap) {
        if (bitmap == null) {
            return null;
        }
        // When canReuseBitmap is false, a mutable copy is blurred and the input is left untouched.
        // When it is true, the input itself is overwritten, so it must be mutable for the later
        // setPixels call.
        Bitmap targetBitmap = canReuseBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int realWidth = targetBitmap.getWidth();
        int realHeight = targetBitmap.getHeight();
        int[] realPixels = new int[realWidth * realHeight];
        targetBitmap.getPixels(realPixels, 0, realWidth, 0, 0, realWidth, realHeight);
        // These are the last column and row indexes, not sizes; samples that fall outside the
        // image are clamped to them.
        int width = realWidth - 1;
        int height = realHeight - 1;
        // The number of samples in the window, for example 5 for radius 2.
        int windowSize = radius + radius + 1;
        int[] r = new int[realWidth * realHeight];
        int[] g = new int[realWidth * realHeight];
        int[] b = new int[realWidth * realHeight];
        int[] vmin = new int[Math.max(realWidth, realHeight)];
        // The triangular weights radius+1-|i| add up to (radius+1)²; (windowSize+1)>>1 equals
        // radius+1. For radius 2 the weights are 1,2,3,2,1, and they sum to 9.
        int divsum = (windowSize + 1) >> 1;
        divsum *= divsum;
        // A weighted sum of 8-bit channel values is at most 255*divsum, so this table covers every
        // possible sum. Each lookup replaces a division: dv[i] = i / divsum.
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / divsum;
        }

        // A ring buffer holding the RGB of each sample currently in the window. stackIndex marks
        // the centre slot, and the slot radius positions behind it holds the oldest sample.
        int[][] stack = new int[windowSize][3];
        int stackIndex;
        int[] stackPointer;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        // outsum totals the samples at and before the centre, whose weights fall by one on each
        // step. insum totals the samples after the centre, whose weights rise by one on each step.
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;
        int rsum, gsum, bsum;
        int p, i;
        // yi is the write index into r, g and b; pointer is the start offset of the current row in
        // realPixels.
        int yi = 0;
        int pointer = 0;
        // Horizontal pass: blur each row into r, g, b
        for (int x = 0; x < realHeight; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Fill the stack for the first pixel of the row
            for (i = -radius; i <= radius; i++) {
                // Offsets before the row start or past its end are clamped, so edge pixels are
                // repeated to fill the window.
                p = realPixels[realWidth * x + Math.min(width, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                // The centre sample gets weight radius+1, and the weight drops by one for each
                // step away from it.
                rbs = r1 - Math.abs(i);
                rsum += (sir[0] * rbs);
                gsum += (sir[1] * rbs);
                bsum += (sir[2] * rbs);
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackIndex = radius;
            for (int y = 0; y < realWidth; y++) {
                // Emits the average for this position before the window slides.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Sliding the window one step lowers every left-side weight by one, which is the
                // same as subtracting outsum. Adding insum after the new sample has been included
                // raises the right-side weights.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // The oldest sample leaves the window. Its totals are removed, and its slot is
                // reused for the incoming pixel.
                stackPointer = stack[(stackIndex - radius + windowSize) % windowSize];
                routsum -= stackPointer[0];
                goutsum -= stackPointer[1];
                boutsum -= stackPointer[2];
                // Incoming column indexes are the same for every row, so they are computed only
                // during the first row and clamped to the last column.
                if (x == 0) {
                    vmin[y] = Math.min(y + radius + 1, width);
                }
                p = realPixels[pointer + vmin[y]];
                stackPointer[0] = (p & 0xff0000) >> 16;
                stackPointer[1] = (p & 0x00ff00) >> 8;
                stackPointer[2] = (p & 0x0000ff);
                rinsum += stackPointer[0];
                ginsum += stackPointer[1];
                binsum += stackPointer[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // The centre moves forward. The new centre sample moves from insum to outsum,
                // because from now on its weight falls.
                stackIndex = (stackIndex + 1) % windowSize;
                stackPointer = stack[(stackIndex) % windowSize];

                routsum += stackPointer[0];
                goutsum += stackPointer[1];
                boutsum += stackPointer[2];

                rinsum -= stackPointer[0];
                ginsum -= stackPointer[1];
                binsum -= stackPointer[2];
                yi++;
            }
            pointer += realWidth;
        }

        // Vertical pass: blur each column of r, g, b back into the pixels, keeping alpha
        for (int y = 0; y < realWidth; y++) {
            // Starts radius rows above the column. Math.max(0, yp) below maps negative rows onto
            // the top row.
            int yp = -radius * realWidth;
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + y;
                sir = stack[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp stops advancing at the last row. With height index 2 and radius 5, for
                // example, samples for i = 2..5 all repeat the bottom row.
                if (i < height) {
                    yp += realWidth;
                }
            }
            yi = y;
            stackIndex = radius;
            for (int x = 0; x < realHeight; x++) {
                // Keeps the original alpha byte and replaces only the RGB bytes with the averages.
                realPixels[yi] = (0xff000000 & realPixels[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackPointer = stack[(stackIndex - radius + windowSize) % windowSize];

                routsum -= stackPointer[0];
                goutsum -= stackPointer[1];
                boutsum -= stackPointer[2];

                if (y == 0) {
                    // Stores the array offset (row times realWidth) of the incoming row, clamped
                    // to the last row, and computes it only while handling column 0.
                    vmin[x] = Math.min(x + radius + 1, height) * realWidth;
                }
                p = y + vmin[x];

                stackPointer[0] = r[p];
                stackPointer[1] = g[p];
                stackPointer[2] = b[p];

                rinsum += stackPointer[0];
                ginsum += stackPointer[1];
                binsum += stackPointer[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackIndex = (stackIndex + 1) % windowSize;
                stackPointer = stack[stackIndex];

                routsum += stackPointer[0];
                goutsum += stackPointer[1];
                boutsum += stackPointer[2];

                rinsum -= stackPointer[0];
                ginsum -= stackPointer[1];
                binsum -= stackPointer[2];

                // Moves to the same column in the next row.
                yi += realWidth;
            }
        }
        targetBitmap.setPixels(realPixels, 0, realWidth, 0, 0, realWidth, realHeight);
        return targetBitmap;
    }

    /**
     * Recycles only a non-null bitmap that has not been recycled yet, so repeated calls are
     * harmless.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Acts only on an ImageView showing a BitmapDrawable; any other view is left as it is. The
     * image is cleared before recycling so the view never draws a recycled bitmap.
     */
    public static void recycleImageView(View v) {
        if (v == null)
            return;
        if (v instanceof ImageView) {
            ImageView imageView = (ImageView) v;
            Drawable d = imageView.getDrawable();
            if (d instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) d;
                Bitmap bm = bd.getBitmap();
                if (bm != null && !bm.isRecycled()) {
                    imageView.setImageBitmap(null);
                    bm.recycle();
                }
            }
        }
    }

}
