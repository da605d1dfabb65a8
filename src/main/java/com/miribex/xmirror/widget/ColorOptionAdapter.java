/*
 * Supplies the cells of a colour-picker grid. Position 0 shows a clear icon, and each later
 * position n shows a rounded swatch of ColorPalette.COLORS[n-1]. setSelected records one position
 * and refreshes the grid, so the matching cell plays an animation when it is rebuilt.
 */
package com.miribex.xmirror.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.manager.res.ColorPalette;

import org.aurona.lib.screen.ScreenInfoUtil;

public class ColorOptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no position, so no cell animates until setSelected is called.
     */
    private int selected = -1;

    public ColorOptionAdapter(Context context) {
        this.context = context;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra slot is the leading clear option.
        return ColorPalette.COLORS.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call and convertView is ignored, so each refresh
        // rebuilds the cells and restarts the animation on the selected one.
        View view = inflater.inflate(R.layout.color_option_list_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.color_option_img);
        if (position == 0) {
            img.setImageResource(R.mipmap.img_fisheye_clear);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            // The index is shifted by one because slot 0 is taken by the clear option; position 1
            // shows COLORS[0].
            drawable.setColor(ColorPalette.COLORS[position - 1]);
            drawable.setCornerRadius(ScreenInfoUtil.dip2px(context, 28.0f));
            img.setImageDrawable(drawable);
        }

        // Only the cell whose position equals selected animates; every other cell is drawn still.
        if (selected == position) {
            Animation animation = AnimationUtils.loadAnimation(XMirrorApplication.getAppContext(), R.anim.anim);
            img.startAnimation(animation);
        }
        return view;
    }
}
