/*
 * Shows a picture in a pannable MaskScrollImageViewTouch and feeds the bitmap it reports back
 * through its bitmapListener to two GPUImageViews, each with a GPUImageMirrorSplashFilter (one
 * built with true, one with false). Touches on either GPU view either pan the picture or, in touch
 * mode 1, sample a color from the picture's drawing cache. Colors and hue angles are pushed into
 * both live filters. renderMirror builds the same two halves off-screen with fresh filters and
 * hands the square result to the SplashListener. setMirrorStyle reloads whatever pictureBitmap
 * holds, so the picture is normally set before it.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.xmirror.R;
import com.miribex.xmirror.imagezoom.MaskScrollImageViewTouch;
import com.miribex.xmirror.widget.BitmapUtils;

import org.aurona.lib.filter.gpu.GPUImageView;
import org.aurona.lib.filter.gpu.newfilter.GPUImageMirrorSplashFilter;
import org.aurona.lib.filter.listener.OnPostFilteredListener;

public class SpcialSplashView extends RelativeLayout {
	public static enum LayoutType {
		LEFTRIGHT
	}
	public interface SplashListener {
		void onRenderStart();

		void onRenderDone();

		void onBitmapReady(Bitmap bitmap);

		void onColorChanged();
	}
	/**
	 * LEFTRIGHT is the only value, and every layout and render branch checks for it.
	 */
	LayoutType layoutType = LayoutType.LEFTRIGHT;
	int mirrorWidth;
	int mirrorHeight;
	/**
	 * Becomes 1 on ACTION_DOWN; ACTION_MOVE pans only while it is 1.
	 */
	int touchState = 0;
	/**
	 * 1 picks colors; any other value pans. setTouchMode also sets the right filter's
	 * show-original flag from this value.
	 */
	private int touchMode = 2;
	/**
	 * Pointer position from the previous event, used to compute each pan step.
	 */
	PointF lastTouch = new PointF();
	PointF downPoint = new PointF();
	FrameLayout leftLayer;
	GPUImageView leftView;
	GPUImageMirrorSplashFilter leftFilter;
	FrameLayout rightLayer;
	GPUImageView rightView;
	GPUImageMirrorSplashFilter rightFilter;
	/**
	 * Channels run from 0 to 255; intensity holds the hue angle in degrees.
	 */
	private float red = 255.0F;
	private float green = 255.0F;
	private float blue = 255.0F;
	private float intensity;
	/**
	 * Owned by this view; it is recycled when replaced and in recycleBitmaps.
	 */
	Bitmap pictureBitmap;
	MaskScrollImageViewTouch mainView;
	/**
	 * Bitmap reported by mainView and shown in both GPU views. It is recycled when a different
	 * bitmap replaces it.
	 */
	Bitmap mirrorImage;
	/**
	 * Render target of renderMirror. Ownership passes to the listener once the render completes.
	 */
	Bitmap canvasBitmap;
	Context context;

	public SpcialSplashView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SpcialSplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SpcialSplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Both halves are w = width / 2 rounded, at full height. mainView and rightLayer share the
	 * slot at x 0, and leftLayer starts at x w. Example: width 1080 gives w 540.
	 */
	private void layoutHalves(int width, int height) {
		if (this.layoutType == LayoutType.LEFTRIGHT) {
			int w = (int) (width / 2.0F + 0.5F);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, height);
			p.setMargins(0, 0, 0, 0);
			this.mainView.setLayoutParams(p);
			this.mainView.resetDisplay();
			this.mainView.setFitToScreen(true);
			this.rightLayer.setLayoutParams(p);
			RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(w, height);
			right.setMargins(w, 0, 0, 0);
			this.leftLayer.setLayoutParams(right);
		}
	}

	/**
	 * Places the preview one width to the left of the finger and 1.5 widths above it, using the
	 * preview's current measured width. Example: width 60, touch (300, 400) gives margins (240,
	 * 310).
	 */
	private void updateStraw(int x, int y, int color) {
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) this.strawPreview.getLayoutParams();
		int width = strawPreview.getWidth();
		params.leftMargin = (x - width);
		params.topMargin = ((int) (y - width * 1.5));
		this.strawPreview.setBackgroundColor(color);
		this.strawPreview.setLayoutParams(params);
	}

	/**
	 * Each GPU view gets its own TouchHandler, but both handlers share this view's touch fields.
	 * The two filters built here are the live ones that setColor, setHue and setTouchMode change.
	 * mainView stays hidden until setMirrorStyle.
	 */
	private void init() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_spcial_splash, this, true);
		this.leftLayer = ((FrameLayout) findViewById(R.id.ly_gpu1));
		this.rightLayer = ((FrameLayout) findViewById(R.id.ly_gpu2));
		this.leftView = ((GPUImageView) findViewById(R.id.gpu_img1));
		this.leftView.setOnTouchListener(new TouchHandler());
		this.rightView = ((GPUImageView) findViewById(R.id.gpu_img2));
		this.rightView.setOnTouchListener(new TouchHandler());
		this.mainView = ((MaskScrollImageViewTouch) findViewById(R.id.mainTouchView));
		this.mainView.bitmapListener = new MaskScrollImageViewTouch.BitmapListener() {
			@Override
			public void onBitmap(Bitmap bitmap) {
				SpcialSplashView.this.setMirrorImageBitmap(bitmap);
			}
		};
		this.mainView.setVisibility(View.INVISIBLE);
		this.mainView.setDoubleTapToZoomEnabled(false);
		this.leftFilter = new GPUImageMirrorSplashFilter(true);
		this.rightFilter = new GPUImageMirrorSplashFilter(false);
		this.leftView.setFilter(this.leftFilter);
		this.rightView.setFilter(this.rightFilter);
		strawPreview = findViewById(R.id.straw_preview);
	}

	/**
	 * Uses the same arguments as setPictureImageBitmap.
	 */
	private void setPictureWithMirrStyleChange(Bitmap mBitmap) {
		this.mainView.setImageBitmap(mBitmap, true, null, 2.5F);
	}

	/**
	 * Releases all three bitmaps this view holds.
	 */
	public void recycleBitmaps() {
		BitmapUtils.recycle(this.pictureBitmap);
		BitmapUtils.recycle(this.canvasBitmap);
		BitmapUtils.recycle(this.mirrorImage);
	}

	/**
	 * Builds a square result of side size. The true-filtered half is drawn at x size / 2, and then
	 * the false-filtered half at x 0; a smaller fallback canvas is scaled so both halves fit it. If
	 * the third allocation also fails, the OutOfMemoryError propagates.
	 */
	public void renderMirror(final int size) {
		final Paint paint = new Paint();
		// The previous render target is released before a new one is allocated.
		BitmapUtils.recycle(this.canvasBitmap);
		// Fall back to smaller canvases when memory is short
		try {
			this.canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			try {
				this.canvasBitmap = Bitmap.createBitmap(size / 2, size / 2, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e2) {
				this.canvasBitmap = Bitmap.createBitmap(size / 4, size / 4, Bitmap.Config.ARGB_8888);
			}
		}
		final Canvas canvas = new Canvas(this.canvasBitmap);
		// Drawing stays in size coordinates on any canvas. Example: size 1000 on a 500 fallback
		// canvas scales by 0.5.
		canvas.scale((float) this.canvasBitmap.getWidth() / size, (float) this.canvasBitmap.getHeight() / size);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		if (this.layoutType == LayoutType.LEFTRIGHT) {
			if (this.splashListener != null) {
				this.splashListener.onRenderStart();
			}
			// The source is half the width at full height. Example: size 1000 gives 500 x 1000.
			final Bitmap source = this.mainView.getRenderBitmap((int) (size / 2.0F + 0.5F), size);
			final GPUImageMirrorSplashFilter filter = new GPUImageMirrorSplashFilter(this.red, this.green, this.blue, this.intensity, true);
			// The second filter starts only inside the first callback, so the halves are drawn in
			// order. If either result is null or recycled, the chain stops and onRenderDone is
			// never called.
			org.aurona.instafilter.FilterHelper.asyncFilter(source, filter, new OnPostFilteredListener() {
				public void postFiltered(Bitmap bitmap) {
					if ((bitmap != null) && (!bitmap.isRecycled())) {
						canvas.drawBitmap(bitmap, size / 2, 0.0F, paint);
						final GPUImageMirrorSplashFilter filter2 = new GPUImageMirrorSplashFilter(SpcialSplashView.this.red,
								SpcialSplashView.this.green, SpcialSplashView.this.blue, SpcialSplashView.this.intensity, false);
						org.aurona.instafilter.FilterHelper.asyncFilter(source, filter2, new OnPostFilteredListener() {
							public void postFiltered(Bitmap bitmap) {
								if ((bitmap != null) && (!bitmap.isRecycled())) {
									canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
									if (SpcialSplashView.this.splashListener != null) {
										BitmapUtils.recycle(source);
										// onBitmapReady and onRenderDone fire only after both
										// halves are on the canvas; the listener takes over the
										// canvas bitmap.
										SpcialSplashView.this.splashListener.onBitmapReady(SpcialSplashView.this.canvasBitmap);
										// Dropping the reference stops a later render or
										// recycleBitmaps from recycling the bitmap the listener
										// now holds.
										SpcialSplashView.this.canvasBitmap = null;
										SpcialSplashView.this.splashListener.onRenderDone();
									}
								}
							}
						});
					}
				}
			});
		}
	}

	public SpcialSplashView.LayoutType getLayoutType() {
		return this.layoutType;
	}

	/**
	 * Resets the hue angle to 0 on both filters, turns off show-original on the right filter and
	 * notifies onColorChanged.
	 */
	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.intensity = 0.0F;
		this.leftFilter.setIntensity(this.intensity);
		this.leftFilter.setColor(new float[]{red, green, blue, 1.0F});
		this.leftView.requestRender();
		this.rightFilter.setIntensity(this.intensity);
		this.rightFilter.setColor(new float[]{red, green, blue, 1.0F});
		this.rightFilter.setIsShowOri(false);
		this.rightView.requestRender();
		if (this.splashListener != null)
			this.splashListener.onColorChanged();
	}

	/**
	 * Same as the float version, but it leaves the right filter's show-original flag as it is and
	 * sends no notification.
	 */
	public void setColor(int color) {
		this.red = Color.red(color);
		this.green = Color.green(color);
		this.blue = Color.blue(color);
		this.intensity = 0.0F;
		this.leftFilter.setIntensity(this.intensity);
		this.leftFilter.setColor(new float[]{red, green, blue, 1.0F});
		this.leftView.requestRender();
		this.rightFilter.setIntensity(this.intensity);
		this.rightFilter.setColor(new float[]{red, green, blue, 1.0F});
		this.rightView.requestRender();
	}

	public void setHue(int value) {
		// Percent to degrees. Example: 50 gives 180.
		this.intensity = (value / 100.0F) * 360.0F;
		this.leftFilter.setIntensity(this.intensity);
		this.leftView.requestRender();
		this.rightFilter.setIntensity(this.intensity);
		this.rightView.requestRender();
	}

	public void setLayoutType(LayoutType type) {
		this.layoutType = type;
	}

	/**
	 * The old bitmap is recycled only when it differs from the new one. Passing null just clears
	 * the field.
	 */
	public void setMirrorImageBitmap(Bitmap bitmap) {
		if (this.mirrorImage != bitmap && this.mirrorImage != null && !this.mirrorImage.isRecycled()) {
			this.mirrorImage.recycle();
		}
		this.mirrorImage = null;
		if (bitmap != null) {
			this.mirrorImage = bitmap;
			if (this.layoutType == LayoutType.LEFTRIGHT) {
				this.leftView.setImage(bitmap);
				this.rightView.setImage(bitmap);
			}
		}
	}

	/**
	 * The state is reset and the halves are laid out before the picture is reloaded, so the
	 * picture fits the new size.
	 */
	public void setMirrorStyle(int width, int height) {
		this.mainView.resetState();
		this.mirrorHeight = height;
		this.mirrorWidth = width;
		layoutHalves(this.mirrorWidth, this.mirrorHeight);
		requestLayout();
		this.mainView.resetDisplay();
		this.mainView.setFitToScreen(true);
		this.mainView.setVisibility(View.VISIBLE);
		setPictureWithMirrStyleChange(this.pictureBitmap);
	}

	public void setPictureImageBitmap(Bitmap bitmap) {
		// The old bitmap is detached from mainView before it is recycled. Passing the same bitmap
		// again keeps it.
		if (bitmap != this.pictureBitmap && this.pictureBitmap != null && !this.pictureBitmap.isRecycled()) {
			this.mainView.setImageBitmap(null);
			this.pictureBitmap.recycle();
			this.pictureBitmap = null;
		}
		this.pictureBitmap = bitmap;
		this.mainView.setImageBitmap(bitmap, true, null, 2.5F);
	}

	public void setSplashInterface(SpcialSplashView.SplashListener listener) {
		this.splashListener = listener;
	}

	/**
	 * Only the right filter's flag depends on the mode. Mode 2 sets show-original to false; any
	 * other mode sets it to true.
	 */
	public void setTouchMode(int mode) {
		this.touchMode = mode;
		if (mode == 2) {
			this.rightFilter.setIsShowOri(false);
		} else {
			this.rightFilter.setIsShowOri(true);
		}
		this.rightView.requestRender();
	}

	private SpcialSplashView.SplashListener splashListener;
	private View strawPreview;

	private class TouchHandler implements View.OnTouchListener {
		private TouchHandler() {
		}

		public boolean onTouch(View v, MotionEvent event) {
			try {
				// Mode 1 picks a color from the picture under the finger
				if (touchMode == 1) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							if (strawPreview != null) {
								strawPreview.setVisibility(View.INVISIBLE);
								// On lift, the last sampled color is pushed into both filters.
								setColor(red, green, blue);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							// The drawing cache is on only while one pixel is read. getPixel
							// throws outside the bitmap, and the catch below swallows the
							// exception and turns the cache off.
							mainView.setDrawingCacheEnabled(true);
							// These coordinates come from the touched GPU view and index
							// mainView's cache directly.
							int touchX = (int) event.getX();
							int touchY = (int) event.getY();
							int pixel = mainView.getDrawingCache().getPixel(touchX, touchY);
							red = Color.red(pixel);
							green = Color.green(pixel);
							blue = Color.blue(pixel);
							int pickedColor = Color.rgb((int) red, (int) green, (int) blue);
							updateStraw(touchX, touchY, pickedColor);
							strawPreview.setVisibility(View.VISIBLE);
							mainView.setDrawingCacheEnabled(false);
					}
				} else {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							touchState = 1;
							lastTouch.set(event.getX(), event.getY());
							break;
						case MotionEvent.ACTION_UP:
						default:
							break;
						case MotionEvent.ACTION_MOVE:
							// Moves the picture by the change since the previous event.
							if ((touchState == 1) && (layoutType == LayoutType.LEFTRIGHT)) {
								mainView.moveBy(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
							}
							lastTouch.set(event.getX(), event.getY());
							if (touchState == 2) {
								touchState = 1;
								lastTouch.set(event.getX(), event.getY());
							}
							break;
					}
				}
			} catch (Exception e) {
				// Turns the drawing cache off even when an exception interrupted the color pick.
				mainView.setDrawingCacheEnabled(false);
				System.out.println("error:" + e.getMessage());
			}
			return true;
		}
	}
}
