/*
 * Runs the splash color edit. readArguments takes an image URI from the request intent. initViews
 * wires the splash view, six swatch circles, a hue bar and the straw toggle, and sizes the square
 * preview. Each onResume loads the URI at MirrorConfig's "middle" size while the host's progress
 * dialog shows. A loaded bitmap feeds Palette, whose swatches fill the circles and pick a starting
 * color, and then the view, which gets a left-right layout at the preview size. Share asks the
 * view to render at "high" size, and onBitmapReady publishes the result to BitmapHolder.bitmap
 * with RESULT_OK.
 */
package com.miribex.xmirror.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.palette.graphics.Palette;

import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;
import com.miribex.xmirror.activity.SpcialActivity;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.view.SpcialSplashView;
import com.miribex.xmirror.widget.BitmapUtils;
import com.miribex.xmirror.widget.CircleView;
import com.miribex.xmirror.widget.TopBar;

import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * Receives render start and end, the finished bitmap and color changes from SpcialSplashView
 * through SplashListener.
 */
public class SplashFragment extends BaseFragment implements
        SpcialSplashView.SplashListener {

    /**
     * Holds the rendered result from onBitmapReady, not the loaded image, which is decodedBitmap.
     */
    Bitmap sourceBitmap;
    private View shareView;
    private View backView;

    private SeekBar hueSeekBar;

    SpcialSplashView splashView;

    private CircleView colorCircle0;
    private CircleView colorCircle1;
    private CircleView colorCircle2;
    private CircleView colorCircle3;
    private CircleView colorCircle4;
    private CircleView colorCircle5;
    /**
     * Slots 0 to 5 back colorCircle0 to colorCircle5 in order; a slot stays 0 when Palette finds
     * no swatch of that kind.
     */
    int[] swatchColors = {0, 0, 0, 0, 0, 0};

    /**
     * Set only by readArguments. It stays null when the extra is missing or empty, which onResume
     * checks.
     */
    private Uri imageUri;

    /**
     * Bitmap from the last successful load. It is the source for Palette and the view's picture,
     * and is recycled in onDestroy.
     */
    private Bitmap decodedBitmap;
    /**
     * Preview side in px, written by adjustLayout during initViews and read when a load completes.
     */
    private int mirrorSize;
    /**
     * true pairs with touch mode 1 and the selected icon, false with mode 2; toggleStraw keeps
     * them in step.
     */
    private boolean strawSelected = false;
    ImageView strawView;

    /**
     * Set by the first swatch found and never cleared, so loads on later resumes refill the
     * circles without replacing the current color.
     */
    boolean colorsApplied = false;

    @Override
    protected void readArguments() {
        // Runs inside onCreateView before initViews, so only the URI is kept here and loading
        // waits for onResume.
        Intent intent = this.getRequestIntent();
        String uriStr = null;
        if(intent!=null){
            uriStr = intent.getStringExtra("uri");
        }
        // An empty string is treated like a missing extra.
        if(uriStr!= null && !uriStr.equals("")){
            imageUri = Uri.parse(uriStr);
        }else{
            // without intent extra, return canceled
            Toast.makeText(XMirrorApplication.getAppContext(),R.string.no_image, Toast.LENGTH_LONG).show();
            // initViews still runs after this, removal follows 200 ms later, and onResume repeats
            // the null check.
            setResult(Activity.RESULT_CANCELED, null);
            finishWithResult();
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // The previous result is recycled. The new one is shared with BitmapHolder.bitmap, so
        // onDestroy skips it.
        BitmapUtils.recycle(sourceBitmap);
        sourceBitmap = bitmap;
        BitmapHolder.bitmap = sourceBitmap;
        setResult(Activity.RESULT_OK, null);
        finishWithResult();
    }

    @Override
    protected void initViews() {

        inflateLayout(R.layout.activity_splash);

        hueSeekBar = (SeekBar)findView(R.id.hueSeekBar);

        splashView = (SpcialSplashView)findView(R.id.view_splash);
        splashView.setSplashInterface(this);

        TopBar topBar = (TopBar) findView(R.id.top_Bar);
        topBar.updateShareIcon();
        shareView = findView(R.id.vShare);
        backView = findView(R.id.vBack);
        // The empty listener makes the root clickable, so taps are consumed here rather than by
        // views underneath.
        findView(R.id.root_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Renders at MirrorConfig's "high" size; the dialog and result come through the
                // SplashListener callbacks.
                int maxImageSize = MirrorConfig.getImageSize("high");
                splashView.renderMirror(maxImageSize);

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        colorCircle0 = (CircleView)findView(R.id.img0);
        colorCircle1 = (CircleView)findView(R.id.img1);
        colorCircle2 = (CircleView)findView(R.id.img2);
        colorCircle3 = (CircleView)findView(R.id.img3);
        colorCircle4 = (CircleView)findView(R.id.img4);
        colorCircle5 = (CircleView)findView(R.id.img5);

        // Each circle applies its slot's color, then resetColors moves the hue bar to 0. That
        // calls setHue(0) through the bar's listener unless the bar was already at 0.
        colorCircle0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(swatchColors[0]);
                resetColors();
            }
        });
        colorCircle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(swatchColors[1]);
                resetColors();
            }
        });
        colorCircle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(swatchColors[2]);
                resetColors();
            }
        });
        colorCircle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(swatchColors[3]);
                resetColors();
            }
        });
        colorCircle4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(swatchColors[4]);
                resetColors();
            }
        });
        colorCircle5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(swatchColors[5]);
                resetColors();
            }
        });

        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so resetColors' setProgress(0) also reaches setHue.
                splashView.setHue(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // custom straw color
        strawView = (ImageView)findView(R.id.img_straw);
        strawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStraw();
            }
        });

        // Also stores mirrorSize, which the load callback needs later.
        adjustLayout();
    }

    // square preview below the top bar, limited by the screen width
    public void adjustLayout(){
        int heightTopMenu = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), 50);
        int mirrorImageSize = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), ScreenInfoUtil.getScreenHeightDp(XMirrorApplication.getAppContext()) - 230);
        int cWidth = ScreenInfoUtil.getScreenWidth(XMirrorApplication.getAppContext());

        View mainLayout = findView(R.id.ly_main);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

        if(mirrorImageSize > cWidth){
            int leftHeight = mirrorImageSize - cWidth;
            params.topMargin = (leftHeight/2) + heightTopMenu;
            params.leftMargin = 0;
            mirrorImageSize = cWidth;
        }else{
            params.topMargin = heightTopMenu;
            params.leftMargin = (cWidth - mirrorImageSize)/2;
        }
        params.height = mirrorImageSize;
        params.width = mirrorImageSize;
        // Kept for setMirrorStyle, which receives it as both width and height once an image loads.
        mirrorSize = mirrorImageSize;
    }

    @Override
    protected void afterViewCreated() {
    }

    public void resetColors(){
        // Fires the hue listener only when the progress actually changes to 0 from another value.
        hueSeekBar.setProgress(0);
    }

    /**
     * Flips between straw mode, with touch mode 1 and the selected icon, and touch mode 2 with the
     * plain icon. Example: false becomes true and sets mode 1.
     */
    public void toggleStraw(){
        if (strawSelected) {
            strawSelected = false;
            strawView.setImageResource(R.mipmap.img_color_straw);
            splashView.setTouchMode(2);
        } else {
            strawSelected = true;
            strawView.setImageResource(R.mipmap.img_color_straw_select);
            splashView.setTouchMode(1);
        }
    }

    @Override
    public void onColorChanged(){
        // The view reports a color change, and flipping here leaves straw mode when it was on.
        toggleStraw();
    }

    /**
     * Palette.generate runs synchronously on the calling thread. Swatches are checked in the order
     * vibrant, light vibrant, dark vibrant, muted, light muted, dark muted. Each one found fills
     * its slot and shows its circle, and the first one found while colorsApplied is false becomes
     * the view's color; with no vibrant swatch, for example, the light vibrant one is applied.
     * Nothing happens for a null or recycled bitmap.
     */
    public void extractPaletteColors(){
        if(decodedBitmap !=null && !decodedBitmap.isRecycled()){
            Palette palette = Palette.from(decodedBitmap).generate();

            if(palette.getVibrantSwatch()!=null){
                int color = palette.getVibrantSwatch().getRgb();
                swatchColors[0] = color;
                colorCircle0.setColor(color);
                colorCircle0.setVisibility(View.VISIBLE);
                if(!colorsApplied){
                    colorsApplied = true;
                    splashView.setColor(color);
                }
            }
            if(palette.getLightVibrantSwatch()!=null){
                int color = palette.getLightVibrantSwatch().getRgb();
                swatchColors[1] = color;
                colorCircle1.setColor(color);
                colorCircle1.setVisibility(View.VISIBLE);
                if(!colorsApplied){
                    colorsApplied = true;
                    splashView.setColor(color);
                }
            }
            if(palette.getDarkVibrantSwatch()!=null){
                int color = palette.getDarkVibrantSwatch().getRgb();
                swatchColors[2] = color;
                colorCircle2.setColor(color);
                colorCircle2.setVisibility(View.VISIBLE);
                if(!colorsApplied){
                    colorsApplied = true;
                    splashView.setColor(color);
                }
            }
            if(palette.getMutedSwatch()!=null){
                int color = palette.getMutedSwatch().getRgb();
                swatchColors[3] = color;
                colorCircle3.setColor(color);
                colorCircle3.setVisibility(View.VISIBLE);
                if(!colorsApplied){
                    colorsApplied = true;
                    splashView.setColor(color);
                }
            }

            if(palette.getLightMutedSwatch()!=null){
                int color = palette.getLightMutedSwatch().getRgb();
                swatchColors[4] = color;
                colorCircle4.setColor(color);
                colorCircle4.setVisibility(View.VISIBLE);
                if(!colorsApplied){
                    colorsApplied = true;
                    splashView.setColor(color);
                }
            }
            if(palette.getDarkMutedSwatch()!=null){
                int color = palette.getDarkMutedSwatch().getRgb();
                swatchColors[5] = color;
                colorCircle5.setColor(color);
                colorCircle5.setVisibility(View.VISIBLE);
                if(!colorsApplied){
                    colorsApplied = true;
                    splashView.setColor(color);
                }
            }
        }
    }

    @Override
    public void onRenderStart() {
        // Only a SpcialActivity host shows a dialog.
        FragmentActivity activity = this.getActivity();
        if(activity instanceof SpcialActivity){
            ((SpcialActivity)activity).showProcessDialog();
        }
    }

    @Override
    public void onRenderDone() {
        FragmentActivity activity = this.getActivity();
        if(activity instanceof SpcialActivity){
            ((SpcialActivity)activity).dismissProcessDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // splashView is null when initViews never ran.
        if(splashView!=null){
            splashView.recycleBitmaps();
        }
        // decodedBitmap is never handed on, so it is always released here.
        BitmapUtils.recycle(decodedBitmap);
        // A result handed over in BitmapHolder.bitmap stays usable there.
        if(sourceBitmap != BitmapHolder.bitmap){
            BitmapUtils.recycle(sourceBitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Second check for a missing URI; finishWithResult only schedules removal, so the toast
        // still shows.
        if(imageUri == null){
            setResult(Activity.RESULT_CANCELED, null);
            finishWithResult();
            Toast.makeText(XMirrorApplication.getAppContext(),R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }

        // Guards against a resume before initViews has found the view.
        if(splashView == null){
            return;
        }
        // Each resume starts a new load, with the progress dialog shown until the callback runs.
        int maxSize = MirrorConfig.getImageSize("middle");
        showProcessDialog();
        AsyncBitmapLoader.loadBitmap(XMirrorApplication.getAppContext(), imageUri, maxSize, new OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Dismissed first, so both outcomes close the dialog.
                dismissProcessDialog();
                if(bitmap!=null && !bitmap.isRecycled()){
                    // Palette runs before the view gets the picture, and setMirrorStyle uses
                    // mirrorSize from adjustLayout for both sides.
                    decodedBitmap = bitmap;
                    extractPaletteColors();
                    splashView.setPictureImageBitmap(decodedBitmap);
                    splashView.setLayoutType(SpcialSplashView.LayoutType.LEFTRIGHT);
                    splashView.setMirrorStyle(mirrorSize, mirrorSize);
                }else{
                    // A null or recycled bitmap ends the edit with RESULT_CANCELED and a toast.
                    setResult(Activity.RESULT_CANCELED, null);
                    finishWithResult();
                    Toast.makeText(XMirrorApplication.getAppContext(),R.string.no_image, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
