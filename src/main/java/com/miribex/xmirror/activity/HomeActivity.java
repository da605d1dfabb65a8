/*
 * Home screen that offers five photo features, each behind the same gate. A button click calls
 * requestPermissions with a feature code from 241 to 245. If storage and camera access are already
 * held, onPermissionGranted runs at once; otherwise the PermissionDispatcher asks the user, and
 * its listener later calls onPermissionGranted with the same code. That method opens the camera
 * screen or a gallery picker, and each picker uses its own request code (1, 3, 4 or 5), which
 * onActivityResult maps back to the editor that receives the chosen image's Uri. The screen also
 * fills an ad slot and a recommendation view, starts a remote config fetch, and reloads its
 * background bitmap on every resume.
 */
package com.miribex.xmirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.mirror.activity.templateMirror.FragmentMirrorActivity;
import com.miribex.mirror.activity.templateMirror.TemplateMirrorActivity;
import com.miribex.permissionsdispatcher.PermissionDispatcher;
import com.miribex.xmirror.R;
import com.miribex.xmirror.ad.NativeAdView2;
import com.miribex.xmirror.rate.RateManager;
import com.miribex.xmirror.rate.RemoteConfigHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.common.AdUnitIds;
import com.melralin.libcmadvertisement.nativead.NativeAdLoader;
import com.melralin.libcmadvertisement.nativead.NativeAdView;

import java.io.File;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.io.IntentUriUtil;

public class HomeActivity extends FragmentActivityTemplate {

    /**
     * Package opened in the store by openAppStorePage when the recommendation view is tapped.
     */
    String otherAppPackage = "com.miribex.PhotoFeeling";
    String otherAppStartActivity = "com.miribex.PhotoFeeling.activity.startpage.StartPageActivity";

    private String pendingPath = "";
    String analyticsChannel = "android_xmirror";

    private ImageView backgroundView;
    /**
     * Bitmap shown in backgroundView. onResume decodes it from assets, and both onResume (before
     * reloading) and onDestroy recycle it, so between those calls it is either null or a live
     * bitmap.
     */
    private Bitmap backgroundBitmap;


    /**
     * Created in onCreate before any button is bound, so every click path finds it non-null.
     */
    private PermissionDispatcher permissionDispatcher;

    /**
     * Every feature asks for the same three permissions, and only requestCode differs; it is the
     * token that routes the eventual grant back to the right feature. Example: the X mirror button
     * passes 244. If all three permissions are already held, openXMirrorPicker runs at once;
     * otherwise the system dialog is shown and the dispatcher's listener delivers 244 later.
     */
    private void requestPermissions(int requestCode) {
        String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE
                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                , android.Manifest.permission.CAMERA};
        // Must come before hasPermissions, which checks the list stored here.
        permissionDispatcher.setPermissions(permissions, requestCode);
        if (permissionDispatcher.hasPermissions()) {
            onPermissionGranted(requestCode);
        } else {
            permissionDispatcher.requestPermissions();
        }
    }

    /**
     * Adds a new ad view to the container on each call; onCreate calls it once.
     */
    private void loadNativeAd() {
        ViewGroup adFrame = findViewById(R.id.ly_ad_container);
        NativeAdView largeAdView = new NativeAdView(HomeActivity.this, 0, R.layout.view_ad_native_home_admob);
        adFrame.addView(largeAdView);
        NativeAdLoader largeAdLoader = new NativeAdLoader(HomeActivity.this, AdUnitIds.backUnitId, "", largeAdView);
        largeAdLoader.load();
    }

    /**
     * Shared target for the immediate path in requestPermissions and for the dispatcher's delayed
     * callback. Codes other than 241 to 245 do nothing.
     */
    private void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 242:
                openCamera();
                break;
            case 241:
                openPMirrorPicker();
                break;
            case 245:
                openXEffectPicker();
                break;
            case 244:
                openXMirrorPicker();
                break;
            case 243:
                openPEffectPicker();
                break;
            default:
                break;
        }
    }

    private void initPermissionDispatcher() {
        permissionDispatcher = new PermissionDispatcher(this);
        // The system's answer reaches the dispatcher through onRequestPermissionsResult below,
        // which forwards every result to it.
        permissionDispatcher.setListener(new PermissionDispatcher.PermissionListener() {
            @Override
            public void onPermissionGranted(int requestCode) {
                HomeActivity.this.onPermissionGranted(requestCode);
            }
        });
    }

    private Activity getActivity() {
        return this;
    }

    private class CameraClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPermissions(242);
        }
    }

    /**
     * Starts the camera screen directly; unlike the pickers, it waits for no result here.
     */
    private void openCamera() {
        MobclickAgent.onEvent(getActivity(), "xmirror_camera");
        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
        startActivity(intent);
    }

    private class XMirrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPermissions(244);
        }
    }

    /**
     * Request code 1 ties the picked image to the MainActivity branch of onActivityResult. If no
     * activity handles ACTION_PICK, startActivityForResult throws, and the no-gallery toast is
     * shown instead.
     */
    private void openXMirrorPicker() {
        try {
            MobclickAgent.onEvent(getActivity(), "xmirror_x_mirror");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_gallery, Toast.LENGTH_LONG).show();
        }
    }

    private class XEffectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPermissions(245);
        }
    }

    /**
     * Request code 3 sends the picked image to SpcialActivity through onActivityResult; a missing
     * gallery app gives the same toast.
     */
    private void openXEffectPicker() {
        try {
            MobclickAgent.onEvent(getActivity(), "xmirror_x_effect");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_gallery, Toast.LENGTH_LONG).show();
        }
    }

    private class PhotoMirrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPermissions(241);
        }
    }

    /**
     * Request code 4 sends the picked image to TemplateMirrorActivity through onActivityResult.
     */
    private void openPMirrorPicker() {
        try {
            MobclickAgent.onEvent(getActivity(), "xmirror_p_mirror");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_gallery, Toast.LENGTH_LONG).show();
        }
    }

    private class PhotoEffectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPermissions(243);
        }
    }

    /**
     * Request code 5 sends the picked image to FragmentMirrorActivity through onActivityResult.
     */
    private void openPEffectPicker() {
        try {
            MobclickAgent.onEvent(getActivity(), "xmirror_p_effect");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_gallery, Toast.LENGTH_LONG).show();
        }
    }

    private View recView;
    private ImageView recImageView;
    private TextView recTextView;

    /**
     * recView and recImageView are looked up by the same id, so the tap target and the icon are
     * one view.
     */
    private void initRecView() {
        recView = findViewById(R.id.img_rec);
        recImageView = (ImageView) findViewById(R.id.img_rec);
        recTextView = (TextView) findViewById(R.id.tv_rec);

        recView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStorePage();
            }
        });
        setupRecommendations();
    }

    /**
     * Hands the tap view, icon view and title view to NativeAdView2, then binds it with the key
     * xmirrorhome. The action view is the same view that initRecView gave a store-opening click
     * listener.
     */
    private void setupRecommendations() {
        NativeAdView2 nativeAdView2 = new NativeAdView2(HomeActivity.this);
        nativeAdView2.setActionView(recView);
        nativeAdView2.setIconView(recImageView);
        nativeAdView2.setTitleView(recTextView);
        nativeAdView2.bindData("xmirrorhome", "");
    }


    /**
     * Also caches backgroundView, which onResume and onDestroy use without a null check, so this
     * must run in onCreate before the activity first resumes.
     */
    public void bindFeatureButtons() {
        View cameraView = findViewById(R.id.f_camera);
        cameraView.setOnClickListener(new CameraClickListener());
        View pMirrorView = findViewById(R.id.f_p_mirror);
        pMirrorView.setOnClickListener(new PhotoMirrorClickListener());
        View xMirrorView = findViewById(R.id.f_x_mirror);
        xMirrorView.setOnClickListener(new XMirrorClickListener());
        View xEffectView = findViewById(R.id.f_x_effect);
        xEffectView.setOnClickListener(new XEffectClickListener());
        View pEffectView = findViewById(R.id.f_p_effect);
        pEffectView.setOnClickListener(new PhotoEffectClickListener());
        backgroundView = (ImageView) findViewById(R.id.img_bg);
    }


    /**
     * Tries the store app's market URI first. If no app handles it, the ActivityNotFoundException
     * branch opens the web store page instead. Any other exception is swallowed, so a failed
     * launch leaves the user on this screen.
     */
    public void openAppStorePage() {
        String packageName = otherAppPackage;
        try {
            String url = "market://details?id=" + packageName;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(url));
            startActivity(localIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception ex) {

        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled pick, is ignored. For the gallery codes
     * the Uri comes from data.getData(), with IntentUriUtil as a fallback when extras exist. If
     * both give null, a toast is shown and nothing opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent intent;
        Uri uri = null;
        switch (requestCode) {
            // camera capture
            case 2:
                // Builds the Uri from a fixed capture file under external storage, not from the
                // result data.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/" + "capture.jpg");
                uri = Uri.fromFile(file);
                if (uri == null && data.getExtras() != null) {
                    uri = IntentUriUtil.getUri(data);
                }
                Intent captureIntent = new Intent(HomeActivity.this, MainActivity.class);
                captureIntent.putExtra("uri", uri.toString());
                startActivity(captureIntent);
                break;
            // x mirror
            case 1:
                uri = data.getData();
                if (uri == null && data.getExtras() != null) {
                    uri = IntentUriUtil.getUri(data);
                }
                if (uri == null) {
                    Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(HomeActivity.this, MainActivity.class);
                intent.putExtra("uri", uri.toString());
                startActivity(intent);
                break;
            // x effect
            case 3:
                uri = data.getData();
                if (uri == null && data.getExtras() != null) {
                    uri = IntentUriUtil.getUri(data);
                }
                if (uri == null) {
                    Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(HomeActivity.this, SpcialActivity.class);
                intent.putExtra("uri", uri.toString());
                startActivity(intent);
                break;
            // p mirror
            case 4:
                uri = data.getData();
                if (uri == null && data.getExtras() != null) {
                    uri = IntentUriUtil.getUri(data);
                }
                if (uri == null) {
                    Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(HomeActivity.this, TemplateMirrorActivity.class);
                // Cases 1 and 3 pass uri.toString() under "uri", but this case passes the Uri
                // object itself, which is Parcelable, under "PicturePath". The receiving screen
                // must read it with the matching type.
                intent.putExtra("PicturePath", uri);
                startActivity(intent);
                break;

            // p effect
            case 5:
                uri = data.getData();
                if (uri == null && data.getExtras() != null) {
                    uri = IntentUriUtil.getUri(data);
                }
                if (uri == null) {
                    Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(HomeActivity.this, FragmentMirrorActivity.class);
                intent.putExtra("PicturePath", uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before any findViewById, and the permission
        // dispatcher must exist before the buttons that use it are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {

        }

        initPermissionDispatcher();

        bindFeatureButtons();
        initRecView();

        loadNativeAd();

        RemoteConfigHelper.fetchRemoteConfig(this, FirebaseRemoteConfig.getInstance());
    }


    /**
     * Detaches the bitmap from the view before recycling it, so the view never holds a recycled
     * bitmap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        backgroundView.setImageBitmap(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent carrying IsFromShare set to true shows the rate dialog; any other new
        // intent changes nothing here.
        if (intent.getBooleanExtra("IsFromShare", false)) {
            RateManager rateManager = new RateManager(true);
            rateManager.showRateDialog(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Forwarding lets the dispatcher learn the user's answer and call back onPermissionGranted
     * with the original request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reloads the background on every resume. The old bitmap is first detached from the view and
     * recycled, then home_bg_image.jpg is decoded from assets. Clearing the view first keeps it
     * from drawing a recycled bitmap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        backgroundView.setImageBitmap(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
        backgroundBitmap = BitmapUtil.loadAssetBitmap(getResources(), "home_bg_image.jpg");
        backgroundView.setImageBitmap(backgroundBitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    Bitmap placeholderBitmap = null;
}
