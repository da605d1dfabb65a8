/*
 * Lets a drag change the tint and alpha of a full-size GradientImageView, which draws its picture
 * with SCREEN blending. Touches are ignored while barState is 2561. Otherwise each touch inside
 * the view moves a shared indicator point above and to the left of the finger and is passed to a
 * GestureDetector. Its ScrollListener locks each drag to horizontal (hue) or vertical (alpha) when
 * the drag starts, then shows the matching progress view at the indicator point. hueValue and
 * alphaValue carry over between gestures and are clamped each time they are applied.
 * setImageBitmap puts a one-time prompt image on the top touch layer, and the first handled touch
 * removes it; a preference flag records that this has happened.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.xmirror.widget.AlphaProgressView;
import com.miribex.xmirror.widget.HueProgressView;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.util.PreferencesUtil;
import org.aurona.lib.screen.ScreenInfoUtil;

public class GradientView extends FrameLayout {
	// 2561 while a template/seek bar is shown, 2562 while the gradient bar is shown
	public static int barState = 2561;
	/**
	 * Opacity from 0 to 1; applyAlpha scales it to 0..255 for the image.
	 */
	private float alphaValue = 1f;
	/**
	 * Hue position from 0 to 255, where 255 is a whole turn; it starts at 0.
	 */
	private float hueValue;
	private GestureDetector gestureDetector;
	/**
	 * Set once per drag by ScrollListener: true means the drag drives alpha, false means it drives
	 * hue.
	 */
	private boolean vertical = false;
	private AlphaProgressView alphaProgress;
	/**
	 * Shared top-left corner for both progress views, set by moveIndicator.
	 */
	private Point indicatorPoint;
	private int indicatorOffset = 20;
	/**
	 * Side of the square progress views: a quarter of the screen width, set in init.
	 */
	private int indicatorSize;
	private GradientImageView image;
	private HueProgressView hueProgress;
	/**
	 * True once the current drag has picked its direction. It is cleared on ACTION_UP and by
	 * hideIndicators.
	 */
	private boolean scrolling = false;
	private Context context;
	private Bitmap promptBitmap;

	public GradientView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public GradientView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		init();
	}

	public GradientView(Context context, AttributeSet attributeSet, int def) {
		super(context, attributeSet, def);
		this.context = context;
		init();
	}

	/**
	 * The indicator is moved only when the whole square fits. y changes only while a square
	 * centred on the finger stays inside the view's height, and x only once the finger is more
	 * than size + offset from the left edge. Example: size 270, offset 20, touch (500, 400) gives
	 * the point (210, 265).
	 */
	private void moveIndicator(float x, float y) {
		if (y > this.indicatorSize / 2 && y < getHeight() - indicatorSize / 2) {
			indicatorPoint.y = (int) y - indicatorSize / 2;
		}
		int offset = this.indicatorSize + this.indicatorOffset;
		if (x > (float) offset) {
			indicatorPoint.x = (int) x - indicatorSize - indicatorOffset;
		}
	}

	/**
	 * Clamps and applies alpha before positioning, so the progress view shows the clamped value.
	 * Example: alpha 0.5 shows 50.
	 */
	private void showAlphaProgress() {
		applyAlpha();
		if (this.alphaProgress.getVisibility() != View.VISIBLE) {
			this.alphaProgress.setVisibility(View.VISIBLE);
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.alphaProgress.getLayoutParams();
		layoutParams.leftMargin = this.indicatorPoint.x;
		layoutParams.topMargin = this.indicatorPoint.y;
		this.alphaProgress.setLayoutParams(layoutParams);
		this.alphaProgress.setProgress((int) (this.alphaValue * 100.0f));
	}

	private void showHueProgress() {
		applyHue();
		if (this.hueProgress.getVisibility() != View.VISIBLE) {
			this.hueProgress.setVisibility(View.VISIBLE);
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.hueProgress.getLayoutParams();
		layoutParams.leftMargin = this.indicatorPoint.x;
		layoutParams.topMargin = this.indicatorPoint.y;
		this.hueProgress.setLayoutParams(layoutParams);
		// Maps hue 0..255 onto 0..100. Example: hue 128 gives 12800 / 255 = 50.
		this.hueProgress.setProgress((int) ((this.hueValue * 100.0f) / 255.0f));
	}

	private RelativeLayout touchLayer;

	/**
	 * Children are added in drawing order: image, then the two progress views, then touchLayer
	 * last, so the prompt background sits above everything else.
	 */
	public void init() {
		this.image = new GradientImageView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.image.setLayoutParams(layoutParams);
		addView(this.image);
		this.indicatorSize = ScreenInfoUtil.getScreenWidth(getContext()) / 4;
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.indicatorSize, this.indicatorSize);
		this.indicatorPoint = new Point();
		this.alphaProgress = new AlphaProgressView(getContext());
		addView(this.alphaProgress, layoutParams2);
		this.alphaProgress.setVisibility(View.INVISIBLE);
		this.hueProgress = new HueProgressView(getContext());
		FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(this.indicatorSize, this.indicatorSize);
		addView(this.hueProgress, layoutParams3);
		this.hueProgress.setVisibility(View.INVISIBLE);
		this.gestureDetector = new GestureDetector(getContext(), new ScrollListener());
		touchLayer = new RelativeLayout(context);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		touchLayer.setLayoutParams(rllp);
		addView(touchLayer);
	}

	public void applyAlpha() {
		if (this.alphaValue < 0.0f) {
			this.alphaValue = 0.0f;
		}
		if (this.alphaValue > 1.0f) {
			this.alphaValue = 1.0f;
		}
		this.image.setAlphaValue((int) (this.alphaValue * 255.0f));
	}

	/**
	 * Clamps hueValue to 0..255, which spans a whole turn. The filter takes -180..180 degrees, so
	 * an angle past 180 goes to it less 360. The angle is truncated to an int.
	 */
	public void applyHue() {
		if (this.hueValue < 0.0f) {
			this.hueValue = 0.0f;
		}
		if (this.hueValue > 255.0f) {
			this.hueValue = 255.0f;
		}
		// Example: hue 200 gives 282 degrees, which is sent as -78.
		int degrees = (int) (this.hueValue * 360.0f / 255.0f);
		this.image.setTint(degrees > 180 ? degrees - 360 : degrees);
	}

	/**
	 * Also clears scrolling, so the next drag picks its direction again.
	 */
	public void hideIndicators() {
		this.scrolling = false;
		if (this.alphaProgress != null) {
			this.alphaProgress.setVisibility(View.INVISIBLE);
		}
		if (this.hueProgress != null) {
			this.hueProgress.setVisibility(View.INVISIBLE);
		}
	}

	public void resetImage() {
		this.image.recycleImage();
	}

	public Bitmap getBitmap() {
		if (this.image != null) {
			return this.image.getImageBitmap();
		}
		return null;
	}

	public Paint getLeakPaint() {
		if (this.image != null) {
			return this.image.getLeakPaint();
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// While barState equals 2561 the view returns false, so the touch is left to other views.
		if(barState == 2561){
			return false;
		}
		// The first touch dismisses the one-time prompt overlay
		if(PreferencesUtil.get(getContext(),".temp","gradient_color_prompt") == null){
			PreferencesUtil.save(getContext(),".temp","gradient_color_prompt","yes");
			touchLayer.setBackgroundColor(Color.TRANSPARENT);
			if(promptBitmap != null && !promptBitmap.isRecycled()){
				promptBitmap.recycle();
				promptBitmap = null;
			}
		}
		// Checks the raw screen position against this view's on-screen rectangle. A touch outside
		// it moves nothing, but it is still consumed by the return true below.
		int[] locationInScreen = new int[2];
		getLocationOnScreen(locationInScreen);
		if (new RectF(locationInScreen[0], locationInScreen[1],
				locationInScreen[0] + getWidth(), locationInScreen[1] + getHeight())
				.contains(motionEvent.getRawX(), motionEvent.getRawY())) {
			// Converts to view-local coordinates before placing the indicator.
			moveIndicator(motionEvent.getRawX() - locationInScreen[0], motionEvent.getRawY() - locationInScreen[1]);
			this.gestureDetector.onTouchEvent(motionEvent);
			// Clearing scrolling lets the next drag choose its direction again.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				this.scrolling = false;
				this.alphaProgress.setVisibility(View.INVISIBLE);
				this.hueProgress.setVisibility(View.INVISIBLE);
			}
		}
		return true;
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.image.setImageBitmap(bitmap);
		// Sets SCREEN blending on the image's paint for every new bitmap.
		this.image.setPaintXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		this.image.invalidate();
		if(PreferencesUtil.get(getContext(),".temp","gradient_color_prompt") == null) {
			// The prompt is loaded only while the preference is absent. It is kept in promptBitmap
			// so the first touch can recycle it.
			promptBitmap = BitmapUtil.loadAssetBitmap(getResources(), "prompt/lr_tb.png");
			if (promptBitmap != null && !promptBitmap.isRecycled()) {
				touchLayer.setBackgroundDrawable(new BitmapDrawable(promptBitmap));
			}
		}
	}

	/**
	 * GestureDetector reports distance as previous position minus current position.
	 */
	public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
			// Does nothing when either event or the context is null.
			if (!(motionEvent == null || motionEvent2 == null || GradientView.this.getContext() == null)) {
				int touchSlop = ScreenInfoUtil.dip2px(GradientView.this.getContext(), 5.0f);
				// Until a scroll has started, the drag is ignored unless it has moved at least 5
				// dp along either axis from the down point.
				if ((!GradientView.this.scrolling) && (Math.abs(motionEvent2.getX() - motionEvent.getX()) < touchSlop
						&& Math.abs(motionEvent2.getY() - motionEvent.getY()) < touchSlop)) {
					return false;
				}
				// The scroll direction is fixed at the start of each gesture
				if (!GradientView.this.scrolling) {
					// A mostly horizontal step drives the hue. Otherwise the alpha is driven.
					if (Math.abs(distanceX) > Math.abs(distanceY)) {
						GradientView.this.vertical = false;
					} else {
						GradientView.this.vertical = true;
					}
					GradientView.this.scrolling = true;
				}
				if (!GradientView.this.vertical) {
					// Dragging right makes distanceX negative, so negating it raises the hue by
					// one step per pixel. Example: a 30 px drag right adds 30.
					GradientView.this.hueValue = GradientView.this.hueValue + (distanceX * -1.0f);
					GradientView.this.showHueProgress();
				} else {
					// Dragging up makes distanceY positive, which raises the alpha by 0.0015 per
					// pixel. Example: 100 px up adds 0.15.
					GradientView.this.alphaValue = GradientView.this.alphaValue + 0.0015f * distanceY;
					GradientView.this.showAlphaProgress();
				}
			}
			return false;
		}
	}
}
