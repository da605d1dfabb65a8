package org.aurona.lib.filter.gpu;

import android.graphics.Bitmap;

/**
 * Base of the GPU-named filters. No OpenGL runs here: each filter computes its effect on the
 * bitmap's pixels on the CPU.
 */
public abstract class GPUImageFilter {
    /**
     * Returns the filtered picture, a new bitmap of the source's size, or the source itself when
     * the filter leaves it untouched. The source is not changed.
     */
    public abstract Bitmap apply(Bitmap source);
}
