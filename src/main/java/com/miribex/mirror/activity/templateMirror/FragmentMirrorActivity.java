/*
 * Shows one photo inside a multi-cell template (a Puzzle), where each cell gets either the full
 * image or a blurred copy, and lets the user change template, frame, filter, stickers, text and
 * position through panels opened from a bottom bar. onCreate resolves the image Uri from the
 * intent, sizes the square preview, links the text and sticker layers, and opens the template
 * selector. onResume then loads the bitmap asynchronously, builds the blurred copy and fills the
 * view. Filters and crops replace mainBitmap and re-run loadTemplate with currentTemplate. Sharing
 * renders the composite, retrying at smaller sizes on OutOfMemoryError, and hands it to
 * ShareActivity through BitmapHolder.
 */
package com.miribex.mirror.activity.templateMirror;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.lib.border.TBorderRes;
import com.miribex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import com.miribex.lib.path.UriPathUtil;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.stylephotomirror.activity.CropActivity;
import com.miribex.stylephotomirror.ad.AdManager;
import com.miribex.stylephotomirror.filter.FilterBarView;
import com.miribex.stylephotomirror.resource.SampledImageRes;
import com.miribex.stylephotomirror.resource.StyleListAdapter;
import com.miribex.stylephotomirror.resource.template.edit.EditAdapter;
import com.miribex.stylephotomirror.view.FragmentView;
import com.miribex.stylephotomirror.view.custome.ImageLayout;
import com.miribex.stylephotomirror.view.custome.ImageLayoutAdapter;
import com.miribex.stylephotomirror.widget.FragmentBottomBar;
import com.miribex.stylephotomirror.widget.ViewSelectorGroupLayer;
import com.miribex.stylephotomirror.widget.ViewTemplateFrame;
import com.miribex.stylephotomirror.widget.label.ISInstaTextView;
import com.miribex.stylephotomirror.widget.label.ISShowTextStickerView;
import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;
import com.miribex.xmirror.activity.ShareActivity;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.widget.libsticker.BestStickerBarView;
import com.google.android.gms.ads.AdSize;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;
import com.melralin.libcmadvertisement.admob.AdmobBanner;
import com.melralin.libcmadvertisement.common.AdUnitIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.FilterUtil;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.InstaTextInitializer;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import com.miribex.xmirror.widget.BitmapUtils;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.io.FileLocation;
import org.aurona.lib.io.IntentUriUtil;
import org.aurona.lib.io.BitmapFileCache;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.save.BitmapSaver;
import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.holder.BitmapHolder;

public class FragmentMirrorActivity extends fatherActivity implements FragmentBottomBar.OnBottomBarItemClickListener {

    private View backView;

    private TextView titleView;

    private View shareView;

    private FrameLayout toolbar;

    private FrameLayout subContainer;

    private View scrollView;

    private FragmentBottomBar bottomBar;

    /**
     * Set only by showEditPanel; resetMode, showFilterPanel and showEditPanel release and null it
     * before anything else uses the ImageLayout.
     */
    private ImageLayoutAdapter editAdapter;
    private ImageLayout imageLayout;
    /**
     * saveAd and backAd are created only by loadBackAd, which runs when the application reports
     * ready; while they stay null, Back finishes at once and sharing opens without the saving
     * screen.
     */
    private viewSaveAd saveAd;

    private viewBackAd backAd;

    /**
     * Each panel field is non-null only while that panel is attached; removePanels detaches,
     * disposes and nulls it, so every show method builds a fresh instance.
     */
    private ViewTemplateFrame templateFrame;
    private ViewSelectorGroupLayer selectorLayer;

    private FilterBarView filterBar;

    private BestStickerBarView stickerBar;

    private FragmentView fragmentView;

    /**
     * Last filter picked in the filter bar; the applyFilter callback reads this field rather than
     * its own parameter.
     */
    private FilterRes currentFilter;

    /**
     * Slide-in duration in milliseconds used by slideIn.
     */
    int animDuration = 300;

    private ISInstaTextView textView;

    private RelativeLayout rootLayout;

    /**
     * MODE_T while a tool title or panel is showing, MODE_NULL when idle; onKeyDown uses it to
     * decide whether Back closes panels or leaves the screen.
     */
    private int mode = MODE_NULL;

    private final static int MODE_NULL = 1;
    private final static int MODE_T = 2;

    XMirrorApplication mApp;

    String imagePath;

    /**
     * Current full-size image with any crop and filter applied; it fills every non-blurred cell.
     */
    Bitmap mainBitmap;
    /**
     * Last rendered share image; the share click recycles it before rendering a new one.
     */
    Bitmap resultBitmap;
    /**
     * imageUri is what applyFilter and onResume load, and it moves to a temporary file after a
     * crop; sourceUri keeps the originally opened image and feeds crop and the filter thumbnail.
     */
    Uri imageUri;
    Uri sourceUri;
    /**
     * Blurred copy about 400 px wide, built in onResume and given to cells marked as blurred.
     */
    Bitmap blurBitmap;
    /**
     * Preview side limit in px: screen height minus 220 dp.
     */
    int imageSize;
    int screenWidth;
    private boolean cHasShare;

    /**
     * Set when the store is opened from the template selector; onResume reopens the selector and
     * clears it.
     */
    private boolean openStoreOnResume;
    /**
     * False until onResume has loaded and shown the image; onActivityResult request 1 clears it
     * again so the next onResume loads the new pick.
     */
    boolean imageLoaded = false;
    /**
     * Guards applyFilter so only one filter load runs at a time.
     */
    boolean filterBusy = false;

    /**
     * Name of the applied filter, or empty for the "ori" filter.
     */
    String filterName = "";

    /**
     * Preview size in px set by initViews; the load-size logic uses imageWidth as a lower bound.
     */
    int imageWidth = 0;
    int imageHeight = 0;

    float zoomScale = 1f;

    boolean destroyed = false;
    boolean ready = false;
    boolean cropping = false;

    /**
     * Tags are built as a prefix plus the resource name, for example "Template_" followed by the
     * template name.
     */
    private String filterTag = "";
    private String templateTag = "";
    private String frameTag = "";
    /**
     * True between showTextEditor and the next resetMode; while set, Back cancels the text edit
     * first.
     */
    boolean textMode;
    /**
     * 130 px thumbnail handed to the filter bar; kept across panel openings and rebuilt only when
     * missing or recycled.
     */
    Bitmap filterThumb;

    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shares the same path as the hardware Back key when no panel is open.
            handleBack();
        }
    }

    /**
     * Must run before initTextView and onResume, which both use fragmentView, and before any
     * load-size logic that reads imageWidth.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new BackClickListener());

        shareView = findViewById(R.id.vShare);
        shareView.setOnClickListener(new ShareClickListener());

        titleView = (TextView) findViewById(R.id.tx_title);

        fragmentView = (FragmentView) findViewById(R.id.size);

        subContainer = (FrameLayout) findViewById(R.id.ly_sub_container);
        // dip2px converts the screen height in dp, minus the toolbars, into pixels for the preview
        // side.
        imageSize = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this) - 220);
        screenWidth = ScreenInfoUtil.getScreenWidth(this);

        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        bottomBar = (FragmentBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setBottomBarItemClickListener(this);

        scrollView = findViewById(R.id.scrollview);

        imageLayout = (ImageLayout) findViewById(R.id.ImageLayout);
        imageLayout.itemClickListener = new ImageEditListener();

        int adSize = AdSize.SMART_BANNER.getHeightInPixels(this);


        FrameLayout.LayoutParams imageParams = null;
        int height;
        // square image area, limited to the screen width
        if (imageSize > screenWidth + 0.5f) {
            // Example: 720 px wide screen with imageSize 840 takes this branch, giving a 720 x 720
            // preview; with a 1080 px wide screen the other branch gives 840 x 840.
            imageParams = (FrameLayout.LayoutParams) fragmentView.getLayoutParams();
            imageParams.width = screenWidth;
            height = (int) (imageParams.width + 0.5f);
        } else {
            imageParams = (FrameLayout.LayoutParams) fragmentView.getLayoutParams();
            height = imageSize;
            imageParams.width = (int) (imageSize + 0.5f);
        }
        imageParams.height = height;
        zoomScale = 1f;
        // These become the lower bound for the bitmap size requested by startCrop, applyFilter and
        // onResume.
        imageWidth = imageParams.width;
        imageHeight = imageParams.height;
    }

    private void handleBack() {
        // When the back ad exists it handles the exit: its onConfirm callback calls finish.
        if (backAd != null) {
            backAd.show();
        } else {
            finish();
        }
    }

    protected class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Panels are closed first so the render reflects the idle view.
            resetMode();
            bottomBar.clearSelection();

            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                BitmapUtils.recycle(resultBitmap);
            }
            resultBitmap = null;
            // Start at the configured high output size; each fallback below takes a smaller share
            // of it.
            int imageSize = MirrorConfig.getImageSize("high");

            // on OutOfMemoryError retry with a smaller output size
            try {
                resultBitmap = fragmentView.createResultBitmap(imageSize);
                Canvas canvas = new Canvas(resultBitmap);
                // Smooths the scaled drawing of the text layer onto the result.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // The text and sticker layer is stretched to cover the whole result, whatever its
                // own size, then recycled because it is only needed for this one draw.
                Bitmap textBitmap = textView.getResultBitmap();
                if (textBitmap != null) {
                    canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
                    if (!textBitmap.isRecycled()) {
                        textBitmap.recycle();
                    }
                }
            } catch (OutOfMemoryError er) {
                System.gc();
                // Fallbacks use 90%, 80%, 70% then 60% of the high size; with a high size of 1000
                // that is 900, 800, 700 and 600 px, using integer division.
                imageSize = MirrorConfig.getImageSize("high") * 9 / 10;
                try {
                    resultBitmap = fragmentView.createResultBitmap(imageSize);
                    Canvas canvas = new Canvas(resultBitmap);
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Bitmap textBitmap = textView.getResultBitmap();
                    if (textBitmap != null) {
                        canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
                        if (!textBitmap.isRecycled()) {
                            textBitmap.recycle();
                        }
                    }
                } catch (OutOfMemoryError er2) {
                    System.gc();
                    imageSize = MirrorConfig.getImageSize("high") * 8 / 10;
                    try {
                        resultBitmap = fragmentView.createResultBitmap(imageSize);
                        Canvas canvas = new Canvas(resultBitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        Bitmap textBitmap = textView.getResultBitmap();
                        if (textBitmap != null) {
                            canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
                            if (!textBitmap.isRecycled()) {
                                textBitmap.recycle();
                            }
                        }
                    } catch (OutOfMemoryError er3) {
                        System.gc();
                        imageSize = MirrorConfig.getImageSize("high") * 7 / 10;
                        try {
                            resultBitmap = fragmentView.createResultBitmap(imageSize);
                            Canvas canvas = new Canvas(resultBitmap);
                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            Bitmap textBitmap = textView.getResultBitmap();
                            if (textBitmap != null) {
                                canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
                                if (!textBitmap.isRecycled()) {
                                    textBitmap.recycle();
                                }
                            }
                        } catch (OutOfMemoryError er4) {
                            System.gc();
                            imageSize = MirrorConfig.getImageSize("high") * 6 / 10;
                            try {
                                resultBitmap = fragmentView.createResultBitmap(imageSize);
                                Canvas canvas = new Canvas(resultBitmap);
                                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                Bitmap textBitmap = textView.getResultBitmap();
                                if (textBitmap != null) {
                                    canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
                                    if (!textBitmap.isRecycled()) {
                                        textBitmap.recycle();
                                    }
                                }
                            } catch (OutOfMemoryError er5) {
                                // After the last attempt fails the share step below still runs; if
                                // every createResultBitmap call failed, resultBitmap is still the
                                // null set before the first try.
                                dismissProcessDialog();
                            }
                        }
                    }
                }
            }
            // With a save ad, the share screen opens only once its saving display reports
            // completion; progress updates are ignored.
            if (saveAd != null) {
                saveAd.showSaving(new viewSaveAd.SaveProgressListener() {
                    @Override
                    public void onSaveComplete() {
                        openShare();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            } else {
                openShare();
            }
        }
    }

    private void openShare() {
        // A full-size bitmap is passed through the static BitmapHolder field because bitmaps this
        // large exceed the Binder limit for intent extras.
        BitmapHolder.bitmap = resultBitmap;
        Intent intent = new Intent(FragmentMirrorActivity.this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Marks tool mode so Back closes the panel instead of leaving, and shows the panel title.
     */
    private void showBottomTools() {
        mode = MODE_T;
        toolbar.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the idle state: panels gone, share button shown, toolbar and title hidden, edit
     * adapter detached and released, text mode off, ad shown again.
     */
    private void resetMode() {
        removePanels();
        mode = MODE_NULL;
        shareView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.INVISIBLE);

        titleView.setVisibility(View.INVISIBLE);
        imageLayout.setAdapter(null);
        if (editAdapter != null) {
            editAdapter.release();
            editAdapter = null;
        }
        textMode = false;

        showAd();
    }

    /**
     * Each panel is removed from its own parent: the frame and filter panels from toolbar, the
     * sticker bar from subContainer and the selector from rootLayout. It leaves mode unchanged and
     * restores the scroll area.
     */
    private void removePanels() {
        scrollView.setVisibility(View.VISIBLE);
        if (templateFrame != null) {
            toolbar.removeView(templateFrame);
            templateFrame.dispose();
            templateFrame = null;
        }

        if (filterBar != null) {
            toolbar.removeView(filterBar);
            filterBar.dispose();
            filterBar = null;
        }

        if (stickerBar != null) {
            subContainer.removeView(stickerBar);
            stickerBar.dispose();
            stickerBar = null;
        }
        if (selectorLayer != null) {
            rootLayout.removeView(selectorLayer);
            selectorLayer.release();
            selectorLayer = null;
        }
    }

    /**
     * The sticker bar goes into subContainer rather than toolbar, so both the scroll area and
     * toolbar are hidden while it shows.
     */
    private void showStickerBar() {
        removePanels();
        scrollView.setVisibility(View.INVISIBLE);
        toolbar.setVisibility(View.INVISIBLE);
        if (stickerBar == null) {
            stickerBar = new BestStickerBarView(this);
            stickerBar.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {
                @Override
                public void onCancel() {
                    removePanels();
                    scrollView.setVisibility(View.INVISIBLE);
                    toolbar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onStickerChoose(WBRes resource) {
                    ((WBImageRes) resource).loadImageBitmap(FragmentMirrorActivity.this, new WBImageRes.ImageLoadListener() {

                        @Override
                        public void onLoaded(Bitmap resBitmap) {
                            // If the text view or its sticker view is missing, the loaded bitmap
                            // is simply dropped.
                            if (textView != null) {
                                ISShowTextStickerView stickerView = (ISShowTextStickerView) textView.getShowTextView();
                                if (stickerView != null) {
                                    // At 8 stickers a toast is shown and the bar stays open; below
                                    // that the sticker is added and the bar closes.
                                    if (stickerView.getStickerCount() >= 8) {
                                        String errorString = getResources().getString(R.string.max_sticker_toast);
                                        Toast.makeText(FragmentMirrorActivity.this, errorString, Toast.LENGTH_LONG).show();
                                    } else {
                                        stickerView.addSticker(resBitmap);
                                        removePanels();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed() {
                            Toast.makeText(FragmentMirrorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            subContainer.addView(stickerBar);
        }
    }

    /**
     * resetMode calls showAd, so hideAd must come after it to keep the ad hidden during text
     * editing.
     */
    private void showTextEditor() {
        removePanels();
        resetMode();
        hideAd();

        textMode = true;
        if (textView != null) {
            textView.addText();
        }

        // showBottomTools sets tool mode and the title; the toolbar is hidden again because text
        // editing uses the text view overlay, not a toolbar panel.
        showBottomTools();
        toolbar.setVisibility(View.INVISIBLE);
        titleView.setText(getString(R.string.title_text));
    }

    private void showTemplateSelector() {
        // Acts as a toggle: a second call while the selector is open only closes it and returns.
        if (selectorLayer != null) {
            removePanels();
            return;
        }

        // resetMode shows the ad, so hideAd follows it; the same order is kept in showTextEditor.
        resetMode();
        hideAd();

        scrollView.setVisibility(View.INVISIBLE);

        if (selectorLayer == null) {
            selectorLayer = new ViewSelectorGroupLayer(this, null);
            selectorLayer.setOnFragmentChangeListener(new ViewSelectorGroupLayer.OnFragmentChangeListener() {
                @Override
                public void onClose() {
                    resetMode();
                    showAd();
                    if (bottomBar != null) {
                        bottomBar.clearSelection();
                    }
                }

                @Override
                public void onFragmentChange(WBRes res) {
                    // The cast expects the selector to deliver SampledImageRes items; loadTemplate
                    // also schedules its own 1.2 zoom.
                    loadTemplate((SampledImageRes) res);
                    templateTag = "Template_" + res.getName();
                    fragmentView.zoom(1.2F);
                }
            });
            selectorLayer.setClickStoreListener(new ViewSelectorGroupLayer.OnClickStoreListener() {
                @Override
                public void onClickStore() {
                    // Lets onResume reopen the template selector when the user comes back from the
                    // store.
                    openStoreOnResume = true;
                    Intent intent = new Intent();
                    intent.setClass(FragmentMirrorActivity.this, OnlineGroupActivity.class);
                    startActivity(intent);

                }
            });
            selectorLayer.init();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectorLayer.getLayoutParams();
        // 150 dp is used both as the layer height and as the slide-in distance.
        int height = ScreenInfoUtil.dip2px(this, 150);
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }
        // The selector is pinned to the bottom of rootLayout, over the other content, instead of
        // living in toolbar.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        selectorLayer.setLayoutParams(layoutParams);
        rootLayout.addView(selectorLayer);

        titleView.setText(getString(R.string.fragment));

        slideIn(selectorLayer, height);
        mode = MODE_T;
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the frame panel in toolbar; a selection applies the border at once and remembers it in
     * selectedFrame.
     */
    private void showFrameSelector() {
        removePanels();
        resetMode();

        scrollView.setVisibility(View.INVISIBLE);

        if (templateFrame == null) {
            templateFrame = new ViewTemplateFrame(this, null);
            templateFrame.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSelectorListener() {
                @Override
                public void onFrameSelected(WBRes res) {
                    TBorderRes tres = (TBorderRes) res;
                    frameTag = "Frame_" + tres.getName();
                    fragmentView.setBorder(tres);
                    // Kept so the text and label finish callbacks can re-apply the same border.
                    selectedFrame = tres;
                }

            });
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateFrame.getLayoutParams();

        int height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // The panel is one pixel taller than the dimension, and that height is also the slide
        // distance.
        height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;

        toolbar.addView(templateFrame, layoutParams);
        titleView.setText(getString(R.string.title_frame));

        slideIn(templateFrame, templateFrame.getLayoutParams().height);
        showBottomTools();
    }

    /**
     * Opens the filter bar with a thumbnail preview; each selection runs applyFilter on a freshly
     * loaded bitmap.
     */
    public void showFilterPanel() {
        removePanels();

        if (editAdapter != null) {
            editAdapter.release();
            editAdapter = null;
        }

        if (filterBar != null) {
            removePanels();
            return;
        }

        resetMode();

        scrollView.setVisibility(View.INVISIBLE);

        if (filterBar == null) {

            // The thumbnail is scaled from mainBitmap when it is usable, otherwise decoded from
            // sourceUri with a 130 px target.
            if (filterThumb == null || filterThumb.isRecycled()) {
                if (mainBitmap != null && !mainBitmap.isRecycled()) {
                    filterThumb = BitmapUtil.scaleBitmap(mainBitmap, 130, 130);
                } else {
                    filterThumb = BitmapUtil.loadSampledBitmap(this, sourceUri, 130);
                }
            }

            filterBar = new FilterBarView(this, filterThumb);
            filterBar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
                @Override
                public void onFilterSelected(WBRes resource, String name, int position, int count) {
                    // A null selection is ignored, so the current filter and image stay as they
                    // are.
                    if (resource != null) {
                        FilterRes filter = ((FilterRes) resource);
                        currentFilter = filter;
                        applyFilter(currentFilter);
                    }
                }

            });
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
        int height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // Filter panel height is the tool dimension plus 10 dp, and that height is also the slide
        // distance.
        height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + ScreenInfoUtil.dip2px(this, 10);
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;

        toolbar.addView(filterBar, layoutParams);
        titleView.setText(getString(R.string.title_filter));
        slideIn(filterBar, filterBar.getLayoutParams().height);
        showBottomTools();
    }

    /**
     * Builds a new EditAdapter each time; its buttons reach ImageEditListener through
     * imageLayout's itemClickListener set in initViews.
     */
    public void showEditPanel() {
        removePanels();
        if (editAdapter != null) {
            editAdapter.release();
            editAdapter = null;
        }
        editAdapter = new EditAdapter(this, true);
        titleView.setText(getString(R.string.title_edit));
        imageLayout.setAdapter(editAdapter);
        // Slides up by the scroll area's layout height.
        slideIn(imageLayout, scrollView.getLayoutParams().height);
        showBottomTools();
    }

    /**
     * Links the sticker canvas inside fragmentView and the text overlay both ways, so stickers
     * draw over the photo and sticker events reach the text view; needs initViews to have set
     * fragmentView.
     */
    private void initTextView() {
        textView = (ISInstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);

        textView.getShowTextView().setStickerCanvasView(fragmentView.getStickerCanvasView());
        fragmentView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());

        textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {

            @Override
            public void finishEditText() {
                // Finishing text or a label returns to idle, clears the bottom bar and re-applies
                // the remembered frame.
                removePanels();
                resetMode();
                if (bottomBar != null) {
                    bottomBar.clearSelection();
                }
                fragmentView.setBorder(selectedFrame);
            }

            @Override
            public void startEditText() {
                hideAd();
            }
        });
        textView.setFinishEditLabelCall(new InstaTextView.FinishEditLabelCall() {

            @Override
            public void finishEditLabel() {
                removePanels();
                resetMode();
                if (bottomBar != null) {
                    bottomBar.clearSelection();
                }
                fragmentView.setBorder(selectedFrame);
            }

            @Override
            public void startEditLabel() {

            }

        });

        textView.setOnDoubleClickListener(new InstaTextView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                hideAd();
            }
        });
    }

    /**
     * Writes the bitmap as JPEG through BitmapSaver and returns its success flag.
     */
    protected Boolean saveBitmap(Bitmap bitmap, String folderName, String fileName) {
        return BitmapSaver.save(this, folderName, fileName, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Moves the view from height px below its place up to it over animDuration ms.
     */
    protected void slideIn(View view, int height) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(animDuration);
        view.startAnimation(animation);
    }

    /**
     * Re-runs loadTemplate for the current template; any exception is swallowed so the current
     * view stays.
     */
    private void reloadTemplate() {
        try {
            loadTemplate(currentTemplate);
        } catch (Exception err) {

        }
    }

    /**
     * Layout currently shown; onCreate takes it from the application, and each template that
     * parses without error replaces it.
     */
    Puzzle puzzle;

    SampledImageRes currentTemplate = null;

    /**
     * Reads the template's PuzzleInfo.xml, parses it, fills every cell with the main or blurred
     * image and shows it; any failure leaves the previous puzzle and view in place.
     */
    private void loadTemplate(SampledImageRes templateRes) {
        try {
            currentTemplate = templateRes;
            InputStream is;
            if (templateRes.getImageType() == WBRes.LocationType.CACHE) {
                // Cached templates read from a directory path with a separator added; asset
                // templates append the file name directly, so their description must already end
                // with a separator.
                File xmlFile = new File(templateRes.getDesc() + "/PuzzleInfo.xml");
                is = new FileInputStream(xmlFile);
            } else {
                AssetManager asset = getResources().getAssets();
                is = asset.open(templateRes.getDesc() + "PuzzleInfo.xml");
            }

            // A null or error result keeps the previous puzzle; only templateTag changes when
            // parsing returns something.
            Puzzle parsed = PuzzleParser.parse(is);
            if (parsed != null) {
                templateTag = "Template_" + currentTemplate.getName();
                if (!parsed.hasError()) {
                    puzzle = parsed;
                    puzzle.setPath(templateRes.getDesc());
                    // The location tells the puzzle whether its resource paths point to storage or
                    // to assets.
                    if (templateRes.getImageType() == WBRes.LocationType.CACHE) {
                        puzzle.setFileLocation(FileLocation.SDCARD);
                    } else {
                        puzzle.setFileLocation(FileLocation.ASSERT);
                    }
                    List<Uri> uris = new ArrayList<Uri>();
                    List<Bitmap> bitmaps = new ArrayList<Bitmap>();

                    // blurred cells get the blurred copy, the others the main image
                    for (int i = 0; i < puzzle.getItems().size(); i++) {
                        if (puzzle.getItems().get(i).isBlurred()) {
                            // Example: three cells with the middle one blurred give [mainBitmap,
                            // blurBitmap, mainBitmap], all with imageUri.
                            bitmaps.add(blurBitmap);
                        } else {
                            bitmaps.add(mainBitmap);
                        }
                        uris.add(imageUri);
                    }
                    if (puzzle != null) {
                        fragmentView.setPhotos(bitmaps, uris, false);
                        fragmentView.setPuzzle(puzzle);
                        if (handler == null) {
                            handler = new Handler();
                        }
                        // The zoom is deferred by 10 ms on the main thread so it runs after these
                        // calls have returned.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                fragmentView.zoom(1.2f);
                            }
                        }, 10);
                    }
                }
            }
        } catch (Exception err) {
        }
    }

    public class ImageEditListener implements ImageLayout.OnItemClickListener {

        @Override
        public void onItemClick(View view, String actionName) {
            // Actions starting with "filter" do nothing here.
            if (actionName.startsWith("filter")) {
            } else if (actionName == "edit_crop") {
                startCrop();
            } else if (actionName == "edit_reversal_leftright") {
                fragmentView.setImageMirrorHorizintal();
            } else if (actionName == "edit_reversal_updown") {
                fragmentView.setImageMirrorVertical();
            } else if (actionName == "edit_right") {
                // Moves are 10 px steps; the zoom and narrow actions scale by 1.1 and 0.9.
                fragmentView.move(10, 0);
            } else if (actionName == "edit_left") {
                fragmentView.move(-10, 0);
            } else if (actionName == "edit_down") {
                fragmentView.move(0, 10);
            } else if (actionName == "edit_up") {
                fragmentView.move(0, -10);
            } else if (actionName == "edit_zoom") {
                fragmentView.zoom(1.1f);
            } else if (actionName == "edit_narrow") {
                fragmentView.zoom(0.9f);
            }
        }
    }

    /**
     * Loads the source image at output size, writes it to the "SWAP_CROP_FILE" swap file and opens
     * CropActivity with request code 2. cropping blocks repeated taps until the swap file is
     * saved.
     */
    public void startCrop() {
        if (cropping) {
            return;
        }
        cropping = true;

        removePanels();

        showProcessDialog();
        // Request size is the larger of the high output size and the preview width: high 1200 with
        // width 720 gives 1200, high 600 with width 720 gives 720.
        int imageSize = MirrorConfig.getImageSize("high");
        if (imageSize <= imageWidth) {
            imageSize = imageWidth;
        } else {
            imageSize = MirrorConfig.getImageSize("high");
        }
        try {
            AsyncBitmapLoader.loadBitmap(this, sourceUri, imageSize, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    // Only after the swap file is saved does the crop screen open; its result
                    // returns to onActivityResult request 2.
                    BitmapFileCache.putBitmap("SWAP_CROP_FILE", bitmap,
                            new BitmapFileCache.OnSaveListener() {

                                @Override
                                public void onSaved(Boolean result) {
                                    dismissProcessDialog();
                                    cropping = false;
                                    Intent intent = new Intent(FragmentMirrorActivity.this,
                                            CropActivity.class);
                                    startActivityForResult(intent, 2);
                                }
                            });
                }
            });
        } catch (Exception err) {
            // Resetting cropping lets the user try again after a failed start.
            dismissProcessDialog();
            cropping = false;
        }
    }

    public void applyFilter(final FilterRes filter) {
        filterName = "";

        // Taps during a running filter are dropped; filterName has already been cleared to empty
        // by then.
        if (filterBusy) {
            return;
        }
        filterBusy = true;
        showProcessDialog();

        filterTag = "filter_" + filter.getName();
        filterName = filter.getName();

        // The "ori" filter means no filter, so its name is stored as empty.
        if (filterName.equals("ori")) {
            filterName = "";
        }

        int imageSize = MirrorConfig.getImageSize("high");
        if (imageSize <= imageWidth) {
            imageSize = imageWidth;
        } else {
            imageSize = MirrorConfig.getImageSize("high");
        }

        try {
            // The image is reloaded from imageUri each time, so filters never stack on an already
            // filtered bitmap; after a crop imageUri is the cropped file.
            AsyncBitmapLoader.loadBitmap(this, imageUri, imageSize, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        // If the loader returns null, the bitmap is decoded straight from
                        // imagePath.
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    }
                    if (mainBitmap != null && !mainBitmap.isRecycled()) {
                        mainBitmap.recycle();
                    }
                    mainBitmap = null;
                    mainBitmap = bitmap;

                    // Uses currentFilter, the latest selection, rather than the filter argument.
                    Bitmap filterBitmap = FilterUtil.filterBitmap(FragmentMirrorActivity.this, mainBitmap, currentFilter.getFilterType());
                    // When the filter returns a new bitmap, the unfiltered one is recycled.
                    if (mainBitmap != filterBitmap && mainBitmap != null) {
                        if (!mainBitmap.isRecycled()) {
                            mainBitmap.recycle();
                            mainBitmap = null;
                        }
                    }
                    mainBitmap = filterBitmap;
                    // Rebuilds the cells with the new mainBitmap; blurred cells keep the
                    // blurBitmap built in onResume.
                    loadTemplate(currentTemplate);
                    fragmentView.invalidate();
                    dismissProcessDialog();
                    filterBusy = false;
                }
            });
        } catch (Exception err) {
            filterBusy = false;
            dismissProcessDialog();
        }
    }

    /**
     * Loads a banner into the ad_banner frame; called only when the application reports ready.
     */
    protected void loadBannerAd() {
        FrameLayout banner = (FrameLayout) findViewById(R.id.ad_banner);
        AdmobBanner ad = new AdmobBanner(this, "", AdUnitIds.nativeUnitId, banner);
        ad.load();
    }

    /**
     * Creates the back ad, whose confirm finishes the activity, and the save ad linked to it; both
     * attach to the ly_root frame.
     */
    protected void loadBackAd() {
        backAd = new viewBackAd(FragmentMirrorActivity.this, (FrameLayout) findViewById(R.id.ly_root));
        backAd.setOnBackAdNativeItemListener(new viewBackAd.BackAdListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onAdReady() {

            }
        });
        backAd.setAds(
                XMirrorApplication.getPrimaryAdLoader(this),
                XMirrorApplication.createNativeAd(this)
        );

        saveAd = new viewSaveAd(FragmentMirrorActivity.this, (FrameLayout) findViewById(R.id.ly_root));
        if (backAd != null) {
            saveAd.setViewBackAd(backAd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; request 1 is a newly picked image and request 2 is
        // a crop result.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 1:
                    uri = data.getData();
                    if (uri == null) {
                        // Falls back to IntentUriUtil when the result carries no data Uri; with
                        // neither, a toast is shown and nothing changes.
                        uri = IntentUriUtil.getUri(data);
                        if (uri != null) {

                        } else {
                            Toast.makeText(FragmentMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    imageUri = uri;
                    sourceUri = uri;

                    // File Uris give their path directly; other Uris are resolved to a path by
                    // UriPathUtil.
                    imagePath = imageUri.toString().startsWith("file://") ? imageUri.getPath() : UriPathUtil.getPath(FragmentMirrorActivity.this, uri);
                    // Forces onResume, which runs after this callback, to load the new image.
                    imageLoaded = false;
                    break;
                case 2:
                    Bitmap cropBitmap = BitmapFileCache.getBitmap("SWAP_CROP_FILE");
                    // The old mainBitmap is recycled only when it differs from the crop result and
                    // is still usable.
                    if (cropBitmap == mainBitmap ||
                            !(mainBitmap != null && !mainBitmap.isRecycled())) {

                    } else {
                        mainBitmap.recycle();
                        mainBitmap = null;
                    }
                    mainBitmap = cropBitmap;

                    // The cropped image is written to a fixed temporary JPEG under the public
                    // Pictures folder, and imageUri points there so later filter loads start from
                    // the crop.
                    saveBitmap(mainBitmap, ".tmp", "oriimgtmp");
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + ".tmp" + "/" + "oriimgtmp";
                    imagePath = path;
                    imageUri = Uri.fromFile(new File(path));

                    reloadTemplate();
                    break;
                default:
                    break;
            }
            if (resultCode == 256) {
                cHasShare = true;
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_mirror);
        Intent intent = getIntent();
        // The image can arrive as a "PicturePath" Uri extra, a "uri" string extra, or as the
        // stream of an ACTION_SEND share of an image type.
        final Uri pictureUri = intent.getParcelableExtra("PicturePath");
        final String action = intent.getAction();
        final String type = intent.getType();
        mApp = (XMirrorApplication) getApplication();
        // Initial puzzle comes from the application; when it is null onResume loads the first
        // listed template instead.
        puzzle = mApp.getSdkHelper();

        Uri uri;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    Toast.makeText(this, org.aurona.lib.R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
                imageUri = uri;
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                sourceUri = uri;
            }
        } else {
            String uriString = null;
            if (pictureUri != null) {
                uri = pictureUri;
                uriString = uri.toString();
                imageUri = uri;
            } else {
                uriString = intent.getStringExtra("uri");
                uri = Uri.parse(uriString);
                imageUri = uri;
            }
            uri = Uri.parse(uriString);
            sourceUri = uri;
        }

        initViews();
        initTextView();
        // With the application ready, ads load; otherwise the banner is hidden and the image,
        // bottom bar and toolbar move down into the freed space.
        if (getApplication() instanceof XMirrorApplication) {
            if (((XMirrorApplication) getApplication()).isReady()) {
                loadBackAd();
                loadBannerAd();
            } else {
                (findViewById(R.id.ad_banner)).setVisibility(View.INVISIBLE);
                FrameLayout imageFrameLayout = (FrameLayout) findViewById(com.facebook.ads.R.id.image);
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageFrameLayout.getLayoutParams();
                // Bottom margin is the usual image margin less 70 dp.
                imageLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.mirror_image_mbottom) - ScreenInfoUtil.dip2px(this, 70);
                imageFrameLayout.setLayoutParams(imageLayoutParams);

                FrameLayout bottomFrameLayout = (FrameLayout) findViewById(R.id.bottombar);
                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomFrameLayout.getLayoutParams();
                bottomLayoutParams.bottomMargin = 0;
                bottomFrameLayout.setLayoutParams(bottomLayoutParams);

                FrameLayout toolbarFrameLayout = (FrameLayout) findViewById(R.id.toolbar);
                RelativeLayout.LayoutParams toolbarLayoutParams = (RelativeLayout.LayoutParams) toolbarFrameLayout.getLayoutParams();
                toolbarLayoutParams.bottomMargin = 0;
                toolbarFrameLayout.setLayoutParams(toolbarLayoutParams);
            }
        }

        // The editor opens with the template selector showing.
        showTemplateSelector();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In tool mode Back cancels any text edit, closes panels and clears the bottom bar;
            // when idle it goes through handleBack.
            if (mode == MODE_T) {
                if (textMode) {
                    textView.cancelEdit();
                }
                resetMode();
                removePanels();
                if (bottomBar != null) {
                    bottomBar.clearSelection();
                }
            } else {
                handleBack();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Ads are destroyed and the view released before its bitmaps are recycled.
        AdManager.destroyAds();
        if (fragmentView != null) {
            fragmentView.release();
        }
        fragmentView = null;

        editAdapter = null;
        imageLayout.setAdapter(null);

        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        destroyed = true;
        if (templateFrame != null) {
            toolbar.removeView(templateFrame);
            templateFrame.dispose();
            templateFrame = null;
        }

        if (selectorLayer != null) {
            rootLayout.removeView(selectorLayer);
            selectorLayer.release();
            selectorLayer = null;
        }

        // resetMode runs last so the edit adapter and remaining panels are released too.
        resetMode();
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        destroyed = false;
        if (!imageLoaded) {
            showProcessDialog();

            // Same size rule as startCrop: the larger of the high output size and the preview
            // width.
            int imageSize = MirrorConfig.getImageSize("high");
            if (imageSize <= imageWidth) {
                imageSize = imageWidth;
            } else {
                imageSize = MirrorConfig.getImageSize("high");
            }

            try {
                AsyncBitmapLoader.loadBitmap(this, imageUri, imageSize, new OnBitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // A new bitmap replaces the old mainBitmap reference here.
                        if (mainBitmap != bitmap && mainBitmap != null) {
                            if (!mainBitmap.isRecycled()) {
                                mainBitmap.isRecycled();
                                mainBitmap = null;
                            }
                        }
                        mainBitmap = bitmap;

                        if (mainBitmap != null) {
                            // The blur source is scaled to 400 px wide keeping the aspect ratio: a
                            // 1200 x 900 image gives 400 x 300, then blurred with radius 6.
                            Bitmap tempBlur = BitmapUtil.scaleBitmap(mainBitmap, 400, 400 * mainBitmap.getHeight() / mainBitmap.getWidth());
                            blurBitmap = BitmapUtils.blur(tempBlur, 6, false);
                            // The scaled temporary is recycled only when it is neither the blur
                            // result nor mainBitmap.
                            if (blurBitmap != tempBlur && mainBitmap != tempBlur) {
                                if (tempBlur != null && !tempBlur.isRecycled()) {
                                    tempBlur.recycle();
                                }
                            }
                        }
                        if (bitmap == null || fragmentView == null) {
                            Toast.makeText(FragmentMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                        } else {
                            List<Uri> uris = new ArrayList<Uri>();
                            List<Bitmap> bitmaps = new ArrayList<Bitmap>();

                            StyleListAdapter templateAdapter = new StyleListAdapter(FragmentMirrorActivity.this, null);
                            // The first entry of the template list becomes currentTemplate, which
                            // later filter and crop reloads use.
                            currentTemplate = (SampledImageRes) templateAdapter.getRes(0);

                            // With a puzzle from the application, its cells are filled and it is
                            // set after 10 ms; otherwise the first template is loaded from its
                            // XML.
                            if (puzzle != null) {
                                for (int i = 0; i < puzzle.getItems().size(); i++) {
                                    if (puzzle.getItems().get(i).isBlurred()) {
                                        bitmaps.add(blurBitmap);
                                    } else {
                                        bitmaps.add(mainBitmap);
                                    }

                                    uris.add(imageUri);
                                }
                                fragmentView.setPhotos(bitmaps, uris, true);
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        fragmentView.setPuzzle(puzzle);
                                        fragmentView.zoom(1.2f);
                                    }
                                }, 10);
                            } else {
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        loadTemplate(currentTemplate);
                                    }
                                }, 10);
                            }
                            // Set only on success, so a failed load is retried on the next
                            // onResume.
                            imageLoaded = true;
                        }
                        dismissProcessDialog();
                    }
                });
            } catch (Exception er) {
                Toast.makeText(FragmentMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                dismissProcessDialog();
            }
        }

        if (cHasShare) {
            cHasShare = false;
        }

        // Coming back from the store, the selector is rebuilt and shown again.
        if (openStoreOnResume) {
            removePanels();

            showTemplateSelector();
            openStoreOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps each bottom bar item to its panel; unknown items do nothing.
     */
    @Override
    public void onBottomBarItemClick(FragmentBottomBar.FragmentBottomItem item) {
        if (item == FragmentBottomBar.FragmentBottomItem.Template) {
            showTemplateSelector();
        } else if (item == FragmentBottomBar.FragmentBottomItem.Frame) {
            showFrameSelector();
        } else if (item == FragmentBottomBar.FragmentBottomItem.Edit) {
            showEditPanel();
        } else if (item == FragmentBottomBar.FragmentBottomItem.Filter) {
            showFilterPanel();
        } else if (item == FragmentBottomBar.FragmentBottomItem.Sticker) {
            showStickerBar();
        } else if (item == FragmentBottomBar.FragmentBottomItem.Label) {
            showTextEditor();
        }
    }

    /**
     * Null until a frame is chosen; the text finish callbacks pass it to setBorder.
     */
    TBorderRes selectedFrame = null;
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
}
