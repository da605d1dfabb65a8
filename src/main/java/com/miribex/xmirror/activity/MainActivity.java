/*
 * Loads one image, passed either as an ACTION_SEND stream or as a "uri" string extra, into a
 * MirrorView. Bottom buttons edit the mirror: templates, gradient overlays, an aspect ratio, and a
 * blurred backdrop. onCreate runs initViews, where adjustLayout sizes a square work area and
 * setRatio fits the mirror frame inside it; that stores mirrorWidth and mirrorHeight, which
 * loadImage and applyLayoutType then read. The template and gradient buttons call clearToolViews
 * before adding their bar to toolbarLayout, and so does the seek-bar button when no seek bar
 * exists yet. Blur mode saves a small thumbnail that updateBlur and composeBitmap blur again.
 * share renders the result into BitmapHolder.bitmap and opens ShareActivity, after the save ad
 * when one exists.
 */
package com.miribex.xmirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.view.GradientView;
import com.miribex.xmirror.view.MirrorView;
import com.miribex.xmirror.view.MirrorView.LayoutType;
import com.miribex.xmirror.view.bar.MirrorBottomBar;
import com.miribex.xmirror.view.bar.MirrorGradientBarView;
import com.miribex.xmirror.view.bar.MirrorSeekBarView;
import com.miribex.xmirror.view.bar.MirrorTemplateBarView;
import com.miribex.xmirror.widget.BitmapUtils;
import com.google.android.gms.ads.AdSize;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;
import com.melralin.libcmadvertisement.admob.AdmobBanner;
import com.melralin.libcmadvertisement.common.AdUnitIds;

import org.aurona.lib.activity.FragmentActivityTemplate;
import com.miribex.xmirror.rate.RateManager;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.holder.BitmapHolder;

public class MainActivity extends FragmentActivityTemplate
implements MirrorGradientBarView.GradientListener, MirrorSeekBarView.CropSeekBarListener, MirrorTemplateBarView.OnEffectBarChangeListener{
	Uri imageUri;
	Bitmap sourceBitmap;
	RelativeLayout mainLayout;
	FrameLayout mirrorLayout;
	FrameLayout blurLayout;
	MirrorView mirrorView;
	ImageView blurView;
	
	Bitmap thumbBitmap;
	Bitmap shareBitmap;
	
	FrameLayout toolbarLayout;
	
	/**
	 * Pixel size of the mirror frame after ratio and scaleFactor are applied; it stays 0 until
	 * setRatio has run.
	 */
	private int mirrorWidth = 0, mirrorHeight = 0;
	
	
	/**
	 * Side of the square work area measured by adjustLayout; setRatio fits the frame inside it.
	 */
	private int mirrorSize;
	
	boolean ready = true;
	
	/**
	 * Last ratio accepted by setRatio, starting square; the blur button checks it to choose
	 * scaleFactor.
	 */
	private int ratioW = 1;
	private int ratioH = 1;
	
	/**
	 * Last simple-mode slider position, handed back to the seek bar on every mode switch; 50 maps
	 * to a square ratio.
	 */
	private int cropProgress = 50;
	private int blurRadius = 10;
	/**
	 * Decides whether share composes the blurred backdrop. Entering blur mode sets it and
	 * onButtonClick toggles it.
	 */
	boolean blurShown = false;
	/**
	 * Shrink applied to the mirror frame in setRatio and composeBitmap: 0.8 when blur mode opens
	 * at a square ratio, reset to 1 by the ratio slider.
	 */
	float scaleFactor = 1.0f;
	
	MirrorBottomBar bottomBar;
	MirrorTemplateBarView templateBar;
	MirrorSeekBarView seekBar;
	MirrorGradientBarView gradientBar;
	
	RateManager rateManager;
	private View templateButton;
	private View gradientButton;
	private View ratioButton;
	private View blurButton;
	
	private viewBackAd backAd;
	private viewSaveAd saveAd;
	/**
	 * The decode bound is the larger of the frame width and the configured quality size, so this
	 * must run after setRatio; width 1080 against quality 960 decodes at 1080. The progress dialog
	 * is dismissed in both callback branches.
	 */
	private void loadImage(Uri imageUri) {
		int mirrorImageMaxSize = mirrorWidth;
		if(MirrorConfig.getImageQualitySize() > mirrorWidth){
			mirrorImageMaxSize = MirrorConfig.getImageQualitySize();
		}

		showProcessDialog();

		AsyncBitmapLoader.loadBitmap( MainActivity.this, imageUri, mirrorImageMaxSize, new OnBitmapLoadListener(){
			@Override
			public void onBitmapLoaded(Bitmap loadedBitmap) {
				// A null bitmap, or no mirror view, ends in a toast instead of the image being
				// shown.
				if(mirrorView != null && loadedBitmap != null){
					sourceBitmap = loadedBitmap;
					mirrorView.setPictureImageBitmap(sourceBitmap);
					mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
					mirrorView.setVisibility(View.VISIBLE);
					MainActivity.this.dismissProcessDialog();
				}else{
					MainActivity.this.dismissProcessDialog();
					MainActivity.this.showToast("crop photo failed");
				}
			}
		});
	}
	/**
	 * adjustLayout must precede setRatio, because setRatio reads the mirrorSize it stores; the
	 * template bar is the first tool shown.
	 */
	private void initViews() {
		bottomBar = (MirrorBottomBar)findViewById(R.id.view_bottom_bar);
		findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		mainLayout = (RelativeLayout)findViewById(R.id.ly_main);
		mirrorView = (MirrorView)findViewById(R.id.view_mirror);
	
		mirrorLayout = (FrameLayout)findViewById(R.id.ly_mirror);
		blurLayout = (FrameLayout)findViewById(R.id.ly_blur);
		blurView = (ImageView)findViewById(R.id.view_blur);
		
		toolbarLayout = (FrameLayout)findViewById(R.id.toolbar);
		
		templateButton = findViewById(R.id.ly_bottom_template);
		templateButton.setOnClickListener(new TemplateClickListener());
		gradientButton = findViewById(R.id.ly_bottom_gradient);
		gradientButton.setOnClickListener(new GradientClickListener());
		ratioButton = findViewById(R.id.ly_bottom_ratio);
		ratioButton.setOnClickListener(new BarModeClickListener(MirrorSeekBarView.MODE_SIMPLE));
		blurButton = findViewById(R.id.ly_bottom_blur);
		blurButton.setOnClickListener(new BarModeClickListener(MirrorSeekBarView.MODE_ADVANCED));
		adjustLayout();
		setRatio(ratioW, ratioH);
		
		templateBar = new MirrorTemplateBarView(this);
		templateBar.setOnEffectBarChangeListener(this);
		addToolView(templateBar);
	}

	/**
	 * With a back ad the activity finishes only from the ad's onConfirm; backAd is set in
	 * initBackAd, after initViews, so an earlier back finishes at once.
	 */
	private void handleBack(){
		if (backAd != null) {
			backAd.show();
		} else {
			finish();
		}
	}
	/**
	 * Shared by the ratio button (MODE_SIMPLE) and the blur button (MODE_ADVANCED); an existing
	 * seek bar is reused and only switched to the new mode.
	 */
	private class BarModeClickListener implements View.OnClickListener{
		int barMode = MirrorSeekBarView.MODE_NONE;
		public BarModeClickListener(int mode){
			barMode = mode;
		}
		
		@Override
		public void onClick(View v) {
			// Same value the template listener sets; the gradient listener sets 2562.
			GradientView.barState = 2561;
			// Renders a 400-px snapshot and keeps a 200x200 copy as thumbBitmap, the source of
			// every later blur; the snapshot is recycled once the blur is drawn.
			if(barMode == MirrorSeekBarView.MODE_ADVANCED){
				bottomBar.setCurBottomBarMode(4);
				blurShown = true;
				Bitmap bitmap = null;
				if(mirrorView != null){
					bitmap = mirrorView.renderBitmap(400, false);
				}
				if(bitmap != null && !bitmap.isRecycled()){
					thumbBitmap = org.aurona.lib.bitmap.BitmapUtil.scaleBitmap(bitmap, 200, 200);
				}
				updateBlur(blurRadius);
				BitmapUtils.recycle(bitmap);
				scaleFactor = 1.0f;
				// A square frame is shrunk so a margin of the work area shows around it; with
				// mirrorSize 1000 the frame becomes 800x800 with 100 px margins.
				if(ratioW == ratioH){
					scaleFactor = 0.8f;
				}
				setRatio(ratioW, ratioH);
			}else{
				bottomBar.setCurBottomBarMode(3);
			}
			// Other bars are cleared only when building a new seek bar, so switching ratio and
			// blur keeps the same bar.
			if(seekBar == null){
				clearToolViews();
				seekBar = new MirrorSeekBarView(MainActivity.this);
				seekBar.setOnCropSeekBarChangeListener(MainActivity.this);
				seekBar.setCurMode(barMode, cropProgress, blurRadius);
				addToolView(seekBar);
			}else{
				seekBar.setCurMode(barMode, cropProgress, blurRadius);
			}
		}
	}
	
	/**
	 * Replaces the tool area with a new template bar on every click.
	 */
	protected class TemplateClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			bottomBar.setCurBottomBarMode(1);
			GradientView.barState = 2561;
			clearToolViews();
			templateBar = new MirrorTemplateBarView(MainActivity.this);
			templateBar.setOnEffectBarChangeListener(MainActivity.this);
			addToolView(templateBar);
		}
		
	}
	
	/**
	 * Replaces the tool area with a new gradient bar and sets barState to 2562.
	 */
	protected class GradientClickListener implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			bottomBar.setCurBottomBarMode(2);
			GradientView.barState = 2562;
			clearToolViews();
			gradientBar = new MirrorGradientBarView(MainActivity.this);
			gradientBar.setOnGradientChangeListener(MainActivity.this);
			addToolView(gradientBar);
		}
		
	}
	/**
	 * Reserves the smart-banner height plus 50 dp above, and a further 130 dp, then takes the
	 * smaller of the remaining height and the screen width as the square side, centred along the
	 * longer axis. At 1080x1920 px, density 3 and a 150 px banner: 150+150=300 on top,
	 * 1920-690=1230 tall, so the side is 1080 and topMargin is 75+300=375.
	 */
	public void adjustLayout(){
		int adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

		int topLayoutHeight = ScreenInfoUtil.dip2px(this, 50);
		int topLayoutHeightReal = adHeight + topLayoutHeight;
		
		
		int topHeight = topLayoutHeightReal + ScreenInfoUtil.dip2px(this, 130);
		
		int centerHRReal = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this)) - topHeight;
		int centerWRReal = ScreenInfoUtil.getScreenWidth(this);
		
		RelativeLayout.LayoutParams centerLayoutLayoutParams = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		int mirrorSize = centerWRReal;
		if(centerHRReal > centerWRReal){
			centerLayoutLayoutParams.topMargin = (centerHRReal - centerWRReal) / 2 + topLayoutHeightReal;
			centerLayoutLayoutParams.leftMargin = 0;
			mirrorSize = centerWRReal;
		}else{
			centerLayoutLayoutParams.topMargin = topLayoutHeightReal;
			centerLayoutLayoutParams.leftMargin = (centerWRReal - centerHRReal) / 2;
			mirrorSize = centerHRReal;
		}
		centerLayoutLayoutParams.height = mirrorSize;
		centerLayoutLayoutParams.width = mirrorSize;
		
		this.mirrorSize = mirrorSize;
	}
	private void openShareScreen(){
		startActivity(new Intent(this, ShareActivity.class));
	}
	
	/**
	 * A zero in either part is ignored, which also keeps the divisions below defined. The larger
	 * ratio part keeps the full side, and the other side is (side / larger part) * smaller part in
	 * integer maths: with side 1080 and 9:16, width is 1080/16*9 = 603 and height stays 1080. The
	 * result is scaled, centred with margins, stored and pushed to the mirror view.
	 */
	public void setRatio(int ratiow, int ratioh){
		if(ratiow == 0 || ratioh == 0)
			return ;
		this.ratioW = ratiow;
		this.ratioH = ratioh;
		mirrorView.setRatioW(ratiow);
		mirrorView.setRatioH(ratioh);
		int width = this.mirrorSize;
		int height = mirrorSize;
		int tempWidth = 0;
		if(ratiow > ratioh){
			tempWidth = height / ratiow;
			height = tempWidth * ratioh;
		}else{
			tempWidth = width / ratioh;
			width = tempWidth * ratiow;
		}
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mirrorLayout.getLayoutParams();
		layoutParams.width = (int) (width * scaleFactor);
		layoutParams.height = (int) (height * scaleFactor);
		layoutParams.leftMargin = (mirrorSize - (int) (width * scaleFactor)) / 2;
		layoutParams.topMargin = (mirrorSize - (int) (height * scaleFactor)) / 2;
		
		mirrorWidth = (int) (width * scaleFactor);
		mirrorHeight = (int) (height * scaleFactor);
		
		mirrorView.setSize(mirrorWidth, mirrorHeight);
	}
	public void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGradientSelected(WBImageRes background) {
		mirrorView.setGradientBitmap(background);
	}

	/**
	 * INVISIBLE rather than GONE keeps the blur layer's space in the layout.
	 */
	public void setBlurVisible(boolean visible){
		if(visible){
			blurLayout.setVisibility(View.VISIBLE);
		}else{
			blurLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Views without FrameLayout params get centred fill-parent ones. A view already in the toolbar
	 * is not added twice, but it still replays the 110 dp slide-up lasting 200 ms.
	 */
	public void addToolView(View view){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
		if(params == null){
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		params.gravity = Gravity.CENTER;

		if(toolbarLayout.indexOfChild(view) < 0){
			toolbarLayout.addView(view, params);
		}
		
		int tbHeight = ScreenInfoUtil.dip2px(this, 110);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, tbHeight, 0f);
		translateAnimation.setDuration(200);
		view.startAnimation(translateAnimation);
	}
	// layoutIndex selects a template group (257 to 260), actionindex the variant within it
	@Override
	public void applyLayoutType(int layoutIndex, int actionindex) {
		// Groups 257 and 258 return before setMirrorStyle for an unknown variant. The four-part
		// groups 259 and 260 also call setPictureImageBitmap with the layout type after the style
		// is set; an unknown variant there changes nothing.
		if(layoutIndex == 257){
			if(actionindex == 0){
				mirrorView.setLayoutType(LayoutType.LEFTRIGHT);
			}else if(actionindex == 1){
				mirrorView.setLayoutType(LayoutType.RIGHTLEFT);
			}else if(actionindex == 2){
				mirrorView.setLayoutType(LayoutType.LEFTBOTTOM);
			}else if(actionindex == 3){
				mirrorView.setLayoutType(LayoutType.LEFTLEFT);
			}else{
				return;
			}
			mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
		}else if(layoutIndex == 258){
			if(actionindex == 0){
				mirrorView.setLayoutType(LayoutType.TOPBOTTOM);
			}else if(actionindex == 1){
				mirrorView.setLayoutType(LayoutType.BOTTOMTOP);
			}else if(actionindex == 2){
				mirrorView.setLayoutType(LayoutType.TOPRIGHT);
			}else if(actionindex == 3){
				mirrorView.setLayoutType(LayoutType.TOPTOP);
			}else{
				return;
			}
			mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
		}else if(layoutIndex == 259){
			if(actionindex == 0){
				mirrorView.setLayoutType(LayoutType.FOURLEFTRIGHT);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURLEFTRIGHT);
			}else if(actionindex == 1){
				mirrorView.setLayoutType(LayoutType.FOURRIGHTLEFT);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURRIGHTLEFT);
			}else if(actionindex == 2){
				mirrorView.setLayoutType(LayoutType.FOURTOPBOTTOM);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURTOPBOTTOM);
			}else if(actionindex == 3){
				mirrorView.setLayoutType(LayoutType.FOURBOTTOMTOP);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURBOTTOMTOP);
			}
		}else if(layoutIndex == 260){
			if(actionindex == 0){
				mirrorView.setLayoutType(LayoutType.FOURTOPTOP);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURTOPTOP);
			}else if(actionindex == 1){
				mirrorView.setLayoutType(LayoutType.FOURBOTTOMBOTTOM);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURBOTTOMBOTTOM);
			}else if(actionindex == 2){
				mirrorView.setLayoutType(LayoutType.FOURLEFTLEFT);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURLEFTLEFT);
			}else if(actionindex == 3){
				mirrorView.setLayoutType(LayoutType.FOURRIGHTRIGHT);
				mirrorView.setMirrorStyle(mirrorWidth, mirrorHeight);
				mirrorView.setPictureImageBitmap(LayoutType.FOURRIGHTRIGHT);
			}
		}
	}
	/**
	 * Removes the gradient overlay by passing null.
	 */
	@Override
	public void onClearClick() {
		mirrorView.setGradientBitmap(null);
	}
	
	/**
	 * Blurs the small thumbnail rather than the full image, and frees the bitmap the blur view
	 * held before setting the new one.
	 */
	public void updateBlur(int radius){
		Bitmap tmpBmp = BitmapUtils.blur(thumbBitmap, radius, false);
		BitmapUtils.recycleImageView(blurView);
		blurView.setImageBitmap(tmpBmp);
	}
	/**
	 * Simple mode maps the slider to a ratio in steps of 7. Below 50, ratioH = 9 + progress/7, so
	 * 0 gives 16:9 and 49 gives 16:16; above 50, ratioW = 16 - (progress-50)/7, so 100 gives 9:16.
	 * Advanced mode only makes the blur layer visible, and the radius changes on release.
	 */
	@Override
	public void onProgressChanged(int mode, int progress) {
		if(mode == MirrorSeekBarView.MODE_SIMPLE){
			cropProgress = progress;
			int ratioW = 16, ratioH = 16;
			if(progress < 50){
				ratioH = 9 + progress / 7;
			}else if(progress > 50){
				ratioW = 16 - (progress - 50) / 7;
			}
			scaleFactor = 1.0f;
			setRatio(ratioW, ratioH);
		}else{
			if(isBlurVisible() == false)
				setBlurVisible(true);
		}
	}
	/**
	 * Draws the blurred thumbnail stretched over a size-by-size canvas, then the mirror render
	 * with its longer side fitted to size and multiplied by scaleFactor, centred. With size 1000,
	 * a 1000x562 render and factor 1, the scale is 1 and the render sits at y=(1000-562)/2=219.
	 */
	public Bitmap composeBitmap(int size){
		Bitmap composedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(composedBitmap);
		Paint paint = new Paint();
		
		Bitmap tmpBmp = BitmapUtils.blur(thumbBitmap, blurRadius, false);
		canvas.drawBitmap(tmpBmp, null, new Rect(0, 0, size, size), paint);
		
		Bitmap mirrorBitmap = mirrorView.renderBitmap(size, true);
		
		Matrix matrix = new Matrix();
		
		int bw = mirrorBitmap.getWidth();
		int bh = mirrorBitmap.getHeight();
		float scale = (bw > bh) ? ((float)size) / bw : ((float)size) / bh;
		scale *= scaleFactor;
		matrix.postScale(scale, scale);
		
		int tmpY = (size - (int)(mirrorBitmap.getHeight() * scale)) / 2;
		matrix.postTranslate((size - (int)(mirrorBitmap.getWidth() * scale)) / 2, tmpY);
		
		canvas.drawBitmap(mirrorBitmap, matrix, paint);
		return composedBitmap;
	}
	
	/**
	 * Radius = (progress + 10) / 10, so the slider's 0..100 gives 1..11; reaching here also sets
	 * blurShown.
	 */
	@Override
	public void onProgressStopped(int mode, int progress) {
		if(mode == MirrorSeekBarView.MODE_ADVANCED){
			blurRadius = (progress + 10) / 10;
			updateBlur(blurRadius);
			blurShown = true;
		}
	}
	public boolean isBlurVisible(){
		return blurLayout.getVisibility() == View.VISIBLE;
	}
	/**
	 * Toggles the blur layer's visibility and blurShown together, so share matches what the screen
	 * shows.
	 */
	@Override
	public void onButtonClick() {
		if(blurShown){
			blurLayout.setVisibility(View.INVISIBLE);
			blurShown = false;
		}else{
			blurLayout.setVisibility(View.VISIBLE);
			blurShown = true;
		}
	}
	/**
	 * Frees the previously held bitmap and the previous share bitmap, then renders at the
	 * configured quality size, composed over the blur when blurShown is set, and stores the result
	 * in BitmapHolder.bitmap. With a save ad, the share screen opens on onSaveComplete.
	 */
	public void share(){
		BitmapUtils.recycle(BitmapHolder.bitmap);
		BitmapUtils.recycle(shareBitmap);
		
		int mirrorImageMaxSize = MirrorConfig.getImageQualitySize();
		if(mirrorView != null){
			if(!blurShown){
				shareBitmap = mirrorView.renderBitmap(mirrorImageMaxSize, true);
			}else{
				shareBitmap = composeBitmap(mirrorImageMaxSize);
			}
		}
		BitmapHolder.bitmap = shareBitmap;
		if(saveAd != null) {
			saveAd.showSaving(new viewSaveAd.SaveProgressListener() {
				@Override
				public void onProgress(int progress) {

				}

				@Override
				public void onSaveComplete() {
					openShareScreen();
				}
			});
		}else{
			openShareScreen();
		}

	}
	
	/**
	 * Besides emptying the toolbar this resets the mirror gradient and nulls the bar references,
	 * so the seek-bar button builds a new bar next time.
	 */
	public void clearToolViews(){
		toolbarLayout.removeAllViews();
		if(mirrorView != null){
			mirrorView.resetGradient();
		}
		if(templateBar != null){
			templateBar.removeAllViews();
			templateBar = null;
		}
		if(seekBar != null){
			seekBar.removeAllViews();
			seekBar = null;
		}
		if(gradientBar != null){
			gradientBar.release();
			gradientBar = null;
		}
	}
	/**
	 * Uses the ACTION_SEND stream for image types and the "uri" string extra otherwise. initViews
	 * runs before loadImage because loadImage depends on the sizes setRatio stores.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirror);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		
		if (Intent.ACTION_SEND.equals(action) && type != null) {
		    if (type.startsWith("image/")) {
		    	imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		    	if(imageUri == null){
		    		showToast(getResources().getString(R.string.no_image));
		    		finish();
		    	}
		    	
		    }
		} else {
			String uri = intent.getStringExtra("uri");
			imageUri = Uri.parse(uri);
			if(imageUri == null){
				showToast("load image failed");
				finish();
				return;
			}
		}
		
		initViews();
		
		if(imageUri != null){
			loadImage(imageUri);
		}

		loadBannerAd();
		initBackAd();
		rateManager = new RateManager(false);
	}
	/**
	 * Releases the mirror view and recycles the activity's own bitmaps before the superclass
	 * teardown.
	 */
	@Override
	protected void onDestroy() {
		if(mirrorView != null){
			mirrorView.release();
		}
		BitmapUtils.recycle(sourceBitmap);
		BitmapUtils.recycle(thumbBitmap);
		BitmapUtils.recycle(shareBitmap);
		super.onDestroy();
	}
	/**
	 * Back goes through handleBack; every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {

			handleBack();
		}
		return false;
	}
	protected void loadBannerAd(){

		FrameLayout adLayout = (FrameLayout) findViewById(R.id.ad_banner);
		new AdmobBanner(this, "", AdUnitIds.nativeUnitId, adLayout).load();
	}

	/**
	 * The back ad finishes the activity on confirm. The save ad shares the root layout and is
	 * linked to the back ad.
	 */
	protected void initBackAd(){
		backAd = new viewBackAd(this, (FrameLayout) findViewById(R.id.ly_root));
		backAd.setOnBackAdNativeItemListener(new viewBackAd.BackAdListener() {
			@Override
			public void onAdReady() {

			}

			@Override
			public void onDelete() {

			}

			@Override
			public void onConfirm() {
				finish();
			}
		});
		backAd.setAds(XMirrorApplication.getPrimaryAdLoader(this), XMirrorApplication.createNativeAd(this));


		saveAd = new viewSaveAd(this, (FrameLayout) findViewById(R.id.ly_root));
		if(backAd != null) saveAd.setViewBackAd(backAd);
	}

	/**
	 * Opens the rate dialog through the RateManager built in onCreate.
	 */
	@Override
	public void onRateClick() {
		rateManager.showRateDialog(this);
	}
}
