package com.miribex.stylephotomirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miribex.lib.border.BorderProcess;
import com.miribex.lib.border.BorderResult;
import com.miribex.lib.border.TBorderRes;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleItem;

import org.aurona.lib.sticker.drawonview.StickerCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * The P Effect picture: a Puzzle's cells, each showing its photo (the caller hands the blurred
 * copy to blurred cells) scaled to fill the cell, then the frame, then the sticker layer. The
 * photo moves, zooms and flips alike in every cell. The photos stay the caller's.
 */
public class FragmentView extends FrameLayout {
    private final StickerCanvasView stickerView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private List<Bitmap> photos = new ArrayList<Bitmap>();
    private Puzzle puzzle;
    private TBorderRes borderRes;
    /** The frame drawn at the view's size; made on the first draw after setBorder. */
    private Bitmap borderBitmap;
    private float scale = 1f;
    /** The photo's offset from each cell's centre, in view pixels. */
    private float offsetX;
    private float offsetY;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public FragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        stickerView = new StickerCanvasView(context);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** One photo per cell, in the puzzle's cell order. The uris and the flag are not used here. */
    public void setPhotos(List<Bitmap> bitmaps, List<Uri> uris, boolean fromApplication) {
        photos = new ArrayList<Bitmap>(bitmaps);
        invalidate();
    }

    /** Lays the puzzle's cells out with the photo centred, unzoomed and unflipped. */
    public void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
        flipHorizontal = false;
        flipVertical = false;
        invalidate();
    }

    /** Null or a frame without parts shows none. */
    public void setBorder(TBorderRes res) {
        borderRes = res;
        recycleBorder();
        invalidate();
    }

    /** Multiplies the photo's scale in its cells: 1.1 zooms in, 0.9 out. */
    public void zoom(float factor) {
        scale *= factor;
        invalidate();
    }

    public void move(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
        invalidate();
    }

    /** Mirrors the photo left to right in its cells; a second call undoes it. */
    public void setImageMirrorHorizintal() {
        flipHorizontal = !flipHorizontal;
        invalidate();
    }

    /** Mirrors the photo top to bottom in its cells; a second call undoes it. */
    public void setImageMirrorVertical() {
        flipVertical = !flipVertical;
        invalidate();
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerView;
    }

    /** The cells and the frame at size x size, without the stickers; the caller owns it. */
    public Bitmap createResultBitmap(int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawCells(canvas, size, size, getWidth() > 0 ? (float) size / getWidth() : 1f);
        if (borderRes != null) {
            BorderResult border = BorderProcess.createBorder(getContext(), size, size, borderRes);
            canvas.drawBitmap(border.bitmap, 0, 0, paint);
            border.recycle();
        }
        return result;
    }

    /** Forgets the photos and the puzzle and frees the frame. */
    public void release() {
        photos.clear();
        puzzle = null;
        borderRes = null;
        recycleBorder();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recycleBorder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCells(canvas, getWidth(), getHeight(), 1f);
        if (borderRes != null && getWidth() > 0 && getHeight() > 0) {
            if (borderBitmap == null) {
                borderBitmap = BorderProcess.createBorder(getContext(), getWidth(), getHeight(), borderRes).bitmap;
            }
            canvas.drawBitmap(borderBitmap, 0, 0, paint);
        }
    }

    /** Draws every cell at width x height; offsetScale turns view pixels into target pixels. */
    private void drawCells(Canvas canvas, int width, int height, float offsetScale) {
        if (puzzle == null) {
            return;
        }
        List<PuzzleItem> items = puzzle.getItems();
        for (int i = 0; i < items.size() && i < photos.size(); i++) {
            Bitmap photo = photos.get(i);
            if (photo == null || photo.isRecycled()) {
                continue;
            }
            RectF rect = items.get(i).getRect();
            RectF cell = new RectF(rect.left * width, rect.top * height, rect.right * width, rect.bottom * height);
            float fill = Math.max(cell.width() / photo.getWidth(), cell.height() / photo.getHeight()) * scale;
            Matrix matrix = new Matrix();
            matrix.setTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
            matrix.postScale(flipHorizontal ? -fill : fill, flipVertical ? -fill : fill);
            matrix.postTranslate(cell.centerX() + offsetX * offsetScale, cell.centerY() + offsetY * offsetScale);
            canvas.save();
            canvas.clipRect(cell);
            canvas.drawBitmap(photo, matrix, paint);
            canvas.restore();
        }
    }

    private void recycleBorder() {
        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            borderBitmap.recycle();
        }
        borderBitmap = null;
    }
}
