/*
 * Builds a mirror-photo collage from one source picture and renders it again at export size.
 * MaskScrollImageViewTouch children hold the zoomable source, optionally clipped by a path.
 * CustomImageView children show flipped or rotated copies of its rendered image, arranged in
 * halves, quarters, columns, slanted strips or two tilted halves according to layoutType.
 * setMirrorStyle drives a style change: it records the size, places the children in layoutMirrors,
 * reloads the picture, rebuilds the copies through setMirrorImageBitmap, then loads the shape
 * overlay and border. The main and back views report new renders through their bitmap listeners,
 * which rebuild the copies, and the touch listeners turn drags on a copy into moves of the source.
 * Bitmap fields are shared and often alias one another, so releases compare identities before
 * recycling, and createResultBitmap redraws the same arrangement into a new bitmap for saving.
 */
package com.miribex.stylephotomirror.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.lib.border.AsyncBorderProcess;
import com.miribex.lib.border.BorderProcess;
import com.miribex.lib.border.BorderResult;
import com.miribex.lib.border.TBorderRes;
import com.miribex.lib.frames.FramesViewProcess;
import com.miribex.stylephotomirror.resource.PositionedImageRes;
import com.miribex.xmirror.R;
import com.miribex.xmirror.imagezoom.MaskScrollImageViewTouch;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;

public class MirrorView extends RelativeLayout {
    /**
     * Third copy, shown on mirrorImageView3 in the quadrant layouts. In FOURLEFTLEFT and
     * FOURRIGHTRIGHT it is the same object as mirrorBitmap and secondBitmap, so later releases
     * rely on isRecycled checks to avoid recycling that shared bitmap a second time.
     */
    Bitmap thirdBitmap;
    /**
     * Main copy. setMirrorImageBitmap builds it from the main view's render and shows it on
     * mirrorImageView1 or the strip views; in heart layouts setTiltMirrorImageBitmap puts the
     * tilted left half here and shows it on mainMirrorView. In LEFTLEFT, RIGHTRIGHT and TOPTOP it
     * is the render itself rather than a transformed copy.
     */
    Bitmap mirrorBitmap;
    float lastAngle;
    /**
     * Source view. It holds pictureBitmap or a transformed copy of it, the user zooms and moves
     * it, and outside the heart layouts its render is the input for every flipped copy.
     */
    private MaskScrollImageViewTouch mainMirrorView;
    private MaskScrollImageViewTouch mirrorView2;
    private MaskScrollImageViewTouch mirrorView3;
    private MaskScrollImageViewTouch mirrorView4;
    /**
     * Holds the source picture in heart layouts. Its render reaches setTiltMirrorImageBitmap,
     * which fills mainMirrorView and mirrorView2 with the two tilted halves; zoomMirror,
     * moveMirror and the pinch in MaskTouchListener target it instead of the main view in those
     * layouts.
     */
    private MaskScrollImageViewTouch backMirrorView;
    /**
     * Its bitmap field carries the border drawn over the collage when no shape overlay is visible.
     * Methods recycle that bitmap before replacing it, and recycleBitmaps sets this field itself
     * to null.
     */
    private FramesViewProcess framesProcess;
    /**
     * Chosen border, or null for none. setBorder decides where it is drawn: into the frames view
     * when the overlay is hidden, into forwardBitmap through drawBorder otherwise.
     * createResultBitmap draws it again at export size.
     */
    private TBorderRes borderRes;
    private SizeChangedListener sizeChangedListener;
    /**
     * Size passed to the last setMirrorStyle call. drawBorder and setBorder take the border height
     * from the ratio of these two, createRotatedBitmap picks its shrink factor from it, and
     * setForwardImage builds the heart overlay at this size.
     */
    int viewHeight;
    int viewWidth;
    PositionedImageRes frameStyle;
    /**
     * Shows forwardBitmap, the shape overlay. Its visibility doubles as a state flag: setBorder
     * builds a separate border in the frames view when it is INVISIBLE and repaints the overlay
     * with the border when it is visible.
     */
    CustomImageView foregroundView;
    CustomImageView mirrorImageView1;
    CustomImageView mirrorImageView2;
    CustomImageView mirrorImageView3;
    FrameLayout imageLayout;
    public TouchActiveListener touchActiveListener;
    /**
     * Source picture owned by this view. Copy fields may point at it, so releaseMirrorBitmaps and
     * setMirrorStyle compare each copy with it before recycling.
     */
    Bitmap pictureBitmap;
    /**
     * Transformed copy of pictureBitmap that a source view shows when the layout puts the source
     * on the right, at the bottom or in a flipped quadrant. Release code compares it with
     * pictureBitmap before recycling.
     */
    Bitmap reversedPictureBitmap;
    StickerCanvasView stickerView;
    /**
     * Shape overlay at the view's width, with the border painted in by drawBorder;
     * createResultBitmap stretches it over the export. Null while the layout has no overlay.
     */
    Bitmap forwardBitmap;
    /**
     * Asset path of the current overlay, kept so setBorder and the heart branch of
     * createResultBitmap can rebuild the overlay.
     */
    String forwardFilePath;
    Bitmap secondBitmap;
    int baseSize = 612;
    private float radius = -1.0F;
    /**
     * These finals repeat values the layout code writes as literals: -16 is the heart tilt in
     * degrees, ratioMedium and ratioLarge are the strip offset and strip width factors of
     * layoutThreeMirrors, and scaleFactor is the heart frame's share of the view in layoutHeart3D
     * and getCornerPoints.
     */
    final float defaultAngle;
    final float ratioSmall;
    final float ratioMedium;
    final float ratioLarge;
    final float scaleFactor;
    /**
     * Tilt of the heart halves in degrees. layoutMirrors sets it to 0, or to -16 for heart
     * layouts; setMirrorStyle and, outside heart layouts, setMirrorImageBitmap reset it to 0.
     * layoutHeart3D, createResultBitmap and setTiltMirrorImageBitmap read it to place and turn the
     * halves.
     */
    float currentAngle;
    /**
     * Selects the branch in nearly every method. setLayoutType only stores it, so the views and
     * copies match it only after the next setMirrorStyle.
     */
    LayoutType layoutType;
    public int pictureState;
    public Boolean initialized;
    public int sizeCode;
    public boolean mirrored;
    /**
     * Shared drag state of both touch listeners: 1 means a one-finger drag measured from
     * startPoint, 2 means a finger was lifted and the next move restarts the drag, and 3 means a
     * pinch measured against lastDistance.
     */
    int touchState;
    /**
     * Position of the previous touch event. Each move applies the difference since this point and
     * then stores the new position, so the source moves in small steps.
     */
    PointF startPoint;
    PointF midPoint;
    /**
     * Finger spacing at the previous pinch step. Dividing the new spacing by it gives a step
     * factor, so zoom compounds across events instead of being measured from where the pinch
     * began.
     */
    float lastDistance;
    Context context;

    /**
     * The three constructors set identical defaults and end with initViews, which inflates the
     * children every other method uses; a default added to one needs adding to all three.
     */
    public MirrorView(Context context) {
        super(context);
        defaultAngle = -16.0F;
        ratioSmall = 0.062037036F;
        ratioMedium = 0.24722221F;
        ratioLarge = 0.28148147F;
        scaleFactor = 0.89F;
        currentAngle = -16.0F;
        layoutType = LayoutType.LEFTRIGHT;
        pictureState = 1;
        initialized = false;
        sizeCode = -1;
        mirrored = false;
        touchState = 0;
        startPoint = new PointF();
        midPoint = new PointF();
        lastDistance = 1.0F;
        this.context = context;
        initViews();
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultAngle = -16.0F;
        ratioSmall = 0.062037036F;
        ratioMedium = 0.24722221F;
        ratioLarge = 0.28148147F;
        scaleFactor = 0.89F;
        currentAngle = -16.0F;
        layoutType = LayoutType.LEFTRIGHT;
        pictureState = 1;
        initialized = false;
        sizeCode = -1;
        mirrored = false;
        touchState = 0;
        startPoint = new PointF();
        midPoint = new PointF();
        lastDistance = 1.0F;
        this.context = context;
        initViews();
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultAngle = -16.0F;
        ratioSmall = 0.062037036F;
        ratioMedium = 0.24722221F;
        ratioLarge = 0.28148147F;
        scaleFactor = 0.89F;
        currentAngle = -16.0F;
        layoutType = LayoutType.LEFTRIGHT;
        pictureState = 1;
        initialized = false;
        sizeCode = -1;
        mirrored = false;
        touchState = 0;
        startPoint = new PointF();
        midPoint = new PointF();
        lastDistance = 1.0F;
        this.context = context;
        initViews();
    }

    /**
     * True for the six heart layouts, whose source sits in backMirrorView and whose main view and
     * mirrorView2 show two tilted halves. The two QBT constants are not in this list, so they take
     * the non-heart paths.
     */
    private boolean isHeartLayout() {
        return layoutType == LayoutType.Heart3DLEFTRIGHT || layoutType == LayoutType.Heart3DRIGHTLEFT
                || layoutType == LayoutType.Heart3DLEFTRIGHTTEXT || layoutType == LayoutType.Heart3DRIGHTLEFTTEXT
                || layoutType == LayoutType.HEART_MERRY3DLEFTRIGHT || layoutType == LayoutType.HEART_MERRY3DRIGHTLEFT;
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry at least two
     * pointers.
     */
    @SuppressLint("FloatMath")
    private float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Stretches to exactly newWidth by newHeight with separate x and y factors: 100x50 to 200x200
     * scales by 2 across and 4 down. Bitmap.createBitmap can hand back its input unchanged, so
     * callers compare the result with the input before recycling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    // Rotates a point around the given center by the angle in degrees.
    private Point rotatePoint(PointF point, PointF center, double degree) {
        // Standard 2D rotation of the offset from center; with y growing downward a positive
        // degree turns clockwise on screen. The result is truncated toward zero: (10, 0) about (0,
        // 0) by 90 gives x of about 6e-16, stored as 0, and y 10, so (0, 10).
        double radians = Math.toRadians(degree);
        float x = point.x;
        float y = point.y;
        float centerX = center.x;
        float centerY = center.y;
        float dx = x - centerX;
        float cosPart = (float) Math.cos(radians) * dx;
        float dy = y - centerY;
        float rotatedX = cosPart - (float) Math.sin(radians) * dy + centerX;
        float rotatedY = dx * (float) Math.sin(radians) + dy * (float) Math.cos(radians) + centerY;
        return new Point((int) rotatedX, (int) rotatedY);
    }

    /**
     * Sizes and places the child views for layoutType inside a width x height area. Every child
     * gets LEFT gravity, so the margins act as absolute offsets from the top-left. Halves
     * round to nearest: width 721 gives 361 for each half, so the pair spans 722 pixels.
     */
    private void layoutMirrors(int height, int width) {
        // Outside the quadrant layouts and REFLACTIONLEFTRIGHT the reversed copy is dropped, and
        // setMirrorStyle's picture reload rebuilds it for the layouts that use one. The identity
        // check stops this from recycling pictureBitmap when both fields point at it.
        if (layoutType != LayoutType.FOURLEFTRIGHT && layoutType != LayoutType.FOURRIGHTLEFT
                && layoutType != LayoutType.FOURTOPBOTTOM && layoutType != LayoutType.FOURBOTTOMTOP
                && layoutType != LayoutType.FOURTOPTOP && layoutType != LayoutType.FOURBOTTOMBOTTOM
                && layoutType != LayoutType.REFLACTIONLEFTRIGHT) {
            Bitmap picture = this.pictureBitmap;
            Bitmap reversed = this.reversedPictureBitmap;
            if (picture != reversed && reversed != null && !reversed.isRecycled()) {
                this.reversedPictureBitmap.recycle();
            }
            this.reversedPictureBitmap = null;
        }
        // Baseline before the branches: foreground and first mirror visible, everything else
        // invisible. Each branch then shows only the extra views its layout uses.
        foregroundView.setVisibility(View.VISIBLE);
        mirrorImageView1.setVisibility(View.VISIBLE);
        mirrorImageView2.setVisibility(View.INVISIBLE);
        mirrorImageView3.setVisibility(View.INVISIBLE);
        mirrorView2.setVisibility(View.INVISIBLE);
        mirrorView3.setVisibility(View.INVISIBLE);
        mirrorView4.setVisibility(View.INVISIBLE);
        // Masks are cleared here so that only layoutThreeMirrors and layoutHeart3D leave a
        // clipping path; every other layout shows full rectangles.
        mainMirrorView.setPath(null);
        mirrorView2.setPath(null);
        currentAngle = 0.0F;
        // Heart layouts route touches on the main view through MaskTouchListener, which moves
        // backMirrorView instead; other layouts remove that listener.
        if (!isHeartLayout()) {
            mainMirrorView.setOnCustomTouchListener(null);
        } else {
            currentAngle = -16.0F;
            mainMirrorView.setOnCustomTouchListener(new MaskTouchListener());
        }
        FrameLayout.LayoutParams params;
        // Source on the left half, copy on the right; mirrorImageView1's params are applied after
        // the chain. At width 1080 halfWidth is 540, so the source spans 0 to 540 and the copy 540
        // to 1080.
        if (layoutType == LayoutType.LEFTRIGHT || layoutType == LayoutType.LEFTLEFT
                || layoutType == LayoutType.TAOXINLEFTRIGHT || layoutType == LayoutType.BUTTERFLY3DLEFTRIGHT
                || layoutType == LayoutType.BOOKLEFTRIGHT || layoutType == LayoutType.HEARTLEFTRIGHT
                || layoutType == LayoutType.LEAF3DLEFTRIGHT || layoutType == LayoutType.BAT3DLEFTRIGHT
                || layoutType == LayoutType.HEARTDBLEFTRIGHT) {
            int halfWidth = (int) (width / 2.0F + 0.5F);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(halfWidth, height);
            params1.setMargins(0, 0, 0, 0);
            params1.gravity = Gravity.LEFT;
            mainMirrorView.setLayoutParams(params1);
            mainMirrorView.resetDisplay();
            mainMirrorView.setFitToScreen(true);
            params = new FrameLayout.LayoutParams(halfWidth, height);
            params.setMargins(halfWidth, 0, 0, 0);
        } else if (layoutType == LayoutType.RIGHTLEFT || layoutType == LayoutType.RIGHTRIGHT
                || layoutType == LayoutType.TAOXINRIGHTLEFT || layoutType == LayoutType.BUTTERFLY3DRIGHTLEFT
                || layoutType == LayoutType.BOOKRIGHTLEFT || layoutType == LayoutType.HEARTRIGHTLEFT
                || layoutType == LayoutType.LEAF3DRIGHTLEFT || layoutType == LayoutType.BAT3DRIGHTLEFT
                || layoutType == LayoutType.HEARTDBRIGHTLEFT) {
            // Source on the right half, copy on the left. This branch applies the copy's params
            // itself and returns, skipping the shared step at the end. RIGHTRIGHT also marks the
            // main view as a horizontal mirror.
            int halfWidth = (int) (width / 2.0F + 0.5F);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(halfWidth, height);
            params1.setMargins(halfWidth, 0, 0, 0);
            params1.gravity = Gravity.LEFT;
            mainMirrorView.setLayoutParams(params1);
            mainMirrorView.resetDisplay();
            mainMirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(halfWidth, height);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImageView1.setLayoutParams(params2);
            if (layoutType == LayoutType.RIGHTRIGHT) {
                mainMirrorView.setIsHorizontalMirror(true);
            }
            return;
        } else if (layoutType == LayoutType.TOPBOTTOM || layoutType == LayoutType.TOPTOP) {
            // Source on the top half, copy below. At height 1081, 540.5 rounds up to 541, so the
            // copy starts at y 541 and both halves are 541 high.
            int halfHeight = (int) (height / 2.0F + 0.5F);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, halfHeight);
            params1.setMargins(0, 0, 0, 0);
            params1.gravity = Gravity.LEFT;
            mainMirrorView.setLayoutParams(params1);
            mainMirrorView.resetDisplay();
            mainMirrorView.setFitToScreen(true);
            params = new FrameLayout.LayoutParams(width, halfHeight);
            params.setMargins(0, halfHeight, 0, 0);
        } else if (layoutType == LayoutType.BOTTOMTOP) {
            // Source on the bottom half and copy on top, the reverse of TOPBOTTOM.
            int halfHeight = (int) (height / 2.0F + 0.5F);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, halfHeight);
            params1.setMargins(0, halfHeight, 0, 0);
            params1.gravity = Gravity.LEFT;
            mainMirrorView.setLayoutParams(params1);
            mainMirrorView.resetDisplay();
            mainMirrorView.setFitToScreen(true);
            params = new FrameLayout.LayoutParams(width, halfHeight);
            params.setMargins(0, 0, 0, 0);
        } else if (layoutType == LayoutType.LEFTBOTTOM) {
            // Placed like LEFTRIGHT; the copy differs only in its transform, a 180 degree turn
            // made in setMirrorImageBitmap.
            int halfWidth = (int) (width / 2.0F + 0.5F);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(halfWidth, height);
            params1.setMargins(0, 0, 0, 0);
            params1.gravity = Gravity.LEFT;
            mainMirrorView.setLayoutParams(params1);
            mainMirrorView.resetDisplay();
            mainMirrorView.setFitToScreen(true);
            params = new FrameLayout.LayoutParams(halfWidth, height);
            params.setMargins(halfWidth, 0, 0, 0);
        } else if (layoutType == LayoutType.TOPRIGHT) {
            // Placed like TOPBOTTOM; setMirrorImageBitmap turns the copy 180 degrees.
            int halfHeight = (int) (height / 2.0F + 0.5F);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, halfHeight);
            params1.setMargins(0, 0, 0, 0);
            params1.gravity = Gravity.LEFT;
            mainMirrorView.setLayoutParams(params1);
            mainMirrorView.resetDisplay();
            mainMirrorView.setFitToScreen(true);
            params = new FrameLayout.LayoutParams(width, halfHeight);
            params.setMargins(0, halfHeight, 0, 0);
        } else {
            // The layouts below set params for every view they use and return at the end of this
            // block, so none of them reaches the shared step.
            if (isHeartLayout()) {
                layoutHeart3D(height, width);
            } else if (layoutType == LayoutType.FOURSCREEN1 || layoutType == LayoutType.FOURSCREEN2
                    || layoutType == LayoutType.FOURSCREEN3 || layoutType == LayoutType.FOURSCREEN4) {
                // Four full-height columns: the source, then three copies. At width 1080 each
                // column is 270 wide, at x 0, 270, 540 and 810; which columns show the flip is
                // decided in setMirrorImageBitmap.
                mirrorImageView1.setVisibility(View.VISIBLE);
                mirrorImageView2.setVisibility(View.VISIBLE);
                mirrorImageView3.setVisibility(View.VISIBLE);
                int quarterWidth = (int) (width / 4.0F + 0.5F);
                int fullHeight = (int) (height + 0.5F);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(quarterWidth, fullHeight);
                params1.setMargins(0, 0, 0, 0);
                params1.gravity = Gravity.LEFT;
                mainMirrorView.setLayoutParams(params1);
                mainMirrorView.resetDisplay();
                mainMirrorView.setFitToScreen(true);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(quarterWidth, fullHeight);
                params2.setMargins(quarterWidth, 0, 0, 0);
                params2.gravity = Gravity.LEFT;
                mirrorImageView1.setLayoutParams(params2);
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(quarterWidth, fullHeight);
                params3.setMargins(quarterWidth * 2, 0, 0, 0);
                params3.gravity = Gravity.LEFT;
                mirrorImageView2.setLayoutParams(params3);
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(quarterWidth, fullHeight);
                params4.setMargins(quarterWidth * 3, 0, 0, 0);
                params4.gravity = Gravity.LEFT;
                mirrorImageView3.setLayoutParams(params4);
                mirrorImageView3.invalidate();
            } else if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6
                    || layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8
                    || layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY
                    || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
                layoutThreeMirrors(height, width);
            } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT
                    || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP
                    || layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM
                    || layoutType == LayoutType.FOURLEFTLEFT || layoutType == LayoutType.FOURRIGHTRIGHT) {
                // Four quadrants of half width and half height. At 1080x1920 each is 540x960, at
                // (0,0), (540,0), (0,960) and (540,960), with the source at top left.
                mirrorImageView2.setVisibility(View.VISIBLE);
                mirrorImageView3.setVisibility(View.VISIBLE);
                int halfWidth = (int) (width / 2.0F + 0.5F);
                int halfHeight = (int) (height / 2.0F + 0.5F);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
                params1.setMargins(0, 0, 0, 0);
                params1.gravity = Gravity.LEFT;
                mainMirrorView.setLayoutParams(params1);
                mainMirrorView.resetDisplay();
                mainMirrorView.setFitToScreen(true);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
                params2.setMargins(halfWidth, 0, 0, 0);
                params2.gravity = Gravity.LEFT;
                mirrorImageView1.setLayoutParams(params2);
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
                params3.setMargins(0, halfHeight, 0, 0);
                params3.gravity = Gravity.LEFT;
                mirrorImageView2.setLayoutParams(params3);
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
                params4.setMargins(halfWidth, halfHeight, 0, 0);
                params4.gravity = Gravity.LEFT;
                mirrorImageView3.setLayoutParams(params4);
                if (layoutType == LayoutType.FOURRIGHTRIGHT) {
                    mainMirrorView.setIsHorizontalMirror(true);
                }
            } else if (layoutType == LayoutType.PAGELEFTRIGHT) {
                // A pair of pages whose insets scale with the view: at 1080x1080 left is
                // (int)73.5, so 73, top is 105, each page is 500x870, and the copy starts at x
                // 573.
                mirrorImageView1.setVisibility(View.INVISIBLE);
                mirrorImageView2.setVisibility(View.INVISIBLE);
                mirrorImageView3.setVisibility(View.INVISIBLE);
                float widthF = width;
                int left = (int) (49.0F * widthF / 720.0F);
                float heightF = height;
                int top = (int) (70.0F * heightF / 720.0F);
                mainMirrorView.setVisibility(View.VISIBLE);
                mirrorImageView1.setVisibility(View.VISIBLE);
                int pageWidth = (int) (widthF * 0.4625F + 0.5F);
                int pageHeight = (int) (heightF * 0.8055556F + 0.5F);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(pageWidth, pageHeight);
                params1.setMargins(left, top, 0, 0);
                params1.gravity = Gravity.LEFT;
                mainMirrorView.setLayoutParams(params1);
                mainMirrorView.resetDisplay();
                mainMirrorView.setFitToScreen(true);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pageWidth, pageHeight);
                params2.setMargins(left + pageWidth, top, 0, 0);
                params2.gravity = Gravity.LEFT;
                mirrorImageView1.setLayoutParams(params2);
            } else if (layoutType == LayoutType.PAGERIGHTLEFT) {
                // Same sizes as PAGELEFTRIGHT with source and copy swapped: the source page starts
                // at left plus pageWidth.
                mirrorImageView1.setVisibility(View.INVISIBLE);
                mirrorImageView2.setVisibility(View.INVISIBLE);
                mirrorImageView3.setVisibility(View.INVISIBLE);
                float widthF = width;
                int left = (int) (49.0F * widthF / 720.0F);
                float heightF = height;
                int top = (int) (70.0F * heightF / 720.0F);
                mainMirrorView.setVisibility(View.VISIBLE);
                mirrorImageView1.setVisibility(View.VISIBLE);
                int pageWidth = (int) (widthF * 0.4625F + 0.5F);
                int pageHeight = (int) (heightF * 0.8055556F + 0.5F);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(pageWidth, pageHeight);
                params1.setMargins(left + pageWidth, top, 0, 0);
                params1.gravity = Gravity.LEFT;
                mainMirrorView.setLayoutParams(params1);
                mainMirrorView.resetDisplay();
                mainMirrorView.setFitToScreen(true);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pageWidth, pageHeight);
                params2.setMargins(left, top, 0, 0);
                params2.gravity = Gravity.LEFT;
                mirrorImageView1.setLayoutParams(params2);
            } else if (layoutType == LayoutType.STAMP2) {
                // Stamp pair. Both insets come from the width, unlike the pages: at width 1080
                // left is (int)112.5, so 112, top is 105, and each stamp is 432 wide.
                mirrorImageView1.setVisibility(View.INVISIBLE);
                mirrorImageView2.setVisibility(View.INVISIBLE);
                mirrorImageView3.setVisibility(View.INVISIBLE);
                float widthF = width;
                int left = (int) (75.0F * widthF / 720.0F);
                int top = (int) (70.0F * widthF / 720.0F);
                mainMirrorView.setVisibility(View.VISIBLE);
                mirrorImageView1.setVisibility(View.VISIBLE);
                int stampWidth = (int) (widthF * 0.4F + 0.5F);
                int stampHeight = (int) (height * 0.8055556F + 0.5F);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(stampWidth, stampHeight);
                params1.setMargins(left, top, 0, 0);
                params1.gravity = Gravity.LEFT;
                mainMirrorView.setLayoutParams(params1);
                mainMirrorView.resetDisplay();
                mainMirrorView.setFitToScreen(true);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(stampWidth, stampHeight);
                params2.setMargins(left + stampWidth, top, 0, 0);
                params2.gravity = Gravity.LEFT;
                mirrorImageView1.setLayoutParams(params2);
            } else if (layoutType == LayoutType.REFLACTIONLEFTRIGHT || layoutType == LayoutType.REFLACTIONRIGHTLEFT) {
                // Four cells: two halves across, split 65 to 35 down. At height 1001, 650.65 and
                // 350.35 round to 651 and 350, which add back to 1001. REFLACTIONRIGHTLEFT also
                // marks the main view as a horizontal mirror.
                mirrorImageView2.setVisibility(View.VISIBLE);
                mirrorImageView3.setVisibility(View.VISIBLE);
                int halfWidth = (int) (width / 2.0F + 0.5F);
                float heightF = height;
                int topHeight = (int) (0.65F * heightF + 0.5F);
                int bottomHeight = (int) (heightF * 0.35F + 0.5F);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(halfWidth, topHeight);
                params1.setMargins(0, 0, 0, 0);
                params1.gravity = Gravity.LEFT;
                mainMirrorView.setLayoutParams(params1);
                mainMirrorView.resetDisplay();
                mainMirrorView.setFitToScreen(true);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(halfWidth, topHeight);
                params2.setMargins(halfWidth, 0, 0, 0);
                params2.gravity = Gravity.LEFT;
                mirrorImageView1.setLayoutParams(params2);
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(halfWidth, bottomHeight);
                params3.setMargins(0, topHeight, 0, 0);
                params3.gravity = Gravity.LEFT;
                mirrorImageView2.setLayoutParams(params3);
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(halfWidth, bottomHeight);
                params4.setMargins(halfWidth, topHeight, 0, 0);
                params4.gravity = Gravity.LEFT;
                mirrorImageView3.setLayoutParams(params4);
                if (layoutType == LayoutType.REFLACTIONRIGHTLEFT) {
                    mainMirrorView.setIsHorizontalMirror(true);
                }
            } else if (layoutType == LayoutType.REFLACTIONLEFT || layoutType == LayoutType.REFLACTIONRIGHT) {
                // Full-width source on the top 65% and mirrorImageView1 on the bottom 35%.
                // REFLACTIONRIGHT also marks the main view as a horizontal mirror.
                float heightF = height;
                int topHeight = (int) (0.65F * heightF + 0.5F);
                int bottomHeight = (int) (heightF * 0.35F + 0.5F);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, topHeight);
                params1.setMargins(0, 0, 0, 0);
                params1.gravity = Gravity.LEFT;
                mainMirrorView.setLayoutParams(params1);
                mainMirrorView.resetDisplay();
                mainMirrorView.setFitToScreen(true);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, bottomHeight);
                params2.setMargins(0, topHeight, 0, 0);
                params2.gravity = Gravity.LEFT;
                mirrorImageView1.setLayoutParams(params2);
                if (layoutType == LayoutType.REFLACTIONRIGHT) {
                    mainMirrorView.setIsHorizontalMirror(true);
                }
            }
            return;
        }
        // Shared step for the branches that built params without applying them: the copy gets them
        // here with LEFT gravity, like every other child.
        params.gravity = Gravity.LEFT;
        mirrorImageView1.setLayoutParams(params);
    }

    /**
     * Midpoint of pointers 0 and 1, stored into point.
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
    }

    /**
     * Converts the path into a Region clipped to its bounds truncated to whole pixels, then tests
     * the truncated point. A null path gives false, which the heart drag code treats as a touch
     * outside the half.
     */
    private boolean isPointInPath(float x, float y, Path path) {
        if (path != null) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            Region region = new Region();
            region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            if (region.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180, via atan2.
     */
    private float getFingerAngle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), deltaX));
    }

    // Four slanted strips: the main view plus three masked mirror views.
    private void layoutThreeMirrors(int height, int width) {
        mirrorImageView1.setVisibility(View.INVISIBLE);
        mirrorImageView2.setVisibility(View.INVISIBLE);
        mirrorImageView3.setVisibility(View.INVISIBLE);
        mirrorView2.setVisibility(View.VISIBLE);
        mirrorView3.setVisibility(View.VISIBLE);
        mirrorView4.setVisibility(View.VISIBLE);
        float widthF = width;
        // Worked for 1080x1920: the outer strips are 304 wide at x 0 and 776, the inner strips 273
        // wide at x 267 and 540, and the slant is 37. The main strip is a plain rectangle;
        // mirrorView2's left edge runs from x 304 at the top to 267 at the bottom, and the slanted
        // edges of mirrorView3 and mirrorView4 coincide, both running from x 776 to 813. Path
        // points are measured from each view's own top left.
        float sideWidth = 0.28148147F * widthF;
        int sideW = (int) (sideWidth + 0.5F);
        int fullHeight = (int) (height + 0.5F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sideW, fullHeight);
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.LEFT;
        Path path = new Path();
        path.moveTo(0.0F, 0.0F);
        float bottom = fullHeight;
        path.lineTo(0.0F, bottom);
        path.lineTo(sideWidth, bottom);
        path.lineTo(sideWidth, 0.0F);
        path.close();
        mainMirrorView.setPath(path);
        mainMirrorView.setLayoutParams(params);
        mainMirrorView.resetDisplay();
        mainMirrorView.setFitToScreen(true);
        int halfW = width / 2;
        float halfWidth = halfW;
        float innerLeft = 0.24722221F * widthF;
        float innerWidth = halfWidth - innerLeft;
        int innerW = (int) (innerWidth + 0.5F);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(innerW, fullHeight);
        params1.setMargins((int) (innerLeft + 0.5F), 0, 0, 0);
        params1.gravity = Gravity.LEFT;
        Path path1 = new Path();
        float slant = widthF * 0.03425926F;
        path1.moveTo(slant, 0.0F);
        path1.lineTo(0.0F, bottom);
        float innerRight = innerW;
        path1.lineTo(innerRight, bottom);
        path1.lineTo(innerRight, 0.0F);
        path1.close();
        mirrorView2.setPath(path1);
        mirrorView2.setLayoutParams(params1);
        mirrorView2.resetDisplay();
        mirrorView2.setFitToScreen(true);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(innerW, fullHeight);
        params2.setMargins(halfW, 0, 0, 0);
        params2.gravity = Gravity.LEFT;
        Path path2 = new Path();
        path2.moveTo(0.0F, 0.0F);
        path2.lineTo(0.0F, bottom);
        path2.lineTo(innerWidth, bottom);
        path2.lineTo(halfWidth - sideWidth, 0.0F);
        path2.close();
        mirrorView3.setPath(path2);
        mirrorView3.setLayoutParams(params2);
        mirrorView3.resetDisplay();
        mirrorView3.setFitToScreen(true);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(sideW, fullHeight);
        params3.setMargins((int) (widthF - sideWidth + 0.5F), 0, 0, 0);
        params3.gravity = Gravity.LEFT;
        Path path3 = new Path();
        path3.moveTo(0.0F, 0.0F);
        path3.lineTo(slant, bottom);
        float sideRight = sideW;
        path3.lineTo(sideRight, bottom);
        path3.lineTo(sideRight, 0.0F);
        path3.close();
        mirrorView4.setPath(path3);
        mirrorView4.setLayoutParams(params3);
        mirrorView4.resetDisplay();
        mirrorView4.setFitToScreen(true);
    }

    // Two rotated halves masked by paths, with the back view holding the source image.
    private void layoutHeart3D(int height, int width) {
        mainMirrorView.resetState();
        mainMirrorView.resetMatrix();
        mirrorView2.resetState();
        mirrorView2.resetMatrix();
        backMirrorView.resetState();
        backMirrorView.resetMatrix();
        float widthF = width;
        // The heart frame is 89% of the view and centred. At 1080x1080 it is 961x961 (961.2 plus
        // 0.5, truncated), and the back view, which holds the source, gets half the frame width,
        // 481, at the top left.
        int frameW = (int) (widthF * 0.89F + 0.5F);
        int frameH = (int) (height * 0.89F + 0.5F);
        float frameWidth = frameW;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (frameWidth / 2.0F + 0.5F), frameH);
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.LEFT;
        backMirrorView.setLayoutParams(params);
        backMirrorView.resetDisplay();
        backMirrorView.setFitToScreen(true);
        backMirrorView.invalidate();
        // Bounding box of a half-frame rectangle turned by the tilt: width is halfW times cos plus
        // H times sin, height is H times cos plus halfW times sin. At 961x961 and 16 degrees that
        // is 461.9 plus 264.9, giving 727, by 923.8 plus 132.4, giving 1056.
        double radians = Math.abs(Math.toRadians(currentAngle));
        double frameWidthD = frameW;
        double halfFrameWidth = frameWidthD / 2.0;
        double rotatedHalfWidth = Math.cos(radians) * halfFrameWidth;
        double frameHeight = frameH;
        double sin = Math.sin(radians);
        int boxWidth = (int) (rotatedHalfWidth + sin * frameHeight + 0.5);
        double cos = Math.cos(radians);
        int boxHeight = (int) (frameHeight * cos + halfFrameWidth * Math.sin(radians) + 0.5);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(boxWidth, boxHeight);
        // Frame corners and the top and bottom midpoints are turned about the view centre. At
        // 1080x1080 and -16 degrees the top-left corner lands at (-54, 210), the top midpoint at
        // (407, 78) and the top-right corner at (869, -54), so the left box starts at (-54, 78)
        // and the right box at (407, -54); negative margins put part of a box outside the view.
        float left = (width - frameW) / 2.0F;
        float top = (height - frameH) / 2.0F;
        PointF leftTop = new PointF(left, top);
        float bottom = frameH + top;
        PointF leftBottom = new PointF(left, bottom);
        float right = frameWidth + left;
        PointF rightBottom = new PointF(right, bottom);
        PointF rightTop = new PointF(right, top);
        PointF center = new PointF(width / 2, height / 2);
        Point point = rotatePoint(leftTop, center, currentAngle);
        Point point1 = rotatePoint(leftBottom, center, currentAngle);
        Point point2 = rotatePoint(rightBottom, center, currentAngle);
        Point point3 = rotatePoint(rightTop, center, currentAngle);
        float midX = widthF / 2.0F;
        Point topMid = rotatePoint(new PointF(midX, top), center, currentAngle);
        Point bottomMid = rotatePoint(new PointF(midX, bottom), center, currentAngle);
        PointF origin = new PointF(point.x, topMid.y);
        params1.setMargins(point.x, topMid.y, 0, 0);
        params1.gravity = Gravity.LEFT;
        mainMirrorView.setLayoutParams(params1);
        mainMirrorView.resetDisplay();
        mainMirrorView.setFitToScreen(true);
        mainMirrorView.invalidate();
        // Mask of the left half: the turned left edge plus the turned centre line, in the box's
        // own coordinates; with the numbers above its first point is (0, 132). setPointFs gets the
        // same four corners.
        Path path = new Path();
        path.moveTo(0.0F, point.y - origin.y);
        path.lineTo(point1.x - origin.x, point1.y - origin.y);
        path.lineTo(bottomMid.x - origin.x, bottomMid.y - origin.y);
        path.lineTo(topMid.x - origin.x, topMid.y - origin.y);
        path.close();
        PointF[] leftCorners = {new PointF(0.0F, point.y - origin.y), new PointF(point1.x - origin.x, point1.y - origin.y),
                new PointF(bottomMid.x - origin.x, bottomMid.y - origin.y),
                new PointF(topMid.x - origin.x, topMid.y - origin.y)};
        mainMirrorView.setPath(null);
        mainMirrorView.setPath(path);
        mainMirrorView.setPointFs(leftCorners);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(boxWidth, boxHeight);
        params2.setMargins(topMid.x, point3.y, 0, 0);
        params2.gravity = Gravity.LEFT;
        mirrorView2.setLayoutParams(params2);
        mirrorView2.resetDisplay();
        mirrorView2.setFitToScreen(true);
        mirrorView2.invalidate();
        // The right half's box is anchored at the top midpoint's x and the top-right corner's y,
        // and its mask spans the turned centre line and right edge; at 1080x1080 the top midpoint
        // lands at (0, 132) in it.
        PointF origin2 = new PointF(topMid.x, point3.y);
        Path path1 = new Path();
        path1.moveTo(0.0F, topMid.y - origin2.y);
        path1.lineTo(bottomMid.x - origin2.x, bottomMid.y - origin2.y);
        path1.lineTo(point2.x - origin2.x, point2.y - origin2.y);
        path1.lineTo(point3.x - origin2.x, point3.y - origin2.y);
        path1.close();
        PointF[] rightCorners = {new PointF(0.0F, topMid.y - origin2.y),
                new PointF(bottomMid.x - origin2.x, bottomMid.y - origin2.y),
                new PointF(point2.x - origin2.x, point2.y - origin2.y),
                new PointF(point3.x - origin2.x, point3.y - origin2.y)};
        mirrorView2.setPath(null);
        mirrorView2.setPath(path1);
        mirrorView2.setPointFs(rightCorners);
        // mirrorImageView1, made visible by the baseline, is hidden again: in heart layouts the
        // two masked views show the halves that setTiltMirrorImageBitmap fills.
        mirrorView2.setVisibility(View.VISIBLE);
        mirrorImageView1.setVisibility(View.INVISIBLE);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_mirror_photomirror, this, true);
        imageLayout = (FrameLayout) findViewById(R.id.imgvwlayout);
        foregroundView = (CustomImageView) findViewById(R.id.img_fg);
        foregroundView.setName("img_fg");
        mirrorImageView1 = (CustomImageView) findViewById(R.id.imageView2);
        mirrorImageView1.setOnTouchListener(new ImageTouchListener());
        mirrorImageView1.setName("m_iv1");
        mirrorImageView2 = (CustomImageView) findViewById(R.id.imageView3);
        mirrorImageView2.setOnTouchListener(new ImageTouchListener());
        mirrorImageView2.setName("m_iv2");
        mirrorImageView3 = (CustomImageView) findViewById(R.id.imageView4);
        mirrorImageView3.setOnTouchListener(new ImageTouchListener());
        mirrorImageView3.setName("m_iv3");
        mainMirrorView = (MaskScrollImageViewTouch) findViewById(R.id.imageView1);
        mainMirrorView.onTouchedListener = new MaskScrollImageViewTouch.OnTouchedListener() {
            @Override
            public void onTouched(int switchPosition) {
            }
        };
        mainMirrorView.bitmapListener = new MaskScrollImageViewTouch.BitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                MirrorView.this.setMirrorImageBitmap(bitmap);
            }
        };
        mainMirrorView.setDoubleTapToZoomEnabled(false);
        mirrorView2 = (MaskScrollImageViewTouch) findViewById(R.id.m_vw2);
        mirrorView2.setDoubleTapToZoomEnabled(false);
        mirrorView2.setOnCustomTouchListener(new MaskTouchListener());
        mirrorView3 = (MaskScrollImageViewTouch) findViewById(R.id.m_vw3);
        mirrorView3.setOnCustomTouchListener(new MaskTouchListener());
        mirrorView4 = (MaskScrollImageViewTouch) findViewById(R.id.m_vw4);
        mirrorView4.setOnCustomTouchListener(new MaskTouchListener());
        backMirrorView = (MaskScrollImageViewTouch) findViewById(R.id.imageViewBK);
        backMirrorView.bitmapListener = new MaskScrollImageViewTouch.BitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                MirrorView.this.setTiltMirrorImageBitmap(bitmap);
            }
        };
        framesProcess = (FramesViewProcess) findViewById(R.id.frame_fv);
        stickerView = (StickerCanvasView) findViewById(R.id.img_facial);
        stickerView.init();
        stickerView.refresh();
    }

    /**
     * Paints the border into the shape overlay, freeing the frames bitmap first so the border does
     * not also show from the frames view. The border is built 612 wide with the view's aspect and
     * stretched over the whole overlay: for a 1080x1920 view its height is 1088. Needs
     * forwardBitmap set and viewWidth recorded by setMirrorStyle.
     */
    private void drawBorder() {
        if (framesProcess.bitmap != null && !framesProcess.bitmap.isRecycled()) {
            framesProcess.bitmap.recycle();
        }
        framesProcess.bitmap = null;
        if (borderRes != null) {
            int borderHeight = (int) ((float) 612 * viewHeight / viewWidth + 0.5F);
            Canvas canvas = new Canvas(forwardBitmap);
            BorderResult borderResult = BorderProcess.createBorder(getContext(), 612, borderHeight, borderRes);
            Rect destRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            if (borderResult.bitmap != null && !borderResult.bitmap.isRecycled()) {
                canvas.drawBitmap(borderResult.bitmap, null, destRect, null);
                borderResult.recycle();
            }
        }
    }

    /**
     * Loads the overlay at the given asset path and shows it, replacing any earlier one. The
     * view's reference is cleared before the old bitmap is recycled, so the view never draws a
     * recycled bitmap. Non-heart overlays are copied to a mutable ARGB_8888 bitmap and scaled to
     * the view's current width; each intermediate is recycled unless the next step returned the
     * same object.
     */
    private void setForwardImage(String forwardImageFilePath) {
        this.forwardFilePath = forwardImageFilePath;
        foregroundView.setImageBitmap(null);
        Bitmap forward = this.forwardBitmap;
        if (forward != null && !forward.isRecycled()) {
            this.forwardBitmap.recycle();
            this.forwardBitmap = null;
        }
        this.forwardBitmap = null;
        if (!isHeartLayout()) {
            Bitmap originBitmap = BitmapUtil.loadAssetBitmap(getResources(), forwardImageFilePath);
            Bitmap originBitmap2 = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (originBitmap2 != originBitmap) {
                originBitmap.recycle();
            }
            this.forwardBitmap = BitmapUtil.scaleToWidth(originBitmap2, getWidth());
            if (originBitmap2 != this.forwardBitmap && originBitmap2 != null && !originBitmap2.isRecycled()) {
                originBitmap2.recycle();
            }
        } else {
            currentAngle = -16.0F;
            // Heart overlays use the -16 degree tilt and the size recorded by setMirrorStyle
            // rather than getWidth.
            this.forwardBitmap = createRotatedBitmap(viewWidth, viewHeight, currentAngle, forwardImageFilePath);
        }
        drawBorder();
        foregroundView.setImageBitmap(this.forwardBitmap);
        foregroundView.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the current layout into a new bitmap of width by (int)(width times ratio) owned by
     * the caller: at 1080 and ratio 1.5 it is 1080x1620. Each layout branch takes fresh renders
     * from the source views at output-relative sizes, draws them with the same flips as the
     * on-screen copies, then the overlay stretched over the output, and last the border. The
     * frames view's border bitmap is freed at the start; showing it again takes another setBorder
     * call.
     */
    public Bitmap createResultBitmap(int width, float ratio) {
        Paint paint = new Paint();
        float widthF = width;
        int height = (int) (widthF * ratio);
        FramesViewProcess process = framesProcess;
        if (process != null && process.bitmap != null && !framesProcess.bitmap.isRecycled()) {
            framesProcess.bitmap.recycle();
        }
        framesProcess.bitmap = null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // Release flags. rebuildStrips is read after the border step; the picture flags and
        // releaseMirrors are read only inside that step's FOURSCREEN5-8 block.
        boolean recyclePicture = false;
        boolean recycleReversed = false;
        boolean releaseMirrors = false;
        boolean rebuildStrips = false;
        // Horizontal pair. Scaling y by -1 and then turning 180 degrees maps (x, y) to (-x, y), a
        // left-right flip, and createBitmap moves the result back to the origin. At width 1080 the
        // render is 540 wide and drawn at 0, its flip at 540.
        if (layoutType == LayoutType.LEFTRIGHT || layoutType == LayoutType.TAOXINLEFTRIGHT
                || layoutType == LayoutType.BUTTERFLY3DLEFTRIGHT || layoutType == LayoutType.BOOKLEFTRIGHT
                || layoutType == LayoutType.HEARTLEFTRIGHT || layoutType == LayoutType.BAT3DLEFTRIGHT
                || layoutType == LayoutType.LEAF3DLEFTRIGHT || layoutType == LayoutType.HEARTDBLEFTRIGHT) {
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            // getRenderBitmap hands back a bitmap this method then owns; each branch recycles it
            // and its transformed copies once drawn, and a null render skips the parts drawn from
            // it.
            Bitmap bitmap1 = mainMirrorView.getRenderBitmap(halfWidth, height);
            if (bitmap1 != null) {
                canvas.drawBitmap(bitmap1, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                int bitmapWidth = bitmap1.getWidth();
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmapWidth, bitmap1.getHeight(), matrix, true);
                canvas.drawBitmap(bitmap2, bitmapWidth, 0.0F, paint);
                bitmap1.recycle();
                bitmap2.recycle();
            }
            // Plain LEFTRIGHT has no shape overlay. The shaped variants stretch forwardBitmap to
            // the full output size. scaleBitmap may return forwardBitmap itself, hence the check
            // before recycling.
            if (layoutType != LayoutType.LEFTRIGHT) {
                Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
                canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
                if (forwardBitmap != foreground) {
                    foreground.recycle();
                }
            }
        } else if (layoutType == LayoutType.RIGHTLEFT || layoutType == LayoutType.TAOXINRIGHTLEFT
                || layoutType == LayoutType.BUTTERFLY3DRIGHTLEFT || layoutType == LayoutType.BOOKRIGHTLEFT
                || layoutType == LayoutType.HEARTRIGHTLEFT || layoutType == LayoutType.BAT3DRIGHTLEFT
                || layoutType == LayoutType.LEAF3DRIGHTLEFT || layoutType == LayoutType.HEARTDBRIGHTLEFT) {
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            Bitmap bitmap1 = mainMirrorView.getRenderBitmap(halfWidth, height);
            if (bitmap1 != null) {
                // Mirror of the LEFTRIGHT branch: the render goes on the right half and its flip
                // on the left.
                canvas.drawBitmap(bitmap1, halfWidth, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix,
                        true);
                canvas.drawBitmap(bitmap2, 0.0F, 0.0F, paint);
                bitmap1.recycle();
                bitmap2.recycle();
            }
            if (layoutType != LayoutType.RIGHTLEFT) {
                Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
                canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
                if (forwardBitmap != foreground) {
                    foreground.recycle();
                }
            }
        }
        // PAGELEFTRIGHT and STAMP2 have their own if, separate from the chain above. PAGERIGHTLEFT
        // starts the chain that follows. The insets and page or stamp size match layoutMirrors but
        // are measured against the output size; the stamp has no shape overlay.
        if (layoutType == LayoutType.PAGELEFTRIGHT || layoutType == LayoutType.STAMP2) {
            boolean stamp = layoutType == LayoutType.STAMP2;
            int left = (int) (widthF * (stamp ? 75.0F : 49.0F) / 720.0F + 0.5F);
            float heightF = height;
            int top = (int) ((stamp ? widthF : heightF) * 70.0F / 720.0F + 0.5F);
            int pageWidth = (int) (widthF * (stamp ? 0.4F : 0.4625F) + 0.5F);
            Bitmap bitmap1 = mainMirrorView.getRenderBitmap(pageWidth, (int) (heightF * 0.8055556F + 0.5F));
            if (bitmap1 != null) {
                float topF = top;
                canvas.drawBitmap(bitmap1, left, topF, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix,
                        true);
                canvas.drawBitmap(bitmap2, left + pageWidth, topF, paint);
                bitmap1.recycle();
                bitmap2.recycle();
            }
            if (!stamp) {
                Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
                canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
                if (forwardBitmap != foreground) {
                    foreground.recycle();
                }
            }
        }
        // Like the PAGELEFTRIGHT block above, these offsets round to nearest while layoutMirrors
        // truncates: at width 1080 left is 74 here and 73 on screen.
        if (layoutType == LayoutType.PAGERIGHTLEFT) {
            int left = (int) (49.0F * widthF / 720.0F + 0.5F);
            float heightF = height;
            int top = (int) (70.0F * heightF / 720.0F + 0.5F);
            int pageWidth = (int) (widthF * 0.4625F + 0.5F);
            Bitmap bitmap2 = mainMirrorView.getRenderBitmap(pageWidth, (int) (heightF * 0.8055556F + 0.5F));
            if (bitmap2 != null) {
                float topF = top;
                canvas.drawBitmap(bitmap2, pageWidth + left, topF, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                Bitmap bitmap3 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix,
                        true);
                canvas.drawBitmap(bitmap3, left, topF, paint);
                bitmap2.recycle();
                bitmap3.recycle();
            }
            Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
            canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
            if (forwardBitmap != foreground) {
                foreground.recycle();
            }
        } else if (layoutType == LayoutType.LEFTLEFT || layoutType == LayoutType.RIGHTRIGHT) {
            // The same render drawn twice side by side, with no flip.
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            Bitmap bitmap2 = mainMirrorView.getRenderBitmap(halfWidth, height);
            if (bitmap2 != null) {
                canvas.drawBitmap(bitmap2, 0.0F, 0.0F, paint);
                canvas.drawBitmap(bitmap2, halfWidth, 0.0F, paint);
                bitmap2.recycle();
            }
        } else if (layoutType == LayoutType.TOPTOP) {
            // The same render stacked twice; the second starts at the render's own height.
            Bitmap bitmap1 = mainMirrorView.getRenderBitmap(width, (int) (height / 2.0F + 0.5F));
            if (bitmap1 != null) {
                canvas.drawBitmap(bitmap1, 0.0F, 0.0F, paint);
                canvas.drawBitmap(bitmap1, 0.0F, bitmap1.getHeight(), paint);
                bitmap1.recycle();
            }
        } else if (layoutType == LayoutType.TOPBOTTOM) {
            // Scaling y by -1 alone is a top-bottom flip; the flipped copy goes below the render.
            Bitmap bitmap3 = mainMirrorView.getRenderBitmap(width, (int) (height / 2.0F + 0.5F));
            if (bitmap3 != null) {
                canvas.drawBitmap(bitmap3, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                int bitmapWidth = bitmap3.getWidth();
                int bitmapHeight = bitmap3.getHeight();
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap3, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                canvas.drawBitmap(bitmap2, 0.0F, bitmapHeight, paint);
                bitmap3.recycle();
                bitmap2.recycle();
            }
        } else if (layoutType == LayoutType.BOTTOMTOP) {
            // Source on the bottom half at halfHeight, its top-bottom flip above.
            int halfHeight = (int) (height / 2.0F + 0.5F);
            Bitmap bitmap3 = mainMirrorView.getRenderBitmap(width, halfHeight);
            if (bitmap3 != null) {
                canvas.drawBitmap(bitmap3, 0.0F, halfHeight, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix1,
                        true);
                canvas.drawBitmap(bitmap2, 0.0F, 0.0F, paint);
                bitmap3.recycle();
                bitmap2.recycle();
            }
        } else if (layoutType == LayoutType.LEFTBOTTOM) {
            // A 180 degree turn flips both axes; the turned copy goes on the right half.
            Bitmap bitmap3 = mainMirrorView.getRenderBitmap((int) (widthF / 2.0F + 0.5F), height);
            if (bitmap3 != null) {
                canvas.drawBitmap(bitmap3, 0.0F, 0.0F, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(180.0F);
                int bitmapWidth = bitmap3.getWidth();
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap3, 0, 0, bitmapWidth, bitmap3.getHeight(), matrix1, true);
                canvas.drawBitmap(bitmap2, bitmapWidth, 0.0F, paint);
                bitmap3.recycle();
                bitmap2.recycle();
            }
        } else if (layoutType == LayoutType.TOPRIGHT) {
            // Source on top, its 180 degree turned copy below.
            Bitmap bitmap3 = mainMirrorView.getRenderBitmap(width, (int) (height / 2.0F + 0.5F));
            if (bitmap3 != null) {
                canvas.drawBitmap(bitmap3, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postRotate(180.0F);
                int bitmapWidth = bitmap3.getWidth();
                int bitmapHeight = bitmap3.getHeight();
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap3, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                canvas.drawBitmap(bitmap2, 0.0F, bitmapHeight, paint);
                bitmap3.recycle();
                bitmap2.recycle();
            }
        } else if (layoutType == LayoutType.REFLACTIONLEFT || layoutType == LayoutType.REFLACTIONRIGHT) {
            // Source on the top 65% at full width. The bottom 35% comes from mirrorImageView1's
            // own createScaledBitmap at the output width rather than from a second flip, and is
            // drawn only when the render exists.
            int topHeight = (int) (height * 0.65F + 0.5F);
            Bitmap bitmap4 = mainMirrorView.getRenderBitmap(width, topHeight);
            if (bitmap4 != null) {
                canvas.drawBitmap(bitmap4, 0.0F, 0.0F, paint);
                Bitmap bitmap1 = mirrorImageView1.createScaledBitmap(width);
                canvas.drawBitmap(bitmap1, 0.0F, topHeight, paint);
                bitmap4.recycle();
                bitmap1.recycle();
            }
        } else if (layoutType == LayoutType.REFLACTIONLEFTRIGHT || layoutType == LayoutType.REFLACTIONRIGHTLEFT) {
            // Reflection grid: the source and its left-right flip across the top 65%, then the two
            // bottom cells taken from mirrorImageView2 and mirrorImageView3 at half the output
            // width each.
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            int topHeight = (int) (height * 0.65F + 0.5F);
            Bitmap bitmap4 = mainMirrorView.getRenderBitmap(halfWidth, topHeight);
            if (bitmap4 != null) {
                canvas.drawBitmap(bitmap4, 0.0F, 0.0F, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F);
                matrix1.postRotate(180.0F);
                int bitmapWidth = bitmap4.getWidth();
                Bitmap bitmap5 = Bitmap.createBitmap(bitmap4, 0, 0, bitmapWidth, bitmap4.getHeight(), matrix1, true);
                canvas.drawBitmap(bitmap5, bitmapWidth, 0.0F, paint);
                bitmap5.recycle();
                Bitmap bitmap6 = mirrorImageView2.createScaledBitmap(halfWidth);
                float topF = topHeight;
                canvas.drawBitmap(bitmap6, 0.0F, topF, paint);
                bitmap6.recycle();
                Bitmap bitmap7 = mirrorImageView3.createScaledBitmap(halfWidth);
                canvas.drawBitmap(bitmap7, halfWidth, topF, paint);
                bitmap4.recycle();
                bitmap7.recycle();
            }
        } else if (isHeartLayout()) {
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            // The heart overlay is freed before rendering and rebuilt by setForwardImage once the
            // halves are drawn, so the view shows it again when this returns.
            foregroundView.setImageBitmap(null);
            Bitmap forward = this.forwardBitmap;
            if (forward != null && !forward.isRecycled()) {
                this.forwardBitmap.recycle();
            }
            this.forwardBitmap = null;
            // The render is half the output by its full height, so 89% of it matches the half
            // frame: 540x1080 becomes about 481x961. createBitmap shifts the turned bounds to the
            // origin, and the tilted half is drawn at the corner layoutHeart3D uses for the left
            // box, (-54, 78) for a 1080x1080 output at -16 degrees.
            Bitmap bitmap4 = backMirrorView.getRenderBitmap(halfWidth, height);
            if (bitmap4 != null) {
                Bitmap picture = this.pictureBitmap;
                // The picture flags record whether the render is a separate object from the
                // picture and from its reversed copy.
                recyclePicture = bitmap4 != picture && picture != null && !picture.isRecycled();
                Bitmap reversed = this.reversedPictureBitmap;
                recycleReversed = bitmap4 != reversed && reversed != null && !reversed.isRecycled();
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(currentAngle, bitmap4.getWidth(), bitmap4.getHeight());
                matrix1.postScale(0.89F, 0.89F);
                Bitmap bitmap5 = Bitmap.createBitmap(bitmap4, 0, 0, bitmap4.getWidth(), bitmap4.getHeight(), matrix1,
                        true);
                Point[] points = getCornerPoints(width, height, currentAngle);
                canvas.drawBitmap(bitmap5, points[0].x, points[4].y, paint);
                if (bitmap5 != null && bitmap5 != bitmap4 && !bitmap5.isRecycled()) {
                    bitmap5.recycle();
                }
                // Second half: a y flip then a turn by currentAngle plus 180, which equals a
                // left-right flip turned by currentAngle, drawn at the right box's corner.
                Matrix matrix2 = new Matrix();
                matrix2.postScale(1.0F, -1.0F);
                matrix2.postRotate(currentAngle + 180.0F, bitmap4.getWidth(), bitmap4.getHeight());
                matrix2.postScale(0.89F, 0.89F);
                Bitmap bitmap6 = Bitmap.createBitmap(bitmap4, 0, 0, bitmap4.getWidth(), bitmap4.getHeight(), matrix2,
                        true);
                canvas.drawBitmap(bitmap6, points[4].x, points[3].y, paint);
                if (bitmap6 != null && bitmap6 != bitmap4 && !bitmap6.isRecycled()) {
                    bitmap6.recycle();
                }
                if (bitmap4 != null && !bitmap4.isRecycled()) {
                    bitmap4.recycle();
                }
                // Rebuilds the on-screen overlay from forwardFilePath and stretches it over the
                // output as well.
                setForwardImage(forwardFilePath);
                Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
                canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
                if (forwardBitmap != foreground && foreground != null && !foreground.isRecycled()) {
                    foreground.recycle();
                }
            }
        } else if (layoutType == LayoutType.FOURSCREEN1 || layoutType == LayoutType.FOURSCREEN2) {
            // Columns in the order source, flip, source, flip. At width 1080 the quarter is 270,
            // so the source lands at 0 and 540 and the flip at 270 and 810, matching FOURSCREEN1
            // and FOURSCREEN2 on screen.
            int quarterWidth = (int) (widthF / 4.0F + 0.5F);
            Bitmap bitmap4 = mainMirrorView.getRenderBitmap(quarterWidth, height);
            if (bitmap4 != null) {
                canvas.drawBitmap(bitmap4, 0.0F, 0.0F, paint);
                int halfWidth = width / 2;
                canvas.drawBitmap(bitmap4, halfWidth, 0.0F, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F);
                matrix1.postRotate(180.0F, bitmap4.getWidth(), bitmap4.getHeight());
                Bitmap bitmap5 = Bitmap.createBitmap(bitmap4, 0, 0, bitmap4.getWidth(), bitmap4.getHeight(), matrix1,
                        true);
                canvas.drawBitmap(bitmap5, quarterWidth, 0.0F, paint);
                canvas.drawBitmap(bitmap5, halfWidth + quarterWidth, 0.0F, paint);
                if (bitmap4 != null && !bitmap4.isRecycled()) {
                    bitmap4.recycle();
                }
                if (bitmap5 != null && !bitmap5.isRecycled()) {
                    bitmap5.recycle();
                }
                Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
                canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
                if (forwardBitmap != foreground) {
                    foreground.recycle();
                }
                releaseMirrors = true;
            }
        } else if (layoutType == LayoutType.FOURSCREEN3 || layoutType == LayoutType.FOURSCREEN4) {
            // Columns in the order source, source, flip, flip: at width 1080 the source at 0 and
            // 270, the flip at 540 and 810.
            int quarterWidth = (int) (widthF / 4.0F + 0.5F);
            Bitmap bitmap4 = mainMirrorView.getRenderBitmap(quarterWidth, height);
            if (bitmap4 != null) {
                canvas.drawBitmap(bitmap4, 0.0F, 0.0F, paint);
                canvas.drawBitmap(bitmap4, quarterWidth, 0.0F, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F);
                matrix1.postRotate(180.0F, bitmap4.getWidth(), bitmap4.getHeight());
                Bitmap bitmap5 = Bitmap.createBitmap(bitmap4, 0, 0, bitmap4.getWidth(), bitmap4.getHeight(), matrix1,
                        true);
                int halfWidth = width / 2;
                canvas.drawBitmap(bitmap5, halfWidth, 0.0F, paint);
                canvas.drawBitmap(bitmap5, halfWidth + quarterWidth, 0.0F, paint);
                if (bitmap4 != null && !bitmap4.isRecycled()) {
                    bitmap4.recycle();
                }
                if (bitmap5 != null && !bitmap5.isRecycled()) {
                    bitmap5.recycle();
                }
                Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
                canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
                if (forwardBitmap != foreground) {
                    foreground.recycle();
                }
                releaseMirrors = true;
            }
        } else if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6
                || layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8
                || layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY
                || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
            // Same strip widths and offsets as layoutThreeMirrors, each taken from its own strip
            // view's render: at width 1080 the strips start at 0, 267, 540 and 776.
            int sideWidth = (int) (0.28148147F * widthF + 0.5F);
            int fullHeight = (int) (height + 0.5F);
            // The old third copy is freed first; these layouts do not use it.
            Bitmap third = thirdBitmap;
            if (third != null && !third.isRecycled()) {
                thirdBitmap.recycle();
                thirdBitmap = null;
            }
            Bitmap bitmap5 = mainMirrorView.getRenderBitmap(sideWidth, fullHeight);
            if (bitmap5 != null) {
                canvas.drawBitmap(bitmap5, 0.0F, 0.0F, paint);
                bitmap5.recycle();
                float halfWidth = width / 2;
                float innerLeft = widthF * 0.24722221F;
                int innerWidth = (int) (halfWidth - innerLeft + 0.5F);
                Bitmap bitmap6 = mirrorView2.getRenderBitmap(innerWidth, fullHeight);
                canvas.drawBitmap(bitmap6, (int) (innerLeft + 0.5F), 0.0F, paint);
                bitmap6.recycle();
                Bitmap bitmap7 = mirrorView3.getRenderBitmap(innerWidth, fullHeight);
                canvas.drawBitmap(bitmap7, halfWidth, 0.0F, paint);
                bitmap7.recycle();
                Bitmap bitmap8 = mirrorView4.getRenderBitmap(sideWidth, fullHeight);
                canvas.drawBitmap(bitmap8, width - sideWidth, 0.0F, paint);
                bitmap8.recycle();
                Bitmap foreground = BitmapUtil.scaleBitmap(forwardBitmap, width, height);
                canvas.drawBitmap(foreground, 0.0F, 0.0F, paint);
                if (forwardBitmap != foreground) {
                    foreground.recycle();
                }
                // secondBitmap here is the source render itself, which releaseMirrorBitmaps
                // recycles because it is neither the picture nor the reversed copy.
                releaseMirrorBitmaps();
                rebuildStrips = true;
            }
        } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT
                || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP) {
            // Quadrants: the render top left, its left-right flip top right, its top-bottom flip
            // bottom left and its 180 degree turn bottom right. The offsets come from the render's
            // own size, not from halfWidth.
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            int halfHeight = (int) (height / 2.0F + 0.5F);
            Bitmap bitmap1 = mainMirrorView.getRenderBitmap(halfWidth, halfHeight);
            if (bitmap1 != null) {
                canvas.drawBitmap(bitmap1, 0.0F, 0.0F, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F);
                matrix1.postRotate(180.0F);
                int bitmapWidth = bitmap1.getWidth();
                int bitmapHeight = bitmap1.getHeight();
                Bitmap bitmap4 = Bitmap.createBitmap(bitmap1, 0, 0, bitmapWidth, bitmapHeight, matrix1, true);
                float right = bitmapWidth;
                canvas.drawBitmap(bitmap4, right, 0.0F, paint);
                bitmap4.recycle();
                Matrix matrix2 = new Matrix();
                matrix2.postScale(1.0F, -1.0F);
                Bitmap bitmap5 = Bitmap.createBitmap(bitmap1, 0, 0, bitmapWidth, bitmapHeight, matrix2, true);
                float bottom = bitmapHeight;
                canvas.drawBitmap(bitmap5, 0.0F, bottom, paint);
                bitmap5.recycle();
                Matrix matrix3 = new Matrix();
                matrix3.postRotate(180.0F);
                Bitmap bitmap6 = Bitmap.createBitmap(bitmap1, 0, 0, bitmapWidth, bitmapHeight, matrix3, true);
                canvas.drawBitmap(bitmap6, right, bottom, paint);
                bitmap6.recycle();
                bitmap1.recycle();
            }
        } else if (layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
            // The render top left and bottom right, its left-right flip top right and bottom left.
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            int halfHeight = (int) (height / 2.0F + 0.5F);
            Bitmap bitmap1 = mainMirrorView.getRenderBitmap(halfWidth, halfHeight);
            if (bitmap1 != null) {
                canvas.drawBitmap(bitmap1, 0.0F, 0.0F, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F);
                matrix1.postRotate(180.0F);
                int bitmapWidth = bitmap1.getWidth();
                int bitmapHeight = bitmap1.getHeight();
                Bitmap bitmap4 = Bitmap.createBitmap(bitmap1, 0, 0, bitmapWidth, bitmapHeight, matrix1, true);
                float right = bitmapWidth;
                canvas.drawBitmap(bitmap4, right, 0.0F, paint);
                float bottom = bitmapHeight;
                canvas.drawBitmap(bitmap4, 0.0F, bottom, paint);
                bitmap4.recycle();
                canvas.drawBitmap(bitmap1, right, bottom, paint);
                bitmap1.recycle();
            }
        } else if (layoutType == LayoutType.FOURLEFTLEFT || layoutType == LayoutType.FOURRIGHTRIGHT) {
            // The same render in all four quadrants.
            int halfWidth = (int) (widthF / 2.0F + 0.5F);
            int halfHeight = (int) (height / 2.0F + 0.5F);
            Bitmap bitmap1 = mainMirrorView.getRenderBitmap(halfWidth, halfHeight);
            if (bitmap1 != null) {
                canvas.drawBitmap(bitmap1, 0.0F, 0.0F, paint);
                int bitmapWidth = bitmap1.getWidth();
                int bitmapHeight = bitmap1.getHeight();
                float right = bitmapWidth;
                canvas.drawBitmap(bitmap1, right, 0.0F, paint);
                float bottom = bitmapHeight;
                canvas.drawBitmap(bitmap1, 0.0F, bottom, paint);
                canvas.drawBitmap(bitmap1, right, bottom, paint);
                bitmap1.recycle();
            }
        }
        // Border built 612 wide and 612 times ratio high, then stretched over the whole output:
        // ratio 1.5 gives 612x918.
        if (borderRes != null) {
            BorderResult borderResult = BorderProcess.createBorder(getContext(), 612, (int) (612 * ratio + 0.5F), borderRes);
            Rect destRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            if (borderResult.bitmap != null && !borderResult.bitmap.isRecycled()) {
                canvas.drawBitmap(borderResult.bitmap, null, destRect, null);
                borderResult.recycle();
            }
            if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6
                    || layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8
                    || layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY
                    || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
                // For the strip layouts every copy is freed once the output is done; the strip
                // rebuild below makes new ones.
                Bitmap third = thirdBitmap;
                if (third != null && !third.isRecycled()) {
                    thirdBitmap.recycle();
                    thirdBitmap = null;
                }
                Bitmap second = this.secondBitmap;
                if (second != null && !second.isRecycled()) {
                    this.secondBitmap.recycle();
                    this.secondBitmap = null;
                }
                Bitmap mirror = mirrorBitmap;
                if (mirror != null && !mirror.isRecycled()) {
                    mirrorBitmap.recycle();
                    mirrorBitmap = null;
                }
                // The picture and reversed references are cleared only with their bitmaps. A kept
                // picture is still on the main view, and the next style sets it again.
                if (recyclePicture) {
                    Bitmap picture = this.pictureBitmap;
                    if (picture != null && !picture.isRecycled()) {
                        backMirrorView.setImageBitmapWithStatKeep(null);
                        this.pictureBitmap.recycle();
                    }
                    this.pictureBitmap = null;
                }
                if (recycleReversed) {
                    Bitmap reversed = this.reversedPictureBitmap;
                    if (reversed != null && !reversed.isRecycled()) {
                        backMirrorView.setImageBitmapWithStatKeep(null);
                        this.reversedPictureBitmap.recycle();
                    }
                    this.reversedPictureBitmap = null;
                }
                if (releaseMirrors) {
                    releaseMirrorBitmaps();
                }
            }
        }
        // mirrorView2-4 still show the slanted strips, whose copies were freed above, so they get
        // new ones from the main view's render, as in refreshViews.
        if (rebuildStrips) {
            setMirrorImageBitmap(mainMirrorView.getRenderBitmap(mainMirrorView.getWidth(), mainMirrorView.getHeight()));
        }
        return bitmap;
    }

    // Builds the rotated, masked foreground image used by the 3D heart layouts.
    public Bitmap createRotatedBitmap(int width, int height, float angle, String imagePath) {
        // Loads the asset, scales it to width keeping its aspect, then stretches it to exactly
        // width by height; each intermediate is recycled unless the next step returned the same
        // object.
        Bitmap originBitmap = BitmapUtil.loadAssetBitmap(getResources(), imagePath);
        Bitmap scaledBitmap = BitmapUtil.scaleToWidth(originBitmap, width);
        if (scaledBitmap != originBitmap && originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        Bitmap sizedBitmap = scaleBitmap(scaledBitmap, width, height);
        if (scaledBitmap != sizedBitmap) {
            scaledBitmap.recycle();
        }
        // The shrink factor comes from how far the recorded size is from square: at 1080x1000 the
        // difference is 0.08, giving 0.999; at 1080x1920 it is 0.4375, giving 0.92.
        float aspect = (float) viewWidth / viewHeight - 1.0F;
        float scale;
        if (Math.abs(aspect) < 0.1) {
            scale = 0.999F;
        } else if (Math.abs(aspect) < 0.2) {
            scale = 0.96F;
        } else if (Math.abs(aspect) < 0.3) {
            scale = 0.94F;
        } else {
            scale = 0.92F;
        }
        // Turn first, then shrink; createBitmap places the result in the turned bounding box.
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        matrix.postScale(scale, scale);
        Bitmap rotatedBitmap = Bitmap.createBitmap(sizedBitmap, 0, 0, sizedBitmap.getWidth(), sizedBitmap.getHeight(),
                matrix, true);
        // The mask follows the outline of the shrunk picture inset 2 pixels, turned about its
        // centre by the same angle and shifted so the turned top-left corner's x and the turned
        // top-right corner's y become 0; each point is then pulled 5 pixels further inward.
        float scaledWidth = sizedBitmap.getWidth() * scale;
        float scaledHeight = sizedBitmap.getHeight() * scale;
        PointF leftTop = new PointF(2.0F, 2.0F);
        float bottom = scaledHeight - 2.0F;
        PointF leftBottom = new PointF(2.0F, bottom);
        float right = scaledWidth - 2.0F;
        PointF rightBottom = new PointF(right, bottom);
        PointF rightTop = new PointF(right, 2.0F);
        PointF center = new PointF(scaledWidth / 2.0F - 1.0F, scaledHeight / 2.0F - 1.0F);
        double degree = angle;
        Point point = rotatePoint(leftTop, center, degree);
        Point point1 = rotatePoint(leftBottom, center, degree);
        Point point2 = rotatePoint(rightBottom, center, degree);
        Point point3 = rotatePoint(rightTop, center, degree);
        PointF origin = new PointF(point.x, point3.y);
        Path path = new Path();
        path.moveTo(5.0F, point.y - origin.y + 5.0F);
        path.lineTo(point1.x - origin.x + 5.0F, point1.y - origin.y - 5.0F);
        path.lineTo(point2.x - origin.x - 5.0F, point2.y - origin.y - 5.0F);
        path.lineTo(point3.x - origin.x - 5.0F, point3.y - origin.y + 5.0F);
        path.close();
        if (sizedBitmap != rotatedBitmap) {
            sizedBitmap.recycle();
        }
        // Composites in three steps: fill with light grey, clear the masked window to transparent
        // with CLEAR, then draw the tilted picture over both with SRC_OVER, so grey remains only
        // outside the window where the picture is transparent.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Bitmap maskedBitmap = Bitmap.createBitmap(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedBitmap);
        canvas.drawColor(Color.rgb(234, 233, 233));
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(rotatedBitmap, 0.0F, 0.0F, paint);
        if (rotatedBitmap != maskedBitmap) {
            rotatedBitmap.recycle();
        }
        // Centres the composite on a width by height bitmap and crops the overflow: for 1080x1920
        // at 0.92 the composite is about 1442 wide and is drawn at x -181.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        resultCanvas.drawBitmap(maskedBitmap, -((maskedBitmap.getWidth() - width) / 2.0F),
                -((maskedBitmap.getHeight() - height) / 2.0F), paint);
        if (resultBitmap != maskedBitmap) {
            maskedBitmap.recycle();
        }
        return resultBitmap;
    }

    /**
     * Teardown: every child's image is detached before the fields are recycled, so no view keeps a
     * recycled bitmap, and aliased fields are skipped by the isRecycled checks once the shared
     * bitmap is gone. framesProcess is set to null here while setBorder, drawBorder and
     * createResultBitmap read it, so call this only when the view is finished.
     */
    public void recycleBitmaps() {
        mainMirrorView.setImageBitmap(null);
        mirrorView2.setImageBitmap(null);
        mirrorView3.setImageBitmap(null);
        mirrorView4.setImageBitmap(null);
        backMirrorView.setImageBitmap(null);
        foregroundView.setImageBitmap(null);
        mirrorImageView1.setImageBitmap(null);
        mirrorImageView2.setImageBitmap(null);
        mirrorImageView3.setImageBitmap(null);
        if (framesProcess.bitmap != null && !framesProcess.bitmap.isRecycled()) {
            framesProcess.bitmap.recycle();
        }
        framesProcess.bitmap = null;
        framesProcess = null;
        Bitmap picture = this.pictureBitmap;
        if (picture != null && !picture.isRecycled()) {
            this.pictureBitmap.recycle();
        }
        this.pictureBitmap = null;
        Bitmap reversed = this.reversedPictureBitmap;
        if (reversed != null && !reversed.isRecycled()) {
            this.reversedPictureBitmap.recycle();
        }
        this.reversedPictureBitmap = null;
        Bitmap mirror = mirrorBitmap;
        if (mirror != null && !mirror.isRecycled()) {
            mirrorBitmap.recycle();
        }
        mirrorBitmap = null;
        Bitmap second = this.secondBitmap;
        if (second != null && !second.isRecycled()) {
            this.secondBitmap.recycle();
        }
        this.secondBitmap = null;
        Bitmap third = thirdBitmap;
        if (third != null && !third.isRecycled()) {
            thirdBitmap.recycle();
        }
        thirdBitmap = null;
        Bitmap forward = this.forwardBitmap;
        if (forward != null && !forward.isRecycled()) {
            this.forwardBitmap.recycle();
        }
        this.forwardBitmap = null;
    }

    /**
     * Zooms the view that holds the source: backMirrorView in the six layouts isHeartLayout lists,
     * mainMirrorView otherwise.
     */
    public void zoomMirror(float scale) {
        (layoutType != LayoutType.Heart3DLEFTRIGHT && layoutType != LayoutType.Heart3DLEFTRIGHTTEXT
                && layoutType != LayoutType.Heart3DRIGHTLEFT && layoutType != LayoutType.Heart3DRIGHTLEFTTEXT
                && layoutType != LayoutType.HEART_MERRY3DLEFTRIGHT
                && layoutType != LayoutType.HEART_MERRY3DRIGHTLEFT ? mainMirrorView : backMirrorView).zoomBy(scale);
    }

    /**
     * Moves the source view, picked as in zoomMirror.
     */
    public void moveMirror(float offsetX, float offsetY) {
        (layoutType != LayoutType.Heart3DLEFTRIGHT && layoutType != LayoutType.Heart3DLEFTRIGHTTEXT
                && layoutType != LayoutType.Heart3DRIGHTLEFT && layoutType != LayoutType.Heart3DRIGHTLEFTTEXT
                && layoutType != LayoutType.HEART_MERRY3DLEFTRIGHT
                && layoutType != LayoutType.HEART_MERRY3DRIGHTLEFT ? mainMirrorView : backMirrorView)
                .moveBy(offsetX, offsetY);
    }

    /**
     * Clears the current border at once, stores res, then redraws. A null res only refreshes a
     * visible overlay, which setForwardImage rebuilds without a border because borderRes is
     * already null.
     */
    public void setBorder(TBorderRes res) {
        if (framesProcess.bitmap != null && !framesProcess.bitmap.isRecycled()) {
            framesProcess.bitmap.recycle();
        }
        FramesViewProcess process = framesProcess;
        process.bitmap = null;
        process.invalidate();
        borderRes = res;
        if (res == null) {
            if (foregroundView.getVisibility() == View.VISIBLE) {
                setForwardImage(forwardFilePath);
            }
            return;
        }
        // A border name ending in 0 means "no border".
        if (Integer.valueOf(res.getName().substring(1)).intValue() == 0) {
            // Everything after the first character of the name is parsed, so a name like b0 or b00
            // counts as none, and a remainder that is not a number throws NumberFormatException at
            // the check above.
            borderRes = null;
            framesProcess.invalidate();
            if (foregroundView.getVisibility() == View.VISIBLE) {
                setForwardImage(forwardFilePath);
            }
            return;
        }
        // Same 612-wide, view-aspect border size as drawBorder.
        int borderHeight = (int) ((float) 612 * viewHeight / viewWidth + 0.5F);
        // Hidden overlay: the border is built by AsyncBorderProcess and handed to the frames view.
        // Visible overlay: setForwardImage reloads it and drawBorder paints the border into it.
        if (foregroundView.getVisibility() == View.INVISIBLE) {
            // The listener runs after this call returns, and by then the view's state may have
            // moved on, so it checks the border is still chosen. Any exception while installing
            // the result is discarded.
            AsyncBorderProcess.createBorderAsync(getContext(), res, 612, borderHeight,
                    new AsyncBorderProcess.OnBorderCreatedListener() {
                        @Override
                        public void onBorderCreated(BorderResult borderResult) {
                            try {
                                // A border chosen or cleared since this build started wins, and
                                // so does a shape overlay shown since, which carries the border.
                                if (MirrorView.this.borderRes != res || foregroundView.getVisibility() != View.INVISIBLE) {
                                    borderResult.recycle();
                                    return;
                                }
                                if (MirrorView.this.framesProcess.bitmap != null && !MirrorView.this.framesProcess.bitmap.isRecycled()) {
                                    MirrorView.this.framesProcess.bitmap.recycle();
                                }
                                // The size is read when the result arrives, from the last
                                // setMirrorStyle call.
                                MirrorView.this.framesProcess.width = MirrorView.this.viewWidth;
                                MirrorView.this.framesProcess.height = MirrorView.this.viewHeight;
                                MirrorView.this.framesProcess.bitmap = borderResult.bitmap;
                                MirrorView.this.framesProcess.invalidate();
                            } catch (Exception e) {
                            }
                        }
                    });
        } else {
            setForwardImage(forwardFilePath);
        }
    }

    /**
     * Same frame and turn as layoutHeart3D for any size, in the order top-left, bottom-left,
     * bottom-right, top-right, top midpoint, bottom midpoint. createResultBitmap places the left
     * half at (points[0].x, points[4].y) and the right half at (points[4].x, points[3].y).
     */
    public Point[] getCornerPoints(int width, int height, float angle) {
        float widthF = width;
        int frameW = (int) (widthF * 0.89F + 0.5F);
        int frameH = (int) (height * 0.89F + 0.5F);
        float left = (width - frameW) / 2.0F;
        float top = (height - frameH) / 2.0F;
        PointF leftTop = new PointF(left, top);
        float bottom = frameH + top;
        PointF leftBottom = new PointF(left, bottom);
        float right = frameW + left;
        PointF rightBottom = new PointF(right, bottom);
        PointF rightTop = new PointF(right, top);
        PointF center = new PointF(width / 2, height / 2);
        double degree = angle;
        float midX = widthF / 2.0F;
        return new Point[]{rotatePoint(leftTop, center, degree), rotatePoint(leftBottom, center, degree),
                rotatePoint(rightBottom, center, degree), rotatePoint(rightTop, center, degree),
                rotatePoint(new PointF(midX, top), center, degree), rotatePoint(new PointF(midX, bottom), center, degree)};
    }

    /**
     * setBorder also reloads the overlay when it is visible, so this refreshes both border and
     * shape. The main view's render rebuilds the copies that releaseMirrorBitmaps freed.
     */
    public void refreshViews() {
        backMirrorView.invalidate();
        mainMirrorView.invalidate();
        setMirrorImageBitmap(mainMirrorView.getRenderBitmap(mainMirrorView.getWidth(), mainMirrorView.getHeight()));
        setBorder(borderRes);
    }

    /**
     * Detaches the three copy views, recycles the three copy fields unless one is the picture or
     * its reversed copy, and nulls them in any case. mirrorView2 to mirrorView4 are not detached
     * here, so a caller that frees copies they show must give them new ones, as createResultBitmap
     * does.
     */
    public void releaseMirrorBitmaps() {
        mirrorImageView1.setImageBitmap(null);
        mirrorImageView2.setImageBitmap(null);
        mirrorImageView3.setImageBitmap(null);
        Bitmap mirror = mirrorBitmap;
        if (mirror != pictureBitmap && mirror != reversedPictureBitmap && mirror != null && !mirror.isRecycled()) {
            mirrorBitmap.recycle();
        }
        mirrorBitmap = null;
        Bitmap second = this.secondBitmap;
        if (second != pictureBitmap && second != reversedPictureBitmap && second != null && !second.isRecycled()) {
            this.secondBitmap.recycle();
        }
        this.secondBitmap = null;
        Bitmap third = thirdBitmap;
        if (third != pictureBitmap && third != reversedPictureBitmap && third != null && !third.isRecycled()) {
            thirdBitmap.recycle();
        }
        thirdBitmap = null;
    }

    public int getFrameWidth() {
        return frameStyle.getIndex();
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public float getRadius() {
        return radius;
    }

    public SizeChangedListener getSizeChanged() {
        return sizeChangedListener;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerView;
    }

    /**
     * Only forwards the sizes to the listener; the children are resized only through
     * setMirrorStyle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onMirrorSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Stores the type only. Until the next setMirrorStyle, other methods branch on the new type
     * while the children still have the old layout.
     */
    public void setLayoutType(LayoutType type) {
        this.layoutType = type;
    }

    /**
     * Builds the copies from a render of the source view and owns that render: it is recycled at
     * the end unless kept as mirrorBitmap or secondBitmap. Heart layouts skip everything, since
     * setTiltMirrorImageBitmap serves them. Each branch picks the transform of each copy and the
     * view that shows it; a null render only clears the copy views.
     */
    public void setMirrorImageBitmap(Bitmap bitmap) {
        if (!isHeartLayout()) {
            // The old copy is detached from mirrorImageView1 before it is recycled.
            Bitmap mirror = mirrorBitmap;
            if (mirror != null && !mirror.isRecycled()) {
                mirrorImageView1.setImageBitmap(null);
                mirrorBitmap.recycle();
            }
            mirrorBitmap = null;
            currentAngle = 0.0F;
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix;
                if (layoutType == LayoutType.LEFTRIGHT || layoutType == LayoutType.TAOXINLEFTRIGHT
                        || layoutType == LayoutType.BUTTERFLY3DLEFTRIGHT || layoutType == LayoutType.BOOKLEFTRIGHT
                        || layoutType == LayoutType.PAGELEFTRIGHT || layoutType == LayoutType.STAMP2
                        || layoutType == LayoutType.BAT3DLEFTRIGHT || layoutType == LayoutType.HEARTDBLEFTRIGHT
                        || layoutType == LayoutType.HEARTLEFTRIGHT || layoutType == LayoutType.LEAF3DLEFTRIGHT) {
                    // Left-right flip for the horizontal pairs; the RIGHTLEFT group below uses the
                    // same flip, because the copy is still the mirror image, only on the other
                    // side.
                    matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    matrix.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } else if (layoutType == LayoutType.RIGHTLEFT || layoutType == LayoutType.TAOXINRIGHTLEFT
                        || layoutType == LayoutType.BUTTERFLY3DRIGHTLEFT || layoutType == LayoutType.BOOKRIGHTLEFT
                        || layoutType == LayoutType.PAGERIGHTLEFT || layoutType == LayoutType.BAT3DRIGHTLEFT
                        || layoutType == LayoutType.HEARTDBRIGHTLEFT || layoutType == LayoutType.HEARTRIGHTLEFT
                        || layoutType == LayoutType.LEAF3DRIGHTLEFT) {
                    matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    matrix.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } else if (layoutType == LayoutType.TOPBOTTOM || layoutType == LayoutType.REFLACTIONLEFT
                        || layoutType == LayoutType.REFLACTIONRIGHT) {
                    // Top-bottom flip.
                    matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } else if (layoutType == LayoutType.LEFTLEFT || layoutType == LayoutType.RIGHTRIGHT
                        || layoutType == LayoutType.TOPTOP) {
                    // The render itself, shown unflipped; it becomes mirrorBitmap, so the final
                    // check keeps it.
                    mirrorBitmap = bitmap;
                } else if (layoutType == LayoutType.FOURLEFTLEFT || layoutType == LayoutType.FOURRIGHTRIGHT) {
                    // One bitmap sits in all three fields and views; only the isRecycled checks
                    // stop later releases from recycling it more than once.
                    mirrorBitmap = bitmap;
                    this.secondBitmap = bitmap;
                    thirdBitmap = bitmap;
                    mirrorImageView2.setImageBitmap(null);
                    mirrorImageView2.setImageBitmap(this.secondBitmap);
                    mirrorImageView2.refreshDrawableState();
                    mirrorImageView3.setImageBitmap(null);
                    mirrorImageView3.setImageBitmap(thirdBitmap);
                    mirrorImageView3.refreshDrawableState();
                } else if (layoutType == LayoutType.BOTTOMTOP) {
                    matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } else if (layoutType == LayoutType.LEFTBOTTOM) {
                    // A 180 degree turn flips both axes; TOPRIGHT below does the same.
                    matrix = new Matrix();
                    matrix.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } else if (layoutType == LayoutType.TOPRIGHT) {
                    matrix = new Matrix();
                    matrix.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT
                        || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP
                        || layoutType == LayoutType.REFLACTIONLEFTRIGHT
                        || layoutType == LayoutType.REFLACTIONRIGHTLEFT) {
                    // Quadrant copies: left-right flip for mirrorImageView1, top-bottom flip for
                    // mirrorImageView2 and a 180 degree turn for mirrorImageView3; the reflection
                    // grids pass true as the second argument of setImageBitmap.
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    matrix1.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
                    Matrix matrix2 = new Matrix();
                    matrix2.postScale(1.0F, -1.0F);
                    this.secondBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix2, true);
                    mirrorImageView2.setImageBitmap(null);
                    boolean reverseEnabled;
                    if (layoutType != LayoutType.REFLACTIONLEFTRIGHT && layoutType != LayoutType.REFLACTIONRIGHTLEFT) {
                        reverseEnabled = false;
                    } else {
                        reverseEnabled = true;
                    }
                    mirrorImageView2.setImageBitmap(this.secondBitmap, reverseEnabled);
                    mirrorImageView2.refreshDrawableState();
                    Matrix matrix3 = new Matrix();
                    matrix3.postRotate(180.0F);
                    thirdBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix3, true);
                    mirrorImageView3.setImageBitmap(null);
                    mirrorImageView3.setImageBitmap(thirdBitmap, reverseEnabled);
                    mirrorImageView3.refreshDrawableState();
                } else if (layoutType == LayoutType.FOURSCREEN1 || layoutType == LayoutType.FOURSCREEN2) {
                    // Columns source, flip, source, flip: mirrorImageView1 and mirrorImageView3
                    // show the flip and mirrorImageView2 the render itself, kept as secondBitmap.
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    matrix1.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
                    this.secondBitmap = bitmap;
                    mirrorImageView1.setImageBitmap(null);
                    mirrorImageView1.setImageBitmap(mirrorBitmap);
                    mirrorImageView1.refreshDrawableState();
                    mirrorImageView2.setImageBitmap(null);
                    mirrorImageView2.setImageBitmap(this.secondBitmap);
                    mirrorImageView2.refreshDrawableState();
                    mirrorImageView3.setImageBitmap(null);
                    mirrorImageView3.setImageBitmap(mirrorBitmap);
                    mirrorImageView3.refreshDrawableState();
                } else if (layoutType == LayoutType.FOURSCREEN3 || layoutType == LayoutType.FOURSCREEN4) {
                    // Columns source, source, flip, flip: mirrorImageView1 shows the render, the
                    // other two the flip.
                    this.secondBitmap = bitmap;
                    mirrorImageView1.setImageBitmap(null);
                    mirrorImageView1.setImageBitmap(this.secondBitmap);
                    mirrorImageView1.refreshDrawableState();
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    matrix1.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
                    mirrorImageView2.setImageBitmap(null);
                    mirrorImageView2.setImageBitmap(mirrorBitmap);
                    mirrorImageView2.refreshDrawableState();
                    mirrorImageView3.setImageBitmap(null);
                    mirrorImageView3.setImageBitmap(mirrorBitmap);
                    mirrorImageView3.refreshDrawableState();
                } else if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6
                        || layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY) {
                    // Strips for FOURSCREEN5 and FOURSCREEN6: mirrorView2 and mirrorView4 show the
                    // flip, mirrorView3 the render.
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    matrix1.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
                    this.secondBitmap = bitmap;
                    mirrorView2.setImageBitmap(null);
                    mirrorView2.setImageBitmap(mirrorBitmap);
                    mirrorView2.refreshDrawableState();
                    mirrorView3.setImageBitmap(null);
                    mirrorView3.setImageBitmap(this.secondBitmap);
                    mirrorView3.refreshDrawableState();
                    mirrorView4.setImageBitmap(null);
                    mirrorView4.setImageBitmap(mirrorBitmap);
                    mirrorView4.refreshDrawableState();
                } else if (layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8
                        || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
                    // Strips for FOURSCREEN7 and FOURSCREEN8: mirrorView2 shows the render,
                    // mirrorView3 and mirrorView4 the flip.
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    matrix1.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
                    this.secondBitmap = bitmap;
                    mirrorView2.setImageBitmap(null);
                    mirrorView2.setImageBitmap(this.secondBitmap);
                    mirrorView2.refreshDrawableState();
                    mirrorView3.setImageBitmap(null);
                    mirrorView3.setImageBitmap(mirrorBitmap);
                    mirrorView3.refreshDrawableState();
                    mirrorView4.setImageBitmap(null);
                    mirrorView4.setImageBitmap(mirrorBitmap);
                    mirrorView4.refreshDrawableState();
                } else if (layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
                    // mirrorImageView2 shows the flip and mirrorImageView3 a plain copy of the
                    // render; mirrorImageView1 gets the flip in the shared step below.
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    matrix1.postRotate(180.0F);
                    mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
                    mirrorImageView2.setImageBitmap(null);
                    mirrorImageView2.setImageBitmap(mirrorBitmap);
                    mirrorImageView2.refreshDrawableState();
                    thirdBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, new Matrix(), true);
                    mirrorImageView3.setImageBitmap(null);
                    mirrorImageView3.setImageBitmap(thirdBitmap);
                    mirrorImageView3.refreshDrawableState();
                }
                // Shared step: every layout except FOURSCREEN1-4, which set mirrorImageView1 in
                // their own branch, shows mirrorBitmap there; REFLACTIONLEFT and REFLACTIONRIGHT
                // pass true as the second argument.
                if (layoutType != LayoutType.FOURSCREEN1 && layoutType != LayoutType.FOURSCREEN2
                        && layoutType != LayoutType.FOURSCREEN3 && layoutType != LayoutType.FOURSCREEN4) {
                    mirrorImageView1.setImageBitmap(null);
                    if (layoutType != LayoutType.REFLACTIONLEFT && layoutType != LayoutType.REFLACTIONRIGHT) {
                        mirrorImageView1.setImageBitmap(mirrorBitmap);
                    } else {
                        mirrorImageView1.setImageBitmap(mirrorBitmap, true);
                    }
                    mirrorImageView1.refreshDrawableState();
                }
                // With no second copy slot visible, the reversed picture and the second copy are
                // freed unless they are the picture itself.
                if (mirrorImageView2.getVisibility() == View.INVISIBLE && mirrorView2.getVisibility() == View.INVISIBLE) {
                    Bitmap reversed = this.reversedPictureBitmap;
                    if (reversed != pictureBitmap && reversed != null && !reversed.isRecycled()) {
                        this.reversedPictureBitmap.recycle();
                        this.reversedPictureBitmap = null;
                    }
                    Bitmap second = this.secondBitmap;
                    if (second != pictureBitmap && second != null && !second.isRecycled()) {
                        this.secondBitmap.recycle();
                        this.secondBitmap = null;
                    }
                }
                // thirdBitmap is freed when mirrorImageView3 is hidden and it is not the picture.
                if (thirdBitmap != pictureBitmap && mirrorImageView3.getVisibility() == View.INVISIBLE) {
                    Bitmap third = thirdBitmap;
                    if (third != null && !third.isRecycled()) {
                        thirdBitmap.recycle();
                        thirdBitmap = null;
                    }
                }
            } else {
                mirrorImageView1.setImageBitmap(null);
                mirrorImageView2.setImageBitmap(null);
                mirrorImageView3.setImageBitmap(null);
            }
            // The render is freed unless a field kept it: LEFTLEFT keeps it as mirrorBitmap and
            // FOURSCREEN1-8 as secondBitmap, while LEFTRIGHT frees it after making the flipped
            // copy.
            if (mirrorBitmap != bitmap && this.secondBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Applies layoutType at the given size in a fixed order: clear the masked views, record the
     * size, lay out the children, reload the picture, free the old overlay and copies, rebuild the
     * copies from a fresh render, load the layout's overlay, and refresh the border. Each reload
     * reads the layout and the recorded size set before it, so the steps depend on this order.
     */
    public void setMirrorStyle(PositionedImageRes style, int height, int width) {
        currentAngle = 0.0F;
        mainMirrorView.setImageBitmap(null);
        mirrorView2.setImageBitmap(null);
        mirrorView3.setImageBitmap(null);
        mirrorView4.setImageBitmap(null);
        backMirrorView.setImageBitmap(null);
        mainMirrorView.resetState();
        mirrorView2.resetState();
        mirrorView3.resetState();
        mirrorView4.resetState();
        backMirrorView.resetState();
        // Compared with the previous call; since both fields start at 0, the first call counts as
        // a change for any nonzero size.
        boolean sizeChanged;
        if (this.viewHeight == height && this.viewWidth == width) {
            sizeChanged = false;
        } else {
            this.viewHeight = height;
            this.viewWidth = width;
            sizeChanged = true;
        }
        this.viewHeight = height;
        this.viewWidth = width;
        // layoutMirrors reads layoutType and resets currentAngle, so it runs before the picture
        // reload, which branches on the same type.
        layoutMirrors(height, width);
        requestLayout();
        mainMirrorView.resetDisplay();
        mainMirrorView.setFitToScreen(true);
        mainMirrorView.setVisibility(View.VISIBLE);
        // The overlay stays hidden until setForwardImage below shows one; layouts without a shape
        // keep it hidden.
        foregroundView.setVisibility(View.INVISIBLE);
        invalidate();
        // Layouts other than the quadrants and reflection grids reload pictureBitmap through
        // setPictureImageBitmap(Bitmap), which builds whatever reversed copy the new type uses;
        // the quadrants and reflection grids build their transformed copy from the current picture
        // in setPictureImageBitmap(LayoutType).
        if (layoutType != LayoutType.FOURLEFTRIGHT && layoutType != LayoutType.FOURRIGHTLEFT
                && layoutType != LayoutType.FOURTOPBOTTOM && layoutType != LayoutType.FOURBOTTOMTOP
                && layoutType != LayoutType.FOURTOPTOP && layoutType != LayoutType.FOURBOTTOMBOTTOM
                && layoutType != LayoutType.REFLACTIONLEFTRIGHT && layoutType != LayoutType.REFLACTIONRIGHTLEFT) {
            if (layoutType != LayoutType.Heart3DRIGHTLEFT && layoutType != LayoutType.Heart3DRIGHTLEFTTEXT
                    && layoutType != LayoutType.HEART_MERRY3DRIGHTLEFT && layoutType != LayoutType.FOURSCREEN2
                    && layoutType != LayoutType.FOURSCREEN4 && layoutType != LayoutType.FOURSCREEN6
                    && layoutType != LayoutType.FOURSCREEN8 && layoutType != LayoutType.FOURSCREEN6_MERRY
                    && layoutType != LayoutType.FOURSCREEN8_MERRY) {
                Bitmap picture = this.pictureBitmap;
                Bitmap reversed = this.reversedPictureBitmap;
                if (picture != reversed && reversed != null && !reversed.isRecycled()) {
                    this.reversedPictureBitmap.recycle();
                }
            }
            this.reversedPictureBitmap = null;
            setPictureImageBitmap(this.pictureBitmap);
        } else {
            setPictureImageBitmap(layoutType);
        }
        // The old overlay is freed here; setForwardImage below builds the one for this layout.
        foregroundView.setImageBitmap(null);
        Bitmap forward = this.forwardBitmap;
        if (forward != null && !forward.isRecycled()) {
            this.forwardBitmap.recycle();
        }
        this.forwardBitmap = null;
        Bitmap mirror = mirrorBitmap;
        if (mirror != this.pictureBitmap && mirror != this.reversedPictureBitmap && mirror != null
                && !mirror.isRecycled()) {
            mirrorBitmap.recycle();
            mirrorBitmap = null;
        }
        Bitmap second = this.secondBitmap;
        if (second != this.pictureBitmap && second != this.reversedPictureBitmap && second != null
                && !second.isRecycled()) {
            this.secondBitmap.recycle();
            this.secondBitmap = null;
        }
        Bitmap third = thirdBitmap;
        if (third != this.pictureBitmap && third != this.reversedPictureBitmap && third != null
                && !third.isRecycled()) {
            thirdBitmap.recycle();
            thirdBitmap = null;
        }
        // The reload may already have rebuilt the copies through the main view's listener, and the
        // block above freed them; without a new size the main view reports no more, so its render
        // rebuilds them here.
        setMirrorImageBitmap(mainMirrorView.getRenderBitmap(mainMirrorView.getWidth(), mainMirrorView.getHeight()));
        // Overlay asset per layout family; layouts not listed get none and the overlay view stays
        // hidden.
        String shape = null;
        if (layoutType == LayoutType.Heart3DLEFTRIGHT || layoutType == LayoutType.Heart3DRIGHTLEFT) {
            shape = "shape/img_heart.png";
        } else if (layoutType == LayoutType.Heart3DLEFTRIGHTTEXT || layoutType == LayoutType.Heart3DRIGHTLEFTTEXT) {
            shape = "shape/img_heart_t.png";
        } else if (layoutType == LayoutType.HEART_MERRY3DLEFTRIGHT || layoutType == LayoutType.HEART_MERRY3DRIGHTLEFT) {
            shape = "shape/img_heartdb.png";
        } else if (layoutType == LayoutType.FOURSCREEN1 || layoutType == LayoutType.FOURSCREEN2
                || layoutType == LayoutType.FOURSCREEN3 || layoutType == LayoutType.FOURSCREEN4) {
            shape = "shape/img_screen1.png";
        } else if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6
                || layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8) {
            shape = "shape/img_screen2.png";
        } else if (layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY
                || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
            shape = "shape/img_screen_merry.png";
        } else if (layoutType == LayoutType.BUTTERFLY3DLEFTRIGHT || layoutType == LayoutType.BUTTERFLY3DRIGHTLEFT) {
            shape = "shape/img_butterfly.png";
        } else if (layoutType == LayoutType.BOOKLEFTRIGHT || layoutType == LayoutType.BOOKRIGHTLEFT) {
            shape = "shape/img_book.png";
        } else if (layoutType == LayoutType.HEARTLEFTRIGHT || layoutType == LayoutType.HEARTRIGHTLEFT) {
            shape = "shape/img_heart.png";
        } else if (layoutType == LayoutType.BAT3DLEFTRIGHT || layoutType == LayoutType.BAT3DRIGHTLEFT) {
            shape = "shape/img_bat.png";
        } else if (layoutType == LayoutType.LEAF3DLEFTRIGHT || layoutType == LayoutType.LEAF3DRIGHTLEFT) {
            shape = "shape/img_leaf.png";
        } else if (layoutType == LayoutType.TAOXINLEFTRIGHT || layoutType == LayoutType.TAOXINRIGHTLEFT) {
            shape = "shape/img_taoxin.png";
        } else if (layoutType == LayoutType.HEARTDBLEFTRIGHT || layoutType == LayoutType.HEARTDBRIGHTLEFT) {
            shape = "shape/img_heartdb.png";
        } else if (layoutType == LayoutType.PAGELEFTRIGHT || layoutType == LayoutType.PAGERIGHTLEFT) {
            shape = "shape/img_page.png";
        } else {
            foregroundView.setImageBitmap(null);
            foregroundView.setVisibility(View.INVISIBLE);
        }
        if (shape != null) {
            setForwardImage(shape);
        }
        // With an overlay, setForwardImage has already painted the border into it, so the border
        // is rebuilt here only for a new size or a hidden overlay.
        if (sizeChanged || foregroundView.getVisibility() == View.INVISIBLE) {
            setBorder(borderRes);
        }
    }

    /**
     * Replaces the source picture like setPictureImageBitmap, but passes false as the second
     * argument where that method passes true, and leaves pictureState alone. Left-right hearts
     * show the picture on the back view; right-left hearts, the even FOURSCREEN layouts and their
     * merry variants, and the six quadrant layouts show a transformed copy; every other layout
     * shows the picture on the main view.
     */
    public void setPictureImageBitmapWithStatKeep(Bitmap bitmap) {
        // The old picture and reversed copy are recycled unless they are the new bitmap, with both
        // views detached first so neither keeps a recycled bitmap.
        Bitmap picture = this.pictureBitmap;
        if (bitmap != picture && picture != null && !picture.isRecycled()) {
            mainMirrorView.setImageBitmap(null, false);
            backMirrorView.setImageBitmap(null, false);
            this.pictureBitmap.recycle();
            this.pictureBitmap = null;
        }
        Bitmap reversed = this.reversedPictureBitmap;
        if (bitmap != reversed && reversed != null && !reversed.isRecycled()) {
            mainMirrorView.setImageBitmap(null, false);
            backMirrorView.setImageBitmap(null, false);
            this.reversedPictureBitmap.recycle();
            this.reversedPictureBitmap = null;
        }
        mainMirrorView.setImageBitmap(null);
        mirrorView2.setImageBitmap(null);
        this.pictureBitmap = bitmap;
        MaskScrollImageViewTouch target;
        if (layoutType != LayoutType.Heart3DRIGHTLEFT && layoutType != LayoutType.Heart3DRIGHTLEFTTEXT
                && layoutType != LayoutType.HEART_MERRY3DRIGHTLEFT && layoutType != LayoutType.FOURSCREEN2
                && layoutType != LayoutType.FOURSCREEN4 && layoutType != LayoutType.FOURSCREEN6
                && layoutType != LayoutType.FOURSCREEN8 && layoutType != LayoutType.FOURSCREEN6_MERRY
                && layoutType != LayoutType.FOURSCREEN8_MERRY && layoutType != LayoutType.FOURRIGHTLEFT
                && layoutType != LayoutType.FOURLEFTRIGHT && layoutType != LayoutType.FOURTOPBOTTOM
                && layoutType != LayoutType.FOURBOTTOMTOP && layoutType != LayoutType.FOURTOPTOP
                && layoutType != LayoutType.FOURBOTTOMBOTTOM) {
            if (layoutType == LayoutType.Heart3DLEFTRIGHT || layoutType == LayoutType.Heart3DLEFTRIGHTTEXT
                    || layoutType == LayoutType.HEART_MERRY3DLEFTRIGHT) {
                backMirrorView.setImageBitmap(this.pictureBitmap, false, null, 7.5F);
                target = backMirrorView;
            } else {
                mainMirrorView.setImageBitmap(this.pictureBitmap, false, null, 7.5F);
                target = mainMirrorView;
            }
        } else {
            // bitmap must be non-null here. Its size is read without a check.
            Matrix matrix = new Matrix();
            int width = this.pictureBitmap.getWidth();
            int height = this.pictureBitmap.getHeight();
            matrix.postScale(1.0F, -1.0F);
            matrix.postRotate(180.0F);
            this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width, height, matrix, true);
            // Right-left hearts and the even FOURSCREEN layouts show this left-right flip as it
            // is.
            if (layoutType == LayoutType.Heart3DRIGHTLEFT || layoutType == LayoutType.Heart3DRIGHTLEFTTEXT
                    || layoutType == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                backMirrorView.setImageBitmap(this.reversedPictureBitmap, false, null, 7.5F);
                target = backMirrorView;
            } else {
                if (layoutType != LayoutType.FOURSCREEN2 && layoutType != LayoutType.FOURSCREEN4
                        && layoutType != LayoutType.FOURSCREEN6 && layoutType != LayoutType.FOURSCREEN8
                        && layoutType != LayoutType.FOURSCREEN6_MERRY && layoutType != LayoutType.FOURSCREEN8_MERRY) {
                    // Replaces the default horizontal flip per layout: FOURTOPBOTTOM vertical
                    // flip, FOURBOTTOMTOP 180 degree rotation, FOURLEFTRIGHT and FOURTOPTOP an
                    // identity copy, FOURRIGHTLEFT and FOURBOTTOMBOTTOM a horizontal flip. The
                    // default flip, not yet shown, is freed first.
                    this.reversedPictureBitmap.recycle();
                    Matrix matrix1 = new Matrix();
                    int width1;
                    int height1;
                    if (layoutType != LayoutType.FOURRIGHTLEFT && layoutType != LayoutType.FOURBOTTOMBOTTOM) {
                        if (layoutType == LayoutType.FOURTOPBOTTOM) {
                            width1 = this.pictureBitmap.getWidth();
                            height1 = this.pictureBitmap.getHeight();
                            matrix1.postScale(1.0F, -1.0F);
                            this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width1, height1,
                                    matrix1, true);
                        } else if (layoutType != LayoutType.FOURBOTTOMTOP) {
                            if (layoutType != LayoutType.FOURLEFTRIGHT && layoutType != LayoutType.FOURTOPTOP) {
                                Bitmap currentPicture = this.pictureBitmap;
                                Bitmap currentReversed = this.reversedPictureBitmap;
                                if (currentPicture != currentReversed && currentReversed != null
                                        && !currentReversed.isRecycled()) {
                                    this.reversedPictureBitmap.recycle();
                                }
                                this.reversedPictureBitmap = null;
                                mainMirrorView.setImageBitmap(this.pictureBitmap, false, null, 7.5F);
                                mainMirrorView.invalidate();
                            } else {
                                width1 = this.pictureBitmap.getWidth();
                                height1 = this.pictureBitmap.getHeight();
                                this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width1,
                                        height1, matrix1, true);
                            }
                        } else {
                            width1 = this.pictureBitmap.getWidth();
                            height1 = this.pictureBitmap.getHeight();
                            matrix1.postRotate(180.0F);
                            this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width1, height1,
                                    matrix1, true);
                        }
                    } else {
                        width1 = this.pictureBitmap.getWidth();
                        height1 = this.pictureBitmap.getHeight();
                        matrix1.postScale(1.0F, -1.0F);
                        matrix1.postRotate(180.0F);
                        this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width1, height1,
                                matrix1, true);
                    }
                    // If no copy was made, the method returns before invalidating.
                    Bitmap newReversed = this.reversedPictureBitmap;
                    if (newReversed == null || newReversed.isRecycled()) {
                        return;
                    }
                }
                mainMirrorView.setImageBitmap(this.reversedPictureBitmap, false, null, 7.5F);
                target = mainMirrorView;
            }
        }
        target.invalidate();
    }

    /**
     * Takes ownership of bitmap. The old picture and reversed copy are recycled unless they
     * are the new bitmap. A null or recycled argument leaves the view with no picture and does not
     * change pictureState.
     */
    public void setPictureImageBitmap(Bitmap bitmap) {
        // Both views are detached before each recycle so neither keeps a recycled bitmap.
        Bitmap picture = this.pictureBitmap;
        if (bitmap != picture && picture != null && !picture.isRecycled()) {
            mainMirrorView.setImageBitmap(null);
            backMirrorView.setImageBitmap(null);
            this.pictureBitmap.recycle();
            this.pictureBitmap = null;
        }
        Bitmap reversed = this.reversedPictureBitmap;
        if (bitmap != reversed && reversed != null && !reversed.isRecycled()) {
            mainMirrorView.setImageBitmap(null);
            backMirrorView.setImageBitmap(null);
            this.reversedPictureBitmap.recycle();
            this.reversedPictureBitmap = null;
        }
        // The main view gets the picture in every non-heart layout; the even FOURSCREEN layouts
        // and their merry variants replace it just below with a left-right flip.
        if (bitmap != null && !bitmap.isRecycled()) {
            mainMirrorView.setImageBitmap(null);
            this.pictureBitmap = bitmap;
            pictureState = 1;
            if (!isHeartLayout()) {
                mainMirrorView.setImageBitmap(this.pictureBitmap, true, null, 7.5F);
            }
            mainMirrorView.invalidate();
            // Hearts show the source on the back view: the picture for left-right, its left-right
            // flip for right-left. The two masked halves are filled from the back view's render
            // through setTiltMirrorImageBitmap, and the extra strip views are hidden.
            if (isHeartLayout()) {
                mirrorView2.setVisibility(View.VISIBLE);
                backMirrorView.setVisibility(View.VISIBLE);
                mainMirrorView.setVisibility(View.VISIBLE);
                mirrorView3.setVisibility(View.INVISIBLE);
                mirrorView4.setVisibility(View.INVISIBLE);
                if (layoutType != LayoutType.Heart3DRIGHTLEFT && layoutType != LayoutType.Heart3DRIGHTLEFTTEXT
                        && layoutType != LayoutType.HEART_MERRY3DRIGHTLEFT) {
                    backMirrorView.setImageBitmap(this.pictureBitmap, true, null, 7.5F);
                } else {
                    Matrix matrix = new Matrix();
                    int width = this.pictureBitmap.getWidth();
                    int height = this.pictureBitmap.getHeight();
                    matrix.postScale(1.0F, -1.0F);
                    matrix.postRotate(180.0F);
                    this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width, height, matrix,
                            true);
                    backMirrorView.setImageBitmap(this.reversedPictureBitmap, true, null, 7.5F);
                }
                backMirrorView.invalidate();
                backMirrorView.invalidate();
            }
            if (layoutType == LayoutType.FOURSCREEN2 || layoutType == LayoutType.FOURSCREEN4
                    || layoutType == LayoutType.FOURSCREEN6 || layoutType == LayoutType.FOURSCREEN8
                    || layoutType == LayoutType.FOURSCREEN6_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
                Matrix matrix = new Matrix();
                int width = this.pictureBitmap.getWidth();
                int height = this.pictureBitmap.getHeight();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width, height, matrix, true);
                mainMirrorView.setImageBitmap(this.reversedPictureBitmap, true, null, 7.5F);
                mainMirrorView.invalidate();
            }
        }
    }

    /**
     * Builds a quadrant or reflection grid's source copy from the current picture and shows it on
     * the main view; without a picture it does nothing. Any previous reversed copy is freed first
     * unless it is the picture. With type equal to layoutType, as setMirrorStyle passes it,
     * FOURRIGHTLEFT and FOURBOTTOMBOTTOM get a left-right flip, FOURTOPBOTTOM a top-bottom flip,
     * FOURBOTTOMTOP a 180 degree turn, and FOURLEFTRIGHT, FOURTOPTOP and both reflection grids a
     * plain copy. Other types make no copy.
     */
    public void setPictureImageBitmap(LayoutType type) {
        Bitmap picture = this.pictureBitmap;
        if (picture != null && !picture.isRecycled()) {
            Bitmap currentPicture = this.pictureBitmap;
            Bitmap reversed = this.reversedPictureBitmap;
            if (currentPicture != reversed && reversed != null && !reversed.isRecycled()) {
                this.reversedPictureBitmap.recycle();
            }
            this.reversedPictureBitmap = null;
            Matrix matrix = new Matrix();
            int width;
            int height;
            if (type != LayoutType.FOURRIGHTLEFT && layoutType != LayoutType.FOURBOTTOMBOTTOM) {
                if (type != LayoutType.FOURTOPBOTTOM) {
                    if (type == LayoutType.FOURBOTTOMTOP) {
                        width = this.pictureBitmap.getWidth();
                        height = this.pictureBitmap.getHeight();
                        matrix.postRotate(180.0F);
                        this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width, height, matrix,
                                true);
                    } else if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURTOPTOP
                            || type == LayoutType.REFLACTIONLEFTRIGHT || type == LayoutType.REFLACTIONRIGHTLEFT) {
                        width = this.pictureBitmap.getWidth();
                        height = this.pictureBitmap.getHeight();
                        this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width, height, matrix,
                                true);
                    }
                } else {
                    width = this.pictureBitmap.getWidth();
                    height = this.pictureBitmap.getHeight();
                    matrix.postScale(1.0F, -1.0F);
                    this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width, height, matrix,
                            true);
                }
            } else {
                width = this.pictureBitmap.getWidth();
                height = this.pictureBitmap.getHeight();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                this.reversedPictureBitmap = Bitmap.createBitmap(this.pictureBitmap, 0, 0, width, height, matrix, true);
            }
            Bitmap newReversed = this.reversedPictureBitmap;
            if (newReversed != null && !newReversed.isRecycled()) {
                mainMirrorView.setImageBitmap(this.reversedPictureBitmap, true, null, 7.5F);
            }
            mainMirrorView.invalidate();
        }
    }

    public void setSizeChanged(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    /**
     * Splits a render of the back view into the two heart halves: mainMirrorView gets it turned by
     * currentAngle and mirrorView2 its left-right flip turned by the same angle. Left-right hearts
     * reset the angle to -16 first; right-left hearts use the value layoutMirrors set. Other
     * layouts make no halves and do not recycle a non-null render but still run the cleanup at the
     * end; a null render clears the copy views.
     */
    public void setTiltMirrorImageBitmap(Bitmap bitmap) {
        if (layoutType == LayoutType.Heart3DLEFTRIGHT || layoutType == LayoutType.Heart3DLEFTRIGHTTEXT
                || layoutType == LayoutType.HEART_MERRY3DLEFTRIGHT) {
            currentAngle = -16.0F;
        }
        if (bitmap != null) {
            if (layoutType != LayoutType.Heart3DLEFTRIGHT && layoutType != LayoutType.Heart3DLEFTRIGHTTEXT
                    && layoutType != LayoutType.HEART_MERRY3DLEFTRIGHT) {
                if (layoutType == LayoutType.Heart3DRIGHTLEFT || layoutType == LayoutType.Heart3DRIGHTLEFTTEXT
                        || layoutType == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                    mirrorView2.setImageBitmap(null);
                    mirrorView2.setVisibility(View.VISIBLE);
                    mainMirrorView.setImageBitmap(null);
                    mainMirrorView.setVisibility(View.VISIBLE);
                    // The old halves are freed unless they are the picture, after both views were
                    // detached above.
                    Bitmap mirror = mirrorBitmap;
                    if (mirror != pictureBitmap && mirror != null && !mirror.isRecycled()) {
                        mirrorBitmap.recycle();
                        mirrorBitmap = null;
                    }
                    Bitmap second = this.secondBitmap;
                    if (second != pictureBitmap && second != null && !second.isRecycled()) {
                        this.secondBitmap.recycle();
                        this.secondBitmap = null;
                    }
                    // A y flip then a turn by currentAngle plus 180, which equals a left-right
                    // flip turned by currentAngle.
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    matrix.postRotate(currentAngle + 180.0F, bitmap.getWidth(), bitmap.getHeight());
                    Bitmap flipped = this.secondBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    mirrorView2.setImageBitmap(this.secondBitmap);
                    mirrorView2.invalidate();
                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(currentAngle, bitmap.getWidth(), bitmap.getHeight());
                    Bitmap rotated = mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix1, true);
                    mainMirrorView.setImageBitmap(mirrorBitmap);
                    mainMirrorView.setVisibility(View.VISIBLE);
                    mainMirrorView.invalidate();
                    mirrorView2.invalidate();
                    // The render is freed unless createBitmap returned it unchanged as one of the
                    // halves.
                    if (bitmap != flipped && bitmap != rotated) {
                        bitmap.recycle();
                    }
                }
            } else {
                mirrorView2.setImageBitmap(null);
                mirrorView2.setVisibility(View.VISIBLE);
                mainMirrorView.setImageBitmap(null);
                mainMirrorView.setVisibility(View.VISIBLE);
                Bitmap mirror = mirrorBitmap;
                if (mirror != pictureBitmap && mirror != null && !mirror.isRecycled()) {
                    mirrorBitmap.recycle();
                    mirrorBitmap = null;
                }
                Bitmap second = this.secondBitmap;
                if (second != pictureBitmap && second != null && !second.isRecycled()) {
                    this.secondBitmap.recycle();
                    this.secondBitmap = null;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(currentAngle + 180.0F, bitmap.getWidth(), bitmap.getHeight());
                Bitmap flipped = this.secondBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                mirrorView2.setImageBitmap(this.secondBitmap);
                mirrorView2.invalidate();
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(currentAngle, bitmap.getWidth(), bitmap.getHeight());
                Bitmap rotated = mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix1, true);
                mainMirrorView.setImageBitmap(mirrorBitmap);
                mainMirrorView.setVisibility(View.VISIBLE);
                mainMirrorView.invalidate();
                if (bitmap != flipped && bitmap != rotated) {
                    bitmap.recycle();
                }
            }
            // Same cleanup as setMirrorImageBitmap. In heart layouts mirrorView2 is visible, so
            // the second copy survives, while mirrorImageView3 is hidden and thirdBitmap is freed.
            if (mirrorImageView2.getVisibility() == View.INVISIBLE && mirrorView2.getVisibility() == View.INVISIBLE) {
                Bitmap reversed = this.reversedPictureBitmap;
                if (reversed != pictureBitmap && reversed != null && !reversed.isRecycled()) {
                    this.reversedPictureBitmap.recycle();
                    this.reversedPictureBitmap = null;
                }
                Bitmap second = this.secondBitmap;
                if (second != pictureBitmap && second != null && !second.isRecycled()) {
                    this.secondBitmap.recycle();
                    this.secondBitmap = null;
                }
            }
            if (thirdBitmap != pictureBitmap && mirrorImageView3.getVisibility() == View.INVISIBLE) {
                Bitmap third = thirdBitmap;
                if (third != null && !third.isRecycled()) {
                    thirdBitmap.recycle();
                    thirdBitmap = null;
                }
            }
        } else {
            mirrorImageView1.setImageBitmap(null);
            mirrorImageView2.setImageBitmap(null);
            mirrorImageView3.setImageBitmap(null);
        }
    }

    /**
     * Receives onSizeChanged's new and old sizes unchanged.
     */
    public interface SizeChangedListener {
        void onMirrorSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    /**
     * Drag and pinch for the masked views: mirrorView2 to mirrorView4, and the main view in heart
     * layouts. A pinch zooms the back view in heart layouts and the main view otherwise; a drag on
     * a heart half moves the back view, and a drag on a strip moves the main view. Returns true
     * except when a heart drag move falls outside the touched half's mask.
     */
    private class MaskTouchListener implements MaskScrollImageViewTouch.OnCustomTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (MirrorView.this.touchActiveListener != null) {
                MirrorView.this.touchActiveListener.onTouchActive(true);
            }
            try {
                // The action mask strips the pointer index, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match for any finger.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        switch (action) {
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // A second finger starts a pinch: spacing, angle and midpoint are
                                // stored and touchState becomes 3.
                                MirrorView.this.lastDistance = MirrorView.this.getFingerDistance(event);
                                MirrorView.this.lastAngle = MirrorView.this.getFingerAngle(event);
                                MirrorView.this.touchState = 3;
                                MirrorView.this.setMidPoint(MirrorView.this.midPoint, event);
                                return true;
                            case MotionEvent.ACTION_POINTER_UP:
                                MirrorView.this.touchState = 2;
                                return true;
                            default:
                                return true;
                        }
                    }
                    // After a finger lifts, the drag restarts from where the remaining finger is,
                    // so the picture does not jump by the distance between the two fingers.
                    if (MirrorView.this.touchState == 2) {
                        MirrorView.this.touchState = 1;
                        MirrorView.this.startPoint.set(event.getX(), event.getY());
                    }
                    // The step factor is new spacing over old: fingers moving from 200 to 220
                    // apart zoom by 1.1, and the next step measures from 220. When only one
                    // pointer remains, the state falls back to dragging.
                    if (MirrorView.this.touchState == 3) {
                        float distance = MirrorView.this.getFingerDistance(event);
                        float scale = distance / MirrorView.this.lastDistance;
                        if (event.getPointerCount() > 1) {
                            (MirrorView.this.isHeartLayout() ? MirrorView.this.backMirrorView
                                    : MirrorView.this.mainMirrorView).zoomBy(scale);
                        } else {
                            MirrorView.this.touchState = 1;
                        }
                        MirrorView.this.lastDistance = distance;
                    }
                    if (MirrorView.this.touchState != 1) {
                        return true;
                    }
                    LayoutType type = MirrorView.this.layoutType;
                    PointF start = MirrorView.this.startPoint;
                    if (MirrorView.this.isHeartLayout()) {
                        if (view == MirrorView.this.mainMirrorView) {
                            // A move outside the left half's mask returns false without updating
                            // startPoint, so the next move inside measures from the last point
                            // inside.
                            if (!MirrorView.this.isPointInPath(event.getX(), event.getY(),
                                    MirrorView.this.mainMirrorView.getPath())) {
                                return false;
                            }
                            MirrorView.this.backMirrorView.moveBy(event.getX() - start.x, event.getY() - start.y);
                        }
                        // The right half is mirrored, so its x delta is reversed: a 30 pixel drag
                        // to the right moves the back view 30 to the left.
                        if (view == MirrorView.this.mirrorView2) {
                            if (!MirrorView.this.isPointInPath(event.getX(), event.getY(),
                                    MirrorView.this.mirrorView2.getPath())) {
                                return false;
                            }
                            MirrorView.this.backMirrorView.moveBy(start.x - event.getX(), event.getY() - start.y);
                        }
                    }
                    // Strips showing the flip reverse x and strips showing the render keep it,
                    // matching setMirrorImageBitmap: for FOURSCREEN5 and FOURSCREEN6 only
                    // mirrorView3 keeps it, for FOURSCREEN7 and FOURSCREEN8 only mirrorView2.
                    boolean fourScreenFirst = type == LayoutType.FOURSCREEN5 || type == LayoutType.FOURSCREEN6
                            || type == LayoutType.FOURSCREEN5_MERRY || type == LayoutType.FOURSCREEN6_MERRY;
                    boolean fourScreenSecond = type == LayoutType.FOURSCREEN7 || type == LayoutType.FOURSCREEN8
                            || type == LayoutType.FOURSCREEN7_MERRY || type == LayoutType.FOURSCREEN8_MERRY;
                    if (view == MirrorView.this.mirrorView2) {
                        if (fourScreenFirst) {
                            MirrorView.this.mainMirrorView.moveBy(start.x - event.getX(), event.getY() - start.y);
                        } else if (fourScreenSecond) {
                            MirrorView.this.mainMirrorView.moveBy(event.getX() - start.x, event.getY() - start.y);
                        }
                    }
                    if (view == MirrorView.this.mirrorView3) {
                        if (fourScreenFirst) {
                            MirrorView.this.mainMirrorView.moveBy(event.getX() - start.x, event.getY() - start.y);
                        } else if (fourScreenSecond) {
                            MirrorView.this.mainMirrorView.moveBy(start.x - event.getX(), event.getY() - start.y);
                        }
                    }
                    if (view == MirrorView.this.mirrorView4) {
                        if (fourScreenFirst) {
                            MirrorView.this.mainMirrorView.moveBy(start.x - event.getX(), event.getY() - start.y);
                        } else if (fourScreenSecond) {
                            MirrorView.this.mainMirrorView.moveBy(start.x - event.getX(), event.getY() - start.y);
                        }
                    }
                    MirrorView.this.startPoint.set(event.getX(), event.getY());
                } else {
                    MirrorView.this.touchState = 1;
                    MirrorView.this.startPoint.set(event.getX(), event.getY());
                }
            } catch (Exception e) {
                // Any exception is printed and the event still counts as handled.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Drag and pinch for the three copy views. Every gesture acts on the main view: a pinch zooms
     * it, and a drag moves it with each axis reversed where the touched copy is flipped on that
     * axis.
     */
    private class ImageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (MirrorView.this.touchActiveListener != null) {
                MirrorView.this.touchActiveListener.onTouchActive(true);
            }
            try {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        switch (action) {
                            case MotionEvent.ACTION_POINTER_DOWN:
                                MirrorView.this.lastDistance = MirrorView.this.getFingerDistance(event);
                                MirrorView.this.lastAngle = MirrorView.this.getFingerAngle(event);
                                MirrorView.this.touchState = 3;
                                MirrorView.this.setMidPoint(MirrorView.this.midPoint, event);
                                return true;
                            case MotionEvent.ACTION_POINTER_UP:
                                MirrorView.this.touchState = 2;
                                return true;
                            default:
                                return true;
                        }
                    }
                    if (MirrorView.this.touchState == 2) {
                        MirrorView.this.touchState = 1;
                        MirrorView.this.startPoint.set(event.getX(), event.getY());
                    }
                    if (MirrorView.this.touchState == 3) {
                        float distance = MirrorView.this.getFingerDistance(event);
                        float scale = distance / MirrorView.this.lastDistance;
                        if (event.getPointerCount() > 1) {
                            MirrorView.this.mainMirrorView.zoomBy(scale);
                        } else {
                            MirrorView.this.touchState = 1;
                        }
                        MirrorView.this.lastDistance = distance;
                    }
                    if (MirrorView.this.touchState != 1) {
                        return true;
                    }
                    LayoutType type = MirrorView.this.layoutType;
                    PointF start = MirrorView.this.startPoint;
                    MaskScrollImageViewTouch main = MirrorView.this.mainMirrorView;
                    // Each mirrored piece moves the source in the direction matching its flip.
                    if (type == LayoutType.LEFTRIGHT || type == LayoutType.TAOXINLEFTRIGHT
                            || type == LayoutType.BUTTERFLY3DLEFTRIGHT || type == LayoutType.BOOKLEFTRIGHT
                            || type == LayoutType.PAGELEFTRIGHT || type == LayoutType.STAMP2
                            || type == LayoutType.HEARTLEFTRIGHT || type == LayoutType.BAT3DLEFTRIGHT
                            || type == LayoutType.LEAF3DLEFTRIGHT || type == LayoutType.HEARTDBLEFTRIGHT) {
                        // A copy flipped left-right reverses x: dragging 30 pixels right moves the
                        // source 30 left.
                        main.moveBy(start.x - event.getX(), event.getY() - start.y);
                    } else if (type == LayoutType.RIGHTLEFT || type == LayoutType.TAOXINRIGHTLEFT
                            || type == LayoutType.BUTTERFLY3DRIGHTLEFT || type == LayoutType.BOOKRIGHTLEFT
                            || type == LayoutType.PAGERIGHTLEFT || type == LayoutType.HEARTRIGHTLEFT
                            || type == LayoutType.BAT3DRIGHTLEFT || type == LayoutType.LEAF3DRIGHTLEFT
                            || type == LayoutType.HEARTDBRIGHTLEFT) {
                        main.moveBy(start.x - event.getX(), event.getY() - start.y);
                    } else if (type == LayoutType.LEFTLEFT || type == LayoutType.RIGHTRIGHT
                            || type == LayoutType.TOPTOP || type == LayoutType.FOURRIGHTRIGHT
                            || type == LayoutType.FOURLEFTLEFT) {
                        // Unflipped copies pass the drag through unchanged.
                        main.moveBy(event.getX() - start.x, event.getY() - start.y);
                    } else if (type == LayoutType.TOPBOTTOM || type == LayoutType.REFLACTIONLEFT
                            || type == LayoutType.REFLACTIONRIGHT) {
                        // Top-bottom flipped copies reverse y.
                        main.moveBy(event.getX() - start.x, start.y - event.getY());
                    } else if (type == LayoutType.BOTTOMTOP) {
                        main.moveBy(event.getX() - start.x, start.y - event.getY());
                    } else if (type == LayoutType.LEFTBOTTOM) {
                        // The copy is rotated 180 degrees, so both axes are reversed.
                        main.moveBy(start.x - event.getX(), start.y - event.getY());
                    } else if (type == LayoutType.TOPRIGHT) {
                        main.moveBy(start.x - event.getX(), start.y - event.getY());
                    } else if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURRIGHTLEFT
                            || type == LayoutType.FOURTOPBOTTOM || type == LayoutType.FOURBOTTOMTOP
                            || type == LayoutType.REFLACTIONLEFTRIGHT || type == LayoutType.REFLACTIONRIGHTLEFT) {
                        // Each quadrant copy reverses the axes its transform flips:
                        // mirrorImageView1 x, mirrorImageView2 y, mirrorImageView3 both.
                        if (view == MirrorView.this.mirrorImageView1) {
                            main.moveBy(start.x - event.getX(), event.getY() - start.y);
                        } else if (view == MirrorView.this.mirrorImageView2) {
                            main.moveBy(event.getX() - start.x, start.y - event.getY());
                        } else if (view == MirrorView.this.mirrorImageView3) {
                            main.moveBy(start.x - event.getX(), start.y - event.getY());
                        }
                    } else if (type == LayoutType.FOURTOPTOP || type == LayoutType.FOURBOTTOMBOTTOM) {
                        // mirrorImageView1 and mirrorImageView2 show the left-right flip,
                        // mirrorImageView3 a plain copy.
                        if (view == MirrorView.this.mirrorImageView1) {
                            main.moveBy(start.x - event.getX(), event.getY() - start.y);
                        } else if (view == MirrorView.this.mirrorImageView2) {
                            main.moveBy(start.x - event.getX(), event.getY() - start.y);
                        } else if (view == MirrorView.this.mirrorImageView3) {
                            main.moveBy(event.getX() - start.x, event.getY() - start.y);
                        }
                    } else if (type == LayoutType.FOURSCREEN1 || type == LayoutType.FOURSCREEN2) {
                        // Only the columns showing the flip reverse x: mirrorImageView1 and
                        // mirrorImageView3 here, mirrorImageView2 and mirrorImageView3 for
                        // FOURSCREEN3 and FOURSCREEN4.
                        if (view == MirrorView.this.mirrorImageView1) {
                            main.moveBy(start.x - event.getX(), event.getY() - start.y);
                        } else if (view == MirrorView.this.mirrorImageView2) {
                            main.moveBy(event.getX() - start.x, event.getY() - start.y);
                        } else if (view == MirrorView.this.mirrorImageView3) {
                            main.moveBy(start.x - event.getX(), event.getY() - start.y);
                        }
                    } else if (type == LayoutType.FOURSCREEN3 || type == LayoutType.FOURSCREEN4) {
                        if (view == MirrorView.this.mirrorImageView1) {
                            main.moveBy(event.getX() - start.x, event.getY() - start.y);
                        } else if (view == MirrorView.this.mirrorImageView2) {
                            main.moveBy(start.x - event.getX(), event.getY() - start.y);
                        } else if (view == MirrorView.this.mirrorImageView3) {
                            main.moveBy(start.x - event.getX(), event.getY() - start.y);
                        }
                    }
                    // The next step measures from here.
                    MirrorView.this.startPoint.set(event.getX(), event.getY());
                } else {
                    MirrorView.this.touchState = 1;
                    MirrorView.this.startPoint.set(event.getX(), event.getY());
                }
            } catch (Exception e) {
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Told true on every touch either listener receives.
     */
    public interface TouchActiveListener {
        void onTouchActive(boolean active);
    }

    /**
     * Layout styles, compared by identity in each method's branch chain. A new constant gets only
     * the baseline visibility in layoutMirrors and draws nothing but the border in
     * createResultBitmap until the chains list it.
     */
    public enum LayoutType {
        LEFTRIGHT,
        RIGHTLEFT,
        TOPBOTTOM,
        BOTTOMTOP,
        LEFTBOTTOM,
        TOPRIGHT,
        LEFTLEFT,
        RIGHTRIGHT,
        TOPTOP,
        FOURLEFTLEFT,
        FOURRIGHTRIGHT,
        FOURLEFTRIGHT,
        FOURRIGHTLEFT,
        FOURTOPBOTTOM,
        FOURBOTTOMTOP,
        FOURTOPTOP,
        FOURBOTTOMBOTTOM,
        REFLACTIONLEFTRIGHT,
        REFLACTIONRIGHTLEFT,
        REFLACTIONLEFT,
        REFLACTIONRIGHT,
        THREEVERTICAL,
        THREEHHORIZONTAL,
        Heart3DLEFTRIGHT,
        Heart3DRIGHTLEFT,
        Heart3DLEFTRIGHTTEXT,
        Heart3DRIGHTLEFTTEXT,
        Heart3DLEFTRIGHTQBT,
        Heart3DRIGHTLEFTQBT,
        BUTTERFLY3DLEFTRIGHT,
        BUTTERFLY3DRIGHTLEFT,
        TAOXINLEFTRIGHT,
        TAOXINRIGHTLEFT,
        FOURSCREEN1,
        FOURSCREEN2,
        FOURSCREEN3,
        FOURSCREEN4,
        FOURSCREEN5,
        FOURSCREEN6,
        FOURSCREEN7,
        FOURSCREEN8,
        PAGELEFTRIGHT,
        PAGERIGHTLEFT,
        BOOKLEFTRIGHT,
        BOOKRIGHTLEFT,
        STAMP2,
        HEARTLEFTRIGHT,
        HEARTRIGHTLEFT,
        LEAF3DLEFTRIGHT,
        LEAF3DRIGHTLEFT,
        BAT3DLEFTRIGHT,
        BAT3DRIGHTLEFT,
        HEARTDBLEFTRIGHT,
        HEARTDBRIGHTLEFT,
        HEART_MERRY3DLEFTRIGHT,
        HEART_MERRY3DRIGHTLEFT,
        FOURSCREEN5_MERRY,
        FOURSCREEN6_MERRY,
        FOURSCREEN7_MERRY,
        FOURSCREEN8_MERRY
    }
}
