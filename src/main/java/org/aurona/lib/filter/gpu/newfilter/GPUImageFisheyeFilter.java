package org.aurona.lib.filter.gpu.newfilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.aurona.lib.filter.gpu.GPUImageFilter;

/**
 * A glass sphere in the middle of the photo: inside it the photo is refracted (shrunk and turned
 * upside down, like a lens ball); outside it lies the background bitmap, stretched over the photo,
 * mirrored left to right when isMirror is set and tinted with the colour when isSetColor is set.
 * radius is a fraction of the photo's width; refractiveIndex is the ratio of the refraction
 * (0.3 to 0.7: lower bends more). Without a background the outside is transparent.
 */
public class GPUImageFisheyeFilter extends GPUImageFilter {
    private float[] color = {1f, 1f, 1f, 1f};
    private boolean isSetColor;
    private boolean isMirror;
    private float refractiveIndex = 0.5f;
    private float radius = 0.3f;
    private Bitmap background;

    public GPUImageFisheyeFilter() {
    }

    /** color is r, g, b, a from 0 to 1. */
    public GPUImageFisheyeFilter(float[] color, boolean isSetColor, boolean isMirror,
                                 float refractiveIndex, float radius) {
        this.color = color;
        this.isSetColor = isSetColor;
        this.isMirror = isMirror;
        this.refractiveIndex = refractiveIndex;
        this.radius = radius;
    }

    /** The filter only reads the background; the caller keeps it. */
    public void setBitmap(Bitmap background) {
        this.background = background;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setmIsSetColor(boolean isSetColor) {
        this.isSetColor = isSetColor;
    }

    public void setIsMirror(boolean isMirror) {
        this.isMirror = isMirror;
    }

    public void setRefractiveIndex(float refractiveIndex) {
        this.refractiveIndex = refractiveIndex;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (background != null && !background.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.setScale((float) w / background.getWidth(), (float) h / background.getHeight());
            if (isMirror) {
                matrix.postScale(-1f, 1f, w / 2f, 0f);
            }
            canvas.drawBitmap(background, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        if (isSetColor) {
            // Half-way towards the colour, scaled by its alpha.
            canvas.drawColor(Color.argb(Math.round(color[3] * 127), Math.round(color[0] * 255),
                    Math.round(color[1] * 255), Math.round(color[2] * 255)));
        }
        int[] src = new int[w * h];
        int[] px = new int[w * h];
        source.getPixels(src, 0, w, 0, 0, w, h);
        out.getPixels(px, 0, w, 0, 0, w, h);
        float aspect = (float) h / w;
        float eta = refractiveIndex;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Offset from the centre in units of the width, so the sphere stays round.
                float dx = (x + 0.5f) / w - 0.5f;
                float dy = ((y + 0.5f) / h - 0.5f) * aspect;
                float d2 = dx * dx + dy * dy;
                if (d2 >= radius * radius) {
                    continue;
                }
                // Sphere normal (dx, dy, depth), and the view ray (0, 0, -1) refracted through it.
                float depth = (float) Math.sqrt(radius * radius - d2);
                float len = (float) Math.sqrt(d2 + depth * depth);
                float cos = -depth / len;
                float k = 1f - eta * eta * (1f - cos * cos);
                float f = eta * cos + (float) Math.sqrt(Math.max(k, 0f));
                float rx = -f * dx / len;
                float ry = -f * dy / len;
                int sx = Math.min(w - 1, Math.max(0, (int) ((rx + 1f) * 0.5f * w)));
                int sy = Math.min(h - 1, Math.max(0, (int) ((ry + 1f) * 0.5f * h)));
                px[y * w + x] = src[sy * w + sx];
            }
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
