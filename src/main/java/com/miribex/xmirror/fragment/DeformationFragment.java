/*
 * Fragment that applies a selectable deformation effect to the bitmap CropFragment left in
 * BitmapHolder.sharedBitmap, over an optional blurred, mirrored background. initViews wires the
 * controls and sizes the square work area. It then takes the shared bitmap, builds the blur and
 * passes the width and the bitmap to DeformationView, in that order. The effect bar picks the
 * deformation and the seek bar sets its strength. Share renders a square result into
 * BitmapHolder.bitmap with RESULT_OK, and back finishes without setting a result here.
 */
package com.miribex.xmirror.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;
import com.miribex.xmirror.activity.SpcialActivity;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.view.DeformationView;
import com.miribex.xmirror.view.bar.MirrorDeformationBarView;
import com.miribex.xmirror.widget.BitmapUtils;
import com.miribex.xmirror.widget.TopBar;

import org.aurona.lib.bitmap.BitmapCrop;
import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.screen.ScreenInfoUtil;

public class DeformationFragment extends BaseFragment implements MirrorDeformationBarView.DeformationListener {

	DeformationView deformationView;
	
	MirrorDeformationBarView deformationBar;
	
    SeekBar intensitySeekBar;
	
    ImageView blurImageView;
    
    private Bitmap sourceBitmap;

    Bitmap blurBitmap;
    
    Bitmap resultBitmap;
    
    private View shareButton;
    
    private View backButton;
	
    ImageView blurToggleView;
    
    /**
     * This also decides whether composeResult paints the blur under the preview.
     */
    private boolean blurVisible = true;    	
    
    /**
     * Set by layoutDeformationView to the square's side in pixels, then passed to the deformation
     * view.
     */
    private int mainWidth;
    
    private int blurLevel = 10;
    
	@Override
	protected void readArguments() {
	}

	// Builds a mirrored 200x200 copy of the source and blurs it for the background
	public void applyBlur(int level){
		// Releases the bitmap the blur view currently shows before a new one replaces it.
		BitmapUtils.recycleImageView(blurImageView);
		
		Matrix flip=new Matrix();
		// A scale of -1 on x mirrors horizontally. createBitmap with this matrix returns the
		// mirrored strip positioned at the origin.
		flip.postScale(-1,1);
		
		Bitmap half = BitmapCrop.cropCenter(sourceBitmap, 100, 200);
		Bitmap flippedHalf=Bitmap.createBitmap(half, 0,0, half.getWidth(), half.getHeight(), flip, false);
		Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(square);
		Paint paint = new Paint();
		canvas.drawBitmap(half, 0, 0, paint);
		// The strip and its mirror image sit side by side at x 0 and 100 in the 200x200 square, so
		// the square is symmetric about its vertical center.
		canvas.drawBitmap(flippedHalf, 100, 0, paint);
		
        blurBitmap = BitmapUtils.blur(square, level, false);
    	blurImageView.setImageBitmap(blurBitmap);
    	
    	// The intermediates are freed after blurring. blurBitmap is kept because the view shows it
    	// and composeResult draws it.
    	BitmapUtils.recycle(half);
    	BitmapUtils.recycle(flippedHalf);
    	BitmapUtils.recycle(square);
	}
	
	@Override
	protected void initViews() {
		
		inflateLayout(R.layout.activity_deformation);
		
		deformationView = (DeformationView) findView(R.id.view_deformation);
		deformationBar = (MirrorDeformationBarView) findView(R.id.deformation_bar);	
		deformationBar.setOnDeformationChangeListener(this);
		blurImageView = (ImageView) findView(R.id.view_blur);
		
		
		TopBar tbTopBar = (TopBar) findView(R.id.top_Bar);
		tbTopBar.updateShareIcon();
		
		shareButton = findView(R.id.vShare);
		backButton = findView(R.id.vBack);
		
		findView(R.id.root_layout).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
		
		shareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				composeResult();
			}
			
		});
		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Back finishes without calling setResult in this fragment.
				finishWithResult();
			}
			
		});
		
		intensitySeekBar = (SeekBar)findView(R.id.indensitySeekBar);
		intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is divided by 100, so 50 gives 0.5. A reset from a nonzero value also
				// passes 0 through here.
				deformationView.setProgress(seekBar.getProgress() / 100.0f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}});
		
		blurToggleView = (ImageView) findView(R.id.img_bottom_blur);
		blurToggleView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toggleBlur();
			}});
		
		// Layout must run first, because it sets mainWidth, which setMainWidth reads below.
		// sourceBitmap must also be assigned before applyBlur crops it.
		layoutDeformationView();
		
		sourceBitmap = BitmapHolder.sharedBitmap;
		applyBlur(blurLevel);
    	deformationView.setMainWidth(mainWidth);
    	deformationView.setBitmap(sourceBitmap);
    	deformationView.setSelectIndex(0);
	
	}
	
	@Override
	public void onDeformationSelected(int index) {
		// Each newly picked effect starts from zero strength.
		resetSeekBar();
		if(deformationView != null)
			deformationView.setSelectIndex(index);
	}
	
	public void resetSeekBar(){
		intensitySeekBar.setProgress(0);
	} 
	
	@Override
	protected void afterViewCreated() {
	}
	
	public void layoutDeformationView(){
		int leftMargin = 0;
		int topMargin = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), 50);
		// 230dp of height are kept out of the square here, against 100dp in CropFragment. The side
		// is the smaller of the remaining height and the screen width.
		int availableHeightDp = ScreenInfoUtil.getScreenHeightDp(XMirrorApplication.getAppContext()) - 230;
		int side = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), availableHeightDp);
		int screenWidth = ScreenInfoUtil.getScreenWidth(XMirrorApplication.getAppContext());
		View mainView = findView(R.id.ly_main);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
		// Square area: center vertically when there is more room than width, else horizontally
		if(side > screenWidth){
			topMargin += (side - screenWidth) / 2;
			side = screenWidth;
		}
		else{
			leftMargin = (screenWidth - side) / 2;
		}
		lp.height = side;
		lp.width = side;
		lp.topMargin = topMargin;
		lp.leftMargin = leftMargin;
		mainWidth = side;
	}
	
    public void toggleBlur(){
        if(blurVisible == true){
        	blurVisible = false;
        	// INVISIBLE keeps the blur view's space in the layout.
        	blurImageView.setVisibility(View.INVISIBLE);  
        	blurToggleView.setImageResource(R.mipmap.img_deformation_blur);
        }
        else{
        	blurVisible = true;
        	blurImageView.setVisibility(View.VISIBLE);  
        	blurToggleView.setImageResource(R.mipmap.img_deformation_blur_select);
        }
    }
    
    public void composeResult(){
    	
    	hideHostBars();
    	
    	// Frees any result from an earlier share before a new one is built.
    	BitmapUtils.recycle(resultBitmap);
    	// The output is a square of the high size, for example 1264x1264 for a 64 MB memory class
    	// on API 14 or later.
    	int compW = MirrorConfig.getImageSize("high");
    	Bitmap preview = deformationView.createPreview(compW);
    	resultBitmap = Bitmap.createBitmap(compW, compW, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(resultBitmap);
    	Paint paint = new Paint();
    	// The white fill shows wherever neither the blur nor the preview covers the canvas.
    	canvas.drawColor(Color.WHITE);
    	if(blurVisible){
    		// The 200x200 blur is stretched to the full output square, for example by 6.32 times
    		// at 1264.
    		canvas.drawBitmap(blurBitmap, null, new Rect(0,0,compW, compW), paint);
    	}
    	canvas.drawBitmap(preview, 0, 0, paint);

		// The result is handed over through BitmapHolder.bitmap. onDestroy skips recycling it
		// while it is still the held bitmap.
		BitmapHolder.bitmap = resultBitmap;
		setResult(Activity.RESULT_OK, null);
		
		showHostBars();
		
		finishWithResult();	
    }
    
    
    /**
     * Acts only when the host is SpcialActivity; any other host leaves its bars unchanged.
     */
    public void hideHostBars(){
    	FragmentActivity act = getActivity();
    	if(act instanceof SpcialActivity){
    		((SpcialActivity)act).hideBars();
    	}
    }
    
    public void showHostBars(){
    	FragmentActivity act = getActivity();
    	if(act instanceof SpcialActivity){
    		((SpcialActivity)act).showBars();
    	}
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
    	if(deformationView != null)
    	{
    		deformationView.refreshViews();
    	}
		// Releases every bitmap this fragment holds when it is destroyed; a result handed over in
		// BitmapHolder.bitmap stays usable there.
		BitmapUtils.recycle(sourceBitmap);	
		BitmapUtils.recycle(blurBitmap);	
		if(resultBitmap != BitmapHolder.bitmap){
			BitmapUtils.recycle(resultBitmap);
		}
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    }
    
}
