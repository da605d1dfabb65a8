package org.aurona.instafilter.resource;

import android.graphics.Bitmap;

import org.aurona.instafilter.FilterUtil;
import org.aurona.instafilter.GPUFilterType;
import org.aurona.lib.resource.WBRes;

/**
 * One filter of the filter bar. Its icon is the source picture through the filter.
 */
public class FilterRes extends WBRes {
    private GPUFilterType filterType;
    private Bitmap srcBitmap;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /** The picture the icon is made from; it stays the caller's. */
    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    /** A new bitmap on each call, owned by the caller; null without a source picture. */
    @Override
    public Bitmap getIconBitmap() {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        Bitmap icon = FilterUtil.filterBitmap(context, srcBitmap, filterType);
        return icon == srcBitmap ? srcBitmap.copy(Bitmap.Config.ARGB_8888, false) : icon;
    }
}
