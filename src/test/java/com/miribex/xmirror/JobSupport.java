package com.miribex.xmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.miribex.stylephotomirror.activity.CropActivity;
import com.miribex.stylephotomirror.widget.label.ISInstaTextView;
import com.miribex.xmirror.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The steps the job tests share: a picked photo, the home screen's picker, the share hand-over. */
public class JobSupport {

    /** A 400x400 photo file in quarters: red top-left, blue top-right, green and yellow below. */
    public static Uri photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 * 200, i / 2 * 200, i % 2 * 200 + 200, i / 2 * 200 + 200, paint);
        }
        return file("photo.png", bitmap);
    }

    /** A PNG of the bitmap in the app's cache folder, or a file that is no image when it is null. */
    public static Uri file(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap == null) {
                out.write("not an image".getBytes());
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return Uri.fromFile(file);
    }

    /** Home with the permissions granted and storage mounted. */
    public static HomeActivity home() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a home button, checks the gallery picker opened and answers it with the given result. */
    public static Intent pick(HomeActivity home, int buttonId, int resultCode, Intent result) {
        home.findViewById(buttonId).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(home).receiveResult(picker, resultCode, result);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The editor that Home opens for a photo picked with the given button, created and resumed. */
    public static <T extends Activity> T openEditor(Class<T> editor, int buttonId, Uri photo) {
        Intent intent = pick(home(), buttonId, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** Runs the main looper, its clock kept with the time that worker threads take, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }

    /** The first view of the type in the tree under the root, depth first, or null. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item at the index of the first list in the first panel of the type on the screen. */
    public static void tapListItem(Activity activity, Class<? extends View> panel, int index) {
        find(find(activity.getWindow().getDecorView(), panel), AdapterView.class).performItemClick(null, index, index);
    }

    /**
     * Taps an editor's share button, waits out the saving popup and closes it; returns the intent
     * that opens the share screen.
     */
    public static Intent share(final Activity editor, int shareButtonId) throws Exception {
        editor.findViewById(shareButtonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final View close = popup.getContentView().findViewById(R.id.btn_giftad_delete);
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * Waits for the crop screen that an editor starts for result 2, crops a square there and
     * hands the crop screen's result back to the editor.
     */
    public static void cropSquare(Activity editor) throws Exception {
        // Other activities started for a result may be listed first.
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null
                && (shadowOf(editor).peekNextStartedActivityForResult().requestCode == 2
                || shadowOf(editor).getNextStartedActivityForResult() == null));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        CropActivity screen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        screen.findViewById(R.id.bottom_square_crop).performClick();
        screen.findViewById(R.id.vShare).performClick();
        waitFor(screen::isFinishing);
        shadowOf(editor).receiveResult(crop.intent, shadowOf(screen).getResultCode(), null);
    }

    /** Types a label into the text layer's edit panel, finishes it, and tells whether the layer then draws anything. */
    public static boolean writeLabel(ISInstaTextView text, String label) {
        ViewGroup editPanel = (ViewGroup) text.getChildAt(1);
        ((EditText) editPanel.getChildAt(0)).setText(label);
        editPanel.getChildAt(2).performClick();
        Bitmap layer = text.getResultBitmap();
        for (int x = 0; x < layer.getWidth(); x += 2) {
            for (int y = 0; y < layer.getHeight(); y += 2) {
                if (Color.alpha(layer.getPixel(x, y)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
