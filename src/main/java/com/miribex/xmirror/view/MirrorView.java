/*
 * Builds a mirror-collage editor: one interactive cell, mainTouchView, holds the source picture,
 * and up to five ImageView tiles show flipped or rotated copies of the bitmap that mainTouchView
 * reports through bitmapListener. The arrangement depends on layoutType: two, four or six cells,
 * or a two-cell split with a foreground asset drawn over it for the THREE_ values. Drags and
 * pinches on a tile go through TouchHandler, which turns them into moveBy and zoomBy calls on
 * mainTouchView, with axes negated where the tile shows a mirrored copy. renderBitmap rebuilds the
 * same collage off-screen at a requested width, then draws the shape and gradient overlays on top.
 * Callers set the layout type and call setMirrorStyle or setSize, which lay out the children and
 * reassign the picture; they set the ratio before renderBitmap and call release at the end.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.lib.border.TBorderRes;
import com.miribex.xmirror.R;
import com.miribex.xmirror.imagezoom.MaskScrollImageViewTouch;
import com.miribex.xmirror.manager.res.ShapeRes;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.border.view.WBBorderViewProcess;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class MirrorView extends RelativeLayout {
	/**
	 * The only cell that holds the real image. Its bitmapListener feeds setMirrorImageBitmap, and
	 * renderBitmap asks it for the pixels of the first cell at cell size.
	 */
	MaskScrollImageViewTouch mainTouchView;
	Context context;
	/**
	 * Main source picture, owned here. setPictureImageBitmap recycles it when a different bitmap
	 * replaces it, and release recycles it as well.
	 */
	Bitmap picture;
	/**
	 * When non-null, this bitmap is used instead of picture by setSize, setMirrorStyle and
	 * updateMirrorMode. Setters in this class only clear it.
	 */
	private Bitmap pictureOverride;
	/**
	 * Last bitmap that mainTouchView delivered. Every visible tile displays it, and
	 * setMirrorImageBitmap recycles it once a different one arrives.
	 */
	Bitmap mirrorBitmap;
	/**
	 * Kept at -1 and only returned by getRadius.
	 */
	private float radius = -1;
	/**
	 * Angle in degrees between the two fingers, recorded when a second pointer goes down.
	 */
	float rotationAngle;

	/**
	 * ratioH / ratioW sets the height that renderBitmap gives its output for a given width. Both
	 * must be set before rendering, and ratioW must be non-zero so that the float division gives a
	 * real height.
	 */
	private int ratioW;
	private int ratioH;

	/**
	 * Border overlay view. release disposes of it and sets it to null, so setBorderRes must not be
	 * called after release.
	 */
	private WBBorderViewProcess borderProcess;

	Bitmap originalBitmap;

	FrameLayout layoutContainer;

	/**
	 * Overlay that shows either the shape bitmap built by setShape or the foreground asset from
	 * setForwardImage. Both callers clear it before they recycle or replace the bitmap it shows.
	 */
	ImageView shapeMaskView;
	/**
	 * Square shape bitmap of side targetSize, built by setShape and owned here. renderBitmap
	 * stretches it over the whole output.
	 */
	private Bitmap shapeBitmap;
	/**
	 * Foreground asset scaled to the view's width. setForwardImage recycles it and reloads it on
	 * every call.
	 */
	Bitmap forwardBitmap;

	// 背景图
	private WBRes backgroundRes;
	/**
	 * Asset path last passed to setForwardImage. renderBitmap reloads the foreground from it for
	 * the THREE_ layouts.
	 */
	String forwardImagePath;

	/**
	 * setLayoutType only stores this value. layoutChildViews, TouchHandler, setMirrorImageBitmap
	 * and renderBitmap all branch on it, so setMirrorStyle or setSize has to follow a change
	 * before the screen matches.
	 */
	LayoutType layoutType = LayoutType.LEFTRIGHT;

	public Boolean selectable = false;

	// 渐变
	private GradientView gradientView;

	/**
	 * Side length of the square shape bitmap that setShape requests from createShapeBitmap.
	 */
	private int targetSize = 960;
	/**
	 * Chooses tiling (true) or stretching (false) in scaleOrTile when the background resource
	 * fills the shape.
	 */
	private boolean useTiling = true;
	/**
	 * Set by setShape. createShapeBitmap reads it without a null check, so a shape must be chosen
	 * before that method runs.
	 */
	private ShapeRes shapeRes;

	/**
	 * Last size given to setSize or setMirrorStyle, passed on to layoutChildViews.
	 */
	int viewHeight;
	int viewWidth;
	/**
	 * Fill under the shape mask: 1 draws fillColor, 2 draws backgroundRes scaled or tiled, and any
	 * other value draws a centred square crop of sourceBitmap.
	 */
	private int fillMode = 1;
	/**
	 * Opaque white in ARGB. createShapeBitmap paints it first, whatever the fill mode.
	 */
	public int fillColor = 0xffffffff;

	public boolean active = false;

	/**
	 * Every constructor stores the context and calls initViews, so the inflated child views exist
	 * before any other method runs.
	 */
	public MirrorView(Context context) {
		super(context);
		this.context = context;
		initViews();

	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Inflates view_mirror into this layout and binds the children by id. Later methods use these
	 * fields without checks, apart from a few null checks on gradientView and borderProcess, so
	 * the layout must contain every id looked up here.
	 */
	private void initViews() {
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_mirror, this, true);

		layoutContainer = (FrameLayout) findViewById(R.id.imgvwlayout);

		shapeMaskView = (ImageView) findViewById(R.id.imgShapeMask);

		tileView1 = (ImageView) findViewById(R.id.imageView1);
		// Each tile gets its own TouchHandler, but all handlers share touchMode, lastTouch and
		// pinchScale from the outer class. One gesture state therefore covers all tiles.
		tileView1.setOnTouchListener(new TouchHandler());
		tileView2 = (ImageView) findViewById(R.id.imageView2);
		tileView2.setOnTouchListener(new TouchHandler());

		tileView3 = (ImageView) findViewById(R.id.imageView3);
		tileView3.setOnTouchListener(new TouchHandler());

		tileView4 = (ImageView) findViewById(R.id.imageView4);
		tileView4.setOnTouchListener(new TouchHandler());

		tileView5 = (ImageView) findViewById(R.id.imageView5);
		tileView5.setOnTouchListener(new TouchHandler());

		mainTouchView = (MaskScrollImageViewTouch)findViewById(R.id.mainTouchView);
		// Touches on mainTouchView itself only notify touchStateListener here. The moving and
		// zooming of that view happen inside its own class.
		mainTouchView.onTouchedListener = new MaskScrollImageViewTouch.OnTouchedListener() {
			@Override
			public void onTouched(int switchPosition) {
				if(touchStateListener != null){
					touchStateListener.onTouched(true);
				}
			}
		};

		// Each bitmap that mainTouchView produces goes to setMirrorImageBitmap, which takes
		// ownership and recycles the bitmap it held before.
		mainTouchView.bitmapListener = new MaskScrollImageViewTouch.BitmapListener() {
			@Override
			public void onBitmap(Bitmap mirror) {
				setMirrorImageBitmap(mirror);
			}
		};
		mainTouchView.setDoubleTapToZoomEnabled(false);


		// Border overlay found in the inflated layout. setBorderRes and release drive it.
		borderProcess = (WBBorderViewProcess)findViewById(R.id.frame_fv);

		gradientView = (GradientView) findViewById(R.id.gradientview);
		gradientView.invalidate();

	}

	/**
	 * Maps finger movement on a mirrored tile back onto mainTouchView, so dragging any copy moves
	 * the source. It returns true on every path, so the tile consumes the event and keeps
	 * receiving the rest of the gesture.
	 */
	private class TouchHandler implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The listener is told on every event, moves included, before the event is handled.
			if (touchStateListener != null) {
				touchStateListener.onTouched(true);
			}

			try {
				// ACTION_MASK removes the pointer-index bits, so events for secondary pointers
				// match the plain action codes.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// 第一个手指按下事件
						touchMode = TOUCH_MODE_DRAG;
						// lastTouch is in the touched tile's own coordinates. Each later move is
						// measured against it.
						lastTouch.set(event.getX(), event.getY());
						break;

					case MotionEvent.ACTION_POINTER_UP:
						// 非主点抬起
						touchMode = TOUCH_MODE_OFFSET;
						return true;

					case MotionEvent.ACTION_MOVE:
						if (touchMode == TOUCH_MODE_DRAG) {

							// The signs follow how the tile is mirrored: an axis that the tile
							// flips is negated. In LEFTRIGHT, a move from x=100 to x=110 gives
							// moveBy(-10, dy), so the source moves opposite to the finger and the
							// mirrored tile appears to follow it.
							if (layoutType == LayoutType.LEFTRIGHT) {
								mainTouchView.moveBy(lastTouch.x - event.getX(), event.getY() - lastTouch.y);
							} else if (layoutType == LayoutType.LEFTLEFT || layoutType == LayoutType.TOPTOP) {
								// The LEFTLEFT and TOPTOP tiles show an unflipped copy, so both
								// deltas pass through unchanged.
								mainTouchView.moveBy(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
							} else if (layoutType == LayoutType.RIGHTLEFT) {
								mainTouchView.moveBy(lastTouch.x - event.getX(), event.getY() - lastTouch.y);
							} else if (layoutType == LayoutType.TOPBOTTOM) {
								// The vertical-split layouts flip the tile top to bottom, so only
								// the y delta is negated.
								mainTouchView.moveBy(event.getX() - lastTouch.x, lastTouch.y - event.getY());
							} else if (layoutType == LayoutType.BOTTOMTOP) {
								mainTouchView.moveBy(event.getX() - lastTouch.x,  lastTouch.y - event.getY());
							} else if (layoutType == LayoutType.LEFTBOTTOM) {
								// The LEFTBOTTOM and TOPRIGHT tiles are rotated 180 degrees, so
								// both axes are negated.
								mainTouchView.moveBy( lastTouch.x - event.getX(), lastTouch.y - event.getY());
							} else if (layoutType == LayoutType.TOPRIGHT) {
								mainTouchView.moveBy(lastTouch.x - event.getX(), lastTouch.y - event.getY());
							} else if (layoutType == LayoutType.FOURLEFTRIGHT
									|| layoutType == LayoutType.FOURRIGHTLEFT
									|| layoutType == LayoutType.FOURTOPBOTTOM
									|| layoutType == LayoutType.FOURBOTTOMTOP) {
								// In these four-cell layouts, tileView1 mirrors x, tileView2
								// mirrors y and tileView3 mirrors both, so each delta is negated
								// to match. These match the matrices that setMirrorImageBitmap
								// gives each tile.
								if(v == tileView1){
									mainTouchView.moveBy( lastTouch.x - event.getX(), event.getY() - lastTouch.y);
								}else if(v == tileView2){
									mainTouchView.moveBy( event.getX() - lastTouch.x, lastTouch.y - event.getY());
								}else if(v == tileView3){
									mainTouchView.moveBy( lastTouch.x - event.getX(), lastTouch.y - event.getY());
								}
							} else if (layoutType == LayoutType.FOURTOPTOP
									|| layoutType == LayoutType.FOURBOTTOMBOTTOM
									|| layoutType == LayoutType.FOURLEFTLEFT
									|| layoutType == LayoutType.FOURRIGHTRIGHT) {
								// In these four-cell layouts, tileView1 and tileView2 show a
								// horizontal mirror and tileView3 an unflipped copy, so only the
								// first two negate x.
								if(v == tileView1){
									mainTouchView.moveBy( lastTouch.x - event.getX(), event.getY() - lastTouch.y);
								}else if(v == tileView2){
									mainTouchView.moveBy( lastTouch.x - event.getX(), event.getY() - lastTouch.y);
								}else if(v == tileView3){
									mainTouchView.moveBy( event.getX() - lastTouch.x, event.getY() - lastTouch.y);
								}
							} else if (layoutType == LayoutType.SIXLEFTRIGHT
									|| layoutType == LayoutType.SIXRIGHTLEFT) {

								// In the six-cell grid, the right-column tiles 1, 3 and 5 are
								// horizontal mirrors and negate x, while the left-column tiles 2
								// and 4 pass both deltas through.
								if(v == tileView1){
									mainTouchView.moveBy( lastTouch.x - event.getX(), event.getY() - lastTouch.y);
								}else if(v == tileView2){
									mainTouchView.moveBy( event.getX() - lastTouch.x, event.getY() - lastTouch.y);
								}else if(v == tileView3){
									mainTouchView.moveBy( lastTouch.x - event.getX(), event.getY() - lastTouch.y);
								}else if(v == tileView3){
									mainTouchView.moveBy( lastTouch.x - event.getX(), event.getY() - lastTouch.y);

								}else if(v == tileView4){
									mainTouchView.moveBy( event.getX() - lastTouch.x, event.getY() - lastTouch.y);
								}else if(v == tileView5){
									mainTouchView.moveBy( lastTouch.x - event.getX(), event.getY() - lastTouch.y);
								}

							}

							// The anchor moves to this event after every applied move, so each
							// moveBy receives only the step since the previous MOVE.
							lastTouch.set(event.getX(), event.getY());

						}
						// An OFFSET state turns back into DRAG here: it records the first
						// pointer's position as the new anchor and moves nothing.
						if (touchMode == TOUCH_MODE_OFFSET) {
							touchMode = TOUCH_MODE_DRAG;
							lastTouch.set(event.getX(), event.getY());
						}
						if (touchMode == TOUCH_MODE_ZOOM) {
							// ZOOM mode

							float newDist = spacing(event);
							// The ratio of the current spacing to the previous one, so each step
							// zooms by a relative amount. If the spacing was 160 px and is now 200
							// px, zoomBy(1.25) is applied and 200 becomes the base for the next
							// step.
							float spacingSlop = newDist / pinchScale;

							if (event.getPointerCount() > 1) {
								mainTouchView.zoomBy(spacingSlop);
							}else{
								// When only one finger is left, the mode drops back to drag
								// without zooming.
								touchMode = TOUCH_MODE_DRAG;
							}
							pinchScale = newDist;
							return true;
						}
						// 继续执行缩放初始化
						// Only a move with a second finger down goes on to the zoom set-up below.
						if (event.getPointerCount() < 2) {
							break;
						}

					// A MOVE that reaches this point with two pointers falls through into this
					// set-up. The set-up records the starting spacing, angle and midpoint that
					// later ZOOM moves compare against.
					case MotionEvent.ACTION_POINTER_DOWN:
						// 当有非主点按下
						pinchScale = spacing(event);
						rotationAngle = rotation(event);
						touchMode = TOUCH_MODE_ZOOM;
						calcMidPoint(midPoint, event);
						break;
					// Lifting the last finger changes no state. The next ACTION_DOWN resets the
					// mode.
					case MotionEvent.ACTION_UP:
						// 手指放开事件

						return true;
					default:
						return true;
				}
			} catch (Exception x) {
				// Any exception while the event is handled is printed, and the event is still
				// reported as consumed.
				System.out.println("error:" + x.getMessage());
			}

			return true;
		}
	}

	/**
	 * Value that setMirrorStyle restores scrollOffset to.
	 */
	final float defaultValue = 0f;
	/**
	 * Static, so one value is shared by every MirrorView. It holds a 0 to 255 alpha that
	 * renderBitmap applies to the shape overlay.
	 */
	private static int shapeAlpha = 255;
	float scrollOffset = defaultValue;

	/**
	 * Frees every bitmap this view owns. Where a bitmap is on screen, the view showing it is
	 * detached or reset first. After this call borderProcess is null and picture is gone, so the
	 * view needs new content through the setters before it renders again.
	 */
	public void release() {
		if (borderProcess != null) {
			borderProcess.setBorderRes(null, false);
			borderProcess.dispose();
		}
		borderProcess = null;

		if (picture != null) {
			if (!picture.isRecycled()) {
				picture.recycle();
			}
		}
		picture = null;

		mainTouchView.setImageBitmap(originalBitmap, true, null, 2.5f);
		if (originalBitmap != null) {
			if (!originalBitmap.isRecycled()) {
				originalBitmap.recycle();
			}
		}
		originalBitmap = null;

		if (mirrorBitmap != null) {
			if (!mirrorBitmap.isRecycled()) {
				mirrorBitmap.recycle();
			}
		}
		mirrorBitmap = null;

		// The identity check stops a bitmap that is also held as picture from being recycled a
		// second time.
		if (pictureOverride != null) {
			if (pictureOverride != picture) {
				if (!pictureOverride.isRecycled()) {
					pictureOverride.recycle();
				}
			}
		}
		pictureOverride = null;

		// The overlay drops its reference before shapeBitmap is recycled, so it never draws a
		// recycled bitmap.
		shapeMaskView.setImageBitmap(null);
		if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
			shapeBitmap.recycle();
		}
		shapeBitmap = null;

		if (sourceBitmap != null) {
			if (!sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
			}
		}
		sourceBitmap = null;

		if(gradientView != null){
			gradientView.resetImage();
		}

	}

	/**
	 * Shows the resource's bitmap as the gradient layer, or clears it when the resource is null.
	 */
	public void setGradientBitmap(WBImageRes wbRes){
		if(wbRes!=null){
			gradientView.setImageBitmap(wbRes.getImageBitmap());
		}else{
			gradientView.setImageBitmap(null);
		}
	}

	/**
	 * Resets mainTouchView, stores the new size, lays out the cells again and gives mainTouchView
	 * the current source, with the override taking precedence. Unlike setMirrorStyle, it leaves
	 * shapeMaskView and the foreground asset as they are.
	 */
	public void setSize(int width, int height) {

		mainTouchView.resetState();

		viewHeight = height;
		viewWidth = width;

		layoutChildViews(viewWidth, viewHeight);

		Bitmap source = picture;
		if (pictureOverride != null) {
			source = pictureOverride;
		}

		setPictureWithMirrStyleChange(source);
	}

	/**
	 * Builds a size by size bitmap: the chosen fill, then cut by shapeRes's mask. shapeRes must be
	 * set before this is called. The result goes to callback once, which takes ownership of it;
	 * without a mask it stays blank.
	 */
	public void createShapeBitmap(final int size, final BitmapCallback callback) {

		shapeRes.loadImageBitmap(getContext(), new WBImageRes.ImageLoadListener() {
			@Override
			public void onLoaded(Bitmap shapeMask) {
				// Transparent ARGB_8888 canvas. The same object is returned whether or not any
				// masking follows.
				Bitmap result = Bitmap.createBitmap(size, size,
						Bitmap.Config.ARGB_8888);

				if (shapeMask == null) {
					if (callback != null) {
						callback.onBitmapReady(result);
					}
					return;
				}


				Paint paint = new Paint();
				paint.setDither(false);
				paint.setAntiAlias(true);

				Canvas canvas = new Canvas(result);
				canvas.drawColor(fillColor);
				// The fill mode picks what lies under the mask. The colour painted just above
				// stays visible when mode 2 has no background resource.
				if (fillMode == 1) {
					canvas.drawColor(fillColor);
				} else if (fillMode == 2) {
					if (backgroundRes != null) {
						// backgroundRes must be a WBImageRes, because it is cast without a check.
						WBImageRes imageRes = (WBImageRes) backgroundRes;
						Bitmap background = imageRes.getImageBitmap();
						Bitmap scaleBackground = scaleOrTile(background, size);
						// The bitmap from getImageBitmap is recycled once it has been scaled or
						// tiled, and the scaled copy is recycled right after it is drawn.
						background.recycle();
						canvas.drawBitmap(scaleBackground, 0, 0, paint);
						scaleBackground.recycle();
					}
				} else {
					// Takes the largest centred square of sourceBitmap. For 1200x800 this gives
					// left = (1200-800)/2 = 200, right = 1000, top = 0, bottom = 800.
					int widthPicture = sourceBitmap.getWidth();
					int heightPicture = sourceBitmap.getHeight();
					int left;
					int top ;
					int right;
					int bottom;
					if(widthPicture>=heightPicture){
						left = (widthPicture-heightPicture)/2;
						right = left + heightPicture;
						top = 0;
						bottom = heightPicture;
					}else{
						left = 0;
						right = widthPicture;
						top =  (heightPicture-widthPicture)/2;
						bottom = top + widthPicture;
					}
					Rect srcRect = new Rect(left,top, right, bottom);
					Rect canvasRect = new Rect(0, 0, targetSize, targetSize);
					canvas.drawBitmap(sourceBitmap, srcRect, canvasRect, paint);
				}

				if (shapeRes != null) {
					// createScaledBitmap can return its input when the size already matches, so
					// the original mask is recycled only when a new bitmap came back.
					Bitmap mask = Bitmap.createScaledBitmap(shapeMask, size,
							size, false);
					if (mask != shapeMask) {
						shapeMask.recycle();
					}

					// With XOR, an opaque mask pixel drawn over the opaque fill leaves a
					// transparent pixel, and the fill survives only where the mask is clear, so
					// the shape becomes a hole. With DST_IN, the fill is kept only where the mask
					// is opaque, scaled by the mask's alpha.
					if (shapeRes.getMode() == ShapeRes.ShapeMode.OPAQUE) {
						PorterDuffXfermode mode = new PorterDuffXfermode(
								PorterDuff.Mode.XOR);
						paint.setXfermode(mode);
					} else {
						PorterDuffXfermode mode = new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN);
						paint.setXfermode(mode);
					}

					canvas.drawBitmap(mask, 0, 0, paint);
					mask.recycle();
				}

				if (callback != null) {
					callback.onBitmapReady(result);
				}
			}

			@Override
			public void onLoadFailed() {
				if (callback != null) {
					callback.onBitmapReady(null);
				}
			}
		});
	}

	/**
	 * Receives the built bitmap and takes ownership of it. The bitmap is null when the mask fails
	 * to load.
	 */
	public static interface BitmapCallback {
		public abstract void onBitmapReady(Bitmap bitmap);

	}

	/**
	 * Returns a new destSize by destSize bitmap, owned by the caller, made from bg either by
	 * tiling at its natural size or by stretching without filtering.
	 */
	public Bitmap scaleOrTile(Bitmap bg, int destSize) {
		if (useTiling) {
			return tileBitmap(bg, destSize);
		} else {
			return Bitmap.createScaledBitmap(bg, destSize, destSize, false);
		}
	}


	/**
	 * Repeats bg from the top-left corner. The counts use ceiling division, so (960 + 299) / 300
	 * gives 4 columns for a 300 px wide tile on a 960 px target, and the last column is clipped at
	 * the edge. bg must have a non-zero width and height.
	 */
	private Bitmap tileBitmap(Bitmap bg, int destSize) {
		int bgWidth = bg.getWidth();
		int bgHeight = bg.getHeight();
		int xCount = ( destSize + bgWidth - 1) / bgWidth;
		int yCount = (destSize + bgHeight - 1) / bgHeight;
		Bitmap tileBitmap = Bitmap.createBitmap(
				destSize, destSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tileBitmap);
		for (int x = 0; x < xCount; x++) {
			float left = (float) (x * bgWidth);
			// Row 0 of each column is drawn here, which is why the inner loop starts at y = 1.
			canvas.drawBitmap(bg, left, 0, null);
			for (int y = 1; y < yCount; y++) {
				canvas.drawBitmap(bg, left, (float) (y * bgHeight), null);
			}
		}
		return tileBitmap;
	}

	/**
	 * Returns the radius field, which this class leaves at -1.
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * The cells next to mainTouchView that show mirrorBitmap through per-layout matrices. Tiles 2
	 * and 3 are visible only in the four- and six-cell layouts, and tiles 4 and 5 only in the
	 * six-cell layouts.
	 */
	ImageView tileView1;
	ImageView tileView2;
	ImageView tileView3;
	ImageView tileView4;
	ImageView tileView5;

	/**
	 * Builds the collage at renderWidth by round(ratioH / ratioW * renderWidth). With ratioW 3 and
	 * ratioH 4, a width of 1080 gives 1440. mainTouchView renders only the first cell; the other
	 * cells are copies of it, flipped or rotated to match the on-screen tiles. The shape and
	 * gradient overlays are drawn last. The caller owns the result.
	 */
	public Bitmap renderBitmap(final int renderWidth, boolean renderGradient) {

		final Paint mPaint = new Paint();
		final int renderHeight = (int) (0.5 + (float) ratioH / ratioW
				* renderWidth);

		Bitmap result = Bitmap.createBitmap(renderWidth, renderHeight,
				Bitmap.Config.ARGB_8888);
		final Canvas _canvas = new Canvas(result);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);

		if (layoutType == LayoutType.LEFTRIGHT) {
			// Half the width, rounded: a width of 1081 gives 541. The copy is placed at body1's
			// actual width, so the seam follows the bitmap that mainTouchView returned.
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = renderHeight;
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				// A vertical flip followed by a 180 degree turn leaves a left-to-right mirror, the
				// same transform that tileView1 shows on screen.
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();
				Bitmap img2;
				// If creating the mirrored copy throws, it is retried on the top-left half and
				// then the top-left quarter of body1. If every attempt fails, img2 stays null and
				// the right half is left empty.
				try {
					img2 = Bitmap.createBitmap(body1, 0, 0, width2,
							height2, matrix2, true);

				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						img2 = Bitmap.createBitmap(body1, 0, 0, width2 / 2,
								height2 / 2, matrix2, true);

					} catch (Exception ex1) {
						try {
							img2 = Bitmap
									.createBitmap(body1, 0, 0, width2 / 4,
											height2 / 4, matrix2, true);

						} catch (Exception ex2) {
							ex2.printStackTrace();
							img2 = null;
						}

					}

				}

				if (img2 != null) {
					// The mirror starts where the first cell ends, at x = width2.
					_canvas.drawBitmap(img2, width2, 0, mPaint);
					body1.recycle();
					img2.recycle();
				}
			}
		} else if (layoutType == LayoutType.LEFTLEFT) {

			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = renderHeight;
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();

				// matrix2 is the identity here, so the second cell is a plain repeat of the first.
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();
				Bitmap img2;
				try {
					img2 = Bitmap.createBitmap(body1, 0, 0, width2,
							height2, matrix2, true);

				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						img2 = Bitmap.createBitmap(body1, 0, 0, width2 / 2,
								height2 / 2, matrix2, true);

					} catch (Exception ex1) {
						try {
							img2 = Bitmap
									.createBitmap(body1, 0, 0, width2 / 4,
											height2 / 4, matrix2, true);

						} catch (Exception ex2) {
							ex2.printStackTrace();
							img2 = null;
						}

					}

				}

				if (img2 != null) {
					_canvas.drawBitmap(img2, width2, 0, mPaint);
					body1.recycle();
					img2.recycle();
				}
			}

		} else if (layoutType == LayoutType.RIGHTLEFT) {
			// 第一部分
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = renderHeight;
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				// In RIGHTLEFT the live cell fills the right half and its mirror is drawn at x =
				// 0, matching the layout of mainTouchView in layoutChildViews.
				_canvas.drawBitmap(body1, renderSrcWidth, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();
				Bitmap img2;
				try {
					img2 = Bitmap.createBitmap(body1, 0, 0, width2,
							height2, matrix2, true);

				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						img2 = Bitmap.createBitmap(body1, 0, 0, width2 / 2,
								height2 / 2, matrix2, true);

					} catch (Exception ex1) {
						ex1.printStackTrace();

						try {
							img2 = Bitmap
									.createBitmap(body1, 0, 0, width2 / 4,
											height2 / 4, matrix2, true);

						} catch (Exception ex2) {
							ex2.printStackTrace();
							try {
								// A final attempt uses a fixed 100 by 100 region before giving up,
								// and the left half stays empty if even that fails.
								img2 = Bitmap.createBitmap(body1, 0, 0, 100,
										100, matrix2, true);

							} catch (Exception ex3) {
								ex3.printStackTrace();
								img2 = null;
							}

						}

					}

				}

				if (img2 != null) {
					_canvas.drawBitmap(img2, 0, 0, mPaint);
				}

				body1.recycle();
				if (img2 != null) {
					img2.recycle();
				}
			}
		} else if (layoutType == LayoutType.TOPBOTTOM) {
			int renderSrcWidth = renderWidth;
			// The vertical splits render the cell at full width and half the height, rounded. The
			// flipped copy goes directly below it at y = height2.
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 垂直镜像
				matrix2.postScale(1.0f, -1.0f);

				int width2 = body1.getWidth();
				int height2 = body1.getHeight();
				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				_canvas.drawBitmap(img2, 0, height2, mPaint);

				body1.recycle();
				img2.recycle();
			}
		} else if (layoutType == LayoutType.BOTTOMTOP) {
			int renderSrcWidth = renderWidth;
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				// BOTTOMTOP draws the live cell in the lower half and its upside-down copy above
				// it at y = 0.
				_canvas.drawBitmap(body1, 0, renderSrcHeight, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 垂直镜像
				matrix2.postScale(1.0f, -1.0f);

				Bitmap img2 = Bitmap.createBitmap(body1, 0, 0, body1.getWidth(),
						body1.getHeight(), matrix2, true);

				_canvas.drawBitmap(img2, 0, 0, mPaint);

				body1.recycle();
				img2.recycle();
			}
		} else if (layoutType == LayoutType.LEFTBOTTOM) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = renderHeight;
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 旋转180度
				matrix2.postRotate(180);

				// A 180 degree turn turns the copy upside down and reverses it left to right, the
				// same transform tileView1 gets in LEFTBOTTOM.
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				_canvas.drawBitmap(img2, width2, 0, mPaint);

				body1.recycle();
				img2.recycle();
			}

		} else if (layoutType == LayoutType.TOPRIGHT) {
			int renderSrcWidth = renderWidth;
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 旋转180度
				matrix2.postRotate(180);

				int width2 = body1.getWidth();
				int height2 = body1.getHeight();
				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				// TOPRIGHT stacks the 180 degree copy under the live cell.
				_canvas.drawBitmap(img2, 0, height2, mPaint);

				body1.recycle();
				img2.recycle();
			}
		} else if (layoutType == LayoutType.TOPTOP) {
			int renderSrcWidth = renderWidth;
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				// matrix2 is the identity, so TOPTOP repeats the cell unchanged in the lower half.
				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				_canvas.drawBitmap(img2, 0, height2, mPaint);

				body1.recycle();
				img2.recycle();
			}
		} else if (layoutType == LayoutType.FOURLEFTRIGHT) {
			// A 2 by 2 grid: horizontal mirror at top right, vertical flip at bottom left, 180
			// degree turn at bottom right. The FOURRIGHTLEFT, FOURTOPBOTTOM and FOURBOTTOMTOP
			// branches draw the same arrangement, so any difference between these layouts comes
			// from body1, which updateMirrorMode configures through the mirror flags of
			// mainTouchView.
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);
				_canvas.drawBitmap(img2, width2, 0, mPaint);
				img2.recycle();

				// 获取第三部分
				Matrix matrix3 = new Matrix();
				// 垂直镜像
				matrix3.postScale(1.0f, -1.0f);

				Bitmap img3 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix3, true);
				_canvas.drawBitmap(img3, 0, height2, mPaint);
				img3.recycle();

				// 第4部分
				Matrix matrix4 = new Matrix();
				matrix4.postRotate(180);

				Bitmap img4 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix4, true);
				_canvas.drawBitmap(img4, width2, height2, mPaint);
				img4.recycle();

				body1.recycle();

			}
		} else if (layoutType == LayoutType.FOURRIGHTLEFT) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);
				_canvas.drawBitmap(img2, width2, 0, mPaint);
				img2.recycle();

				// 获取第三部分
				Matrix matrix3 = new Matrix();
				// 垂直镜像
				matrix3.postScale(1.0f, -1.0f);

				Bitmap img3 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix3, true);
				_canvas.drawBitmap(img3, 0, height2, mPaint);
				img3.recycle();

				// 第4部分
				Matrix matrix4 = new Matrix();
				matrix4.postRotate(180);

				Bitmap img4 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix4, true);
				_canvas.drawBitmap(img4, width2, height2, mPaint);
				img4.recycle();

				body1.recycle();

			}

		} else if (layoutType == LayoutType.FOURTOPBOTTOM) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);
				_canvas.drawBitmap(img2, width2, 0, mPaint);
				img2.recycle();

				// 获取第三部分
				Matrix matrix3 = new Matrix();
				// 垂直镜像
				matrix3.postScale(1.0f, -1.0f);

				Bitmap img3 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix3, true);
				_canvas.drawBitmap(img3, 0, height2, mPaint);
				img3.recycle();

				// 第4部分
				Matrix matrix4 = new Matrix();
				matrix4.postRotate(180);

				Bitmap img4 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix4, true);
				_canvas.drawBitmap(img4, width2, height2, mPaint);
				img4.recycle();

				body1.recycle();

			}
		} else if (layoutType == LayoutType.FOURBOTTOMTOP) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);

			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);
				_canvas.drawBitmap(img2, width2, 0, mPaint);
				img2.recycle();

				// 获取第三部分
				Matrix matrix3 = new Matrix();
				// 垂直镜像
				matrix3.postScale(1.0f, -1.0f);

				Bitmap img3 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix3, true);
				_canvas.drawBitmap(img3, 0, height2, mPaint);
				img3.recycle();

				// 第4部分
				Matrix matrix4 = new Matrix();
				matrix4.postRotate(180);

				Bitmap img4 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix4, true);
				_canvas.drawBitmap(img4, width2, height2, mPaint);
				img4.recycle();

				body1.recycle();

			}
		} else if (layoutType == LayoutType.FOURTOPTOP) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				// For FOURTOPTOP and the three branches after it, one horizontal mirror fills both
				// the top-right and bottom-left cells, and the unflipped cell repeats at bottom
				// right.
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				_canvas.drawBitmap(img2, width2, 0, mPaint);
				_canvas.drawBitmap(img2, 0, height2, mPaint);
				img2.recycle();

				// 第4部分

				_canvas.drawBitmap(body1, width2, height2, mPaint);

				body1.recycle();

			}
		} else if (layoutType == LayoutType.FOURBOTTOMBOTTOM) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				_canvas.drawBitmap(img2, width2, 0, mPaint);
				_canvas.drawBitmap(img2, 0, height2, mPaint);
				img2.recycle();

				// 第4部分

				_canvas.drawBitmap(body1, width2, height2, mPaint);

				body1.recycle();

			}
		} else if (layoutType == LayoutType.FOURLEFTLEFT) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap.createBitmap(body1, 0, 0, width2, height2,
						matrix2, true);

				_canvas.drawBitmap(img2, width2, 0, mPaint);
				_canvas.drawBitmap(img2, 0, height2, mPaint);
				img2.recycle();

				// 第4部分

				_canvas.drawBitmap(body1, width2, height2, mPaint);

				body1.recycle();

			}
		} else if (layoutType == LayoutType.FOURRIGHTRIGHT) {
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 2f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);
				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap.createBitmap(body1, 0, 0, width2, height2,
						matrix2, true);

				_canvas.drawBitmap(img2, width2, 0, mPaint);
				_canvas.drawBitmap(img2, 0, height2, mPaint);
				img2.recycle();

				// 第4部分

				_canvas.drawBitmap(body1, width2, height2, mPaint);

				body1.recycle();

			}
		} else if (layoutType == LayoutType.SIXLEFTRIGHT) {

			// Two columns by three rows. A height of 1200 gives 400 px rows, drawn at y = 0, 400
			// and 800. Here postScale(-1, 1) mirrors left to right directly.
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 3f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(-1.0f, 1.0f);

				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				_canvas.drawBitmap(img2, width2, 0, mPaint);

				// The left column repeats body1 and the right column repeats its mirror down all
				// three rows.
				_canvas.drawBitmap(body1, 0, renderSrcHeight, mPaint);
				_canvas.drawBitmap(img2, width2, renderSrcHeight, mPaint);

				_canvas.drawBitmap(body1, 0, renderSrcHeight * 2, mPaint);
				_canvas.drawBitmap(img2, width2, renderSrcHeight * 2, mPaint);

				img2.recycle();
				body1.recycle();

			}
		} else if (layoutType == LayoutType.SIXRIGHTLEFT) {

			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = (int) (0.5f + (renderHeight / 3f));
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);

				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(-1.0f, 1.0f);

				int width2 = body1.getWidth();
				int height2 = body1.getHeight();

				Bitmap img2 = Bitmap
						.createBitmap(body1, 0, 0, width2, height2, matrix2, true);

				_canvas.drawBitmap(img2, width2, 0, mPaint);

				_canvas.drawBitmap(body1, 0, renderSrcHeight, mPaint);
				_canvas.drawBitmap(img2, width2, renderSrcHeight, mPaint);

				_canvas.drawBitmap(body1, 0, renderSrcHeight * 2, mPaint);
				_canvas.drawBitmap(img2, width2, renderSrcHeight * 2, mPaint);

				img2.recycle();
				body1.recycle();

			}
		} else if (layoutType == LayoutType.THREE_HEART || layoutType == LayoutType.THREE_CIRCLE ||layoutType == LayoutType.THREE_DOUBLE_CIRCLE
				|| layoutType == LayoutType.THREE_TRIANGLE || layoutType == LayoutType.THREE_SCREEN
				|| layoutType == LayoutType.THREE_SHIELD) {

			// The THREE_ layouts render like LEFTRIGHT and then draw the foreground asset over the
			// whole output.
			int renderSrcWidth = (int) (0.5f + (renderWidth / 2f));
			int renderSrcHeight = renderHeight;
			Bitmap body1 = mainTouchView.getRenderBitmap(renderSrcWidth,
					renderSrcHeight);
			if (body1 != null) {
				_canvas.drawBitmap(body1, 0, 0, mPaint);
				// 获取第二部分
				Matrix matrix2 = new Matrix();
				// 水平镜像
				matrix2.postScale(1.0f, -1.0f);
				matrix2.postRotate(180);

				int width2 = body1.getWidth();
				int height2 = body1.getHeight();
				Bitmap img2;
				try {
					img2 = Bitmap.createBitmap(body1, 0, 0, width2,
							height2, matrix2, true);

				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						img2 = Bitmap.createBitmap(body1, 0, 0, width2 / 2,
								height2 / 2, matrix2, true);

					} catch (Exception ex1) {
						try {
							img2 = Bitmap.createBitmap(body1, 0, 0, width2 / 4,
									height2 / 4, matrix2, true);

						} catch (Exception ex2) {
							ex2.printStackTrace();
							img2 = null;
						}
					}
				}
				if (img2 != null) {
					_canvas.drawBitmap(img2, width2, 0, mPaint);
					body1.recycle();
					img2.recycle();
				}
			}

			if(layoutType == LayoutType.THREE_HEART || layoutType == LayoutType.THREE_CIRCLE
					|| layoutType == LayoutType.THREE_DOUBLE_CIRCLE|| layoutType == LayoutType.THREE_TRIANGLE||
					layoutType == LayoutType.THREE_SCREEN|| layoutType == LayoutType.THREE_SHIELD){
				// Reloading through setForwardImage also replaces forwardBitmap and the overlay
				// view's image, so the on-screen foreground is rebuilt as a side effect of
				// rendering.
				setForwardImage(forwardImagePath);
				// The foreground is scaled to the full output size. The scaled copy is recycled
				// only when scaleBitmap returned a new object, so the cached forwardBitmap
				// survives.
				Bitmap forward = BitmapUtil.scaleBitmap(forwardBitmap, renderWidth, renderHeight);
				_canvas.drawBitmap(forward, 0,0, mPaint);
				if(forwardBitmap != forward && forward != null && !forward.isRecycled()){
					forward.recycle();
				}
			}
		}

		if (shapeRes != null) {
			// The shape is drawn with the shared shapeAlpha, stretched over the whole output.
			mPaint.setAlpha(shapeAlpha);
			if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
				_canvas.drawBitmap(shapeBitmap, null, new Rect(0, 0,
						renderWidth, renderHeight), mPaint);
			} else {
				// The callback draws into this same canvas. The shape reaches the returned bitmap
				// only if the callback runs before renderBitmap returns. shape is recycled once
				// it has been drawn.
				createShapeBitmap(renderWidth, new BitmapCallback() {
					@Override
					public void onBitmapReady(Bitmap shape) {
						if (shape == null) {
							return;
						}

						_canvas.drawBitmap(shape, null, new Rect(0, 0,
								renderWidth, renderHeight), mPaint);
						if (!shape.isRecycled()) {
							shape.recycle();
						}
					}
				});
			}
		}

		// The gradient is drawn only on request and only when it has a live bitmap, using the
		// paint that gradientView supplies.
		if (gradientView != null && renderGradient) {
			if (gradientView.getBitmap() != null
					&& !gradientView.getBitmap().isRecycled()) {
				_canvas.drawBitmap(gradientView.getBitmap(), null, new Rect(0, 0,
						renderWidth, renderHeight),  gradientView.getLeakPaint());
			}

		}

		return result;
	}

	/**
	 * Loads the asset, makes a mutable ARGB_8888 copy, scales it to this view's current width and
	 * shows the result on shapeMaskView. An intermediate bitmap is recycled only when the next
	 * step returned a different object, so the bitmap kept in forwardBitmap is never recycled
	 * here.
	 */
	private void setForwardImage(String forwardImagePath) {
		this.forwardImagePath = forwardImagePath;
		shapeMaskView.setImageBitmap(null);

		if (forwardBitmap != null && !forwardBitmap.isRecycled()) {
			forwardBitmap.recycle();
			forwardBitmap = null;
		}

		// The path must name an asset that loads, because the result is used without a null check.
		Bitmap loaded = BitmapUtil.loadAssetBitmap(getResources(), forwardImagePath);
		Bitmap copy = loaded
				.copy(Bitmap.Config.ARGB_8888, true);

		if (copy != loaded) {
			loaded.recycle();
		}

		forwardBitmap = BitmapUtil.scaleToWidth(copy, this.getWidth());

		if (copy != forwardBitmap) {
			if (copy != null && !copy.isRecycled()) {
				copy.recycle();
				copy = null;
			}
		}

		shapeMaskView.setImageBitmap(forwardBitmap);
		shapeMaskView.setVisibility(View.VISIBLE);

	}

	/**
	 * Image cropped into the shape fill when fillMode is neither 1 nor 2. release recycles it.
	 */
	private Bitmap sourceBitmap;


	/**
	 * Hides tiles 2 to 5, then places mainTouchView and the tiles with FrameLayout margins
	 * measured from the top-left. Two-cell layouts fall through to the end, where tileView1 takes
	 * lp2. The four- and six-cell branches place their own tiles and return early. Halves are
	 * rounded, so a width of 1081 gives 541 px cells.
	 */
	private void layoutChildViews(int width, int height) {

		tileView2.setVisibility(View.INVISIBLE);
		tileView3.setVisibility(View.INVISIBLE);
		tileView4.setVisibility(View.INVISIBLE);
		tileView5.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams lp1 = null;
		FrameLayout.LayoutParams lp2 = null;
		FrameLayout.LayoutParams lp3 = null;
		FrameLayout.LayoutParams lp4 = null;

		// The THREE_ layouts share the LEFTRIGHT split: the live cell on the left, the mirror on
		// the right.
		if (layoutType == LayoutType.LEFTRIGHT || layoutType == LayoutType.THREE_HEART ||
				layoutType == LayoutType.THREE_CIRCLE ||layoutType == LayoutType.THREE_DOUBLE_CIRCLE
				||layoutType == LayoutType.THREE_TRIANGLE || layoutType == LayoutType.THREE_SCREEN
				|| layoutType == LayoutType.THREE_SHIELD) {

			int halfWidth = (int) ((width / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(halfWidth, height);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);
			lp2 = new FrameLayout.LayoutParams(halfWidth, height);
			lp2.setMargins(halfWidth, 0, 0, 0);

		} else if (layoutType == LayoutType.LEFTLEFT) {

			int halfWidth = (int) ((width / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(halfWidth, height);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);
			lp2 = new FrameLayout.LayoutParams(halfWidth, height);
			lp2.setMargins(halfWidth, 0, 0, 0);

		} else if (layoutType == LayoutType.RIGHTLEFT) {

			int halfWidth = (int) ((width / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(halfWidth, height);
			// RIGHTLEFT swaps the sides: the live cell starts at halfWidth and the mirror tile
			// sits at x = 0.
			lp1.setMargins(halfWidth, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);
			lp2 = new FrameLayout.LayoutParams(halfWidth, height);
			lp2.setMargins(0, 0, 0, 0);

		} else if (layoutType == LayoutType.TOPBOTTOM) {

			int halfHeight = (int) ((height / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(width, halfHeight);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(width, halfHeight);
			lp2.setMargins(0, halfHeight, 0, 0);

		} else if (layoutType == LayoutType.BOTTOMTOP) {

			int halfHeight = (int) ((height / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(width, halfHeight);
			// BOTTOMTOP puts the live cell in the lower half and the mirror tile at the top.
			lp1.setMargins(0, halfHeight, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(width, halfHeight);
			lp2.setMargins(0, 0, 0, 0);

		} else if (layoutType == LayoutType.LEFTBOTTOM) {

			int halfWidth = (int) ((width / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(halfWidth, height);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(halfWidth, height);
			lp2.setMargins(halfWidth, 0, 0, 0);

		} else if (layoutType == LayoutType.TOPRIGHT) {

			int halfHeight = (int) ((height / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(width, halfHeight);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(width, halfHeight);
			lp2.setMargins(0, halfHeight, 0, 0);

		} else if (layoutType == LayoutType.TOPTOP) {

			int halfHeight = (int) ((height / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(width, halfHeight);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(width, halfHeight);
			lp2.setMargins(0, halfHeight, 0, 0);

		} else if (layoutType == LayoutType.FOURLEFTRIGHT
				|| layoutType == LayoutType.FOURRIGHTLEFT
				|| layoutType == LayoutType.FOURTOPBOTTOM
				|| layoutType == LayoutType.FOURBOTTOMTOP
				|| layoutType == LayoutType.FOURTOPTOP
				|| layoutType == LayoutType.FOURLEFTLEFT
				|| layoutType == LayoutType.FOURRIGHTRIGHT
				|| layoutType == LayoutType.FOURBOTTOMBOTTOM) {
			// In the 2 by 2 grid, tileView1 is at top right, tileView2 at bottom left and
			// tileView3 at bottom right.
			tileView2.setVisibility(View.VISIBLE);
			tileView3.setVisibility(View.VISIBLE);

			int halfWidth = (int) ((width / 2f) + 0.5f);
			int halfHeight = (int) ((height / 2f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp2.setMargins(halfWidth, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			tileView1.setLayoutParams(lp2);

			lp3 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp3.setMargins(0, halfHeight, 0, 0);
			lp3.gravity = Gravity.LEFT;
			tileView2.setLayoutParams(lp3);

			lp4 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp4.setMargins(halfWidth, halfHeight, 0, 0);
			lp4.gravity = Gravity.LEFT;
			tileView3.setLayoutParams(lp4);
			return;

		} else if (layoutType == LayoutType.SIXLEFTRIGHT|| layoutType == LayoutType.SIXRIGHTLEFT) {
			tileView2.setVisibility(View.VISIBLE);
			tileView3.setVisibility(View.VISIBLE);
			tileView4.setVisibility(View.VISIBLE);
			tileView5.setVisibility(View.VISIBLE);
			int halfWidth = (int) ((width / 2f) + 0.5f);
			// Here halfHeight holds a third of the height: a height of 1000 gives (int)(333.33 +
			// 0.5) = 333, so the rows start at 0, 333 and 666.
			int halfHeight = (int) ((height / 3f) + 0.5f);

			lp1 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp1.setMargins(0, 0, 0, 0);
			lp1.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp1);
			mainTouchView.resetDisplay();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp2.setMargins(halfWidth, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			tileView1.setLayoutParams(lp2);

			lp3 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp3.setMargins(0, halfHeight, 0, 0);
			lp3.gravity = Gravity.LEFT;
			tileView2.setLayoutParams(lp3);

			lp4 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp4.setMargins(halfWidth, halfHeight, 0, 0);
			lp4.gravity = Gravity.LEFT;
			tileView3.setLayoutParams(lp4);

			// lp2 and lp3 are reused for new objects that put tileView4 and tileView5 in the left
			// and right cells of the third row.
			lp2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp2.setMargins(0, halfHeight * 2, 0, 0);
			lp2.gravity = Gravity.LEFT;
			tileView4.setLayoutParams(lp2);

			lp3 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
			lp3.setMargins(halfWidth, halfHeight * 2, 0, 0);
			lp3.gravity = Gravity.LEFT;
			tileView5.setLayoutParams(lp3);
			return;

		} else {
			return;
		}

		// 两格布局：镜像部分放在第一个 tile 上
		lp2.gravity = Gravity.LEFT;
		tileView1.setLayoutParams(lp2);
	}

	public LayoutType getLayoutType() {
		return layoutType;
	}

	/**
	 * Only stores the type. Call setMirrorStyle afterwards so the layout, the tiles and the
	 * picture follow.
	 */
	public void setLayoutType(LayoutType layoutType) {
		this.layoutType = layoutType;
	}

	/**
	 * Hides the gradient view's indicators but leaves its image in place.
	 */
	public void resetGradient() {
		if(gradientView != null){
			gradientView.hideIndicators();
		}

	}

	/**
	 * Called with true on every tile touch event and on each touch that mainTouchView reports.
	 */
	public interface TouchStateListener {
		void onTouched(boolean touched);
	}

	public TouchStateListener touchStateListener;

	/**
	 * Grouped by cell count: 8 two-cell, 8 four-cell and 2 six-cell arrangements, plus 6 THREE_
	 * values that use the two-cell split with a foreground asset.
	 */
	public static enum LayoutType {
		LEFTRIGHT, LEFTLEFT, RIGHTLEFT, TOPBOTTOM, BOTTOMTOP, LEFTBOTTOM, TOPRIGHT, TOPTOP, FOURLEFTRIGHT, FOURRIGHTLEFT, FOURTOPBOTTOM, FOURBOTTOMTOP, FOURTOPTOP, FOURBOTTOMBOTTOM, FOURLEFTLEFT, FOURRIGHTRIGHT, SIXLEFTRIGHT, SIXRIGHTLEFT, THREE_HEART, THREE_CIRCLE, THREE_DOUBLE_CIRCLE, THREE_TRIANGLE, THREE_SCREEN, THREE_SHIELD
	}

	/**
	 * Full reset after a layout change. The order matters: shapeMaskView is hidden before the
	 * picture is re-set, and setShapeMask then shows it again only for THREE_ layouts, which
	 * reload their foreground asset.
	 */
	public void setMirrorStyle(int width, int height) {
		scrollOffset = defaultValue;
		mainTouchView.resetState();
		viewHeight = height;
		viewWidth = width;
		layoutChildViews(viewWidth, viewHeight);
		requestLayout();

		mainTouchView.resetDisplay();
		mainTouchView.setFitToScreen(true);
		mainTouchView.setVisibility(View.VISIBLE);
		shapeMaskView.setVisibility(View.INVISIBLE);
		this.invalidate();

		Bitmap source = picture;
		if (pictureOverride != null) {
			source = pictureOverride;
		}
		setPictureWithMirrStyleChange(source);

		setShapeMask();
	}

	/**
	 * Takes ownership of picturebmp. A different old picture is detached from mainTouchView and
	 * recycled, and any override is discarded. Passing the bitmap that is already current keeps it
	 * alive and only sets it again.
	 */
	public void setPictureImageBitmap(Bitmap picturebmp) {
		if (picturebmp != picture && picture != null && !picture.isRecycled()) {
			mainTouchView.setImageBitmap(null);
			picture.recycle();
			picture = null;
		}

		if (pictureOverride != null && pictureOverride != picture && !pictureOverride.isRecycled()) {
			pictureOverride.recycle();
			pictureOverride = null;
		}

		pictureOverride = null;

		picture = picturebmp;
		mainTouchView.setImageBitmap(picturebmp, true, null, 2.5f);
	}

	/**
	 * Uses the layout type passed in, not the field, to set the mirror flags before the current
	 * source is set again.
	 */
	public void setPictureImageBitmap(LayoutType layoutType) {
		updateMirrorMode(layoutType, false);
	}

	/**
	 * Picks the override or the picture and returns when neither is usable. It clears both mirror
	 * flags and sets them for the layout: horizontal for FOURRIGHTLEFT, FOURBOTTOMBOTTOM,
	 * FOURRIGHTRIGHT and SIXRIGHTLEFT, vertical for FOURTOPBOTTOM, and both for FOURBOTTOMTOP.
	 * Then it gives the bitmap to mainTouchView again.
	 */
	private void updateMirrorMode(LayoutType mLayoutType, boolean eachOther) {
		Bitmap bmp = picture;
		if (pictureOverride != null) {
			bmp = pictureOverride;
		}

		if (bmp == null || bmp.isRecycled()) {
			return;
		}

		// Clearing both flags first stops a flag from the previous layout carrying over into one
		// that sets no flag.
		mainTouchView.setIsHorizontalMirror(false);
		mainTouchView.setIsVerticalMirror(false);

		Matrix rotateMatrix = new Matrix();

		if(mLayoutType == LayoutType.FOURRIGHTLEFT || mLayoutType == LayoutType.FOURBOTTOMBOTTOM || mLayoutType == LayoutType.FOURRIGHTRIGHT){
			mainTouchView.setIsHorizontalMirror(true);
		}else if(mLayoutType == LayoutType.FOURTOPBOTTOM ){
			mainTouchView.setIsVerticalMirror(true);
		}else if(mLayoutType == LayoutType.FOURBOTTOMTOP ){
			mainTouchView.setIsHorizontalMirror(true);
			mainTouchView.setIsVerticalMirror(true);
		}else if(mLayoutType == LayoutType.FOURLEFTRIGHT
				|| mLayoutType == LayoutType.FOURTOPTOP
				|| mLayoutType == LayoutType.FOURLEFTLEFT
				  || mLayoutType == LayoutType.SIXLEFTRIGHT ){
			// 不镜像
		}else if(mLayoutType == LayoutType.SIXRIGHTLEFT ){
			mainTouchView.setIsHorizontalMirror(true);
		}

		mainTouchView.setImageBitmap(bmp, true, null, 2.5f);
	}

	/**
	 * Detaches the image through setImageBitmapWithStatKeep, then reapplies the mirror flags and
	 * the current source for the stored layoutType.
	 */
	private void setFilterBitmapNoReset(Bitmap bitmap) {
		mainTouchView.setImageBitmapWithStatKeep(null);

		updateMirrorMode(layoutType, true);
		mainTouchView.invalidate();
	}

	/**
	 * Gives the bitmap to mainTouchView with the same extra arguments that the other setters use.
	 */
	private void setPictureWithMirrStyleChange(Bitmap bitmap) {
		mainTouchView.setImageBitmap(bitmap, true, null, 2.5f);
	}



	/**
	 * Euclidean distance between pointers 0 and 1: points (0,0) and (30,40) give 50. The event
	 * must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}



	/**
	 * 计算两个手指间的旋转角度
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * 计算两个手指间的中点
	 */
	private void calcMidPoint(PointF point, MotionEvent event) {
		// Sums both coordinates and halves them, writing the result into point.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Maps each THREE_ layout to its foreground asset and loads it. Other layouts return without
	 * touching shapeMaskView, so it stays as the caller left it.
	 */
	public void setShapeMask() {

		String forwardImagePath = null;
		if (layoutType == LayoutType.THREE_HEART) {
			forwardImagePath = "shape/img_3d_heart.png";
		} else if (layoutType == LayoutType.THREE_CIRCLE) {
			forwardImagePath = "shape/img_3d_circle.png";
		}else if (layoutType == LayoutType.THREE_DOUBLE_CIRCLE) {
			forwardImagePath = "shape/img_3d_double_circle.png";
		}else if (layoutType == LayoutType.THREE_TRIANGLE) {
			forwardImagePath = "shape/img_3d_triangle.png";
		}else if (layoutType == LayoutType.THREE_SCREEN) {
			forwardImagePath = "shape/img_3d_screen.png";
		}else if (layoutType == LayoutType.THREE_SHIELD) {
			forwardImagePath = "shape/img_3d_shield.png";
		}else
		{
			return;
		}

		setForwardImage(forwardImagePath);
	}

	/**
	 * Receives the new and old size each time this view's size changes.
	 */
	public static interface SizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private SizeChangedListener sizeChangedListener;

	public SizeChangedListener getSizeChanged() {
		return sizeChangedListener;
	}

	public void setSizeChanged(SizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}

	/**
	 * Only forwards the change. Any relayout must be done by the listener, for instance through
	 * setSize.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}

	}

	// 上一次两指间距
	float pinchScale = 1;


	// 手指触摸模式
	int touchMode = TOUCH_MODE_NONE;
	/**
	 * NONE is the start state, DRAG follows one finger, OFFSET waits to re-anchor after a
	 * secondary finger lifts, and ZOOM tracks two-finger spacing.
	 */
	final static int TOUCH_MODE_NONE = 0;
	final static int TOUCH_MODE_DRAG = 1;
	final static int TOUCH_MODE_OFFSET = 2;
	final static int TOUCH_MODE_ZOOM = 3;

	// 手指上一个触摸的位置
	PointF lastTouch = new PointF();
	/**
	 * Set to the midpoint between the two fingers when a pinch starts.
	 */
	PointF midPoint = new PointF();

	/**
	 * A resource named "ori" counts as no border, so it is passed on as null. A null resource is
	 * passed through unchanged.
	 */
	public void setBorderRes(TBorderRes wbRes,boolean selected) {
		if (wbRes != null && wbRes.getName().compareTo("ori") == 0) {
			borderProcess.setBorderRes(null, selected);
		} else {
			borderProcess.setBorderRes(wbRes, selected);
		}
	}

	public void setRatioW(int ratioW) {
		this.ratioW = ratioW;
	}

	public void setRatioH(int ratioH) {
		this.ratioH = ratioH;
	}

	/**
	 * Takes ownership of mirror. When a different bitmap arrives, every tile is detached before
	 * the old one is recycled. Each layout then gets matrices pivoted on the bitmap's centre, so a
	 * flipped or rotated copy stays within the tile. A null mirror clears all tiles.
	 */
	public void setMirrorImageBitmap(Bitmap mirror) {


		if (mirrorBitmap != mirror) {

			if (mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
				tileView1.setImageBitmap(null);
				tileView2.setImageBitmap(null);
				tileView3.setImageBitmap(null);
				tileView4.setImageBitmap(null);
				tileView5.setImageBitmap(null);
				mirrorBitmap.recycle();
			}
		}

		mirrorBitmap = null;

		if (mirror != null) {
			mirrorBitmap = mirror;

			int w = mirror.getWidth();
			int h = mirror.getHeight();

			Matrix matrix = null;

			if(layoutType == LayoutType.LEFTRIGHT|| layoutType == LayoutType.THREE_HEART
					|| layoutType == LayoutType.THREE_CIRCLE || layoutType == LayoutType.THREE_DOUBLE_CIRCLE
					|| layoutType == LayoutType.THREE_TRIANGLE || layoutType == LayoutType.THREE_SCREEN
					|| layoutType == LayoutType.THREE_SHIELD){
				matrix = new Matrix();
				// A vertical flip about the centre followed by a 180 degree turn about it gives a
				// horizontal mirror. With w = 400, a pixel at x = 100 lands at x = 300.
				matrix.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);
			}else if(layoutType == LayoutType.LEFTLEFT){
				matrix = new Matrix();
				// LEFTLEFT gives tileView1 the identity matrix, so it shows the cell unflipped.
				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

			}else if(layoutType == LayoutType.RIGHTLEFT){
				matrix = new Matrix();
				matrix.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

			}

			else if(layoutType == LayoutType.TOPBOTTOM){
				matrix = new Matrix();
				// The vertical splits flip the tile top to bottom about its centre line.
				matrix.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);


			}else if(layoutType == LayoutType.BOTTOMTOP){
				matrix = new Matrix();
				matrix.postScale(1.0f,  -1.0f, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);



			}else if(layoutType == LayoutType.LEFTBOTTOM){
				matrix = new Matrix();
				// A 180 degree turn about the centre for LEFTBOTTOM and TOPRIGHT.
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);


			}else if(layoutType == LayoutType.TOPRIGHT){
				matrix = new Matrix();
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);


			}else if(layoutType == LayoutType.TOPTOP){
				matrix = new Matrix();

				// TOPTOP sets the identity matrix, so the tile shows mirror unchanged.
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

			}else if(layoutType == LayoutType.FOURLEFTRIGHT){
				// In the 2 by 2 layouts, tileView1 gets the horizontal mirror, tileView2 the
				// vertical flip and tileView3 the 180 degree turn, matching both renderBitmap and
				// the touch signs.
				matrix = new Matrix();
				matrix.postScale(1.0f, -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

				Matrix matrixUp = new Matrix();
				matrixUp.postScale(1.0f, -1.0f, w / 2f, h / 2f);

				tileView2.setScaleType(ImageView.ScaleType.MATRIX);
				tileView2.setImageMatrix(matrixUp);
				tileView2.setImageBitmap(mirror);

				Matrix matrixBottom = new Matrix();
				matrixBottom.postRotate(180, w / 2f, h / 2f);

				tileView3.setScaleType(ImageView.ScaleType.MATRIX);
				tileView3.setImageMatrix(matrixBottom);
				tileView3.setImageBitmap(mirror);

			}

			else if(layoutType == LayoutType.FOURRIGHTLEFT){
				matrix = new Matrix();
				matrix.postScale(1.0f, -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

				Matrix matrixUp = new Matrix();
				matrixUp.postScale(1.0f, -1.0f, w / 2f, h / 2f);

				tileView2.setScaleType(ImageView.ScaleType.MATRIX);
				tileView2.setImageMatrix(matrixUp);
				tileView2.setImageBitmap(mirror);

				Matrix matrixBottom = new Matrix();
				matrixBottom.postRotate(180, w / 2f, h / 2f);

				tileView3.setScaleType(ImageView.ScaleType.MATRIX);
				tileView3.setImageMatrix(matrixBottom);
				tileView3.setImageBitmap(mirror);


			}

			else if(layoutType == LayoutType.FOURTOPBOTTOM){
				matrix = new Matrix();
				matrix.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

				Matrix matrixUp = new Matrix();
				matrixUp.postScale(1.0f,  -1.0f, w / 2f, h / 2f);

				tileView2.setScaleType(ImageView.ScaleType.MATRIX);
				tileView2.setImageMatrix(matrixUp);
				tileView2.setImageBitmap(mirror);

				Matrix matrixBottom = new Matrix();
				matrixBottom.postRotate(180, w / 2f, h / 2f);

				tileView3.setScaleType(ImageView.ScaleType.MATRIX);
				tileView3.setImageMatrix(matrixBottom);
				tileView3.setImageBitmap(mirror);


			}else if(layoutType == LayoutType.FOURBOTTOMTOP){
				matrix = new Matrix();
				matrix.postScale( 1.0f,  -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

				Matrix matrixUp = new Matrix();
				matrixUp.postScale(1.0f,  -1.0f, w / 2f, h / 2f);

				tileView2.setScaleType(ImageView.ScaleType.MATRIX);
				tileView2.setImageMatrix(matrixUp);
				tileView2.setImageBitmap(mirror);

				Matrix matrixBottom = new Matrix();
				matrixBottom.postRotate(180, w / 2f, h / 2f);

				tileView3.setScaleType(ImageView.ScaleType.MATRIX);
				tileView3.setImageMatrix(matrixBottom);
				tileView3.setImageBitmap(mirror);



			}else if(layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM
					|| layoutType == LayoutType.FOURLEFTLEFT || layoutType == LayoutType.FOURRIGHTRIGHT){
				// One horizontal-mirror matrix is shared by tileView1 and tileView2, and tileView3
				// gets the identity.
				matrix = new Matrix();

				matrix.postScale(1.0f, -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

				tileView2.setScaleType(ImageView.ScaleType.MATRIX);
				tileView2.setImageMatrix(matrix);
				tileView2.setImageBitmap(mirror);

				Matrix matrix3 = new Matrix();

				tileView3.setScaleType(ImageView.ScaleType.MATRIX);
				tileView3.setImageMatrix(matrix3);
				tileView3.setImageBitmap(mirror);

			}else if(layoutType == LayoutType.SIXLEFTRIGHT){

				// In the six-cell grid, the right-column tiles 1, 3 and 5 get the horizontal
				// mirror and the left-column tiles 2 and 4 the identity.
				matrix = new Matrix();
				matrix.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

				Matrix matrix2 = new Matrix();

				tileView2.setScaleType(ImageView.ScaleType.MATRIX);
				tileView2.setImageMatrix(matrix2);
				tileView2.setImageBitmap(mirror);

				Matrix matrix3 = new Matrix();
				matrix3.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix3.postRotate(180, w / 2f, h / 2f);

				tileView3.setScaleType(ImageView.ScaleType.MATRIX);
				tileView3.setImageMatrix(matrix3);
				tileView3.setImageBitmap(mirror);

				Matrix matrix4 = new Matrix();

				tileView4.setScaleType(ImageView.ScaleType.MATRIX);
				tileView4.setImageMatrix(matrix4);
				tileView4.setImageBitmap(mirror);

				Matrix matrix5 = new Matrix();
				matrix5.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix5.postRotate(180, w / 2f, h / 2f);

				tileView5.setScaleType(ImageView.ScaleType.MATRIX);
				tileView5.setImageMatrix(matrix5);
				tileView5.setImageBitmap(mirror);


			}else if(layoutType == LayoutType.SIXRIGHTLEFT){
				matrix = new Matrix();
				matrix.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);

				tileView1.setScaleType(ImageView.ScaleType.MATRIX);
				tileView1.setImageMatrix(matrix);
				tileView1.setImageBitmap(mirror);

				Matrix matrix2 = new Matrix();

				tileView2.setScaleType(ImageView.ScaleType.MATRIX);
				tileView2.setImageMatrix(matrix2);
				tileView2.setImageBitmap(mirror);

				Matrix matrix3 = new Matrix();
				matrix3.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix3.postRotate(180, w / 2f, h / 2f);

				tileView3.setScaleType(ImageView.ScaleType.MATRIX);
				tileView3.setImageMatrix(matrix3);
				tileView3.setImageBitmap(mirror);

				Matrix matrix4 = new Matrix();

				tileView4.setScaleType(ImageView.ScaleType.MATRIX);
				tileView4.setImageMatrix(matrix4);
				tileView4.setImageBitmap(mirror);

				Matrix matrix5 = new Matrix();
				matrix5.postScale(1.0f,  -1.0f, w / 2f, h / 2f);
				matrix5.postRotate(180, w / 2f, h / 2f);

				tileView5.setScaleType(ImageView.ScaleType.MATRIX);
				tileView5.setImageMatrix(matrix5);
				tileView5.setImageBitmap(mirror);

			}





		} else {
			tileView1.setImageBitmap(null);
			tileView2.setImageBitmap(null);
			tileView3.setImageBitmap(null);
			tileView4.setImageBitmap(null);
			tileView5.setImageBitmap(null);
		}
	}

	/**
	 * A null resource is ignored and the current shape stays. Otherwise the old shape bitmap is
	 * detached and recycled, and a new one is built at targetSize. The callback stores and shows
	 * it; a failed load stores null and leaves the overlay empty.
	 */
	public void setShape(WBRes wbRes,String imagePath){
		if(wbRes != null){
			shapeRes =  (ShapeRes) wbRes;
			shapeMaskView.setImageBitmap(null);
			if(shapeBitmap != null && !shapeBitmap.isRecycled()){
				shapeBitmap.recycle();
				shapeBitmap = null;
			}

			createShapeBitmap(targetSize, new BitmapCallback() {
				@Override
				public void onBitmapReady(Bitmap shape) {
					shapeBitmap = shape;
					shapeMaskView.setImageBitmap(shapeBitmap);
				}
			});
		}

	}

	/**
	 * Static, so all instances share the value. The same 0 to 255 value sets the overlay's alpha
	 * on screen through ImageView.setAlpha(int) and the paint alpha for the shape in renderBitmap.
	 */
	public void setShapeAlpha(int shapeAlpha) {
		MirrorView.shapeAlpha = shapeAlpha;
		shapeMaskView.setAlpha(MirrorView.shapeAlpha);
	}
}
