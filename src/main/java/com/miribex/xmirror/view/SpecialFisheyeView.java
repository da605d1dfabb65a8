/*
 * Shows a fisheye-filtered preview of a bitmap on a GPU image view and renders a full-size square
 * result off screen. The caller first hands over a source bitmap with setImage, which also builds
 * a blurred 200 by 200 copy that the filter takes as a second texture. setColor, resetEffect,
 * toggleMirror and the two level setters then change the shared preview filter and ask for a
 * redraw. renderFisheye builds a separate filter from the same stored settings, runs it
 * asynchronously on the source and reports the scaled result through FisheyeListener. The view
 * recycles its source, blur and result bitmaps when they are replaced or on recycleBitmaps.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.miribex.xmirror.R;
import com.miribex.xmirror.widget.BitmapUtils;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.filter.gpu.GPUImageView;
import org.aurona.lib.filter.gpu.newfilter.GPUImageFisheyeFilter;
import org.aurona.lib.filter.listener.OnPostFilteredListener;

public class SpecialFisheyeView extends RelativeLayout {
	Context context;
	/**
	 * 特效视图
	 */
	private GPUImageView gpuImageView;
	private FisheyeListener listener;
	private Bitmap sourceBitmap;
	private Bitmap blurBitmap;
	private Bitmap resultBitmap;
	/**
	 * Blur radius for the blurred texture: 5 while no tint is set, 40 once setColor applies one.
	 * The setters compare against it, so the blur is rebuilt only when the level actually changes.
	 */
	int blurLevel = 5;
	
	/**
	 * 是否使用了着色
	 */
	boolean colorSet = false;
	/**
	 * 是否是镜像
	 */
	boolean mirror = false;

	/**
	 * 折射率
	 */
	private float refractiveIndex = 0.5f;

	/**
	 * 半径
	 */
	private float radius = 0.3f;

	/**
	 * Preview filter attached to gpuImageView. renderFisheye does not reuse it, so every setting
	 * must also be kept in the fields above to reach the final render.
	 */
	private GPUImageFisheyeFilter fisheyeFilter;

	public SpecialFisheyeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SpecialFisheyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public SpecialFisheyeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public void initView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_spcial_fisheye, this, true);
		gpuImageView = (GPUImageView)findViewById(R.id.gpu_img);
		fisheyeFilter = new GPUImageFisheyeFilter();
		gpuImageView.setFilter(fisheyeFilter);
	}
	/**
	 * Last tint passed to setColor. renderFisheye reads it even when colorSet is false, and before
	 * any call it is 0, giving red, green and blue components of 0.
	 */
	int color;
	/**
	 * length is the side of the square output. If memory runs short the output is length/2 or
	 * length/4, and the filtered image is scaled to fit. onResult and onRenderEnd fire only for a
	 * live, non-recycled bitmap while a listener is set; the listener takes over that bitmap.
	 */
	public void renderFisheye(int length)
	{
		final Paint paint = new Paint();
		BitmapUtils.recycle(resultBitmap);
		// fall back to smaller sizes when memory is short
		try {
			resultBitmap = Bitmap.createBitmap(length, length,
					Bitmap.Config.ARGB_8888);

		} catch (OutOfMemoryError e)
		{
			try {
				resultBitmap = Bitmap.createBitmap(length/2, length/2,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError ex) {
				resultBitmap = Bitmap.createBitmap(length/4, length/4,
						Bitmap.Config.ARGB_8888);
			}
		}
		 final Canvas canvas = new Canvas(resultBitmap);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		if (listener != null) {
			listener.onRenderStart();
		}
		float r = Color.red(color) / 255.0f;
		float g = Color.green(color) / 255.0f;
		float b = Color.blue(color) / 255.0f;
		// A fresh filter is built from the stored fields, so the off-screen render matches the
		// preview without touching the preview filter.
		GPUImageFisheyeFilter renderFilter = new GPUImageFisheyeFilter(new float[] { r, g, b, 1f }, colorSet, mirror, refractiveIndex, radius);
		renderFilter.setBitmap(blurBitmap);
		org.aurona.instafilter.FilterHelper.asyncFilter(sourceBitmap, renderFilter, new OnPostFilteredListener() {
			@Override
			public void postFiltered(Bitmap bitmap) {
				if(bitmap!=null&&!bitmap.isRecycled()
						&&listener!=null)
				{
					Matrix matrix = new Matrix();
					// Stretches the filtered image to fill the result square separately on each
					// axis: a 1024 by 768 filtered image drawn into a 512 by 512 fallback gives
					// scalex 0.5 and scaley about 0.667.
					float scalex = (float)resultBitmap.getWidth()/(float)bitmap.getWidth();
					float scaley = (float)resultBitmap.getHeight()/(float)bitmap.getHeight();
					matrix.postScale(scalex, scaley);
					canvas.drawBitmap(bitmap, matrix, paint);
					listener.onResult(resultBitmap);
					// Dropping the reference keeps a later renderFisheye or recycleBitmaps from
					// recycling the bitmap the listener now holds.
					resultBitmap = null;
					listener.onRenderEnd();
				}
			}
		});
	}

	public void resetEffect() {
		colorSet = false;
		fisheyeFilter.setmIsSetColor(colorSet);
		if (blurLevel != 5) {
			blurLevel = 5;
			setBlurImage(blurLevel);
		}
		gpuImageView.requestRender();
	}

	public void toggleMirror() {
		mirror = !mirror;
		fisheyeFilter.setIsMirror(mirror);
		gpuImageView.requestRender();
	}
	public void recycleBitmaps()
	{
		BitmapUtils.recycle(resultBitmap);
		BitmapUtils.recycle(sourceBitmap);
		BitmapUtils.recycle(blurBitmap);
	}

	public void setColor(int color) {
		this.color = color;
		float r = Color.red(color) / 255.0f;
		float g = Color.green(color) / 255.0f;
		float b = Color.blue(color) / 255.0f;
		fisheyeFilter.setColor(new float[] { r, g, b, 1f });
		colorSet = true;
		if (blurLevel != 40) {
			blurLevel = 40;
			setBlurImage(blurLevel);
		}
		fisheyeFilter.setmIsSetColor(colorSet);
		gpuImageView.requestRender();
	}

	public void setFisheyeInterface(FisheyeListener listener) {
		this.listener = listener;
	}

	public void setFisheyeLavel(int level) {
		// Maps a level of 0 to 100 onto a refractive index of 0.3 to 0.7; level 50 gives 0.5, the
		// starting value.
		refractiveIndex = (float) level / 100.0f;
		refractiveIndex = 0.4f * refractiveIndex + 0.3f;
		fisheyeFilter.setRefractiveIndex(refractiveIndex);
		gpuImageView.requestRender();
	}

	public void setFisheyeRadius(int level) {
		radius = level / 100.0f;
		// Maps a level of 0 to 100 onto a radius of 0.2 to 0.4; level 50 gives 0.3, the starting
		// value.
		radius = 0.2f * radius + 0.2f;
		fisheyeFilter.setRadius(radius);
		gpuImageView.requestRender();
	}

	public void setImage(Bitmap bitmap) {
		// The passed bitmap is kept by this view: recycleBitmaps and the next setImage recycle it.
		BitmapUtils.recycle(sourceBitmap);
		BitmapUtils.recycle(blurBitmap);
		sourceBitmap = bitmap;
		gpuImageView.setImage(bitmap);
		setBlurImage(blurLevel);
	}

	public void setBlurImage(int blurLevel) {
		BitmapUtils.recycle(blurBitmap);
		// Needs sourceBitmap to be set. The blur always works on a 200 by 200 copy, whatever the
		// size of the source.
		Bitmap blur = BitmapUtil.scaleBitmap(sourceBitmap, 200,200);
		blur = BitmapUtils.blur(blur, blurLevel, true);
		blurBitmap = blur;
		fisheyeFilter.setBitmap(blurBitmap);
	}

	public interface FisheyeListener {
		public void onRenderStart();
		public void onResult(Bitmap result);
		public void onRenderEnd();
	}

}
