/*
 * Full-screen crop screen. It loads a bitmap from the file cache under SWAP_CROP_FILE, lets the
 * user switch between free and square cropping, and writes the cropped bitmap back under the same
 * key. The result code tells the caller whether the save worked, and the image itself is handed
 * back only through that cache entry. Bitmaps are recycled once the save callback has run and when
 * the activity is destroyed.
 */
package com.miribex.stylephotomirror.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.miribex.xmirror.view.crop.CropImageView;
import com.miribex.xmirror.R;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.io.BitmapFileCache;

/**
 * crop image
 */
public class CropActivity extends FragmentActivityTemplate {

    private CropImageView cropView;
    private Bitmap sourceBitmap;
    private View backButton, shareButton,squareCropButton, freeCropButton;

    int maxSize = 960;
    boolean processing = false;

    /**
     * load image
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop_photomirror);

        // Input and output share this key, so a successful save replaces the original image in the
        // cache.
        sourceBitmap = BitmapFileCache.getBitmap("SWAP_CROP_FILE");

        cropView = (CropImageView) findViewById(R.id.img_display);
        cropView.setDrawable(new BitmapDrawable(getResources(), sourceBitmap),0,0);
        // Starts in the same unconstrained mode that the free-crop button selects, while 1.0 gives
        // a square crop.
        cropView.setFloatRationWH(0f);

        squareCropButton = findViewById(R.id.bottom_square_crop);
        squareCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setFloatRationWH(1.0f);
            }
        });

        freeCropButton = findViewById(R.id.bottom_free_crop);
        freeCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setFloatRationWH(0f);
            }
        });

        shareButton = findViewById(R.id.vShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProcessDialog();

                // Returns null when the chosen area has zero width or height, as the toast below
                // explains.
                final Bitmap cropImage = cropView.getCropImage();

                if (cropImage == null) {
                    dismissProcessDialog();
                    Toast.makeText(CropActivity.this, "Select the height and width of the area must be > 0", Toast.LENGTH_LONG).show();
                    return;
                }
                // Stays disabled until onSaved enables it again, so taps made in the meantime
                // cannot start a second save.
                shareButton.setEnabled(false);
                showProcessDialog();

                BitmapFileCache.putBitmap("SWAP_CROP_FILE", cropImage, new BitmapFileCache.OnSaveListener() {
                    @Override
                    public void onSaved(Boolean result) {
                        shareButton.setEnabled(true);
                        // Detaches the source drawable so the view stops drawing sourceBitmap
                        // before onDestroy recycles it.
                        cropView.setDrawable(null,0,0);
                        // Frees the crop's pixel memory once the save callback has run.
                        if (cropImage != null && !cropImage.isRecycled()) {
                            cropImage.recycle();
                        }
                        // No intent data is returned. The crop is stored only under
                        // SWAP_CROP_FILE; a failed save returns RESULT_CANCELED.
                        setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED,null);
                        dismissProcessDialog();
                        finish();
                    }
                });
            }
        });

        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also runs when the activity is closed with the back button. Clearing the drawable first
        // keeps the view from drawing a recycled bitmap.
        cropView.setDrawable(null,0,0);
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
