/*
 * Builds a grid of sticker icons from one page (at most ten entries) of the list that
 * StickerBuilder returns. init must run first, because it stores the Context and converts the 65
 * dp cell height to pixels. loadPage then appends that page's entries to items, which getCount,
 * getItem and getView read. Each cell's ViewHolder owns the icon bitmap it shows. Every holder
 * ever created is kept in holders so release can recycle all their bitmaps, and after release
 * items is null and getCount reports 0.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miribex.xmirror.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.view.image.BorderImageView;

public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    private List<WBRes> items = new ArrayList<WBRes>();
    private int pageSize = 10;
    StickerBuilder provider;
    /**
     * getView adds each holder it inflates, and none is removed until release, so release also
     * reaches bitmaps held by cells that are no longer on screen.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            // The view drops its reference before the bitmap is recycled, since a view that draws
            // a recycled bitmap throws.
            holder.imageView.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        holders.clear();
    }

    public void loadPage(int pageIndex, int stickerType) {
        if (provider == null) {
            provider = new StickerBuilder(context);
        }
        StickerResourceList list = provider.createStickerView(-1, stickerType);
        if (list == null) {
            return;
        }
        pageSize = 10;
        // Page pageIndex covers positions pageIndex*10 to pageIndex*10+9, clamped to the list
        // size: with 25 entries, page 2 adds positions 20 to 24. Entries are appended rather than
        // replaced, so a second call adds another page after the first.
        for (int i = pageIndex * pageSize; i < pageIndex * pageSize + pageSize; i++) {
            if (i >= list.getCount()) {
                break;
            }
            WBRes res = list.getRes(i);
            items.add(res);
        }
    }

    public void init(Context context) {
        this.context = context;
        itemSizePx = ScreenInfoUtil.dip2px(context, 65.0F);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int itemSizePx;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_template_icon_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (BorderImageView) convertView.findViewById(R.id.img_icon);
            holder.frame = convertView.findViewById(org.aurona.lib.R.id.FrameLayout1);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell still holds the previous position's bitmap, so it is detached and
            // recycled before the new icon is set; the cell stays blank if the new entry is not a
            // StickerImageRes.
            holder.imageView.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        WBRes res = items.get(position);
        if (res instanceof StickerImageRes) {
            holder.frame.getLayoutParams().height = itemSizePx;
            StickerImageRes sres = (StickerImageRes) res;
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
            holder.bitmap = sres.getIconBitmap();
            holder.imageView.setImageBitmap(holder.bitmap);
        }
        holder.imageView.invalidate();
        return convertView;
    }

    public final class ViewHolder {
        public BorderImageView imageView;
        public Bitmap bitmap;
        public View frame;
    }

}
