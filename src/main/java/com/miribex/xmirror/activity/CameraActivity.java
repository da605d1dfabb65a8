/*
 * Runs the mirror camera screen: a square preview fitted between the top bar with banner and the
 * bottom bar, mode buttons that pick a mirror mode and optional masks, and a tap on the preview
 * that asks the camera view for its output. The camera view reports a captured photo through
 * onPhotoCaptured, which centre-crops it, stores it in BitmapHolder and opens CameraShowActivity.
 * onCreate runs initViews before adjustLayout, because adjustLayout reads mainLayout. Back presses
 * show the back ad when it exists and otherwise finish.
 */
package com.miribex.xmirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.view.CameraView;
import com.miribex.xmirror.view.bar.CameraBottomBar;
import com.miribex.xmirror.widget.BitmapUtils;
import com.google.android.gms.ads.AdSize;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;
import com.melralin.libcmadvertisement.admob.AdmobBanner;
import com.melralin.libcmadvertisement.common.AdUnitIds;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.activity.ProcessDialogFragment;
import org.aurona.lib.bitmap.BitmapCrop;
import org.aurona.lib.camera.check.CameraChecker;
import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.screen.ScreenInfoUtil;

public class CameraActivity extends FragmentActivityTemplate implements CameraView.CameraViewListener, CameraBottomBar.CameraStyleListener {
	CameraView cameraView;
	View mainLayout, maskTop, maskBottom;
	CameraBottomBar bottomBar;

	/**
	 * True while both masks are visible; changed only in setMasksHidden and read in
	 * onPhotoCaptured to choose the crop height.
	 */
	boolean masksShown = false;

	/**
	 * Last crop handed to BitmapHolder; it is recycled along with the holder's bitmap before the
	 * next crop replaces it.
	 */
	Bitmap processedBitmap;

	private void initViews()
	{
		mainLayout = findViewById(R.id.ly_main);
		cameraView = (CameraView) findViewById(R.id.cameraView);
		cameraView.setActivity(this);
		cameraView.setCameraViewInterface(this);
		cameraView.setOnClickListener(new OutputClickListener());
		bottomBar = (CameraBottomBar) findViewById(R.id.view_bottom_bar);
		bottomBar.setCameraStyleListener(this);
		findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		View switchCameraButton = findViewById(R.id.img_switch_camera);
		switchCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraView.switchCamera();
			}
		});
		// The switch button is hidden unless the device has both a back and a front camera.
		CameraChecker checker = new CameraChecker(this);
		if (!checker.hasBackCamera() || !checker.hasFrontCamera()) {
			switchCameraButton.setVisibility(View.GONE);
		}
	}

	/**
	 * backAd is created in initBackAd, the last step of onCreate; when it exists, finishing
	 * happens in its onConfirm callback instead of here.
	 */
	private void handleBack() {
		if (backAd != null) {
			backAd.show();
		} else {
			finish();
		}
	}

	/**
	 * Fits the largest square preview below the top bar and banner and above the bottom bar. E.g.
	 * topEdge 300px, bottomEdge 690px, screen 2340px tall: freeHeight 1650 exceeds a width of 1080, so
	 * the square is 1080 and topMargin is 300 + 285 = 585.
	 */
	public void adjustLayout() {
		int adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

		int topEdge = adHeight +  ScreenInfoUtil.dip2px(this, 50);
		int bottomEdge = topEdge + ScreenInfoUtil.dip2px(this, 130);
		// Screen height in pixels minus the bars and banner above the preview and the 130dp bottom
		// bar below it.
		int freeHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this)) - bottomEdge ;
		int maxWidth = ScreenInfoUtil.getScreenWidth(this);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (freeHeight > maxWidth) {
			lp.topMargin = topEdge + (freeHeight - maxWidth) / 2;
			lp.leftMargin = 0;
		} else {
			// When the free height is no more than the screen width, the square shrinks to
			// freeHeight and is centred horizontally; e.g. width 1080 and freeHeight 900 give
			// leftMargin 90 and a 900px square.
			lp.topMargin = topEdge;
			lp.leftMargin = (maxWidth - freeHeight) / 2;
			maxWidth = freeHeight;
		}
		lp.height = maxWidth;
		lp.width = maxWidth;

		maskTop = findViewById(R.id.ly_mask1);
		maskBottom = findViewById(R.id.ly_mask2);

		FrameLayout.LayoutParams topMaskParams = (FrameLayout.LayoutParams) maskTop.getLayoutParams();
		FrameLayout.LayoutParams bottomMaskParams = (FrameLayout.LayoutParams) maskBottom.getLayoutParams();

		// The masks cover the top and bottom quarters of the square; e.g. a 1080px square gives
		// two 270px masks, the lower one starting at 810, leaving the middle half uncovered.
		int unit = maxWidth / 4;
		topMaskParams.height = unit;
		topMaskParams.topMargin = 0;
		bottomMaskParams.height = unit;
		bottomMaskParams.topMargin = unit * 3;

		// Both masks start hidden, which matches masksShown starting as false.
		maskTop.setVisibility(View.GONE);
		maskBottom.setVisibility(View.GONE);
	}

	@Override
	public void onPhotoCaptured(Bitmap photo) {
		//crop images and show results
		BitmapUtils.recycle(BitmapHolder.bitmap);
		// The previous crop is released as well, since a new one is about to take its place.
		BitmapUtils.recycle(processedBitmap);
		// the preview is square, so the width is used for the height too
        int w = photo.getWidth();
        int h = photo.getWidth();
        // With masks shown, only the middle half is kept; e.g. a 1080px-wide photo becomes a
        // 1080x540 centre crop, the strip left uncovered between the masks.
        processedBitmap = BitmapCrop.cropCenter(photo, w , masksShown ? h / 2 : h);
		hideProcessingDialog();
		// photo is recycled only after the crop has been made from it.
		BitmapUtils.recycle(photo);
		// CameraShowActivity reads the image from BitmapHolder.bitmap, so it is set before that
		// activity is started.
		BitmapHolder.bitmap = processedBitmap;
		Intent intent = new Intent(this, CameraShowActivity.class);
		startActivity(intent);
	}

	protected class OutputClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			cameraView.getOutPutBitmap();
		}
	}

	/**
	 * maskTop and maskBottom are looked up in adjustLayout, so this relies on onCreate having run
	 * it.
	 */
	public void setMasksHidden(boolean hidden) {
		if (hidden) {
			maskTop.setVisibility(View.GONE);
			maskBottom.setVisibility(View.GONE);
			masksShown = false;
		} else {
			maskTop.setVisibility(View.VISIBLE);
			maskBottom.setVisibility(View.VISIBLE);
			masksShown = true;
		}
	}

	@Override
	public void showProcessingDialog() {
		// Any existing dialog is removed first and replaced by a new one whose "text" argument
		// holds the processing message; exceptions from the fragment calls are caught and ignored.
		try {
			if (processDialog != null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

				fragmentTransaction.remove(processDialog);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				processDialog = null;
			}
			if (processDialog == null) {
				processDialog = new ProcessDialogFragment();
				Bundle args = new Bundle();
				args.putString("text", getResources().getString(R.string.dlg_processing));
				processDialog.setArguments(args);
			}
			processDialog.show(getSupportFragmentManager(), "process");
		} catch (Exception e) {
		}
	}

	@Override
	public void onModeChanged(int index) {
		// Every mode change first hides the masks, and only index 3 shows them again before
		// falling into mode 1. Indexes 2, 4 and 5 map to mirror modes 2, 3 and 4, and any other
		// index only hides the masks.
		setMasksHidden(true);
		switch (index) {
			case 2:
				cameraView.setMirrorMode(2);
				break;
			case 4:
				cameraView.setMirrorMode(3);
				break;
			case 5:
				cameraView.setMirrorMode(4);
				break;
			case 3:
				setMasksHidden(false);
				// falls through
			case 1:
				cameraView.setMirrorMode(1);
				break;
			default:
		}

	}

	@Override
	public void hideProcessingDialog() {
		try {
			// Dismisses and then removes the dialog fragment, then clears processDialog so the
			// next showProcessingDialog builds a fresh one.
			if (processDialog != null) {
				processDialog.dismiss();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(processDialog);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				processDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onMirrorClicked() {
		cameraView.takePicture();
	}


	protected void loadBannerAd() {
		FrameLayout adContainer = (FrameLayout) this.findViewById(R.id.ad_banner);
		new AdmobBanner(this, "", AdUnitIds.nativeUnitId, adContainer).load();
	}

	private viewBackAd backAd;
	private viewSaveAd saveAd;

	protected void initBackAd() {
		backAd = new viewBackAd(this, (FrameLayout) findViewById(R.id.ly_root));
		backAd.setOnBackAdNativeItemListener(new viewBackAd.BackAdListener() {
			@Override
			public void onConfirm() {
				finish();
			}

			@Override
			public void onAdReady() {

			}

			@Override
			public void onDelete() {

			}
		});
		// The back ad gets the application's primary ad loader and a newly created native ad; the
		// save ad is then linked to it.
		backAd.setAds(XMirrorApplication.getPrimaryAdLoader(this), XMirrorApplication.createNativeAd(this));
		saveAd = new viewSaveAd(this, (FrameLayout) findViewById(R.id.ly_root));
		if (backAd != null) {
			saveAd.setViewBackAd(backAd);
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be found before adjustLayout sizes them, and the ad views
		// attach to ly_root from the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		initViews();
		adjustLayout();
		loadBannerAd();
		initBackAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}

    @Override
    protected void onPause() {
         // The preview stops before super.onPause and starts again after super.onResume, so it
         // runs only while the activity is in the foreground.
         cameraView.stopPreview();
        super.onPause();
    }

    @Override
	protected void onResume() {

        super.onResume();
        cameraView.startPreview();
	}

}
