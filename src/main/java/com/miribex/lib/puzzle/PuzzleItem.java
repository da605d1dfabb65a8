package com.miribex.lib.puzzle;

import android.graphics.RectF;

/**
 * One cell of a Puzzle: where it sits, in fractions (0..1) of the template's square, and whether
 * it shows the blurred copy of the photo.
 */
public class PuzzleItem {
    private final RectF rect;
    private final boolean blurred;

    public PuzzleItem(RectF rect, boolean blurred) {
        this.rect = rect;
        this.blurred = blurred;
    }

    public RectF getRect() {
        return rect;
    }

    public boolean isBlurred() {
        return blurred;
    }
}
