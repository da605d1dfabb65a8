/*
 * Drives SpecialFisheyeView for the fisheye edit. initViews inflates the layout, registers this
 * fragment as the view's listener, wires the top bar, effect toggle, two seek bars and color panel
 * to view setters, sizes the preview and then hands the view the shared image. The share button
 * asks the view to render; onRenderStart and onRenderEnd show and hide the host's progress dialog,
 * and onResult publishes the bitmap and finishes. Preview sizes are read from ScreenInfoUtil on
 * each call rather than from the fields BaseFragment copies.
 */
package com.miribex.xmirror.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;
import com.miribex.xmirror.activity.SpcialActivity;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.view.SpecialFisheyeView;
import com.miribex.xmirror.widget.BitmapUtils;
import com.miribex.xmirror.widget.ColorOptionPanelView;
import com.miribex.xmirror.widget.TopBar;

import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * Fisheye editor. It reads the image from BitmapHolder.sharedBitmap. A finished render is written
 * to BitmapHolder.bitmap and closes the fragment with RESULT_OK.
 */
public class FisheyeFragment extends BaseFragment implements SpecialFisheyeView.FisheyeListener, ColorOptionPanelView.OnSelectorListener {

    // image
    private Bitmap sourceBitmap;
    /**
     * Last bitmap delivered by onResult; each new one replaces it after the old one is recycled.
     */
    Bitmap mirrorBitmap;

    /**
     * Only ever 1 or 2. Each tap on the effect toggle flips it and calls toggleMirror once,
     * keeping the icon and the view in step.
     */
    private int effectStyle = 1;

    // mirror style
    SeekBar levelSeekBar;
    SeekBar radiusSeekBar;

    /**
     * Reports a color through onColorSelected, or no selection through onNoneSelected.
     */
    private ColorOptionPanelView colorPanel;

    // image view
    SpecialFisheyeView fisheyeView;

    @Override
    public void onColorSelected(int color){
        fisheyeView.setColor(color);
    }

    @Override
    protected void readArguments() {
    }

    /**
     * The bitmap reaches the caller through BitmapHolder.bitmap, not an Intent. Because the holder
     * and mirrorBitmap then point at the same object, onDestroy leaves it unrecycled.
     */
    @Override
    public void onResult(Bitmap bitmap) {

        BitmapUtils.recycle(mirrorBitmap);
        mirrorBitmap = bitmap;
        BitmapHolder.bitmap = mirrorBitmap;
        setResult(Activity.RESULT_OK, null);
        finishWithResult();
    }

    @Override
    protected void initViews() {

        inflateLayout(R.layout.activity_fisheye);

        // mirror image
        fisheyeView = (SpecialFisheyeView)findView(R.id.view_fisheye);
        // Registers this fragment for the FisheyeListener callbacks implemented below.
        fisheyeView.setFisheyeInterface(this);

        TopBar topBar = (TopBar) findView(R.id.top_Bar);
        topBar.updateShareIcon();
        View vShare = findView(R.id.vShare);
        View backView = findView(R.id.vBack);

        colorPanel = (ColorOptionPanelView)findView(R.id.gradient_colors_view);
        colorPanel.setOnSelectorColor(this);


        // The empty listener makes the root clickable, so taps on its empty areas are consumed
        // here instead of reaching views underneath.
        findView(R.id.root_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        vShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Renders at MirrorConfig's "high" size; the dialog and the result come through
                // the listener callbacks.
                int maxImageSize = MirrorConfig.getImageSize("high");
                fisheyeView.renderFisheye(maxImageSize);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED, null);
                finishWithResult();
            }
        });

        final ImageView changeView = (ImageView) findView(R.id.img_change_fisheye);
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 1 becomes 2 and shows the number 2 icon; the next tap returns to 1.
                FisheyeFragment.this.effectStyle = FisheyeFragment.this.effectStyle == 1 ? 2 : 1;
                if (effectStyle == 1) {
                    changeView.setImageResource(R.mipmap.img_toolbar_effect_num_1);
                } else {
                    changeView.setImageResource(R.mipmap.img_toolbar_effect_num_2);
                }
                fisheyeView.toggleMirror();
            }
        });

        levelSeekBar = (SeekBar)findView(R.id.fisheyeLavel);
        // Both bars start at 50. The progress is set before the listener is attached, so this
        // initial value is not pushed to the view.
        levelSeekBar.setProgress(50);
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser is ignored, so programmatic changes made after this point are forwarded
                // too.
                fisheyeView.setFisheyeLavel(seekBar.getProgress());
            }
        });

        radiusSeekBar = (SeekBar)findView(R.id.fisheyeRadius);
        radiusSeekBar.setProgress(50);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                fisheyeView.setFisheyeRadius(seekBar.getProgress());
            }
        });

        // Needs the inflated layout, since it edits ly_main's parameters; runs before setImage.
        adjustLayout();

        // This is the same object as BitmapHolder.sharedBitmap, not a copy.
        sourceBitmap = BitmapHolder.sharedBitmap;
        fisheyeView.setImage(sourceBitmap);
    }

    // square preview below the top bar, limited by the screen width
    public void adjustLayout(){
        // Example at density 2 on a 640 dp tall, 720 px wide screen: the top menu is 100 px and
        // the candidate side is dip2px(410) = 820 px. Since 820 > 720, half the 100 px excess is
        // added, so topMargin = 50 + 100 = 150, leftMargin = 0 and the side is 720 px.
        int heightTopMenu = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), 50);
        int mirrorImageSize = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), ScreenInfoUtil.getScreenHeightDp(XMirrorApplication.getAppContext()) - 230);
        int cWidth = ScreenInfoUtil.getScreenWidth(XMirrorApplication.getAppContext());

        View mainLayout = findView(R.id.ly_main);
        // Edits the view's own LayoutParams object in place; the cast requires ly_main's parent to
        // be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

        if(mirrorImageSize > cWidth){
            int leftHeight = mirrorImageSize - cWidth;
            params.topMargin = (leftHeight/2) + heightTopMenu;
            params.leftMargin = 0;
            mirrorImageSize = cWidth;
        }else{
            // The square keeps the height-derived side, sits right under the top menu and is
            // centred horizontally. For example, 1080 px width with an 820 px side gives
            // leftMargin 130.
            params.topMargin = heightTopMenu;
            params.leftMargin = (cWidth - mirrorImageSize)/2;
        }
        params.height = mirrorImageSize;
        params.width = mirrorImageSize;
    }

    @Override
    protected void afterViewCreated() {
    }

    @Override
    public void onRenderStart() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).showProcessDialog();
        }
    }

    @Override
    public void onRenderEnd() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).dismissProcessDialog();
        }
    }
    @Override
    public void onNoneSelected() {
        // Clearing the color selection resets the view's effect instead of passing a color.
        fisheyeView.resetEffect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the input, the result and the view's own bitmaps when the fragment is
        // destroyed; a result handed over in BitmapHolder.bitmap stays usable there.
        BitmapUtils.recycle(sourceBitmap);
        // Compared by reference: a result published to BitmapHolder.bitmap is left for its new
        // owner.
        if (mirrorBitmap != BitmapHolder.bitmap) {
            BitmapUtils.recycle(mirrorBitmap);
        }
        fisheyeView.recycleBitmaps();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
