package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.xmirror.R;

import org.aurona.lib.sticker.drawonview.StickerCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * The text layer over an editor's picture: texts the user adds and edits in an edit field, with
 * the fonts the application hands over at start. Its result draws the texts and the stickers of
 * the sticker layer.
 */
public class InstaTextView extends FrameLayout {

    /** Adding a new text: started and finished (also when the text was left empty). */
    public interface FinishEditTextCall {
        void startEditText();

        void finishEditText();
    }

    /** Editing a text already shown (opened by a double tap): started and finished. */
    public interface FinishEditLabelCall {
        void startEditLabel();

        void finishEditLabel();
    }

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    static List<Typeface> tfList = new ArrayList<Typeface>();

    private ShowTextStickerView showTextView;
    private LinearLayout editPanel;
    private EditText editText;
    private int fontIndex;
    private ShowTextStickerView.TextLabel editingLabel;
    private FinishEditTextCall finishEditTextCall;
    private FinishEditLabelCall finishEditLabelCall;
    private OnDoubleClickListener onDoubleClickListener;

    public InstaTextView(Context context) {
        super(context);
        init();
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    private void init() {
        showTextView = createShowTextView();
        showTextView.owner = this;
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editPanel = new LinearLayout(getContext());
        editPanel.setBackgroundColor(Color.DKGRAY);
        editPanel.setVisibility(View.GONE);
        editText = new EditText(getContext());
        editText.setHint(R.string.text_hint);
        editText.setTextColor(Color.WHITE);
        editPanel.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button font = new Button(getContext());
        font.setText(R.string.text_font);
        font.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tfList.isEmpty()) {
                    fontIndex = (fontIndex + 1) % tfList.size();
                    editText.setTypeface(typeface());
                }
            }
        });
        editPanel.addView(font);
        Button done = new Button(getContext());
        done.setText(R.string.text_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit();
            }
        });
        editPanel.addView(done);
        addView(editPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** The text layer to use; a subclass may give its own kind. */
    protected ShowTextStickerView createShowTextView() {
        return new ShowTextStickerView(getContext());
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    private Typeface typeface() {
        return tfList.isEmpty() ? Typeface.DEFAULT : tfList.get(fontIndex % tfList.size());
    }

    /** Opens the edit field for a new text. */
    public void addText() {
        editingLabel = null;
        openEditor("");
        if (finishEditTextCall != null) {
            finishEditTextCall.startEditText();
        }
    }

    void editLabel(ShowTextStickerView.TextLabel label) {
        if (onDoubleClickListener != null) {
            onDoubleClickListener.onDoubleClick();
        }
        editingLabel = label;
        fontIndex = Math.max(0, tfList.indexOf(label.typeface));
        openEditor(label.text);
        if (finishEditLabelCall != null) {
            finishEditLabelCall.startEditLabel();
        }
    }

    private void openEditor(String text) {
        editText.setText(text);
        editText.setTypeface(typeface());
        editPanel.setVisibility(View.VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /** Shows the typed text (a new one in the middle); an emptied text is removed. */
    private void finishEdit() {
        String text = editText.getText().toString().trim();
        ShowTextStickerView.TextLabel label = editingLabel;
        if (label != null && text.isEmpty()) {
            showTextView.removeLabel(label);
        } else if (label != null) {
            label.text = text;
            label.typeface = typeface();
            showTextView.invalidate();
        } else if (!text.isEmpty()) {
            showTextView.addLabel(text, typeface());
        }
        cancelEdit();
        if (label != null && finishEditLabelCall != null) {
            finishEditLabelCall.finishEditLabel();
        } else if (label == null && finishEditTextCall != null) {
            finishEditTextCall.finishEditText();
        }
    }

    /** Closes the edit field and drops what was typed. */
    public void cancelEdit() {
        editingLabel = null;
        editPanel.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The stickers (stretched from the sticker layer's size) and the texts at this view's size, a
     * new bitmap owned by the caller; null before the view has a size.
     */
    public Bitmap getResultBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        StickerCanvasView stickers = showTextView.stickerCanvasView;
        if (stickers != null && stickers.getWidth() > 0 && stickers.getHeight() > 0) {
            canvas.save();
            canvas.scale((float) getWidth() / stickers.getWidth(), (float) getHeight() / stickers.getHeight());
            stickers.drawStickers(canvas);
            canvas.restore();
        }
        showTextView.drawTexts(canvas);
        return result;
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    public void setFinishEditLabelCall(FinishEditLabelCall finishEditLabelCall) {
        this.finishEditLabelCall = finishEditLabelCall;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }
}
