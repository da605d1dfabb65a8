/*
 * Fragment that loads an image by URI, shows it in a square crop view and passes the cropped
 * bitmap on to the next effect screen. readArguments takes the URI and the name of the next screen
 * from the request intent. onResume loads the image asynchronously at MirrorConfig's middle size.
 * The share button stores the crop in BitmapHolder.sharedBitmap, where the next fragment reads it,
 * then adds that fragment and finishes. A missing URI or a failed load finishes with a cancelled
 * result and a toast.
 */
package com.miribex.xmirror.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.view.crop.CropImageView;
import com.miribex.xmirror.widget.BitmapUtils;
import com.miribex.xmirror.widget.TopBar;

import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.screen.ScreenInfoUtil;

public class CropFragment extends BaseFragment {
	
	private Uri imageUri;
	private Bitmap sourceBitmap;
	
	private CropImageView cropImageView;
	
	private View shareButton;
	
	private View backButton;
	
	/**
	 * 0 means no next screen, so the result is cancelled. 1 is fisheye, 2 recursion and 3
	 * deformation.
	 */
	private int targetFragmentType = 1;	
	
	@Override
	protected void readArguments() {
		Intent intent = getRequestIntent();
		String uri = null;
		if (intent != null) {
			uri = intent.getStringExtra("uri");
			String type = intent.getStringExtra("nextActivity");
			// Unknown names map to 0, which makes the share button cancel instead of opening a
			// screen.
			if(type.equals("fisheye")){
				targetFragmentType = 1;
			}
			else if(type.equals("recursion")){
				targetFragmentType = 2;
			}
			else if(type.equals("deformation")){
				targetFragmentType = 3;
			}	
			else{
				targetFragmentType = 0;
			}
		}

		// Covers both a null intent and a missing or empty uri extra. The fragment finishes with
		// RESULT_CANCELED and imageUri stays null, which onResume checks again.
		if (uri == null || uri.equals("")) {
			Toast.makeText(XMirrorApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_CANCELED, null);
			finishWithResult();
		} else {
			imageUri = Uri.parse(uri);
		}
	}
	
	/**
	 * Adds the fragment on top of fragment_layout rather than replacing it.
	 * commitAllowingStateLoss lets the commit go through even after the activity has saved its
	 * state.
	 */
	public void switchFragment(BaseFragment fragment, int requestCode){
		Intent intent = new Intent();
		fragment.setRequestData(intent, requestCode);
		getActivity().getSupportFragmentManager().beginTransaction()
			.add(R.id.fragment_layout, fragment)
			.commitAllowingStateLoss();
	}
	
	@Override
	protected void initViews() {
		
		inflateLayout(R.layout.activity_crop);
		cropImageView =  (CropImageView) findView(R.id.img_display);
		
		
		TopBar tbTopBar = (TopBar) findView(R.id.top_Bar);
		tbTopBar.updateShareIcon();
		
		shareButton = findView(R.id.vShare);
		shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Bitmap curBmp = cropImageView.getCropImage();
				// Only a new, live bitmap is shared, because onDestroy recycles sourceBitmap and
				// the next screen would otherwise get a recycled bitmap. Clearing the drawable
				// detaches the crop view from its image.
				if(curBmp != sourceBitmap && curBmp != null && !curBmp.isRecycled()){
					BitmapHolder.sharedBitmap = curBmp;
					cropImageView.setDrawable(null, 0, 0);
				}
				
		    	// Request codes per target are fisheye 2, recursion 3 and deformation 5. The next
		    	// fragment is added before this one finishes.
		    	if(targetFragmentType == 1){
			    	FisheyeFragment fragment = new FisheyeFragment();
			    	switchFragment(fragment, 2);
					setResult(Activity.RESULT_OK, null);
		    	}
		    	else if(targetFragmentType == 2){
		    		RecursionFragment fragment = new RecursionFragment();
		    		switchFragment(fragment, 3);
					setResult(Activity.RESULT_OK, null);
		    	}
		    	else if(targetFragmentType == 3){
		    		DeformationFragment fragment = new DeformationFragment();
		    		switchFragment(fragment, 5);
					setResult(Activity.RESULT_OK, null);
		    	}
		    	else{
					setResult(Activity.RESULT_CANCELED, null);
		    	}
				finishWithResult();
				
			}
		});
		
		backButton = findView(R.id.vBack);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED, null);
				finishWithResult();
			}		
		});
		
		// An empty listener makes the root clickable, so taps on it are consumed here and do not
		// reach views beneath this added fragment.
		findView(R.id.root_layout).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		
		layoutCropView();
	}
	
	/**
	 * Available height is screen height minus 100dp. Example
	 * at density 3 with a 700dp-high, 1080px-wide screen: 600dp → 1800px > 1080, so the side
	 * becomes 1080 and topMargin becomes 150 + 360 = 510.
	 */
	public void layoutCropView(){
		int leftMargin = 0;
		int topMargin = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), 50);
		int availableHeightDp = ScreenInfoUtil.getScreenHeightDp(XMirrorApplication.getAppContext()) - 100;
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
			// For example, a 1080px-wide screen with a 900px side gives leftMargin 90, while
			// topMargin stays at the 50dp offset.
			leftMargin = (screenWidth - side) / 2;
		}
		lp.height = side;
		lp.width = side;
		lp.topMargin = topMargin;
		lp.leftMargin = leftMargin;
	}
	
	@Override
	protected void afterViewCreated() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the loaded source is recycled. A crop handed over in BitmapHolder.sharedBitmap is a
		// different bitmap and survives.
		BitmapUtils.recycle(sourceBitmap);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// This runs on every resume, so the image is loaded again each time the fragment comes
		// back.
		if (imageUri == null) {
			setResult(Activity.RESULT_CANCELED, null);
			finishWithResult();
			Toast.makeText(XMirrorApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
			return;
		}
		// Guards against a resume before initViews has found the crop view.
		if(cropImageView == null){
			return;
		}
		// The middle size from API 14 on depends only on the memory class, for example 1264 for a
		// 64 MB class.
		int width = MirrorConfig.getImageSize("middle");
		showProcessDialog();
		AsyncBitmapLoader.loadBitmap(XMirrorApplication.getAppContext(), imageUri, width, new OnBitmapLoadListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				dismissProcessDialog();
				// A failed decode finishes with RESULT_CANCELED, just like a missing URI. The
				// dialog is dismissed first in both outcomes.
				if(bitmap == null || bitmap.isRecycled()){
					setResult(Activity.RESULT_CANCELED, null);
					finishWithResult();
					Toast.makeText(XMirrorApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
					return;
				}
				sourceBitmap = bitmap;
				cropImageView.setDrawable(new BitmapDrawable(cropImageView.getResources(), sourceBitmap), 0, 0);
		        cropImageView.setFloatRationWH(1);
			}
			
		});
    }


}
