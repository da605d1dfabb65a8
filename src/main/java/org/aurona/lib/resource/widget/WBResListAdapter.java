/*
 * Supplies the cells of a bar of WBRes items; each cell is a FrameLayout holding an icon and a
 * title. A cell's sizes are fixed when it is first built, so the setters for item and icon sizes
 * only shape cells built afterwards, while the scale type, border and title are applied to every
 * cell getView returns. Icons are decoded on first display, cached by position, and kept until
 * release() recycles them. setSelectedPosition triggers a redraw, which moves the border.
 */
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.aurona.lib.resource.WBRes;

/**
 * Shows each resource's icon in a fixed-size cell, with a border around the selected one and its
 * name below the icon when titles are on. Icons are decoded once and freed by release().
 */
public class WBResListAdapter extends BaseAdapter {
    private static final int BORDER_COLOR = Color.rgb(255, 140, 0);

    private final Context context;
    private final WBRes[] resArray;
    private final Bitmap[] icons;
    /**
     * -1 means no item is selected, so no cell gets a border.
     */
    private int selectedPosition = -1;
    /**
     * -1 means no fixed width; the cell is then sized from the icon width.
     */
    private int itemWidthDp = -1;
    private int itemHeightDp = 60;
    private int iconWidthDp = 50;
    private int iconHeightDp = 50;
    private boolean borderEnabled;
    private boolean titleEnabled;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public WBResListAdapter(Context context, WBRes[] resArray) {
        this.context = context;
        this.resArray = resArray;
        // One cache slot per resource, filled lazily in getView; the array never grows, so the
        // resource count is fixed for the adapter's life.
        this.icons = new Bitmap[resArray.length];
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Makes the list rebind its cells, moving the border to the new position.
        notifyDataSetChanged();
    }

    /** Item height, then the icon's width and height, in dp. */
    public void setItemLayout(int itemHeightDp, int iconWidthDp, int iconHeightDp) {
        this.itemHeightDp = itemHeightDp;
        this.iconWidthDp = iconWidthDp;
        this.iconHeightDp = iconHeightDp;
    }

    /** Item width in dp; without it an item is 10 dp wider than its icon. */
    public void setItemWidth(int itemWidthDp) {
        this.itemWidthDp = itemWidthDp;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public void setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Recycles the decoded icons; the adapter must not be shown afterwards. */
    public void release() {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            icons[i] = null;
        }
    }

    @Override
    public int getCount() {
        return resArray.length;
    }

    @Override
    public Object getItem(int position) {
        return resArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only cells made by this adapter are expected as convertView; getView later reads child 0
        // as the icon and child 1 as the title.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            cell.addView(icon, new FrameLayout.LayoutParams(dp(iconWidthDp), dp(iconHeightDp), Gravity.CENTER));
            TextView title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(10);
            cell.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            // With the defaults (no item width, a 50 dp icon) a cell is 60 dp wide and 60 dp high.
            int width = itemWidthDp > 0 ? dp(itemWidthDp) : dp(iconWidthDp + 10);
            cell.setLayoutParams(new ViewGroup.LayoutParams(width, dp(itemHeightDp)));
        }
        if (icons[position] == null) {
            // Decoded once per position; a null result is not cached, so decoding is tried again
            // on the next bind.
            icons[position] = resArray[position].getIconBitmap();
        }
        ImageView icon = (ImageView) cell.getChildAt(0);
        icon.setScaleType(scaleType);
        icon.setImageBitmap(icons[position]);
        boolean bordered = borderEnabled && position == selectedPosition;
        // The selected icon gets a coloured background plus 2 dp of padding on each side, which
        // shows as a frame around the shrunk image; other cells reset both, since a reused cell
        // may still carry the frame.
        icon.setBackgroundColor(bordered ? BORDER_COLOR : Color.TRANSPARENT);
        int border = bordered ? dp(2) : 0;
        icon.setPadding(border, border, border, border);
        TextView title = (TextView) cell.getChildAt(1);
        title.setVisibility(titleEnabled ? View.VISIBLE : View.GONE);
        title.setText(resArray[position].getName());
        return cell;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5, so 23 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
