package com.miribex.xmirror.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.miribex.xmirror.imagezoom.easing.CubicEaseOut;
import com.miribex.xmirror.imagezoom.easing.Easing;

/**
 * Pan and zoom image view. The base matrix fits the bitmap into the view; the supplementary
 * matrix holds the user's zoom (1 to maxZoom) and pan on top of it. Panning is kept inside the
 * picture: where the picture is larger than the view no empty edge shows, where it is smaller it
 * stays centred. Drags pan, pinches zoom, and a double tap switches between the fitted view and a
 * zoomed one.
 */
public class ImageViewTouchBase extends ImageView {
	public static final float DEFAULT_MAX_ZOOM = 4f;
	static final float DOUBLE_TAP_ZOOM = 2f;
	static final int ZOOM_ANIMATION_MS = 200;

	protected Easing easing = new CubicEaseOut();
	protected Bitmap bitmap;
	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	protected float maxZoom = DEFAULT_MAX_ZOOM;
	/** True: the picture covers the whole view and its overflow can be panned. False: it shows whole. */
	protected boolean fitToScreen;
	protected boolean doubleTapToZoomEnabled = true;
	/** Set when the base matrix waits for the next layout (no size yet, or a new size coming). */
	private boolean layoutPending = true;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleTapToZoomEnabled) {
					zoomTo(getScale() > 1f ? 1f : Math.min(maxZoom, DOUBLE_TAP_ZOOM), e.getX(), e.getY(), ZOOM_ANIMATION_MS);
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, true);
	}

	public void setImageBitmap(Bitmap bitmap, boolean reset) {
		setImageBitmap(bitmap, reset, null, -1f);
	}

	/**
	 * reset drops the current pan and zoom (matrix, when given, becomes the new supplementary
	 * matrix); otherwise they are kept. maxZoom at or below 0 means DEFAULT_MAX_ZOOM.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean reset, Matrix matrix, float maxZoom) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		this.maxZoom = maxZoom > 0 ? maxZoom : DEFAULT_MAX_ZOOM;
		if (reset) {
			suppMatrix.reset();
			if (matrix != null) {
				suppMatrix.set(matrix);
			}
		}
		if (getWidth() > 0 && getHeight() > 0) {
			layoutPending = false;
			computeBaseMatrix(baseMatrix, getWidth(), getHeight());
			center();
		}
		if (bitmap == null || !layoutPending) {
			onMatrixChanged();
		}
	}

	/** Replaces the picture and keeps the pan, zoom and zoom limit. */
	public void setImageBitmapWithStatKeep(Bitmap bitmap) {
		setImageBitmap(bitmap, false, null, maxZoom);
	}

	public void setFitToScreen(boolean fitToScreen) {
		if (this.fitToScreen != fitToScreen) {
			this.fitToScreen = fitToScreen;
			resetDisplay();
		}
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		doubleTapToZoomEnabled = enabled;
	}

	/** The pan and zoom go back to the fitted position. */
	public void resetMatrix() {
		suppMatrix.reset();
		center();
		onMatrixChanged();
	}

	/** For a new view size (new layout params): drops the pan and zoom and fits again at the next layout. */
	public void resetDisplay() {
		suppMatrix.reset();
		layoutPending = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if ((changed || layoutPending) && right > left && bottom > top) {
			layoutPending = false;
			computeBaseMatrix(baseMatrix, right - left, bottom - top);
			if (bitmap != null) {
				center();
				onMatrixChanged();
			}
		}
	}

	/** Centres the bitmap in a viewWidth x viewHeight view, scaled to cover it or to show whole (see fitToScreen). */
	protected void computeBaseMatrix(Matrix matrix, float viewWidth, float viewHeight) {
		matrix.reset();
		if (bitmap == null) {
			return;
		}
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float scale = fitToScreen ? Math.max(viewWidth / w, viewHeight / h)
				: Math.min(Math.min(viewWidth / w, viewHeight / h), 1f);
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	/** Base then supplementary matrix: where the bitmap is drawn in the view. */
	protected Matrix getImageViewMatrix() {
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(suppMatrix);
		return matrix;
	}

	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void zoomBy(float factor) {
		zoomTo(getScale() * factor, getWidth() / 2f, getHeight() / 2f);
	}

	/** Zooms about (centerX, centerY) in view pixels, kept between 1 and maxZoom. */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(maxZoom, scale));
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
		onMatrixChanged();
	}

	/** Animated zoom, eased by easing over durationMs. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final long startTime = System.currentTimeMillis();
		final float oldScale = getScale();
		post(new Runnable() {
			@Override
			public void run() {
				float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo((float) easing.ease(elapsed, oldScale, scale - oldScale, durationMs), centerX, centerY);
				if (elapsed < durationMs) {
					post(this);
				}
			}
		});
	}

	/** Pans by (dx, dy) view pixels, as far as the picture reaches. */
	public void moveBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
		onMatrixChanged();
	}

	/** Moves the supplementary matrix so no empty edge shows where the picture is larger than the view, and centres it where it is smaller. */
	protected void center() {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		suppMatrix.postTranslate(centerOffset(rect.left, rect.right, getWidth()),
				centerOffset(rect.top, rect.bottom, getHeight()));
	}

	private static float centerOffset(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** Called after every change of the picture or its matrix. */
	protected void onMatrixChanged() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
