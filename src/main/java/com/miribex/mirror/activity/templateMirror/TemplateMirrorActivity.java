/*
 * An Android editing screen that takes one image URI from its launching intent, decodes it into a
 * MirrorView and lets the user choose mirror layouts, aspect ratios, position and zoom, filters,
 * frames, stickers and text before rendering a result bitmap for the share screen. A tap on the
 * bottom bar opens one panel: each show method first tears down the previous panel's views through
 * removePanelViews, often also resetPanels, then attaches its own view and slides it in. The
 * fields pictureBitmap, filteredBitmap, filterName and currentFilter form the shared picture
 * state; loadPicture, applyFilter and the crop result all replace pictureBitmap, and a non-empty
 * filterName makes a reload go through applyFilter. panelState tells the Back key whether to close
 * a panel or leave the screen. onCreate must run initViews before initTextViews, because the text
 * layer is wired to the mirror view that initViews looks up.
 */
package com.miribex.mirror.activity.templateMirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.lib.border.TBorderRes;
import com.miribex.lib.path.UriPathUtil;
import com.miribex.stylephotomirror.ad.AdManager;
import com.miribex.stylephotomirror.filter.FilterBarView;
import com.miribex.stylephotomirror.resource.style.adapter.EditStyleAdapter;
import com.miribex.stylephotomirror.resource.style.adapter.ScaleStyleAdapter;
import com.miribex.stylephotomirror.resource.style.adapter.ThreeDStyleAdapter;
import com.miribex.stylephotomirror.resource.style.adapter.TwoDStyleAdapter;
import com.miribex.stylephotomirror.view.MirrorView;
import com.miribex.stylephotomirror.view.custome.ImageLayout;
import com.miribex.stylephotomirror.view.custome.ImageLayoutAdapter;
import com.miribex.stylephotomirror.widget.BottomBar;
import com.miribex.stylephotomirror.widget.ViewTemplateFrame;
import com.miribex.stylephotomirror.widget.label.ISInstaTextView;
import com.miribex.stylephotomirror.widget.label.ISShowTextStickerView;
import com.miribex.stylephotomirror.widget.sticker.ViewStickerBar;
import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;
import com.miribex.xmirror.activity.ShareActivity;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.widget.libsticker.BestStickerBarView;
import com.google.android.gms.ads.AdSize;
import com.melralin.libcmadvertisement.admob.AdmobBanner;
import com.melralin.libcmadvertisement.common.AdUnitIds;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;

import java.io.File;

import org.aurona.instafilter.FilterUtil;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.instatextview.textview.InstaTextInitializer;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import com.miribex.xmirror.widget.BitmapUtils;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.io.BitmapFileCache;
import org.aurona.lib.io.IntentUriUtil;
import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.save.BitmapSaver;
import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.holder.BitmapHolder;

/**
 * Holds all editing state in fields that the panel methods, the async load callbacks and the
 * lifecycle methods share; onResume and onStop load and release the mirror's bitmaps around each
 * time the screen is shown.
 */
public class TemplateMirrorActivity extends fatherActivity
{
	/**
	 * Parent of the ViewStickerBar overlay, which is pinned to its bottom edge rather than placed
	 * in the toolbar.
	 */
	private RelativeLayout rootLayout;

	private View backButton;
	private View shareButton;

	/**
	 * Container for the frame and filter bars; showToolbar makes it visible and resetPanels hides
	 * it again.
	 */
	private FrameLayout toolbarLayout;

	/**
	 * Holds the BestStickerBarView while that bar is open.
	 */
	private FrameLayout subContainer;

	/**
	 * Lists the items of the current style panel; its adapter is swapped per panel and its taps go
	 * to StyleActionListener.
	 */
	private ImageLayout imageLayout;

	private MirrorView mirrorView;

	/**
	 * Adapter currently attached to imageLayout; it is released before being replaced, and
	 * resetPanels both releases it and sets it to null.
	 */
	private ImageLayoutAdapter styleAdapter;

	private ViewTemplateFrame frameView;

	/**
	 * Its layout height is the start offset of every panel slide-in; the filter, frame and sticker
	 * panels hide it and removePanelViews shows it again.
	 */
	private View scrollView;
	private View bottomLayoutView;
	private FilterBarView filterBarView;

	private ViewStickerBar viewStickerBar;

	/**
	 * Text and sticker layer drawn over the mirror; stickers from both sticker bars are added to
	 * its show view, capped at 8.
	 */
	private ISInstaTextView instaTextView;
	private BestStickerBarView stickerBarView;
	private TextView messageText;
	private TextView titleText;

	/**
	 * Both stay null when the application is not ready, so handleBack then finishes directly and
	 * sharing skips the saving screen.
	 */
	private viewBackAd backAd;
	private viewSaveAd saveAd;

	/**
	 * 1 means no panel is open, 2 means one is; only showToolbar sets 2 and only resetPanels sets
	 * 1, and onKeyDown reads it.
	 */
	private int panelState = 1;

	BottomBar bottomBar;
	TBorderRes border;
	/**
	 * File path of imageUri; applyFilter decodes it directly when the async loader returns null.
	 */
	String imagePath;
	/**
	 * The image that loadPicture and applyFilter decode; after a crop it points at the saved crop
	 * file.
	 */
	Uri imageUri;
	/**
	 * The image as first received; cropping and the fallback filter thumbnail always start from
	 * it, so a second crop restarts from the uncropped picture.
	 */
	Uri sourceUri;
	/**
	 * Latest decoded picture; after a filter that returns a new bitmap it is recycled and set to
	 * null, and filteredBitmap holds what is shown.
	 */
	Bitmap pictureBitmap;
	Bitmap filteredBitmap;
	/**
	 * 130x130 preview fed to FilterBarView; sharing recycles it so the next filter panel builds it
	 * again.
	 */
	Bitmap thumbBitmap;
	/**
	 * Rendered output of the last share tap, handed on through BitmapHolder.
	 */
	Bitmap resultBitmap;
	/**
	 * False until the first successful load; while false, loadPicture sets the picture fresh and
	 * reapplies the mirror style instead of keeping position and zoom.
	 */
	boolean hasPicture = false;
	/**
	 * Name of the applied filter, empty when none; the name "ori" is stored as empty too.
	 */
	String filterName = "";
	/**
	 * Set while a filter load runs; applyFilter returns at once while it is true.
	 */
	boolean filterLoading = false;
	/**
	 * Pixel height the mirror view may use: the screen height in dp minus 220, converted back to
	 * pixels. A 640dp screen gives 420dp.
	 */
	int maxHeight;
	int screenWidth;
	/**
	 * Current mirror size in pixels, passed to every setMirrorStyle call and used as the lower
	 * bound of the decode size.
	 */
	int mirrorWidth = 0;
	int mirrorHeight = 0;
	/**
	 * Mirror height divided by width; 1.5 for the s2_3 tag means a portrait box one and a half
	 * times as tall as it is wide.
	 */
	float ratio = 1;
	boolean destroyed = false;
	boolean reloadPending = false;
	/**
	 * Keeps a second crop tap from starting another decode while the first is still being saved.
	 */
	boolean cropInProgress = false;
	private FilterRes currentFilter;
	private String lastPath = "";
	/**
	 * Last tag starting with "style" that was tapped.
	 */
	private String currentStyle = "";
	/**
	 * Name of the last frame or filter applied.
	 */
	private String currentEffectId = "";
	/**
	 * Set when the sticker store is opened; onResume then reopens the sticker bar and clears the
	 * flag.
	 */
	private boolean reopenStickerBar = false;

	
	/**
	 * Length in milliseconds of every panel slide-in.
	 */
	int animDuration = 300;
	int defaultColor = Color.rgb(215, 243, 255);
	/**
	 * True only while the text panel is open, so Back cancels the pending text edit before
	 * closing.
	 */
	boolean textEditing = false;

	/**
	 * Builds a fresh ViewStickerBar at the bottom of the root layout; onResume calls it when
	 * coming back from the sticker store.
	 */
	private void showStickerPanel()
	{
		removePanelViews();
		resetPanels();
		this.hideAd();

		viewStickerBar = new ViewStickerBar(TemplateMirrorActivity.this, null);

		RelativeLayout.LayoutParams stickerBarParams = (RelativeLayout.LayoutParams) viewStickerBar.getLayoutParams();
		// The same 200dp value sets the default bar height and the animation start offset, so the
		// bar slides up exactly its own height.
		int stickHeight = ScreenInfoUtil.dip2px(TemplateMirrorActivity.this, 200);
		if (stickerBarParams == null)
		{
			stickerBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stickHeight);
		}
		stickerBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		viewStickerBar.setLayoutParams(stickerBarParams);

		rootLayout.addView(viewStickerBar);
		viewStickerBar.setStickerOnClickListener(new ViewStickerBar.OnStickerClickListener()
		{
			@Override
			public void onStoreClick()
			{
				// Closes this bar before leaving, and the flag set next brings it back in onResume
				// once the store screen returns.
				resetPanels();
				removePanelViews();
				reopenStickerBar = true;
				Intent intent = new Intent(TemplateMirrorActivity.this, OnlineStickerStoreActivity.class);
				intent.putExtra("appName", "photomirror");
				intent.putExtra("functionName", "sticker");
				// The result of this request is not read in onActivityResult; the bar comes back
				// only through reopenStickerBar.
				startActivityForResult(intent, 256);
			}

			@Override
			public void onStickerClick(WBRes res, String stickerType)
			{

				// The cast relies on the bar delivering image resources.
				WBImageRes imageRes = (WBImageRes) res;
				imageRes.loadImageBitmap(TemplateMirrorActivity.this, new WBImageRes.ImageLoadListener()
				{
					@Override
					public void onLoadFailed()
					{
						Toast.makeText(TemplateMirrorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onLoaded(Bitmap stickerBitmap)
					{
						if (instaTextView != null)
						{
							ISShowTextStickerView showTextView = (ISShowTextStickerView) instaTextView.getShowTextView();
							if (showTextView != null)
							{
								// At 8 stickers the new one is refused with a toast; below that it
								// is added to the text layer and the bar stays open for more.
								if (showTextView.getStickerCount() >= 8)
								{
									String string = TemplateMirrorActivity.this.getResources().getString(R.string.max_sticker_toast);
									Toast.makeText(TemplateMirrorActivity.this, string, Toast.LENGTH_LONG).show();
								} else
								{
									showTextView.addSticker(stickerBitmap);
								}
							}
						}
					}
				});

			}

			// Closing clears the panel, the bottom bar selection and shows the ad again.
			@Override
			public void onClose()
			{
				resetPanels();
				bottomBar.resetSelectedItem();
				showAd();
			}
		});

		// showToolbar sets panelState to 2 so Back closes this bar, then the toolbar is hidden
		// again because the sticker bar lives in the root layout, not the toolbar.
		this.showToolbar();
		this.toolbarLayout.setVisibility(View.INVISIBLE);

		TranslateAnimation animation = new TranslateAnimation(0, 0, stickHeight, 0);
		animation.setDuration(animDuration);
		viewStickerBar.startAnimation(animation);

		titleText.setText(getString(R.string.title_sticker));
	}

	/**
	 * Opens a new text item in the text layer; Back then cancels that edit.
	 */
	private void showTextPanel()
	{
		removePanelViews();
		resetPanels();
		// Must come after resetPanels, which sets textEditing back to false.
		textEditing = true;
		this.hideAd();
		if (instaTextView != null)
		{
			instaTextView.addText();
		}
		// As with the sticker bar, panelState becomes 2 while the toolbar itself stays hidden.
		this.showToolbar();
		this.toolbarLayout.setVisibility(View.INVISIBLE);

		titleText.setText(getString(R.string.title_text));
	}

	/**
	 * Runs applyFilter again with the stored filter, which decodes imageUri afresh, so a reloaded
	 * picture shows with the same filter.
	 */
	private void reapplyFilter()
	{
		applyFilter(this.currentFilter);
	}

	/**
	 * Looks up the views, wires the back, share, touch and bottom bar listeners, and computes the
	 * starting square mirror size.
	 */
	private void initViews()
	{
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		backButton = findViewById(R.id.vBack);
		backButton.setOnClickListener(new BackClickListener());

		shareButton = findViewById(R.id.vShare);
		shareButton.setOnClickListener(new ShareClickListener());

		messageText = (TextView) findViewById(R.id.txtmessage);

		titleText = (TextView) findViewById(R.id.tx_title);
		mirrorView = (MirrorView) findViewById(R.id.size);
		// The first active touch on the mirror hides the hint text; an inactive touch changes
		// nothing.
		mirrorView.touchActiveListener = new MirrorView.TouchActiveListener()
		{
			@Override
			public void onTouchActive(boolean active)
			{
				if (active)
				{
					messageText.setVisibility(View.INVISIBLE);
				}
			}
		};

		subContainer = (FrameLayout) findViewById(R.id.ly_sub_container);

		maxHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this) - 220);
		screenWidth = ScreenInfoUtil.getScreenWidth(this);

		toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);
		bottomBar = (BottomBar) findViewById(R.id.bottom_bar);

		// Each bottom bar item opens one panel; items with no case here do nothing.
		bottomBar.setBottomBarItemClickListener(new BottomBar.OnBottomBarItemClickListener()
		{
			@Override
			public void onItemClick(BottomBar.MirrorBottomItem item)
			{
				if (item == BottomBar.MirrorBottomItem.TwoD)
				{
					show2DPanel();
				} else if (item == BottomBar.MirrorBottomItem.ThreeD)
				{
					show3DPanel();
				} else if (item == BottomBar.MirrorBottomItem.Scale)
				{
					showScalePanel();
				} else if (item == BottomBar.MirrorBottomItem.Edit)
				{
					showEditPanel();
				} else if (item == BottomBar.MirrorBottomItem.Filter)
				{
					showFilterPanel();
				} else if (item == BottomBar.MirrorBottomItem.Frame)
				{
					showFramePanel();
				} else if (item == BottomBar.MirrorBottomItem.Sticker)
				{
					showBestStickers();
				} else if (item == BottomBar.MirrorBottomItem.Label)
				{
					showTextPanel();
				}

			}
		});
		scrollView = findViewById(R.id.scrollview);
		imageLayout = (ImageLayout) findViewById(R.id.ImageLayout);

		// Every tap on a style, edit or ratio item goes through StyleActionListener.
		imageLayout.itemClickListener = new StyleActionListener();


		AdSize.SMART_BANNER.getHeightInPixels(this);
		bottomLayoutView = findViewById(R.id.bottom_layout_view);
		ViewGroup.LayoutParams bottomLayoutParams = bottomLayoutView.getLayoutParams();

		if (bottomLayoutView != null)
		{
			// Widens the bottom area to the screen width only on screens wider than 450dp; a
			// 1080px screen at density 3 is 360dp wide, under the 1350px limit, so it keeps its
			// layout width.
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450))
			{
				 bottomLayoutParams.width = this.screenWidth;
				 bottomLayoutView.setMinimumWidth(bottomLayoutParams.width);
				
			}
		} else
		{
			bottomLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450))
			{
				 bottomLayoutParams.width = this.screenWidth;
				 bottomLayoutView.setMinimumWidth(bottomLayoutParams.width);

			}

		}
		bottomLayoutView.setLayoutParams(bottomLayoutParams);

		

		// Starts square: the full screen width when that fits under maxHeight, else maxHeight on
		// both sides. With screenWidth 1080 and maxHeight 1500 the mirror is 1080x1080; with
		// maxHeight 900 it is 900x900.
		FrameLayout.LayoutParams layoutParamsSub = null;
		if (maxHeight > (screenWidth + 0.5f))
		{
			layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
			layoutParamsSub.width = screenWidth;
			layoutParamsSub.height = (int) (screenWidth + 0.5f);

		} else
		{
			layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
			layoutParamsSub.width = (int) (maxHeight + 0.5f);
			layoutParamsSub.height = maxHeight;
		}
		// Matches the square size above, so the ratio tags and the fallback branch in
		// StyleActionListener start from 1.
		ratio = 1;
		mirrorWidth = layoutParamsSub.width;
		mirrorHeight = layoutParamsSub.height;

		
	}

	/**
	 * Connects the text layer and the mirror's sticker canvas both ways, so stickers drawn on the
	 * mirror report back to the text view; mirrorView must already be set.
	 */
	private void initTextViews()
	{
		instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
		InstaTextInitializer.init(this);
		instaTextView.getShowTextView().setStickerCanvasView(this.mirrorView.getStickerCanvasView());
		this.mirrorView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
		// Finishing a text edit closes every panel, clears the bottom bar selection and gives the
		// mirror the stored border again.
		instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall()
		{
			@Override
			public void startEditText()
			{
				hideAd();
			}

			@Override
			public void finishEditText()
			{
				removePanelViews();
				resetPanels();
				if (bottomBar != null)
				{
					bottomBar.resetSelectedItem();
				}
				// border is null when the "b00" frame was chosen, so the mirror gets null here.
				mirrorView.setBorder(border);
			}
		});

		// Finishing a label does the same cleanup as finishing a text edit.
		instaTextView.setFinishEditLabelCall(new InstaTextView.FinishEditLabelCall()
		{
			@Override
			public void startEditLabel()
			{
			}

			@Override
			public void finishEditLabel()
			{
				removePanelViews();
				resetPanels();
				if (bottomBar != null)
				{
					bottomBar.resetSelectedItem();
				}
				mirrorView.setBorder(border);
			}
		});

		instaTextView.setOnDoubleClickListener(new InstaTextView.OnDoubleClickListener()
		{
			@Override
			public void onDoubleClick()
			{
				hideAd();
			}
		});
	}

	/**
	 * Decodes imageUri and shows it in the mirror view.
	 */
	private void loadPicture()
	{
		// Decode size is the larger of the configured "high" size and the mirror width; if that
		// size were 1280, a 1080px mirror decodes at 1280 and a 1440px one at 1440.
		int originalSize = MirrorConfig.getImageSize("high");
		int size = mirrorWidth;
		if (originalSize > size)
		{
			originalSize = MirrorConfig.getImageSize("high");
		} else
		{
			originalSize = size;
		}
		try
		{
			// The listener runs later, after the fields it reads may have changed; the process
			// dialog shown by the caller is dismissed inside it.
			AsyncBitmapLoader.loadBitmap(this, imageUri, originalSize, new OnBitmapLoadListener()
			{
				@Override
				public void onBitmapLoaded(Bitmap bitmap)
				{
					if (pictureBitmap != bitmap && pictureBitmap != null && !pictureBitmap.isRecycled())
					{
						pictureBitmap.isRecycled();
						pictureBitmap = null;
					}

					// Takes the new bitmap even when it is null; the null case is reported by the
					// toast below.
					pictureBitmap = bitmap;

					if (bitmap != null && mirrorView != null)
					{
						if (thumbBitmap != bitmap && thumbBitmap != null && !thumbBitmap.isRecycled())
						{
							thumbBitmap.isRecycled();
							thumbBitmap = null;
						}
						{

							// First load sets the picture and lays out the current style at the
							// current size; later loads keep the mirror's position and zoom, or,
							// with a filter recorded, go through reapplyFilter, which decodes the
							// image again.
							if (!hasPicture)
							{
								mirrorView.setPictureImageBitmap(bitmap);
								mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
							} else
							{
								if (filterName == "")
								{
									mirrorView.setPictureImageBitmapWithStatKeep(bitmap);
									pictureBitmap = bitmap;
								} else
								{
									reapplyFilter();
								}
							}
							// From here on, reloads keep the view state instead of resetting the
							// style.
							hasPicture = true;

						}
					} else
					{
						Toast.makeText(TemplateMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
					}
					dismissProcessDialog();
				}
			});
		} catch (Exception ex)
		{
			// Reached only when starting the load throws; the same message as a null result is
			// shown and the dialog is closed.
			Toast.makeText(TemplateMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
			dismissProcessDialog();
		}
	}

	/**
	 * With a back ad, leaving waits for its confirm callback, which calls finish; without one the
	 * screen finishes at once.
	 */
	private void handleBack()
	{
		if (this.backAd != null)
		{
			this.backAd.show();
		} else
		{
			finish();
		}
	}

	/**
	 * The bitmap goes through the static BitmapHolder field, not the intent, and is whatever the
	 * share tap managed to render.
	 */
	private void goShare()
	{
		BitmapHolder.bitmap = resultBitmap;
		Intent intent = new Intent(TemplateMirrorActivity.this, ShareActivity.class);
		startActivity(intent);
	}

	/**
	 * Marks a panel as open, so Back closes it instead of leaving.
	 */
	private void showToolbar()
	{
		this.panelState = 2;

		this.toolbarLayout.setVisibility(View.VISIBLE);
		this.titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes every panel and returns to the idle state: panelState 1, share button shown, toolbar
	 * and title hidden, no style adapter, no text edit, ad shown.
	 */
	private void resetPanels()
	{
		this.removePanelViews();
		panelState = 1;

		this.shareButton.setVisibility(View.VISIBLE);

		this.toolbarLayout.setVisibility(View.INVISIBLE);
		this.titleText.setVisibility(View.INVISIBLE);
		// The adapter is detached from imageLayout before it is released.
		this.imageLayout.setAdapter(null);
		if (styleAdapter != null)
		{
			styleAdapter.release();
			styleAdapter = null;
		}
		textEditing = false;
		this.showAd();
	}

	/**
	 * Removes each dynamic panel view from its parent, disposes it and sets its field to null, so
	 * the show methods build a fresh one next time; panelState and toolbar visibility are left
	 * alone.
	 */
	private void removePanelViews()
	{
		this.messageText.setVisibility(View.INVISIBLE);

		this.scrollView.setVisibility(View.VISIBLE);

		if (this.frameView != null)
		{
			this.toolbarLayout.removeView(frameView);
			this.frameView.dispose();
			frameView = null;
		}

		if (this.filterBarView != null)
		{
			this.toolbarLayout.removeView(this.filterBarView);
			this.filterBarView.dispose();
			this.filterBarView = null;
		}

		if (this.viewStickerBar != null)
		{
			this.rootLayout.removeView(viewStickerBar);
			this.viewStickerBar.dispose();
			this.viewStickerBar = null;
		}

		if (this.stickerBarView != null)
		{
			this.subContainer.removeView(stickerBarView);
			this.stickerBarView.dispose();
			this.stickerBarView = null;
		}

	}

	/**
	 * Swaps in the 2D style list without calling resetPanels, so the toolbar and panelState carry
	 * over from any panel already open.
	 */
	private void show2DPanel()
	{

		removePanelViews();
		if (styleAdapter != null)
		{
			styleAdapter.release();
		}
		styleAdapter = new TwoDStyleAdapter(this);
		titleText.setText(getString(R.string.title_2dstyle));

		imageLayout.setAdapter(styleAdapter);

		// Slides the list up from a distance equal to the scroll view's layout height.
		this.slideIn(imageLayout, scrollView.getLayoutParams().height);

		this.showToolbar();
	}

	/**
	 * Same sequence as show2DPanel with the 3D style list.
	 */
	private void show3DPanel()
	{

		removePanelViews();
		if (styleAdapter != null)
		{
			styleAdapter.release();
		}
		styleAdapter = new ThreeDStyleAdapter(this);
		titleText.setText(getString(R.string.title_3dstyle));
		imageLayout.setAdapter(styleAdapter);
		this.slideIn(imageLayout, scrollView.getLayoutParams().height);

		this.showToolbar();

	}

	/**
	 * Same sequence with the scale list, whose taps carry the ratio tags such as s2_3.
	 */
	private void showScalePanel()
	{

		removePanelViews();
		if (styleAdapter != null)
		{
			styleAdapter.release();
		}
		styleAdapter = new ScaleStyleAdapter(this);
		titleText.setText(getString(R.string.title_scale));
		imageLayout.setAdapter(styleAdapter);

		this.slideIn(imageLayout, scrollView.getLayoutParams().height);
		this.showToolbar();

	}

	/**
	 * Same sequence with the edit list, whose taps carry the crop, move and zoom tags.
	 */
	private void showEditPanel()
	{

		removePanelViews();
		if (styleAdapter != null)
		{
			styleAdapter.release();
			styleAdapter = null;
		}
		styleAdapter = new EditStyleAdapter(this);
		titleText.setText(getString(R.string.title_edit));
		imageLayout.setAdapter(styleAdapter);

		this.slideIn(imageLayout, scrollView.getLayoutParams().height);
		this.showToolbar();

	}

	/**
	 * Builds a filter bar with 130x130 previews of the picture and adds it to the bottom of the
	 * toolbar.
	 */
	private void showFilterPanel()
	{
		this.removePanelViews();
		this.resetPanels();
		this.scrollView.setVisibility(View.INVISIBLE);

		// removePanelViews has just set filterBarView to null, so a new bar is built on each
		// opening.
		if (this.filterBarView == null)
		{
			// The thumbnail comes from the live pictureBitmap when there is one, else it is
			// decoded at 130 from sourceUri.
			if (thumbBitmap == null || thumbBitmap.isRecycled())
			{
				if (pictureBitmap != null && !pictureBitmap.isRecycled())
				{
					thumbBitmap = BitmapUtil.scaleBitmap(pictureBitmap, 130, 130);
				} else
				{
					thumbBitmap = BitmapUtil.loadSampledBitmap(this, sourceUri, 130);
				}
			}
			filterBarView = new FilterBarView(TemplateMirrorActivity.this, thumbBitmap);
			filterBarView.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener()
			{
				@Override
				public void onFilterSelected(WBRes res, String name, int position, int count)
				{
					// A null selection is ignored; otherwise the filter is stored and applied.
					if (res != null)
					{
						FilterRes filterRes = (FilterRes) res;
						currentFilter = filterRes;
						applyFilter(filterRes);
					}
				}
			});

		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBarView.getLayoutParams();
		if (params == null)
		{
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.mirror_filter_bar_image_h));
		}
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The bar is as tall as its image dimension plus 8dp and sits at the bottom of the
		// toolbar.
		params.height = (int) this.getResources().getDimension(R.dimen.mirror_filter_bar_image_h) + ScreenInfoUtil.dip2px(this, 8);
		params.gravity = Gravity.BOTTOM;

		this.toolbarLayout.addView(filterBarView, params);

		titleText.setText(getString(R.string.title_filter));
		this.slideIn(filterBarView, scrollView.getLayoutParams().height);
		this.showToolbar();
	}

	/**
	 * Builds a frame selector in the toolbar; a choice is sent straight to the mirror view.
	 */
	private void showFramePanel()
	{
		this.removePanelViews();
		this.resetPanels();
		this.scrollView.setVisibility(View.INVISIBLE);
		if (this.frameView == null)
		{
			frameView = new ViewTemplateFrame(TemplateMirrorActivity.this, null);
			frameView.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSelectorListener()
			{
				@Override
				public void onFrameSelected(WBRes res)
				{
					TBorderRes tBorderRes = (TBorderRes) res;
					border = tBorderRes;
					// The "b00" frame clears the stored border, while the mirror view still
					// receives the chosen resource; later setBorder(border) calls then pass null.
					if (border.getName().equals("b00"))
					{
						border = null;
					}
					mirrorView.setBorder(tBorderRes);
					currentEffectId = tBorderRes.getName();
				}
			});
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameView.getLayoutParams();
		if (params == null)
		{
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1);
		}
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// One pixel taller than the bottom tool dimension, at the bottom of the toolbar.
		params.height = (int) this.getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1;
		params.gravity = Gravity.BOTTOM;

		this.toolbarLayout.addView(frameView, params);

		titleText.setText(getString(R.string.title_frame));
		this.slideIn(frameView, scrollView.getLayoutParams().height);

		this.showToolbar();
	}

	/**
	 * Opens the sticker picker in the sub container without touching panelState, so Back while it
	 * is open leaves through handleBack.
	 */
	private void showBestStickers()
	{
		this.removePanelViews();
		this.scrollView.setVisibility(View.INVISIBLE);
		this.toolbarLayout.setVisibility(View.INVISIBLE);

		// removePanelViews has just set stickerBarView to null, so the bar is built and added on
		// each opening.
		if (stickerBarView == null)
		{
			stickerBarView = new BestStickerBarView(TemplateMirrorActivity.this);
			stickerBarView.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener()
			{
				@Override
				public void onStickerChoose(WBRes res)
				{
					WBImageRes imageRes = (WBImageRes) res;
					imageRes.loadImageBitmap(TemplateMirrorActivity.this, new WBImageRes.ImageLoadListener()
					{
						@Override
						public void onLoadFailed()
						{
							Toast.makeText(TemplateMirrorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onLoaded(Bitmap stickerBitmap)
						{
							if (instaTextView != null)
							{
								ISShowTextStickerView showTextView = (ISShowTextStickerView) instaTextView.getShowTextView();
								if (showTextView != null)
								{
									if (showTextView.getStickerCount() >= 8)
									{
										String string = TemplateMirrorActivity.this.getResources().getString(R.string.max_sticker_toast);
										Toast.makeText(TemplateMirrorActivity.this, string, Toast.LENGTH_LONG).show();
									} else
									{
										// Unlike the ViewStickerBar, this bar closes after one
										// sticker is added.
										showTextView.addSticker(stickerBitmap);
										removePanelViews();
									}
								}
							}
						}
					});
				}

				@Override
				public void onCancel()
				{
					// Cancel removes the bar and keeps the scroll view and toolbar hidden, since
					// removePanelViews made the scroll view visible.
					removePanelViews();
					scrollView.setVisibility(View.INVISIBLE);
					toolbarLayout.setVisibility(View.INVISIBLE);
				}
			});
			this.subContainer.addView(stickerBarView);
		}
	}

	/**
	 * use for the save bitmap
	 * 
	 * @param bitmap
	 * @param path
	 *            path for disk file
	 * @param name
	 *            name for disk file
	 * @return Is the file save success or not
	 */
	protected Boolean saveBitmap(Bitmap bitmap, String path, String name)
	{
		// Always writes JPEG, so any transparency in the bitmap is lost.
		return BitmapSaver.save(this, path, name, bitmap, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * crop the image
	 */
	public void cropImage()
	{
		// Decodes the original image, parks it in the file cache under "SWAP_CROP_FILE" and opens
		// the crop screen with request code 2; onActivityResult reads the crop back from the same
		// key.
		if (cropInProgress)
		{
			return;
		}
		this.cropInProgress = true;
		removePanelViews();
		showProcessDialog();
		// Same decode size rule as loadPicture.
		int originalSize = MirrorConfig.getImageSize("high");
		int size = mirrorWidth;
		if (originalSize > size)
		{
			originalSize = MirrorConfig.getImageSize("high");
		} else
		{
			originalSize = size;
		}
		try
		{
			AsyncBitmapLoader.loadBitmap(TemplateMirrorActivity.this, sourceUri, originalSize, new OnBitmapLoadListener()
			{
				@Override
				public void onBitmapLoaded(Bitmap bitmap)
				{
					// The crop screen opens once the save callback runs, whatever its success
					// value.
					BitmapFileCache.putBitmap("SWAP_CROP_FILE", bitmap, new BitmapFileCache.OnSaveListener()
					{
						@Override
						public void onSaved(Boolean success)
						{

							dismissProcessDialog();

							cropInProgress = false;

							Intent intent = new Intent(TemplateMirrorActivity.this, com.miribex.stylephotomirror.activity.CropActivity.class);

							startActivityForResult(intent, 2);
						}
					});
				}
			});
		} catch (Exception ex)
		{
			// A failure to start the load only closes the dialog and clears the guard, so crop can
			// be tapped again.
			dismissProcessDialog();
			cropInProgress = false;
		}
	}

	/**
	 * Moves the view from fromY pixels below its place up to it over animDuration milliseconds.
	 */
	protected void slideIn(View view, int fromY)
	{
		TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, fromY, 0);
		slideAnimation.setDuration(animDuration);
		view.startAnimation(slideAnimation);
	}

	/**
	 * apply the filter for the image
	 * 
	 * @param filter
	 *            use for effect the picture
	 */
	public void applyFilter(FilterRes filter)
	{
		// Both fields change before the busy check, so a call that is dropped still replaces
		// currentFilter; a null filter only clears filterName and redraws nothing.
		currentFilter = filter;
		filterName = "";
		if (currentFilter != null)
		{
			// Only one filter load runs at a time; a tap during a load returns here.
			if (filterLoading)
			{
				return;
			}
			filterLoading = true;
			showProcessDialog();
			filterName = filter.getName();
			if (filterName.equals("ori"))
			{
				filterName = "";
			}
			// The old filtered bitmap stays on screen until the new one replaces it; the mirror view
			// recycles it then, as it does every picture it is handed.
			filteredBitmap = null;
			// Same decode size rule as loadPicture.
			int originalSize = MirrorConfig.getImageSize("high");
			int size = mirrorWidth;
			if (originalSize > size)
			{
				originalSize = MirrorConfig.getImageSize("high");
			} else
			{
				originalSize = size;
			}
			try
			{
				// Decodes imageUri afresh on every call, so each filter starts from the unfiltered
				// picture and filters never stack.
				AsyncBitmapLoader.loadBitmap(TemplateMirrorActivity.this, imageUri, originalSize, new OnBitmapLoadListener()
				{
					@Override
					public void onBitmapLoaded(Bitmap bitmap)
					{
						if (bitmap == null)
						{
							// Falls back to a direct decode of imagePath when the loader returns
							// null.
							bitmap = BitmapFactory.decodeFile(imagePath);
						}
						// The previous picture is recycled unless the loader handed back the same
						// bitmap.
						if (bitmap != pictureBitmap && pictureBitmap != null && !pictureBitmap.isRecycled())
						{
							pictureBitmap.recycle();
						}
						pictureBitmap = null;
						pictureBitmap = bitmap;
						// If the filter returns null, the unfiltered picture is shown.
						Bitmap filterBitmap = FilterUtil.filterBitmap(TemplateMirrorActivity.this, pictureBitmap, currentFilter.getFilterType());
						if (filterBitmap == null)
						{
							filterBitmap = pictureBitmap;
						}
						// With the view already gone, the result is not shown.
						if (mirrorView == null)
						{
							return;
						}
						// Keeps the mirror's position and zoom while swapping in the filtered
						// picture.
						mirrorView.setPictureImageBitmapWithStatKeep(filterBitmap);
						mirrorView.invalidate();

						// Once a distinct filtered copy is shown, the source is recycled and
						// pictureBitmap becomes null; StyleActionListener then checks
						// filteredBitmap instead.
						if (pictureBitmap != filterBitmap && pictureBitmap != null && !pictureBitmap.isRecycled())
						{
							pictureBitmap.recycle();
							pictureBitmap = null;
						}

						currentEffectId = currentFilter.getName();
						// currentFilter may have been changed by a call dropped while this load
						// ran, so filterName follows the filter actually shown.
						filterName = currentEffectId.equals("ori") ? "" : currentEffectId;
						filteredBitmap = filterBitmap;
						dismissProcessDialog();
						filterLoading = false;
					}
				});
			} catch (Exception ex)
			{
				// Clears the busy flag when the load cannot start, so later filter taps are not
				// blocked.
				filterLoading = false;
				dismissProcessDialog();
			}
		}
	}

	/**
	 * load banner
	 */
	protected void loadBanner() {
		// Loads a banner ad into the ad_banner frame; onCreate calls this only when the
		// application reports ready.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_banner);		
		AdmobBanner adMobBanner = new AdmobBanner(this, "", AdUnitIds.nativeUnitId, frameLayout);
		adMobBanner.load();
	}
		

	/**
	 * Sets up the exit ad, whose confirm callback finishes the screen, and the saving ad used by
	 * the share button, linked to the exit ad.
	 */
	protected void initBackAd()
	{
		//Init Exit Ad
		this.backAd = new viewBackAd(this, findViewById(R.id.ly_root));
		this.backAd.setOnBackAdNativeItemListener(new viewBackAd.BackAdListener() {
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
		
		this.backAd.setAds(XMirrorApplication.getPrimaryAdLoader(this), XMirrorApplication.createNativeAd(this));
		
		//Init Save Ad
		this.saveAd = new viewSaveAd(this, (FrameLayout) findViewById(R.id.ly_root));
		if (this.backAd != null) {
			this.saveAd.setViewBackAd(this.backAd);
		}
	}

	/**
	 * Only results with RESULT_OK are handled; a cancelled pick or crop leaves every field
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// A newly picked image replaces both URIs and clears hasPicture, so the onResume that
			// follows this callback loads it fresh with the style reapplied.
			case 1:
				Uri uri = data.getData();
				if (uri == null)
				{
					// Some pickers return the image in the extras rather than in getData. With
					// neither, the toast is shown and nothing changes.
					uri = IntentUriUtil.getUri(data);
					if (uri == null)
					{
						Toast.makeText(TemplateMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
						break;
					}
				}
				imageUri = uri;
				sourceUri = uri;
				if (imageUri.toString().startsWith("file://"))
				{
					imagePath = imageUri.getPath();
				} else
				{
					imagePath = UriPathUtil.getPath(TemplateMirrorActivity.this, uri);
				}
				hasPicture = false;
				break;
			case 2:
				// The crop screen hands its result back through the same file cache key cropImage
				// wrote.
				Bitmap cropResultBitmap = BitmapFileCache.getBitmap("SWAP_CROP_FILE");
				if (pictureBitmap != null && !pictureBitmap.isRecycled())
				{
					pictureBitmap.recycle();
				}
				pictureBitmap = cropResultBitmap;
				// The crop is written to disk so imageUri can point at it, and later reloads and
				// filters decode the cropped picture; sourceUri still holds the uncropped one.
				this.saveBitmap(pictureBitmap, ".tmp", "oriimgtmp");
				// Built by hand from the same folder and name passed to saveBitmap just above.
				imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/.tmp/oriimgtmp";
				imageUri = Uri.fromFile(new File(imagePath));

				// With a filter recorded, the cropped image is reloaded through loadPicture so the
				// filter is applied again; the filtered bitmap on screen is recycled by the mirror
				// view when the new one replaces it. Otherwise the crop is shown directly.
				if (filterName != "")
				{
					this.loadPicture();
				} else
				{
					mirrorView.setPictureImageBitmap(pictureBitmap);
				}
				break;
			default:
				break;
			}

			if (resultCode == 256)
			{
				reopenStickerBar = true;
			}
		}
	}

	/**
	 * Reads the image URI, builds the views and ads, and opens the 2D panel; the picture itself is
	 * loaded in onResume because hasPicture starts false.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_template_mirror);

		Intent intent = getIntent();
		Uri pictureUri = intent.getParcelableExtra("PicturePath");
		String imageAction = intent.getAction();
		String type = intent.getType();
		// A shared image arrives as EXTRA_STREAM of ACTION_SEND; otherwise the URI comes from the
		// "PicturePath" parcelable extra or, failing that, the "uri" string extra.
		if (Intent.ACTION_SEND.equals(imageAction) && type != null)
		{
			if (type.startsWith("image/"))
			{
				imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri == null)
				{
					Toast.makeText(this, org.aurona.lib.R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
				}
				imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				sourceUri = imageUri;
			}

		} else
		{
			String uriString = null;
			if (pictureUri != null)
			{
				imageUri = pictureUri;
				uriString = pictureUri.toString();
			} else
			{
				uriString = intent.getStringExtra("uri");
				imageUri = Uri.parse(uriString);
			}
			Uri uri = Uri.parse(uriString);
			sourceUri = uri;
		}

		// initViews must come first because initTextViews uses the mirror view it finds.
		this.initViews();
		initTextViews();

		// When the application is not ready the banner is hidden and the image, bottom bar and
		// toolbar margins shrink to close the gap it leaves; the image margin becomes its
		// dimension minus 50dp.
		if (getApplication() instanceof XMirrorApplication)
		{
			if (((XMirrorApplication) getApplication()).isReady())
			{
				this.initBackAd();
				this.loadBanner();
			} else
			{
				FrameLayout adFrameLayout = (FrameLayout) findViewById(R.id.ad_banner);
				adFrameLayout.setVisibility(View.INVISIBLE);
				
				FrameLayout imageFrameLayout = (FrameLayout) findViewById(com.facebook.ads.R.id.image);
				RelativeLayout.LayoutParams imagelayoutparams = (RelativeLayout.LayoutParams) imageFrameLayout.getLayoutParams();
				imagelayoutparams.bottomMargin = (int) getResources().getDimension(R.dimen.mirror_image_mbottom) - ScreenInfoUtil.dip2px(this, 50);
				imageFrameLayout.setLayoutParams(imagelayoutparams);
				
				FrameLayout bottomFrameLayout = (FrameLayout) findViewById(R.id.bottombar);
				RelativeLayout.LayoutParams bottomlayoutparams = (RelativeLayout.LayoutParams) bottomFrameLayout.getLayoutParams();
				bottomlayoutparams.bottomMargin = 0;
				bottomFrameLayout.setLayoutParams(bottomlayoutparams);
				
				FrameLayout toolbarFrameLayout = (FrameLayout) findViewById(R.id.toolbar);
				RelativeLayout.LayoutParams toolbarlayoutparams = (RelativeLayout.LayoutParams) toolbarFrameLayout.getLayoutParams();
				toolbarlayoutparams.bottomMargin = 0;
				toolbarFrameLayout.setLayoutParams(toolbarlayoutparams);
			}
		}
		// The screen opens on the 2D style panel.
		this.show2DPanel();
	}

	/**
	 * Releases the mirror's and this screen's bitmaps, disposes the open panel views and resets
	 * the panel state before the platform teardown.
	 */
	@Override
	protected void onDestroy()
	{
		AdManager.destroyAds();
		if (this.mirrorView != null)
		{
			this.mirrorView.recycleBitmaps();
		}
		// With mirrorView null, a filter or picture load that finishes later does not draw into
		// the torn-down view.
		this.mirrorView = null;
		styleAdapter = null;
		this.imageLayout.setAdapter(null);
		if (pictureBitmap != null && !pictureBitmap.isRecycled())
		{
			pictureBitmap.recycle();
			pictureBitmap = null;
		}

		if (resultBitmap != null && !resultBitmap.isRecycled())
		{
			resultBitmap.recycle();
			resultBitmap = null;
		}

		if (thumbBitmap != null && !thumbBitmap.isRecycled())
		{
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		if (filteredBitmap != null && !filteredBitmap.isRecycled())
		{
			filteredBitmap.recycle();
		}
		filteredBitmap = null;
		destroyed = true;
		if (this.frameView != null)
		{
			this.toolbarLayout.removeView(frameView);
			this.frameView.dispose();
			frameView = null;
		}

		if (this.viewStickerBar != null)
		{
			this.rootLayout.removeView(viewStickerBar);
			this.viewStickerBar.dispose();
			this.viewStickerBar = null;
		}
		// Also releases and clears the style adapter and closes any remaining panel views.
		this.resetPanels();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Back key closes an open panel, otherwise leaves the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// With a panel open, Back closes it and clears the bottom bar selection; a text edit
			// in progress is cancelled first, while textEditing is still true.
			if (this.panelState == 2)
			{
				if (textEditing)
				{
					instaTextView.cancelEdit();
				}
				this.resetPanels();
				removePanelViews();
				if (this.bottomBar != null)
				{
					this.bottomBar.resetSelectedItem();
				}
			} else
			{
				handleBack();
			}
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Drops the mirror bitmaps and reloads the picture when none is loaded yet or when one of six
	 * heart layouts is active; other layouts are only refreshed.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		destroyed = false;
		// Pairs with the release in onStop, so the mirror rebuilds its bitmaps on each return.
		mirrorView.releaseMirrorBitmaps();
		if (filteredBitmap != null && !filteredBitmap.isRecycled())
		{
			filteredBitmap.isRecycled();
			filteredBitmap = null;
		}
		if (!hasPicture || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFT
				|| mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHT
				|| mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT
				|| mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT
				|| mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT
				|| mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT)
		{
			showProcessDialog();
			// The dialog shown here is closed inside loadPicture's callback.
			loadPicture();
		}

		this.mirrorView.refreshViews();

		// Brings the sticker bar back after a trip to the sticker store.
		if (reopenStickerBar)
		{
			showStickerPanel();
			reopenStickerBar = false;
		}
	}

	/**
	 * The mirror's bitmaps are dropped while the screen is not visible and rebuilt in onResume.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		this.mirrorView.releaseMirrorBitmaps();
	}

	/**
	 * Handles every tap in the style, edit and scale lists, identified by a string tag.
	 */
	public class StyleActionListener implements ImageLayout.OnItemClickListener
	{

		@Override
		public void onItemClick(View view, String tag)
		{

			// First makes sure a picture is loaded: without a filter pictureBitmap must be live,
			// with one filteredBitmap must be.
			if (filterName == "")
			{
				if (pictureBitmap == null || pictureBitmap.isRecycled())
				{
					loadPicture();
				}
			} else
			{
				if (filteredBitmap == null || filteredBitmap.isRecycled())
				{
					loadPicture();
				}
			}

			// Any tag starting with "style" is recorded, whether or not a case below matches it.
			if (tag.startsWith("style"))
			{
				currentStyle = tag;
			}
			if (tag.startsWith("filter"))
			{
				// filter tags need no action here
			} else if (tag == "edit_crop")
			{
				cropImage();
			} else if (tag == "edit_right")
			{
				// Each move tap shifts the mirror by a step of 10 along one axis.
				mirrorView.moveMirror(10, 0);
			} else if (tag == "edit_left")
			{
				mirrorView.moveMirror(-10, 0);
			} else if (tag == "edit_down")
			{
				mirrorView.moveMirror(0, 10);
			} else if (tag == "edit_up")
			{
				mirrorView.moveMirror(0, -10);
			} else if (tag == "edit_zoom")
			{
				// Zoom steps are multiplicative, so one zoom in and one zoom out give 1.1 times
				// 0.9, which is 0.99, not the starting scale.
				mirrorView.zoomMirror((float) 1.1);
			} else if (tag == "edit_narrow")
			{
				mirrorView.zoomMirror((float) 0.9);
			} else if (tag == "style_topbottom")
			{
				// Each style tag sets one layout type and lays the mirror out again at the current
				// size.
				mirrorView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_bottomtop")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_leftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_rightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_leftleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.LEFTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_toptop")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.TOPTOP);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_rightright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_fourleftleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_fourrightright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_leftbottom")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_topright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_4_1")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_reflcation_leftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_reflcation_rightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_reflcation_left")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_reflcation_right")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_4_2")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_4_3")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_4_4")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_4_5")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_4_6")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_heartleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_heartrightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_heartleftright_t")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "style_heartrightleft_t")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_fourscreen1")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN1);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_fourscreen2")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN2);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_fourscreen3")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN3);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_fourscreen4")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN4);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}

			else if (tag == "style_fourscreen5")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN5);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}

			else if (tag == "style_fourscreen6")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN6);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}

			else if (tag == "style_fourscreen7")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN7);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}

			else if (tag == "style_fourscreen8")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN8);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_butterflyleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.BUTTERFLY3DLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_butterflyrightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.BUTTERFLY3DRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_taoxinleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.TAOXINLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_taoxinrightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.TAOXINRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_pageleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.PAGELEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_pagerightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.PAGERIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_bookleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.BOOKLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_bookrightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.BOOKRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_stamp2")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.STAMP2);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_fourscreen5_merry")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN5_MERRY);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_fourscreen6_merry")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN6_MERRY);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_fourscreen7_merry")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN7_MERRY);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_fourscreen8_merry")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN8_MERRY);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_heart2dleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.HEARTLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_heart2drightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.HEARTRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_heart_merry3dleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			
			else if (tag == "style_heart_merry3drightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_batleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.BAT3DLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_batrightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.BAT3DRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}

			else if (tag == "style_leafleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.LEAF3DLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}

			else if (tag == "style_leafrightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.LEAF3DRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_heartdbleftright")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.HEARTDBLEFTRIGHT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
			else if (tag == "style_heartdbrightleft")
			{
				mirrorView.setLayoutType(MirrorView.LayoutType.HEARTDBRIGHTLEFT);
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}

			else if (tag == "s1_1")
			{
				// Each ratio tag sets height over width, then fits the box: full screen width when
				// the rounded height is under maxHeight, else maxHeight tall with the width scaled
				// down. With screenWidth 1080 and maxHeight 1500, 1:1 gives 1080x1080.
				ratio = 1;
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s2_3")
			{

				// 1080 times 1.5 is 1620, not under 1500, so the height is 1500 and the width
				// 1500/1.5 rounds to 1000.
				ratio = (float) 1.5;
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s3_2")
			{

				// 1080 times 2/3 is 720 after rounding, under 1500, so the box is 1080x720.
				ratio = (float) ((double) 2 / (double) 3);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s3_4")
			{

				// 1080 times 4/3 is 1440, under 1500, so the box is 1080x1440.
				ratio = (float) ((double) 4 / (double) 3);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s4_3")
			{

				// 1080 times 3/4 is 810, giving a 1080x810 box.
				ratio = (float) ((double) 3 / (double) 4);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s3_5")
			{

				// 1080 times 5/3 is 1800, over 1500, so the height is 1500 and the width 1500
				// times 3/5 rounds to 900.
				ratio = (float) ((double) 5 / (double) 3);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s5_3")
			{
				// 1080 times 3/5 rounds to 648, giving a 1080x648 box.
				ratio = (float) ((double) 3 / (double) 5);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s5_7")
			{

				// 1080 times 1.4 is 1512, just over 1500, so the height is 1500 and the width
				// 1500/1.4, about 1071.4, truncates to 1071.
				ratio = (float) ((double) 7 / (double) 5);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s7_5")
			{
				// 1080 times 5/7 is about 771.4; adding 0.5 and truncating gives 771.
				ratio = (float) ((double) 5 / (double) 7);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s9_16")
			{

				// 1080 times 16/9 is 1920, over 1500, so the width is 1500 times 9/16, 843.75,
				// which rounds to 844.
				ratio = (float) ((double) 16 / (double) 9);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else if (tag == "s16_9")
			{
				// 1080 times 9/16 is 607.5, and adding 0.5 before truncation gives 608.
				ratio = (float) ((double) 9 / (double) 16);
				FrameLayout.LayoutParams layoutParamsSub = null;
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			} else
			{
				// any other tag lays the view out again with the current ratio
				FrameLayout.LayoutParams layoutParamsSub = null;
				// This also catches style tags with no case above, which keep the current layout
				// type.
				if (maxHeight > ((int) (screenWidth * ratio + 0.5f)))
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = screenWidth;
					layoutParamsSub.height = (int) (screenWidth * ratio + 0.5f);
				} else
				{
					layoutParamsSub = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
					layoutParamsSub.width = (int) (maxHeight / ratio + 0.5f);
					layoutParamsSub.height = maxHeight;
				}
				mirrorWidth = layoutParamsSub.width;
				mirrorHeight = layoutParamsSub.height;
				mirrorView.setMirrorStyle(null, mirrorHeight, mirrorWidth);
			}
		}
	}

	/**
	 * The top back button takes the same path as the Back key with no panel open.
	 */
	protected class BackClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			handleBack();
		}
	}

	/**
	 * Closes all panels, drops the previous result and thumbnail, renders the mirror with its text
	 * layer at full size and opens the share screen.
	 */
	protected class ShareClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			resetPanels();
			removePanelViews();
			bottomBar.resetSelectedItem();
			if (resultBitmap != null && !resultBitmap.isRecycled())
			{
				BitmapUtils.recycle(resultBitmap);
			}
			if (thumbBitmap != null && !thumbBitmap.isRecycled())
			{
				thumbBitmap.recycle();
				thumbBitmap = null;
			}
			resultBitmap = null;
			// Starts at the configured "high" size; heart 3D and four-screen layouts use 90% of
			// it, and 81% when the box is taller than wide. With a size of 1000, integer math
			// gives 900, or 1000*9/10*9/10 = 810.
			int originalSize = MirrorConfig.getImageSize("high");
			if (mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHT
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFT
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN1
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN2
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN3
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN4
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN5
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN6
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN7
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN8
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN5_MERRY
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN6_MERRY
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN7_MERRY
					|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN8_MERRY)
			{
				originalSize = MirrorConfig.getImageSize("high") * 9 / 10;
				if (ratio > 1) {
					originalSize = MirrorConfig.getImageSize("high") * 9 / 10 * 9 /10;
				}
			}
			try
			{
				// The mirror renders at the given size and ratio; the text layer is then drawn
				// over it, stretched to the result's full bounds, and recycled.
				resultBitmap = mirrorView.createResultBitmap(originalSize, ratio);
				Canvas canvas = new Canvas(resultBitmap);
				// The draw filter clears no paint flags and sets anti-aliasing and bitmap
				// filtering for the overlay draw.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				
				Bitmap instaTextViewResultBitmap = instaTextView.getResultBitmap();
				if (instaTextViewResultBitmap != null)
				{
					Rect src = new Rect(0, 0, instaTextViewResultBitmap.getWidth(), instaTextViewResultBitmap.getHeight());
					RectF dst = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
					canvas.drawBitmap(instaTextViewResultBitmap, src, dst, null);
					if (!instaTextViewResultBitmap.isRecycled())
					{
						instaTextViewResultBitmap.recycle();
					}
				}
			} catch (OutOfMemoryError e)
			{
				// Each out-of-memory error triggers a collection and a retry at 90%, 80%, 70% and
				// then 60% of originalSize; from 810 that is 729, 648, 567 and 486.
				System.gc();
				try
				{
					resultBitmap = mirrorView.createResultBitmap((int) (originalSize * 0.9f), ratio);
					Canvas canvas = new Canvas(resultBitmap);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					Bitmap instaTextViewResultBitmap = instaTextView.getResultBitmap();
					if (instaTextViewResultBitmap != null)
					{
						Rect src = new Rect(0, 0, instaTextViewResultBitmap.getWidth(), instaTextViewResultBitmap.getHeight());
						RectF dst = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
						canvas.drawBitmap(instaTextViewResultBitmap, src, dst, null);
						if (!instaTextViewResultBitmap.isRecycled())
						{
							instaTextViewResultBitmap.recycle();
						}
					}
				} catch (OutOfMemoryError e1)
				{
					System.gc();
					try
					{
						resultBitmap = mirrorView.createResultBitmap((int) (originalSize * 0.8f), ratio);
						Canvas canvas = new Canvas(resultBitmap);
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
						Bitmap instaTextViewResultBitmap = instaTextView.getResultBitmap();
						if (instaTextViewResultBitmap != null)
						{
							Rect src = new Rect(0, 0, instaTextViewResultBitmap.getWidth(), instaTextViewResultBitmap.getHeight());
							RectF dst = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
							canvas.drawBitmap(instaTextViewResultBitmap, src, dst, null);
							if (!instaTextViewResultBitmap.isRecycled())
							{
								instaTextViewResultBitmap.recycle();
							}
						}
					} catch (OutOfMemoryError e2)
					{
						System.gc();
						try
						{
							resultBitmap = mirrorView.createResultBitmap((int) (originalSize * 0.7f), ratio);
							Canvas canvas = new Canvas(resultBitmap);
							canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
							Bitmap instaTextViewResultBitmap = instaTextView.getResultBitmap();
							if (instaTextViewResultBitmap != null)
							{
								Rect src = new Rect(0, 0, instaTextViewResultBitmap.getWidth(), instaTextViewResultBitmap.getHeight());
								RectF dst = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
								canvas.drawBitmap(instaTextViewResultBitmap, src, dst, null);
								if (!instaTextViewResultBitmap.isRecycled())
								{
									instaTextViewResultBitmap.recycle();
								}
							}
						} catch (OutOfMemoryError e3)
						{
							System.gc();
							try
							{
								resultBitmap = mirrorView.createResultBitmap((int) (originalSize * 0.6f), ratio);
								Canvas canvas = new Canvas(resultBitmap);
								canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
								Bitmap instaTextViewResultBitmap = instaTextView.getResultBitmap();
								if (instaTextViewResultBitmap != null)
								{
									Rect src = new Rect(0, 0, instaTextViewResultBitmap.getWidth(), instaTextViewResultBitmap.getHeight());
									RectF dst = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
									canvas.drawBitmap(instaTextViewResultBitmap, src, dst, null);
									if (!instaTextViewResultBitmap.isRecycled())
									{
										instaTextViewResultBitmap.recycle();
									}
								}
							} catch (OutOfMemoryError e4)
							{
								
							}
						}
					}
				}
			}

			// With a saving ad, the share screen opens when its progress completes; without one it
			// opens at once.
			if (saveAd != null) {
				saveAd.showSaving(new viewSaveAd.SaveProgressListener() {
					@Override
					public void onProgress(int percent) {
					}
					@Override
					public void onSaveComplete() {
						goShare();
					}
				});
			} else {
				goShare();
			}

		}

	}

}
