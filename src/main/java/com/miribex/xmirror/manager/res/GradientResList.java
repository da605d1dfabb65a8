/*
 * Supplies gradient image resources through the ResManager interface. Each resource pairs a small
 * icon asset with a full image asset. The list is empty until loadGradients runs, and getCount and
 * getRes read only what it has added.
 */
package com.miribex.xmirror.manager.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class GradientResList implements org.aurona.lib.resource.manager.ResManager {
	List<WBRes> items = new ArrayList<WBRes>();
	private Context context;

	public GradientResList(Context context) {
		this.context = context;
	}

	/**
	 * Returns the item's name in both branches. A null name throws NullPointerException.
	 */
	private String getResolvedName(WBRes resItem) {
		String des = resItem.getName();
		if (des.equals("Original")) {
			return "Original";
		}
		return resItem.getName();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	protected WBImageRes createImageRes(Context context, String name, String iconFileName, WBRes.LocationType iconLocation, String imageFileName, WBRes.LocationType imageLocation) {
		WBImageRes resItem = new WBImageRes();
		resItem.setContext(context);
		resItem.setName(name);
		resItem.setIconFileName(iconFileName);
		resItem.setIconType(iconLocation);
		resItem.setImageFileName(imageFileName);
		resItem.setImageType(imageLocation);
		resItem.setIsShowText(false);

		resItem.setShowText(getResolvedName(resItem));
		return resItem;
	}

	@Override
	public WBRes getRes(int position) {
		// Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException.
		return items.get(position);
	}

	/**
	 * Appends 15 entries for i = 0 to 14. For example, i = 3 gives name "L3", icon
	 * "gradient/icon3.jpg" and image "gradient/img3.jpg". Repeated calls add duplicate entries.
	 */
	public void loadGradients() {
		for (int i = 0; i < 15; i++) {
			String assetImage = "gradient/icon" + i
					+ ".jpg";
			String imageFile = "gradient/img" + i
					+ ".jpg";
			WBImageRes resItem = createImageRes(context, "L" + i, assetImage, WBRes.LocationType.ASSERT,
					imageFile, WBRes.LocationType.ASSERT);
			items.add(resItem);
		}
	}
}
