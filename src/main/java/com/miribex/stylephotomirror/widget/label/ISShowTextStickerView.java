package com.miribex.stylephotomirror.widget.label;

import android.content.Context;
import android.graphics.Bitmap;

import org.aurona.instatextview.textview.ShowTextStickerView;

/**
 * The editors' text layer, which also puts stickers on the sticker layer it was given.
 */
public class ISShowTextStickerView extends ShowTextStickerView {

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    public void addSticker(Bitmap bitmap) {
        stickerCanvasView.addSticker(bitmap);
    }

    public int getStickerCount() {
        return stickerCanvasView == null ? 0 : stickerCanvasView.getStickerCount();
    }
}
