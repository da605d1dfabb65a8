package com.miribex.xmirror.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The source view of the mirror screens: holds the picture with its pan and zoom, draws it
 * optionally flipped and clipped to a mask path, and after every change hands a render of its
 * visible area, at its own size, to bitmapListener, which owns that bitmap.
 */
public class MaskScrollImageViewTouch extends ImageViewTouchBase {

	public interface BitmapListener {
		void onBitmap(Bitmap bitmap);
	}

	public interface OnTouchedListener {
		/** switchPosition is 1 while zoomed in (a double tap would zoom back out), else 0. */
		void onTouched(int switchPosition);
	}

	public interface OnCustomTouchListener {
		boolean onTouch(View view, MotionEvent event);
	}

	public BitmapListener bitmapListener;
	public OnTouchedListener onTouchedListener;
	private OnCustomTouchListener customTouchListener;
	private boolean horizontalMirror;
	private boolean verticalMirror;
	private Path path;
	private PointF[] pointFs;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsHorizontalMirror(boolean mirror) {
		horizontalMirror = mirror;
		invalidate();
	}

	public void setIsVerticalMirror(boolean mirror) {
		verticalMirror = mirror;
		invalidate();
	}

	/** The mask in view pixels: drawing is clipped to it and touches outside it pass on. null: no mask. */
	public void setPath(Path path) {
		this.path = path;
		pointFs = null;
		invalidate();
	}

	public Path getPath() {
		return path;
	}

	/** The mask's polygon corners; when set, the touch hit test uses this polygon. */
	public void setPointFs(PointF[] pointFs) {
		this.pointFs = pointFs;
	}

	/** Receives all touches instead of the built-in pan and zoom; null restores them. */
	public void setOnCustomTouchListener(OnCustomTouchListener listener) {
		customTouchListener = listener;
	}

	/** Drops the pan, zoom and flips. */
	public void resetState() {
		horizontalMirror = false;
		verticalMirror = false;
		resetMatrix();
	}

	/** The visible area (pan, zoom, flips and mask applied) scaled to width x height; null without a picture. */
	public Bitmap getRenderBitmap(int width, int height) {
		if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
			return null;
		}
		int viewWidth = getWidth() > 0 ? getWidth() : width;
		int viewHeight = getHeight() > 0 ? getHeight() : height;
		Matrix matrix = getImageViewMatrix();
		if (getWidth() <= 0 || getHeight() <= 0) {
			computeBaseMatrix(matrix, width, height);
			matrix.postConcat(suppMatrix);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.scale((float) width / viewWidth, (float) height / viewHeight);
		drawPicture(canvas, matrix, viewWidth, viewHeight);
		return result;
	}

	private void drawPicture(Canvas canvas, Matrix matrix, int viewWidth, int viewHeight) {
		canvas.save();
		if (path != null) {
			canvas.clipPath(path);
		}
		canvas.scale(horizontalMirror ? -1f : 1f, verticalMirror ? -1f : 1f, viewWidth / 2f, viewHeight / 2f);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			drawPicture(canvas, getImageViewMatrix(), getWidth(), getHeight());
		}
	}

	@Override
	protected void onMatrixChanged() {
		super.onMatrixChanged();
		if (bitmapListener != null && (bitmap == null || getWidth() > 0)) {
			bitmapListener.onBitmap(getRenderBitmap(getWidth(), getHeight()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (!isInMask(event.getX(), event.getY())) {
				return false;
			}
			if (onTouchedListener != null) {
				onTouchedListener.onTouched(getScale() > 1f ? 1 : 0);
			}
		}
		if (customTouchListener != null) {
			return customTouchListener.onTouch(this, event);
		}
		return super.onTouchEvent(event);
	}

	private boolean isInMask(float x, float y) {
		if (pointFs != null) {
			boolean inside = false;
			for (int i = 0, j = pointFs.length - 1; i < pointFs.length; j = i++) {
				PointF a = pointFs[i];
				PointF b = pointFs[j];
				if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
					inside = !inside;
				}
			}
			return inside;
		}
		if (path == null) {
			return true;
		}
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		Region region = new Region();
		region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
		return region.contains((int) x, (int) y);
	}
}
