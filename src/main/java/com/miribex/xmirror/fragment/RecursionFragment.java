/*
 * Read-only preview. initViews inflates the layout, wires the back button and sizes the square
 * preview. onResume then puts the current BitmapHolder.sharedBitmap into the image view. This
 * fragment never recycles the bitmap it shows.
 */
package com.miribex.xmirror.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;

import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * Shows BitmapHolder.sharedBitmap in a square preview. The only exit is back, which reports
 * RESULT_CANCELED.
 */
public class RecursionFragment extends BaseFragment {

    // image
    Bitmap bitmap;
    private View backView;

    ImageView displayView;
    @Override
    protected void readArguments() {
    }

    @Override
    protected void initViews() {

        // Must run before any findView call, which returns null until then.
        inflateLayout(R.layout.activity_recursion);

        // mirror image
        displayView = (ImageView) findView(R.id.img_display);

        backView = findView(R.id.vBack);

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED, null);
                finishWithResult();
            }
        });


        // The empty listener makes the root clickable, so taps are consumed here instead of
        // reaching views underneath.
        findView(R.id.root_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        adjustLayout();

    }

    // square preview below the top bar, limited by the screen width
    public void adjustLayout() {
        // Same sizing as FisheyeFragment: the side is the height-derived size, cut to the screen
        // width when larger, with half the cut added to the top margin.
        int heightTopMenu = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), 50);
        int mirrorImageSize = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), ScreenInfoUtil.getScreenHeightDp(XMirrorApplication.getAppContext()) - 230);
        int cWidth = ScreenInfoUtil.getScreenWidth(XMirrorApplication.getAppContext());

        View mainLayout = findView(R.id.ly_main);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

        if (mirrorImageSize > cWidth) {
            int leftHeight = mirrorImageSize - cWidth;
            params.topMargin = (leftHeight / 2) + heightTopMenu;
            params.leftMargin = 0;
            mirrorImageSize = cWidth;
        } else {
            params.topMargin = heightTopMenu;
            params.leftMargin = (cWidth - mirrorImageSize) / 2;
        }
        params.height = mirrorImageSize;
        params.width = mirrorImageSize;
    }

    @Override
    protected void afterViewCreated() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a bitmap replaced in the holder while paused is shown on
        // return. displayView is set in initViews, which runs before the first onResume.
        bitmap = BitmapHolder.sharedBitmap;
        displayView.setImageBitmap(bitmap);
    }
}
